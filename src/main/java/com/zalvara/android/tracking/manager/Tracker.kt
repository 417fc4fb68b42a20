package com.zalvara.android.tracking.manager

/** The app's event tracker, under the name the lists import. */
typealias Tracker = com.zalvara.android.tracking.trackers.Tracker
