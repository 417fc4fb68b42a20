package com.zalvara.android.ui.inbox.trackings

import android.content.Context
import com.zalvara.android.tracking.trackers.Tracker
import com.zalvara.android.ui.inbox.received.revamp.InboxOption
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants

/** Tracks the quick-response stack being opened from the inbox listing. */
class InboxQROpenCloseTracking(context: Context) {
    private val tracker = Tracker(context)

    @Suppress("EnumEntryName")
    enum class Events { opened }

    fun track(event: Events) = tracker.trackEvent(mapOf("event_type" to "inbox_qr_${event.name}"))
}

/** Tracks the inbox listing's filters: shown for a listing's lists, and chosen. */
class InboxReceivedFiltersTracking(context: Context) {
    private val tracker = Tracker(context)

    fun trackFiltersShown(types: List<ProfileTypeConstants>) =
        tracker.trackEvent(mapOf("event_type" to "inbox_filters_shown", "profile_types" to types.joinToString()))

    fun trackFilterSelected(option: InboxOption) =
        tracker.trackEvent(mapOf("event_type" to "inbox_filter_selected", "filter" to option.key))
}
