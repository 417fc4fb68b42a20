package com.zalvara.android.utils

import android.app.Activity
import android.content.Intent
import com.zalvara.android.data.preference.PreferenceUtil
import com.zalvara.android.ui.main.MainActivity

/** Sends a member to the screen that fits whether they are signed in. */
object UserManager {
    private fun isLoggedIn(activity: Activity) =
        PreferenceUtil.getInstance(activity).getPreference("logger_memberlogin").isNotEmpty()

    /** A signed-in member goes home instead; true when that happened. */
    @JvmStatic
    fun redirectToHomeScreenIfLoggedIn(activity: Activity): Boolean {
        if (!isLoggedIn(activity)) return false
        activity.startActivity(Intent(activity, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        activity.finish()
        return true
    }

    /** A signed-out member goes to the app's start screen instead; true when that happened. */
    @JvmStatic
    fun redirectToSplashScreenIfLoggedOut(activity: Activity): Boolean {
        if (isLoggedIn(activity)) return false
        activity.packageManager.getLaunchIntentForPackage(activity.packageName)?.let(activity::startActivity)
        activity.finish()
        return true
    }

    /** A signed-out member who came in by a deep link goes on to the app's start screen. */
    @JvmStatic
    fun redirectToSplashScreenFromDeepLinkIfLoggedOut(activity: Activity): Boolean {
        if (isLoggedIn(activity)) return false
        activity.packageManager.getLaunchIntentForPackage(activity.packageName)?.let(activity::startActivity)
        return true
    }
}
