package com.zalvara.android.ui.payment.utils

/** Intent keys shared by the payment screens. */
object PaymentContants {
    /** Which part of the payment screen started the current Juspay request. */
    enum class JuspayRequestedBy { NotSelected, Card }

    @JvmStatic
    fun paymentResultKey() = "payment_result"

    @JvmStatic
    fun paymentReferenceKey() = "payment_reference"

    @JvmStatic
    fun paymentParamsKey() = "payment_params"
}
