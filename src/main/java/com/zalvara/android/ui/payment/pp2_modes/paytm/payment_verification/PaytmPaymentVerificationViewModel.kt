/*
 * Turns verification requests into a LiveData of outcomes. Each verifyPayment call sets new
 * params, and switchMap drops the previous repository LiveData and maps the new one's Resources
 * into VerificationResult values. Nothing is verified until the result is observed.
 */
package com.zalvara.android.ui.payment.pp2_modes.paytm.payment_verification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.justadeveloper96.helpers.arch.Status
import com.zalvara.android.data.network.soa_api.payment.PaytmVerificationResponse
import com.zalvara.android.data.retrofitwrapper.Resource

/** Asks the server whether a Paytm payment went through, and says so as a [VerificationResult]. */
class PaytmPaymentVerificationViewModel(private val repository: PaytmVerificationRepository) :
    ViewModel(), PaytmVerificationViewModel {
    private val paymentParams = MutableLiveData<Map<String, String>>()
    private val result: LiveData<VerificationResult> = Transformations.switchMap(paymentParams) { params ->
        Transformations.map(repository.verify(params), ::toVerificationResult)
    }

    override fun verifyPayment(paymentParams: Map<String, String>) {
        this.paymentParams.value = paymentParams
    }

    override fun verificationResult(): LiveData<VerificationResult>? = result

    private fun toVerificationResult(resource: Resource<PaytmVerificationResponse>): VerificationResult {
        val response = resource.data
        val message = response?.message ?: resource.message ?: "We could not verify your payment"
        // Any status other than SUCCESS, or a missing body, gives Undefined. The message prefers
        // the server's text, then the resource's, then the fixed sentence.
        if (resource.status != Status.SUCCESS || response == null) return VerificationResult.Undefined(message)
        // "TXN_SUCCESS" with a null orderId gives Successful(""). "PENDING" gives Incomplete, and
        // any unlisted status gives Undefined.
        return when (response.status) {
            "TXN_SUCCESS" -> VerificationResult.Successful(response.orderId ?: "")
            "PENDING" -> VerificationResult.Incomplete(message)
            "TXN_FAILURE" -> VerificationResult.Failed(message)
            else -> VerificationResult.Undefined(message)
        }
    }
}
