package com.zalvara.android.ui.payment.pptracking

import com.google.firebase.analytics.FirebaseAnalytics
import com.zalvara.android.MyApplication

/** What a payment screen event is about, and whether it starts or ends. */
open class PaymentTrackingEvent(val event: TrackingEvents, val type: PPEventType)

/** Sends the payment screens' events to analytics, as "<what>_<type>". */
class PaymentTracker {
    fun track(event: PaymentTrackingEvent) {
        FirebaseAnalytics.getInstance(MyApplication.getInstance()).logEvent("${event.event.value}_${event.type}", null)
    }
}

object TrackerProvider {
    val tracker = PaymentTracker()
}

/** Tracks one payment page's start and end, as "<page>_<type>". */
class EventTracker(private val page: String) {
    fun track(type: PPEventType) {
        FirebaseAnalytics.getInstance(MyApplication.getInstance()).logEvent("${page}_$type", null)
    }
}
