package com.zalvara.android.tracking.trackers

import android.content.Context
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics

/** Sends an event, named by its "event_type" parameter, with its parameters to analytics. */
class Tracker(private val context: Context) {
    fun trackEvent(params: Map<String, String>) {
        FirebaseAnalytics.getInstance(context)
            .logEvent(params["event_type"] ?: "event", bundleOf(*params.toList().toTypedArray()))
    }

    fun track(params: Map<String, String>) = trackEvent(params)
}
