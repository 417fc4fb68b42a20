package com.zalvara.android.utils.tracking.snow_plow

import com.zalvara.android.data.preference.PreferenceUtil

/** Tracks what a member did with a profile they had or hadn't viewed before. */
class ViewedUnviewedBatchTracking(private val tracker: SnowPlowKafkaTracker = SnowPlowKafkaTracker()) {
    fun track(preferences: PreferenceUtil, eventLoc: String?, profileId: String?, action: String?) =
        tracker.track(Schema.generic_project_tracking_schema, mapOf(
            "project" to "viewed_unviewed", "memberlogin" to preferences.getPreference("memberlogin").orEmpty(),
            "event_loc" to eventLoc.orEmpty(), "profile_id" to profileId.orEmpty(), "action" to action.orEmpty()
        ))
}
