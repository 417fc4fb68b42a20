package com.zalvara.android.ui.filtered_out_communication

import android.os.Bundle
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket
import com.zalvara.android.utils.tracking.FirebaseTracking

/** Whether a member is told that a profile's filters keep them out: not in the experiment's bucket B. */
class FilteredOutCommunicationUseCase(private val bucket: ExperimentBucket) {
    fun isFilteredMessageHidden(): Boolean = bucket == ExperimentBucket.B

    fun trackEvent(event: String, profileId: String) =
        FirebaseTracking.trackEvent(event, Bundle().apply { putString("profile_id", profileId) })
}
