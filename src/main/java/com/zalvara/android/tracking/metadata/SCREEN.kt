package com.zalvara.android.tracking.metadata

/** The screens that tracking names. */
enum class SCREEN { LISTING, PROFILE, DR, PROFILE_QR, INBOX, INBOX_EXPIRING, CHAT, RECENT_CHAT }

/** The tabs that tracking names. */
enum class TAB { INVITATIONS }
