/*
 * Sends one upload request carrying the medium, source, label, profile-photo flag and photos. It
 * then calls result once, with whether the server accepted the upload and a message to show.
 */
package com.zalvara.android.ui.photo.common

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zalvara.android.R
import com.zalvara.android.data.network.soa_api.base.BaseAPI
import com.zalvara.android.data.network.soa_api.photo.PhotoUploadAPI
import com.zalvara.android.data.preference.PreferenceUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Uploads photos (JPEG data in Base64, or addresses to import) to the member's profile. */
class PhotoUploadRepository(private val context: Context) {
    private val api = BaseAPI.create(context, PhotoUploadAPI::class.java)

    fun upload(medium: String, source: String, label: String, profilePhoto: Boolean, photos: List<String>,
               result: (uploaded: Boolean, message: String) -> Unit) {
        val body = mapOf("medium" to medium, "source" to source, "label" to label, "profile_photo" to profilePhoto, "photos" to photos)
        api.upload(BaseAPI.getHeader(PreferenceUtil.getInstance(context)), body).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // Error responses have no parsed body, so the error body is parsed as JSON to
                // reach its message; text that isn't a JSON object gives null.
                val answer = response.body() ?: response.errorBody()?.string()?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }
                // Success follows the HTTP status alone; without a message field the
                // photo_upload_failed string is used.
                result(response.isSuccessful, answer?.get("message")?.asString ?: context.getString(R.string.photo_upload_failed))
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) = result(false, context.getString(R.string.photo_upload_failed))
        })
    }
}
