/*
 * Declares one Retrofit call that posts an upload body and returns the reply as raw JSON.
 */
package com.zalvara.android.data.network.soa_api.photo

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/** Adds photos to the member's profile. */
interface PhotoUploadAPI {
    @POST("photo/upload")
    fun upload(@HeaderMap headers: Map<String, String>, @Body body: Map<String, @JvmSuppressWildcards Any>): Call<JsonObject>
}
