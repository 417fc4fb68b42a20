/*
 * Sends a privacy change through a PrivacyAPI client built for each call. The member headers come
 * from the stored preferences, and enqueue returns at once. The single callback given at
 * construction receives every reply on the main thread, through BaseAPI's callback executor.
 */
package com.zalvara.android.data.network

import com.zalvara.android.MyApplication
import com.zalvara.android.data.network.soa_api.base.BaseAPI
import com.zalvara.android.data.network.soa_api.number_verification.NumberResponse
import com.zalvara.android.data.network.soa_api.preference.PrivacyAPI
import com.zalvara.android.data.network.soa_api.preference.request.photo_privacy.BodyPhotoPrivacy
import com.zalvara.android.data.preference.PreferenceUtil
import retrofit2.Callback

/** Sends the member's changes to the server; [callback] gets the reply. */
class ZalvaraNetworkManager(private val preferences: PreferenceUtil, private val callback: Callback<NumberResponse>) {
    fun updatePhonePrivacy(body: BodyPhotoPrivacy) {
        BaseAPI.create(MyApplication.getInstance(), PrivacyAPI::class.java)
            .updatePrivacy(BaseAPI.getHeader(preferences), body)
            .enqueue(callback)
    }
}
