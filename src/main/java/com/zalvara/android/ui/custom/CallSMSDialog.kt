package com.zalvara.android.ui.custom

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.zalvara.android.R
import com.zalvara.android.utils.constants.ActivityResponseConstants.SUBMIT_TYPE
import com.zalvara.android.utils.tracking.snow_plow.ViewedUnviewedBatchTracking

/** Offers to call or text a member: the dialer or the SMS app, with the number the screen gives ("mobile"). */
class CallSMSDialog(private val activity: Activity, private val submitType: SUBMIT_TYPE, private val tracking: ViewedUnviewedBatchTracking?) {
    private var data: Bundle? = null

    fun setData(data: Bundle?) {
        this.data = data
    }

    fun showCallDialog() {
        val number = data?.getString("mobile").orEmpty()
        AlertDialog.Builder(activity)
            .setTitle(R.string.call_or_sms)
            .setPositiveButton(R.string.call) { _, _ -> activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))) }
            .setNegativeButton(R.string.sms) { _, _ -> activity.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$number"))) }
            .show()
    }
}
