package com.zalvara.android.ui.profile.detail

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.zalvara.android.R

/** The profile a report is about, by the name the member knows it. */
class ReportProfileInfo(val displayName: String)

interface ButtonClickCallback {
    fun onPositiveClicked()
    fun onNegativeClicked()
}

/** The dialogs and report details of a profile card's options. */
object ProfileActionDialogs {
    /** The report screen's extras. */
    fun reportMisuseEvents(info: ReportProfileInfo): Map<String, String> =
        mapOf("display_name" to info.displayName, "action_source" to "profile_card")

    /** Asks before blocking; [title] replaces the usual one when given. */
    fun buildBlockDialog(activity: Activity, title: Any?, callback: ButtonClickCallback): AlertDialog.Builder =
        AlertDialog.Builder(activity)
            .setTitle(title?.toString() ?: activity.getString(R.string.block_profile_title))
            .setMessage(R.string.block_card_message)
            .setPositiveButton(R.string.menu_block) { _, _ -> callback.onPositiveClicked() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> callback.onNegativeClicked() }
}
