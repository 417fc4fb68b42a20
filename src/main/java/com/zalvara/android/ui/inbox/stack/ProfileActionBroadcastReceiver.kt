package com.zalvara.android.ui.inbox.stack

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zalvara.android.data.network.models.MiniProfileData

/** Hands the profile of an "action done" broadcast ("cardMiniData") to [onProfile]. */
class ProfileActionBroadcastReceiver(private val onProfile: (MiniProfileData) -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        (intent.getSerializableExtra("cardMiniData") as? MiniProfileData)?.let(onProfile)
    }
}
