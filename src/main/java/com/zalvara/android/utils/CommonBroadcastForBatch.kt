package com.zalvara.android.utils

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/** Tells the app's open screens, in one local "batch_update" broadcast, what changed. */
class CommonBroadcastForBatch(private val context: Context) {
    /** The member's mobile number was verified. */
    var noVerified = false

    fun sendBroadcast() {
        val intent = Intent(ACTION).putExtra("verified", noVerified)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    companion object {
        const val ACTION = "batch_update"
    }
}
