/*
 * Declares the Retrofit calls behind the mobile-number screens. sendOtp and updateNumber post the
 * same RequestDataModel, so only the path tells the server which step is meant. All four calls
 * take their headers from the caller as a map.
 */
package com.zalvara.android.data.network.soa_api.number_verification

import com.google.gson.annotations.SerializedName
import com.zalvara.android.data.number_verification.RequestDataModel
import com.zalvara.android.data.number_verification.VerifyOtpRequestDataModel
import com.zalvara.android.data.number_verification.data_models.RogOverviewModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/** The member's mobile number: a PIN sent to it, the PIN checked, the number stored. */
interface NumberVerificationAPI {
    @POST("number/otp")
    fun sendOtp(@HeaderMap headers: Map<String, String>, @Body number: RequestDataModel): Call<NumberResponse>

    /**
     * Gson fills mobileVerified from the mobile_verified key and leaves it null when the reply has
     * no such key.
     */
    @POST("number/otp/verify")
    fun verifyOtp(@HeaderMap headers: Map<String, String>, @Body pin: VerifyOtpRequestDataModel): Call<NumberResponse>

    @POST("number/update")
    fun updateNumber(@HeaderMap headers: Map<String, String>, @Body number: RequestDataModel): Call<NumberResponse>

    /** Completes a registration whose number was just verified. */
    @POST("registration/complete")
    fun submitRegistration(@HeaderMap headers: Map<String, String>, @Body data: Map<String, String?>): Call<RogOverviewModel>
}

/**
 * The reply of the three number calls, and also of PrivacyAPI.updatePrivacy; both fields are
 * nullable, so a reply missing either key still parses.
 */
class NumberResponse(
    @SerializedName("message") val message: String?,
    @SerializedName("mobile_verified") val mobileVerified: Boolean?
)
