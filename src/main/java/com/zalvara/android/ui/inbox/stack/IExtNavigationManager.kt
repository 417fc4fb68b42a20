package com.zalvara.android.ui.inbox.stack

/** Navigation out of the inbox's quick-response stack. */
interface IExtNavigationManager {
    /** The extras of the stack screen's result: redirectTo names the inbox sub-tab (REQUEST_SUB_TABS) to show. */
    enum class IntentKeys { redirectTo }
}
