package com.zalvara.android.ui.profile.itsamatch

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.zalvara.android.R
import com.zalvara.android.ui.matches.revamp.data.ShowFreeItsAMatch

/** The profile whose interest a free member accepted. */
data class AcceptCelebrationInput(val profileId: String, val displayName: String?)

/** Celebrates a free member's accept: they and the profile now match. */
object ItsAMatchLauncher {
    fun launch(activity: Activity?, match: ShowFreeItsAMatch) {
        if (activity == null || activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle(R.string.its_a_match)
            .setMessage(activity.getString(R.string.its_a_match_message, match.input.displayName ?: match.input.profileId))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    fun showCelebration(activity: Activity?, match: ShowFreeItsAMatch) = launch(activity, match)
}
