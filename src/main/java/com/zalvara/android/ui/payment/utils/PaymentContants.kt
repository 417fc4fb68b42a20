package com.zalvara.android.ui.payment.utils

/** Intent keys shared by the payment screens. */
object PaymentContants {
    @JvmStatic
    fun paymentResultKey() = "payment_result"

    @JvmStatic
    fun paymentReferenceKey() = "payment_reference"

    @JvmStatic
    fun paymentParamsKey() = "payment_params"
}
