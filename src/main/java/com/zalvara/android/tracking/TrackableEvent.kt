package com.zalvara.android.tracking

/** The app's own event types. */
@Suppress("EnumEntryName")
enum class TrackableEvent {
    non_mandatory_notification, listing_view, matches_card_viewed, profile_view_from_list
}
