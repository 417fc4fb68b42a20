package com.zalvara.android.ui.inbox.received.switcher

import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket

/**
 * The inbox switcher, an experiment: in bucket B the member switches between the requests' list
 * and the quick-response stack; otherwise the inbox opens the stack by itself once a session.
 */
class InboxSwitcherUseCase(private val bucket: ExperimentBucket) {
    fun isEnabled(): Boolean = bucket == ExperimentBucket.B
}
