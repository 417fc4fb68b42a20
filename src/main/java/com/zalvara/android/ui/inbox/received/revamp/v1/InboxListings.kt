package com.zalvara.android.ui.inbox.received.revamp.v1

import androidx.core.os.bundleOf
import com.zalvara.android.ui.inbox.received.revamp.INBOX_SCREEN
import com.zalvara.android.ui.inbox.received.revamp.InboxProfileTypeMapper

/** A listing of the inbox panel: the arguments MultiInboxListingFragment reads for [screen]. */
fun inboxListingFragment(screen: INBOX_SCREEN) = MultiInboxListingFragment().withScreen(screen)

fun <T : MultiInboxListingFragment> T.withScreen(screen: INBOX_SCREEN) = apply {
    arguments = bundleOf("inbox_screen" to screen.name, "profile_types" to arrayListOf(InboxProfileTypeMapper.map(screen).name))
}
