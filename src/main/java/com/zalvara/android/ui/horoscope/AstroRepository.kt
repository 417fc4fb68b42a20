/*
 * Each public call builds a Retrofit call with fresh auth headers and hands it to execute. execute
 * runs the call synchronously and folds HTTP, server-status and I/O failures into one Resource.
 * Only getAstroDetails unwraps the response, to its data list; the others return the whole body.
 */
package com.zalvara.android.ui.horoscope

import android.content.Context
import com.zalvara.android.data.network.RetroFitRestClient
import com.zalvara.android.data.network.models.AstroData
import com.zalvara.android.data.network.models.AstroDataBody
import com.zalvara.android.data.network.models.PrivacyBodyInset
import com.zalvara.android.data.network.models.response.astro.AstroResponse
import com.zalvara.android.data.network.models.response.astro.SaveHoroscopeModel
import com.zalvara.android.data.network.models.response.astro.SaveHoroscopePrivacySettingModel
import com.zalvara.android.data.network.soa_api.base.BaseAPI
import com.zalvara.android.data.preference.PreferenceUtil
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.utils.ZalvaraUtils
import retrofit2.Call
import java.io.IOException

/**
 * The member's horoscope details and privacy on the server. Each call blocks until the server
 * answers, so callers run it off the main thread. Only status "200" is a success.
 */
class AstroRepository(private val context: Context) {
    /**
     * A getter, so the headers are read from preferences anew on every call rather than once.
     */
    private val headers get() = BaseAPI.getHeader(PreferenceUtil.getInstance(context))

    fun getAstroDetails(): Resource<List<AstroData>> =
        execute(RetroFitRestClient.getClient().getAstroDetails(headers)) { it.data }

    fun getPrivacySettings(): Resource<SaveHoroscopePrivacySettingModel> =
        execute(RetroFitRestClient.getClient().getHoroscopePrivacy(headers)) { it }

    fun saveAstroDetails(body: AstroDataBody): Resource<SaveHoroscopeModel> =
        execute(RetroFitRestClient.getClient().saveAstroDetails(headers, body)) { it }

    fun savePrivacySetting(body: PrivacyBodyInset): Resource<SaveHoroscopePrivacySettingModel> =
        execute(RetroFitRestClient.getClient().saveHoroscopePrivacy(headers, body)) { it }

    private fun <B : AstroResponse, T> execute(call: Call<B>, data: (B) -> T?): Resource<T> = try {
        val response = call.execute()
        val body = response.body()
        // Example: HTTP 200 with a body whose status is "500" gives an error carrying the body's
        // message. HTTP 200 with no body gives an error with a null message.
        when {
            !response.isSuccessful -> Resource.error(ZalvaraUtils.getErrorResponseData(response))
            body?.status == "200" -> Resource.success(data(body))
            else -> Resource.error(body?.message)
        }
    } catch (e: IOException) {
        // Only I/O failures become errors here; other exceptions from the call reach the caller.
        Resource.error(e.message)
    }
}
