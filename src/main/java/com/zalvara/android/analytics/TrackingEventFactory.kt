package com.zalvara.android.analytics

import android.util.Pair

/** Builds the parameters of an event about one changed field of a member's data. */
object TrackingEventFactory {
    fun createEvent(memberLogin: String, evtRef: String, change: Pair<String, String?>, screen: String): Map<String, String?> =
        mapOf("memberlogin" to memberLogin, "evt_ref" to evtRef, "landing_screen" to screen, change.first to change.second)
}
