package com.zalvara.android.utils.tracking

import android.content.Context
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics

/** Reports an event that tells of a fault in the field (the crash reporter's events), to analytics. */
object FabricEventTracker {
    @JvmStatic
    fun track(event: String, params: Map<String, String?>, context: Context) =
        FirebaseAnalytics.getInstance(context).logEvent(event, bundleOf(*params.toList().toTypedArray()))
}
