package com.zalvara.android.ui.inbox.stack

import android.os.Build
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.zalvara.android.ui.inbox.received.revamp.INBOX_SCREEN
import com.zalvara.android.ui.inbox.received.revamp.v1.MultiInboxListingFragment
import com.zalvara.android.ui.inbox.received.revamp.v1.withScreen

/** The container's stack: the received requests, then those filtered out (the quick response shows them all). */
fun createStackFragment(): Fragment =
    StackInboxFragment().apply { arguments = bundleOf(StackInboxFragment.ARGUMENT_ALLOW_FILTEREDOUT_PROFILE to true) }

/** The container's listing: the received requests. */
fun createInboxListingFragment(): Fragment = RequestsListingFragment().withScreen(INBOX_SCREEN.REQUEST)

inline fun forLollipopAndAbove(block: () -> Unit) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) block()
}

/** The received requests' listing in the inbox's container, which loads it again at the container's word. */
class RequestsListingFragment : MultiInboxListingFragment(), ICanRefreshList {
    override fun refreshList() = viewModel.refresh(profileTypes)
}
