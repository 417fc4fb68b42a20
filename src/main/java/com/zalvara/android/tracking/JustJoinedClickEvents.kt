package com.zalvara.android.tracking

/** What the member does with a banner of a list. */
@Suppress("EnumEntryName")
enum class JustJoinedClickEvents { dismiss_banner }
