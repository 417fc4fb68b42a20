package com.zalvara.android.data.models.monetization_of_accept.premium

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/** What a premium member's accept screen hands back: the action taken, the profile and the message offered. */
class ItsAMatchDataPremium {
    @SerializedName("action_type") var actionType: String? = null
    @SerializedName("profile_id") var mProfileId: String? = null
    @SerializedName("prefilled_message") var prefilledMessage: String? = null

    fun getmProfileId(): String? = mProfileId

    companion object {
        @JvmStatic
        fun parse(json: String?): ItsAMatchDataPremium = Gson().fromJson(json, ItsAMatchDataPremium::class.java) ?: ItsAMatchDataPremium()
    }
}
