/*
 * Sends true_view events under the generic project schema, built either from an EventJourney's
 * tracking parameters or from separate page and reference values.
 */
package com.zalvara.android.utils.tracking.snow_plow

import com.zalvara.android.tracking.EventJourney

/** Tracks which profiles a member really looked at (scrolled past, viewed, acted on). */
class TrueViewTracking(private val tracker: SnowPlowKafkaTracker = SnowPlowKafkaTracker()) {
    /**
     * The fixed keys are added last, so they win over journey parameters of the same name.
     */
    fun track(eventJourney: EventJourney, action: String, profileId: String) =
        tracker.track(Schema.generic_project_tracking_schema, eventJourney.trackingParams() + mapOf("project" to "true_view", "action" to action, "profile_id" to profileId))

    /**
     * Nulls go out as empty strings, so all five keys are always sent.
     */
    fun track(page: String, eventRef: String?, action: String?, profileId: String?) =
        tracker.track(Schema.generic_project_tracking_schema, mapOf("project" to "true_view", "page" to page, "event_ref" to eventRef.orEmpty(), "action" to action.orEmpty(), "profile_id" to profileId.orEmpty()))
}
