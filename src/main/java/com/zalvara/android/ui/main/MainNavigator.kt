/*
 * Starts the home screen, clearing activities above an existing one, and may finish the caller.
 */
package com.zalvara.android.ui.main

import android.app.Activity
import android.content.Intent

/** Opens the home screen. */
class MainNavigator(private val activity: Activity) {
    fun navigateHome(from: Activity, finishCurrent: Boolean) {
        activity.startActivity(Intent(from, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        if (finishCurrent) from.finish()
    }
}
