/*
 * Declares the Retrofit calls for a purchase. createCart posts the purchase parameters and gets a
 * CartResponse holding the cart, its modes and their downtime. getCart loads that cart again by
 * its id, and confirm posts the payment's details for a PaymentConfirmation.
 */
package com.zalvara.android.data.network.soa_api.payment

import com.google.gson.annotations.SerializedName
import com.zalvara.android.data.network.soa_api.pages.premiumbanner.model.CartResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** Carts, their modes of payment, and the server's word on whether an order was paid. */
interface PaymentModesAPI {
    @POST("payment/cart")
    fun createCart(@HeaderMap headers: Map<String, String>, @Body params: Map<String, String?>): Call<CartResponse>

    /**
     * errcode may be null, and Retrofit leaves a null query parameter out of the URL.
     */
    @GET("payment/cart/{id}")
    fun getCart(@HeaderMap headers: Map<String, String>, @Path("id") cartId: String, @Query("errcode") errcode: String?): Call<CartResponse>

    @POST("payment/confirm")
    fun confirm(@HeaderMap headers: Map<String, String>, @Body body: Map<String, String?>): Call<PaymentConfirmation>
}

/** status: "paid" or "unpaid". */
data class PaymentConfirmation(
    @SerializedName("status") val status: String?,
    @SerializedName("order_id") val orderId: String?,
    @SerializedName("message") val message: String?
)
