package com.zalvara.android.tracking

import java.io.Serializable

/**
 * Where a member's action started and went through, handed on for tracking and referrals:
 * [eventRef] the source, [eventLoc] the screen, and the member and CTA flow it concerns.
 */
data class EventJourney @JvmOverloads constructor(
    val eventRef: String? = null,
    val eventLoc: String? = null,
    val eventClickOn: String? = null,
    val category: String? = null,
    val subCategory: String? = null,
    val viaSource: String? = null,
    val memberId: String? = null,
    val cta_flow: String? = null,
    val profileType: String? = null
) : Serializable {
    /** The journey's set fields as tracking parameters. */
    fun trackingParams(): Map<String, String> = listOfNotNull(
        eventRef?.let { "event_ref" to it }, eventLoc?.let { "event_loc" to it },
        eventClickOn?.let { "event_click_on" to it }, category?.let { "category" to it },
        subCategory?.let { "sub_category" to it }, viaSource?.let { "via_source" to it },
        memberId?.let { "member_id" to it }, cta_flow?.let { "cta_flow" to it }
    ).toMap()

    fun trackingData(): Map<String, String> = trackingParams()

    fun toMap(): Map<String, String> = trackingParams()

    fun getSource(): String? = eventRef

    fun defaultSource(): String = eventRef.orEmpty()

    fun currentScreen(): String? = eventLoc

    fun getValue(): String? = eventLoc
}
