package com.zalvara.android.ui.inbox.stack

/** Where the member goes once the stack has no card left. */
class StackEmptyNavigationUseCase {
    /**
     * QR_FILTERED_OUT: My Matches; INBOX_QR, QUICK_RESPONSE, ACCEPTED_REQUESTS: the inbox's
     * requests, filtered out and accepted sub-tabs.
     */
    enum class Status { QR_FILTERED_OUT, INBOX_QR, QUICK_RESPONSE, ACCEPTED_REQUESTS }

    /**
     * After the requests filtered out, nothing is left in the inbox: the member's matches. Else the
     * requests filtered out when some wait, then those the member accepted now, else the requests.
     */
    fun next(showedFilteredOut: Boolean, filteredOutWaiting: Int, accepted: Int): Status = when {
        showedFilteredOut -> Status.QR_FILTERED_OUT
        filteredOutWaiting > 0 -> Status.QUICK_RESPONSE
        accepted > 0 -> Status.ACCEPTED_REQUESTS
        else -> Status.INBOX_QR
    }
}
