/*
 * Defines the payment tracking events, each a prefixed name paired with an event type, and logs
 * them to Firebase Analytics without parameters.
 */
package com.zalvara.android.ui.payment.pptracking

import com.google.firebase.analytics.FirebaseAnalytics
import com.zalvara.android.MyApplication

enum class PPEventType { EventStart, EventEnd, GatewayEndEvent }

/** What a payment event is about. */
sealed class TrackingEvents(val value: String) {
    class Gateway(gateway: String) : TrackingEvents("gateway_$gateway")

    class PaymentMode(mode: String) : TrackingEvents("mode_$mode")

    /**
     * The private constructor leaves PAYMENT_MODES as the only screen, exposed to Java as a static
     * field.
     */
    class Screen private constructor(screen: String) : TrackingEvents("screen_$screen") {
        companion object {
            @JvmField
            val PAYMENT_MODES = Screen("payment_modes")
        }
    }
}

class PPEventWrapper {
    data class Event(val event: TrackingEvents, val type: PPEventType)
}

/** Sends the payment screens' events to analytics, as "<what>_<type>". */
class PPEventTracker {
    fun track(event: PPEventWrapper.Event) {
        // Example: Gateway("upi") with EventStart logs gateway_upi_EventStart, since the enum
        // prints its constant name.
        FirebaseAnalytics.getInstance(MyApplication.getInstance()).logEvent("${event.event.value}_${event.type}", null)
    }
}
