/*
 * Two named kinds of PaymentTrackingEvent: ScreenEvent accepts only a TrackingEvents.Screen, while
 * PaymentEvent takes any TrackingEvents.
 */
package com.zalvara.android.ui.payment.pptracking.events

import com.zalvara.android.ui.payment.pptracking.PPEventType
import com.zalvara.android.ui.payment.pptracking.PaymentTrackingEvent
import com.zalvara.android.ui.payment.pptracking.TrackingEvents

class ScreenEvent(screen: TrackingEvents.Screen, type: PPEventType) : PaymentTrackingEvent(screen, type)

class PaymentEvent(event: TrackingEvents, type: PPEventType) : PaymentTrackingEvent(event, type)
