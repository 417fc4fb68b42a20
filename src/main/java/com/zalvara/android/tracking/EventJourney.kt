package com.zalvara.android.tracking

import java.io.Serializable

/** Where a member's action started and went through, handed on for tracking and referrals. */
data class EventJourney(
    val eventRef: String? = null,
    val eventLoc: String? = null,
    val eventClickOn: String? = null,
    val category: String? = null,
    val subCategory: String? = null,
    val viaSource: String? = null
) : Serializable {
    /** The journey's set fields as tracking parameters. */
    fun trackingParams(): Map<String, String> = listOfNotNull(
        eventRef?.let { "event_ref" to it }, eventLoc?.let { "event_loc" to it },
        eventClickOn?.let { "event_click_on" to it }, category?.let { "category" to it },
        subCategory?.let { "sub_category" to it }, viaSource?.let { "via_source" to it }
    ).toMap()
}
