package com.zalvara.android.utils.tracking.snow_plow

/** Sends tracked events in batches; the profile page is handed one and sends nothing through it. */
class SnowPlowBatchTracker
