package com.zalvara.android.domain.inbox

import com.zalvara.android.utils.constants.AppConstants.REQUEST_SUB_TABS

/** Where each of the inbox panel's sub-tabs sits in its tab row. */
class InboxTabPositionUseCase(private val tabs: List<REQUEST_SUB_TABS> = REQUEST_SUB_TABS.values().toList()) {
    fun hasTab(tab: REQUEST_SUB_TABS): Boolean = tab in tabs
    fun positionOf(tab: REQUEST_SUB_TABS): Int = tabs.indexOf(tab)
    fun canHandle(tab: REQUEST_SUB_TABS): Boolean = hasTab(tab)
    fun getTabPosition(tab: REQUEST_SUB_TABS): Int = positionOf(tab)
}
