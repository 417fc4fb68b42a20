package com.zalvara.android.data.retrofitwrapper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.justadeveloper96.helpers.arch.Status
import com.zalvara.android.utils.ZalvaraUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** A server answer as the screens see it: its status, its data, and the message of a failure. */
data class Resource<out T>(val status: Status, val data: T?, val message: String?) {
    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

        fun <T> error(message: String?, data: T? = null): Resource<T> = Resource(Status.ERROR, data, message)
    }
}

/** Sends the call; the answer, or the server's error message, arrives as the live data's value. */
fun <T> Call<T>.toLiveData(): LiveData<Resource<T>> {
    val result = MutableLiveData<Resource<T>>()
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            result.value = if (response.isSuccessful) Resource.success(response.body())
            else Resource.error(ZalvaraUtils.getErrorResponseData(response))
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            result.value = Resource.error(t.message)
        }
    })
    return result
}
