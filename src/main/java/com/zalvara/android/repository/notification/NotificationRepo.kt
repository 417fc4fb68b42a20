package com.zalvara.android.repository.notification

import android.app.NotificationManager
import android.content.Context
import androidx.core.content.getSystemService

/** The app's notifications in the status bar, tagged by their type. */
class NotificationRepo(private val context: Context) {
    fun deleteNotifications(type: String) {
        val manager = context.getSystemService<NotificationManager>() ?: return
        manager.activeNotifications.filter { it.tag == type }.forEach { manager.cancel(it.tag, it.id) }
    }
}
