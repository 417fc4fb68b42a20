package com.zalvara.android.ui.profile.detail.data

/** The lists a profile is shown from; the server knows them by these names. */
@Suppress("EnumEntryName")
enum class ProfileTypeConstants {
    matches, near_me, recently_joined, featured, daily_recommendations,
    received_inbox, received_expiring, chat, recent_chat,
    filtered_inbox, accepted_inbox
}
