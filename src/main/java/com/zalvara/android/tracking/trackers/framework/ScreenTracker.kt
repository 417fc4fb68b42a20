package com.zalvara.android.tracking.trackers.framework

/** Marks a screen whose views are tracked by name. */
interface ScreenTracker
