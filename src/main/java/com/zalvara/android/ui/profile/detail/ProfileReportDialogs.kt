package com.zalvara.android.ui.profile.detail

import android.app.Activity
import android.app.Dialog
import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.zalvara.android.R

/** Where a report or block of a profile was started from. */
class ReportMisuseRequest(val homeSource: String?)

interface BlockConfirmListener {
    /** True: block and report the profile for misuse; false: only block it. */
    fun onConfirm(confirm: Boolean)
}

interface DialogResultListener {
    fun onResult(flag: Boolean)
}

/** The dialogs that block or report a profile, and the parameters a block or report sends. */
object ProfileReportDialogs {
    /** The report screen's extras: where it was started from. */
    fun getReportSource(request: ReportMisuseRequest): Map<String, String> = mapOf("action_source" to request.homeSource.orEmpty())

    fun getBlockRequest(request: ReportMisuseRequest): Map<String, String> = getReportSource(request) + ("from_action" to "block")

    /** Asks whether to report the profile too, or only block it; cancelling does neither. */
    fun createBlockDialog(activity: Activity, title: String?, listener: BlockConfirmListener): Dialog =
        AlertDialog.Builder(activity)
            .setTitle(title ?: activity.getString(R.string.block_profile_title))
            .setMessage(R.string.block_profile_message)
            .setPositiveButton(R.string.block_and_report) { _, _ -> listener.onConfirm(true) }
            .setNegativeButton(R.string.block_only) { _, _ -> listener.onConfirm(false) }
            .setNeutralButton(android.R.string.cancel, null)
            .create()

    /** Asks the member's consent to a video call with the profile. */
    fun createDialog(context: Context, title: String?, listener: DialogResultListener): Dialog =
        AlertDialog.Builder(context)
            .setTitle(title ?: context.getString(R.string.meet_consent_title))
            .setMessage(R.string.meet_consent_message)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener.onResult(true) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> listener.onResult(false) }
            .create()
}
