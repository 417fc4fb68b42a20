/*
 * Logs two Meet events through the app's tracking, each carrying the profile id as a parameter.
 */
package com.zalvara.android.ui.chat.meet

import androidx.core.os.bundleOf
import com.zalvara.android.model.relationship.RelationshipStatus
import com.zalvara.android.utils.tracking.FirebaseTracking

/** Tracks the Meet moments: a call clicked, the consent dialog shown. */
class ZalvaraMeetTracker {
    /**
     * The relationship status is sent as its enum constant's name, unchanged in case.
     */
    fun trackCallClicked(profileId: String, status: RelationshipStatus) =
        FirebaseTracking.trackEvent("meet_call_clicked", bundleOf("profile_id" to profileId, "status" to status.name))

    fun trackMeetDialogShown(profileId: String) =
        FirebaseTracking.trackEvent("meet_dialog_shown", bundleOf("profile_id" to profileId))
}
