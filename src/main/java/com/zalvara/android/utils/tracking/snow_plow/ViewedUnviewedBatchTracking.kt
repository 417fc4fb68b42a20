package com.zalvara.android.utils.tracking.snow_plow

import com.zalvara.android.data.preference.PreferenceUtil

/** Tracks the CTAs a member taps on profiles, with whether the member had viewed the profile. */
class ViewedUnviewedBatchTracking(private val tracker: SnowPlowKafkaTracker = SnowPlowKafkaTracker()) {
    fun track(preferences: PreferenceUtil, evtLoc: String?, profileId: String?, action: String) =
        tracker.track(Schema.generic_project_tracking_schema, mapOf(
            "project" to "viewed_unviewed", "member" to preferences.getPreference("memberlogin"),
            "event_loc" to evtLoc.orEmpty(), "profile_id" to profileId.orEmpty(), "action" to action))
}
