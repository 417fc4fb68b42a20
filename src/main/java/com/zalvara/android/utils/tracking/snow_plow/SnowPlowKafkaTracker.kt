package com.zalvara.android.utils.tracking.snow_plow

import standin.analytics.AnalyticsSink

/** Sends events to the event pipeline (Snowplow/Kafka), stood in for by the in-memory analytics sink. */
class SnowPlowKafkaTracker {
    fun track(schema: Schema, event: Map<String, String>) {
        AnalyticsSink.record("${schema.name} $event")
    }
}
