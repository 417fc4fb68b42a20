package com.zalvara.android.tracking

/** Where a member's action started and went through, handed on for tracking and referrals. */
data class EventJourney(
    val eventRef: String? = null,
    val eventLoc: String? = null,
    val eventClickOn: String? = null,
    val category: String? = null,
    val subCategory: String? = null,
    val viaSource: String? = null
)
