package com.zalvara.android.ui.payment.pp2_modes

import android.content.Context
import android.content.Intent
import android.net.Uri

/** The installed apps that open a UPI payment link (upi://pay), as the package manager knows them. */
object UpiAppsFetcher {
    @JvmStatic
    fun getInstalledApps(context: Context): List<UpiAppDetails> {
        val pm = context.packageManager
        return pm.queryIntentActivities(Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), 0).map {
            val pkg = it.activityInfo.packageName
            UpiAppDetails(it.loadLabel(pm).toString(), pkg,
                if (it.iconResource != 0) "android.resource://$pkg/${it.iconResource}" else null)
        }
    }
}
