/*
 * Wraps the Paytm verification endpoint: the API is built once per repository, while each verify
 * call builds the request header from the app preferences anew, sends it with the caller's
 * parameters unchanged, and returns the call as LiveData of a Resource.
 */
package com.zalvara.android.ui.payment.pp2_modes.paytm.payment_verification

import android.content.Context
import androidx.lifecycle.LiveData
import com.zalvara.android.data.network.soa_api.base.BaseAPI
import com.zalvara.android.data.network.soa_api.payment.PaytmVerificationAPI
import com.zalvara.android.data.network.soa_api.payment.PaytmVerificationResponse
import com.zalvara.android.data.preference.PreferenceUtil
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.data.retrofitwrapper.toLiveData

class PaytmVerificationRepository(private val context: Context) {
    private val api = BaseAPI.create(context, PaytmVerificationAPI::class.java)

    fun verify(paymentParams: Map<String, String>): LiveData<Resource<PaytmVerificationResponse>> =
        api.verifyPaytmPayment(BaseAPI.getHeader(PreferenceUtil.getInstance(context)), paymentParams).toLiveData()
}
