package com.zalvara.android.ui.inbox.stack

/** The stack inbox's shared types. */
interface IStackInbox {
    /** The plan of the member a card or row shows. */
    enum class ProfileMembershipType { PREMIUM, SELECT, VIP, FREE_ACCESS, FREE_USER, PREMIUM_PLUS }
}
