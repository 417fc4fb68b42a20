package com.zalvara.android.ui.inbox.stack

import androidx.fragment.app.Fragment
import com.zalvara.android.data.network.models.UpgradeBannerData
import com.zalvara.android.ui.profile.detail.data.Profile

/** What the stack shows. */
@Suppress("ClassName")
sealed class StackInboxViewState {
    class content(val data: ViewAction) : StackInboxViewState()
    class error(val message: String?) : StackInboxViewState()
}

sealed class ViewAction {
    /**
     * Cards to show. A page above 0 is one of the received requests: [list] holds all of them
     * loaded so far. A page of 0 or below is one of those filtered out, added after the others:
     * [list] holds that page's own.
     */
    class DisplayData(val page: Int, val list: List<String>) : ViewAction()

    /** The received requests are done; those filtered out follow. */
    object DisplayCountInfo : ViewAction()

    object RequestAccepted : ViewAction()

    class RequestDeclined(val forType: DeclinedProfile) : ViewAction()

    /** No card is left: go on to [forType]'s screen, by itself when [gotoNext], else by the member's tap. */
    class DisplayEmptyState(val forType: StackEmptyNavigationUseCase.Status, val gotoNext: Boolean) : ViewAction()
}

/** The member whose request was declined: [text] is their name. */
class DeclinedProfile(val text: String)

/** The members whose requests the member accepted, and the banner above them. */
data class AcceptedProfilesViewState(val profiles: List<Profile>, val banner: UpgradeBannerData?)

/** A group of the stack's cards: those it held ([shown]) or those added after them, on [owner]'s stack. */
class CardGroupItem(val ids: List<String>, val shown: Boolean, val owner: Fragment)
