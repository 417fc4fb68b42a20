package com.zalvara.android.tracking.logger

import android.content.Context
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics

/** Logs an event, named by its "event_type", with its parameters as text. */
class Tracker(private val context: Context) {
    fun track(params: Map<String, Any?>) {
        FirebaseAnalytics.getInstance(context).logEvent(params["event_type"]?.toString() ?: "event",
            bundleOf(*params.map { (key, value) -> key to value?.toString() }.toTypedArray()))
    }
}
