package com.zalvara.android.analytics

import android.content.Context
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics

/** Sends one of the app's own events, named by its "event_type" parameter, to analytics. */
class EventTracker(private val context: Context) {
    operator fun invoke(params: MutableMap<String, String?>) {
        FirebaseAnalytics.getInstance(context)
            .logEvent(params["event_type"] ?: "event", bundleOf(*params.toList().toTypedArray()))
    }
}
