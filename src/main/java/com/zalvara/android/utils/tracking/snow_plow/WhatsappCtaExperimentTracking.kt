package com.zalvara.android.utils.tracking.snow_plow

/** Tracks taps on the WhatsApp CTA of profile pages. */
class WhatsappCtaExperimentTracking(private val tracker: SnowPlowKafkaTracker = SnowPlowKafkaTracker()) {
    fun track(profileId: String?, action: String) =
        tracker.track(Schema.generic_project_tracking_schema, mapOf("project" to "whatsapp_cta", "profile_id" to profileId.orEmpty(), "action" to action))
}
