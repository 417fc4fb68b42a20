package com.zalvara.android.data.retrofitwrapper

import com.justadeveloper96.helpers.arch.Status
import com.zalvara.android.utils.ZalvaraUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Sends the call; [done] gets the answer, UNSUCCESSFUL with the server's message when it refused, ERROR when it wasn't reached. */
fun <T> Call<T>.enqueue(done: (Resource<T>) -> Unit) = enqueue(object : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) = done(
        if (response.isSuccessful) Resource.success(response.body())
        else Resource(Status.UNSUCCESSFUL, null, ZalvaraUtils.getErrorResponseData(response))
    )

    override fun onFailure(call: Call<T>, t: Throwable) = done(Resource.error(t.message))
})
