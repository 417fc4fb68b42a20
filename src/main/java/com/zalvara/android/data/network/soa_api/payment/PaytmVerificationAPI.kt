package com.zalvara.android.data.network.soa_api.payment

import com.google.gson.annotations.SerializedName
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/** The server's check of a Paytm payment, from the parameters the Paytm flow returned. */
interface PaytmVerificationAPI {
    @POST("payment/paytm/verify")
    fun verifyPaytmPayment(
        @HeaderMap headers: Map<String, String>,
        @Body paymentParams: Map<String, String>
    ): Call<PaytmVerificationResponse>
}

/** status: TXN_SUCCESS, PENDING or TXN_FAILURE. */
data class PaytmVerificationResponse(
    @SerializedName("status") val status: String?,
    @SerializedName("order_id") val orderId: String?,
    @SerializedName("message") val message: String?
)
