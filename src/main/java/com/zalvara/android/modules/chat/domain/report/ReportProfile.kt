package com.zalvara.android.modules.chat.domain.report

import android.content.Context
import com.zalvara.android.data.network.soa_api.base.BaseAPI
import com.zalvara.android.data.preference.PreferenceUtil
import com.zalvara.android.tracking.EventJourney
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path

/** A report of profile [id] for misuse: the member's [category] and [message], and the flow it came from. */
data class ReportProfileParams(
    val id: String,
    val category: String,
    val message: String,
    val safetyFlow: String?,
    val eventJourney: EventJourney
)

interface ReportAPI {
    @POST("report/{profileId}")
    suspend fun report(
        @HeaderMap headers: Map<String, String>, @Path("profileId") profileId: String, @Body body: Map<String, String>
    ): Map<String, String>
}

/** Sends a report to the server; one that doesn't reach it is dropped. */
class ReportProfile(private val context: Context) {
    suspend fun execute(params: ReportProfileParams) {
        val body = params.eventJourney.trackingParams() +
            mapOf("category" to params.category, "message" to params.message, "flow" to params.safetyFlow.orEmpty())
        runCatching {
            BaseAPI.create(context, ReportAPI::class.java).report(BaseAPI.getHeader(PreferenceUtil.getInstance(context)), params.id, body)
        }
    }
}
