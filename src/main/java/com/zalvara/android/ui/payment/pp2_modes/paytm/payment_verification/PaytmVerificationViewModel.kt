/*
 * Contract for starting a Paytm payment check and observing its VerificationResult, whose LiveData
 * may be null.
 */
package com.zalvara.android.ui.payment.pp2_modes.paytm.payment_verification

import androidx.lifecycle.LiveData

interface PaytmVerificationViewModel {
    fun verifyPayment(paymentParams: Map<String, String>)

    fun verificationResult(): LiveData<VerificationResult>?
}
