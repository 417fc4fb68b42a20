package com.zalvara.android.ui.inbox.received.revamp

import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.ui.shared.list.ListItemModel

/** The inbox listings: the panel's sub-tabs and the expiring requests. */
enum class INBOX_SCREEN { REQUEST, FILTERED_OUT, ACCEPTED, EXPIRING }

/** The list each inbox listing shows profiles of. */
object InboxProfileTypeMapper {
    fun map(screen: INBOX_SCREEN): ProfileTypeConstants = when (screen) {
        INBOX_SCREEN.REQUEST -> ProfileTypeConstants.received_inbox
        INBOX_SCREEN.FILTERED_OUT -> ProfileTypeConstants.filtered_inbox
        INBOX_SCREEN.ACCEPTED -> ProfileTypeConstants.accepted_inbox
        INBOX_SCREEN.EXPIRING -> ProfileTypeConstants.received_expiring
    }
}

/** A filter a listing offers: its [title], and the [key] the server knows it by. */
data class InboxOption(val title: String, val key: String)

sealed class InboxViewState {
    /** The listing's rows: loading (with the rows so far), loaded, or failed. */
    data class ListUpdate(val resource: Resource<List<ListItemModel>>) : InboxViewState()
}

/** One-off requests of the listing to its screen. */
sealed class InboxEffect {
    class ShowAlert(val title: String, val message: String) : InboxEffect()
    class ShowFilterOptions(val options: List<InboxOption>) : InboxEffect()
    class OpenPaymentReferral(val data: Map<String, String>?) : InboxEffect()
    class RequestContextualPhoto(val profileId: String) : InboxEffect()
}
