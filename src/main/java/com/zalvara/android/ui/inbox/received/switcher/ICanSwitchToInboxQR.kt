package com.zalvara.android.ui.inbox.received.switcher

/** A parent that can switch the inbox to its quick-response stack, told when a stack ran empty. */
interface ICanSwitchToInboxQR {
    fun onEmptyState()
    fun switchToQR()
}
