package com.zalvara.android.ui.inbox.stack

import com.zalvara.android.utils.constants.AppConstants

/** Navigation out of the inbox's quick-response stack, by the screen that holds it. */
interface IExtNavigationManager {
    /** Leaves the stack for that inbox sub-tab. */
    fun redirectTo(subTab: AppConstants.REQUEST_SUB_TABS)

    fun close()

    /** Whether the member may leave the stack now: its close button shows. */
    fun enableExit(enabled: Boolean)

    /** Whether the holder's own swipes (of its pages) stop while the stack shows no cards. */
    fun disableSwipes(disable: Boolean) {}

    /** The extras of the stack screen's result: redirectTo names the inbox sub-tab (REQUEST_SUB_TABS) to show. */
    enum class IntentKeys { redirectTo }
}
