package com.zalvara.android.tracking.analytics

/** The app's analytics tracker; the photo upload card holds one but sends its events through SnowPlowKafkaTracker. */
class Tracker
