/*
 * Declares the Retrofit calls for phone-number privacy. phonePrivacy loads the settings layer, and
 * updatePrivacy posts the chosen value wrapped in a BodyPhotoPrivacy.
 */
package com.zalvara.android.data.network.soa_api.preference

import com.zalvara.android.data.network.models.privacyPhoneSetting.PrivacyPhoneSettingsLayer
import com.zalvara.android.data.network.soa_api.number_verification.NumberResponse
import com.zalvara.android.data.network.soa_api.preference.request.photo_privacy.BodyPhotoPrivacy
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/** Who may see the member's phone number. */
interface PrivacyAPI {
    @GET("settings/phone-privacy")
    fun phonePrivacy(@HeaderMap headers: Map<String, String>): Call<PrivacyPhoneSettingsLayer>

    /**
     * The update posts to privacy/phone, not to the load's settings path, and its reply reuses
     * NumberResponse.
     */
    @POST("privacy/phone")
    fun updatePrivacy(@HeaderMap headers: Map<String, String>, @Body body: BodyPhotoPrivacy): Call<NumberResponse>
}
