package com.zalvara.android.ui.chat.meet

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.zalvara.android.data.network.soa_api.base.BaseAPI
import com.zalvara.android.data.preference.PreferenceUtil
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.data.retrofitwrapper.enqueue
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Path

/** A Meet call between the member and a profile, as the server sets it up; [refusal] says why it can't be made. */
data class MeetCall(
    @SerializedName("caller_id") val callerId: String,
    @SerializedName("profile_id") val profileId: String,
    @SerializedName("display_name") val displayName: String,
    val gender: String,
    /** When the profile prefers calls, if they said. */
    @SerializedName("call_time") val callTime: String?,
    /** NOT_PREMIUM: the member's plan has no calls; CANNOT_MEET: the profile has no Meet. Null when the call can be made. */
    val refusal: String?
)

interface MeetAPI {
    @GET("meet/{profileId}")
    fun profilesForCall(@HeaderMap headers: Map<String, String>, @Path("profileId") profileId: String): Call<MeetCall>
}

/** Asks the server for the call's participants, and whether the member may call the profile. */
class GetProfilesForCall(private val context: Context) {
    operator fun invoke(profileId: String, done: (Resource<MeetCall>) -> Unit) =
        BaseAPI.create(context, MeetAPI::class.java)
            .profilesForCall(BaseAPI.getHeader(PreferenceUtil.getInstance(context)), profileId).enqueue(done)
}
