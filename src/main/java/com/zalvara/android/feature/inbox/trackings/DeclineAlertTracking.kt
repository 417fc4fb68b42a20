package com.zalvara.android.feature.inbox.trackings

/** Tracking for the decline alert; the component hands a new one to each dialog. */
class DeclineAlertTracking
