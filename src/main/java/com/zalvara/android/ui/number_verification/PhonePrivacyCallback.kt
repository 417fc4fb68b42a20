package com.zalvara.android.ui.number_verification

import android.util.Log
import com.zalvara.android.data.network.soa_api.number_verification.NumberResponse
import com.zalvara.android.utils.ZalvaraUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The server's reply to a phone-privacy change; the screen has already moved on, so it is logged. */
class PhonePrivacyCallback : Callback<NumberResponse> {
    override fun onResponse(call: Call<NumberResponse>, response: Response<NumberResponse>) {
        val message = if (response.isSuccessful) response.body()?.message else ZalvaraUtils.getErrorResponseData(response)
        Log.i("PhonePrivacy", message ?: "")
    }

    override fun onFailure(call: Call<NumberResponse>, t: Throwable) {
        Log.w("PhonePrivacy", t)
    }
}
