package com.zalvara.android.modules.chat.profile.report

import com.zalvara.android.modules.chat.domain.report.ReportProfile
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.modules.chat.domain.report.ReportProfileParams as Report

/** A report of [profileId] for misuse, from a chat list; [type] is the list's flow. */
data class ReportProfileParams(
    val profileId: String,
    val category: String,
    val message: String,
    val type: String?,
    val eventJourney: EventJourney
)

/** Sends a chat list's report through [ReportProfile]. */
class ReportProfileHandler(private val reportProfile: ReportProfile) {
    suspend operator fun invoke(params: ReportProfileParams) =
        reportProfile.execute(Report(params.profileId, params.category, params.message, params.type, params.eventJourney))
}
