/*
 * Extends the listing so that each successful update also adjusts the ExpiringInboxListFragmentV2
 * that holds it. Any profile row shows the accept-all button and its heading; no profile row hides
 * the button and shows the default header.
 */
package com.zalvara.android.ui.inbox.received.revamp.v2

import com.justadeveloper96.helpers.arch.Status
import com.zalvara.android.R
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.ui.inbox.expiring.listing.v1.ExpiringInboxListFragmentV2
import com.zalvara.android.ui.inbox.received.revamp.v1.MultiInboxListingFragment
import com.zalvara.android.ui.matches.revamp.data.InboxProfileId
import com.zalvara.android.ui.shared.list.ListItemModel

/** The listing inside the expiring requests' screen, which it tells whether any request is left to accept. */
class MultiInboxListingFragmentV2 : MultiInboxListingFragment() {
    override fun handleListResource(tResourceList: Resource<List<ListItemModel>>) {
        // The base class handles the list first; the host is adjusted afterwards.
        super.handleListResource(tResourceList)
        val host = parentFragment as? ExpiringInboxListFragmentV2
        // Loading and error updates, or any other parent, leave the host unchanged.
        if (host == null || tResourceList.status != Status.SUCCESS) return
        // Header, empty and switcher rows do not count; only InboxProfileId rows do.
        if (tResourceList.data.orEmpty().any { it is InboxProfileId }) {
            host.showAcceptAllButton()
            host.showAcceptAllHeading(R.string.expiring_heading_accept_all)
        } else {
            host.hideAcceptAllButton()
            host.showDefaultHeader(R.string.expiring_heading_none)
        }
    }
}
