package com.zalvara.android.utils.tracking

import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket

/** Builds the events of the app's projects (experiments), sent under the generic project schema. */
class ProjectTracking {
    @Suppress("EnumEntryName")
    enum class ProjectNames { qr_rat, filtered_out_in_qr, expiring_interest_inbox }

    @JvmOverloads
    fun getTrackingPayload(project: ProjectNames, action: String, bucket: ExperimentBucket? = null): Map<String, String> =
        listOfNotNull("project" to project.name, "action" to action, bucket?.let { "bucket" to it.name }).toMap()
}
