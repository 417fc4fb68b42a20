package com.zalvara.android.ui.payment.pp2_modes.paytm.payment_verification

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalvara.android.data.network.soa_api.base.BaseAPI
import com.zalvara.android.data.network.soa_api.payment.PaytmVerificationAPI
import com.zalvara.android.data.network.soa_api.payment.PaytmVerificationResponse
import com.zalvara.android.data.preference.PreferenceUtil
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.utils.ZalvaraUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaytmVerificationRepository(private val context: Context) {
    private val api = BaseAPI.create(context, PaytmVerificationAPI::class.java)

    fun verify(paymentParams: Map<String, String>): LiveData<Resource<PaytmVerificationResponse>> {
        val result = MutableLiveData<Resource<PaytmVerificationResponse>>()
        api.verifyPaytmPayment(BaseAPI.getHeader(PreferenceUtil.getInstance(context)), paymentParams)
            .enqueue(object : Callback<PaytmVerificationResponse> {
                override fun onResponse(call: Call<PaytmVerificationResponse>, response: Response<PaytmVerificationResponse>) {
                    result.value = if (response.isSuccessful) Resource.success(response.body())
                    else Resource.error(ZalvaraUtils.getErrorResponseData(response))
                }

                override fun onFailure(call: Call<PaytmVerificationResponse>, t: Throwable) {
                    result.value = Resource.error(t.message)
                }
            })
        return result
    }
}
