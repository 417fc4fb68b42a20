package com.zalvara.android.ui.inbox.stack

import com.zalvara.android.ui.profile.itsamatch.AcceptCelebrationInput

/** The stack inbox's shared types. */
interface IStackInbox {
    /** The plan of the member a card or row shows. */
    enum class ProfileMembershipType { PREMIUM, SELECT, VIP, FREE_ACCESS, FREE_USER, PREMIUM_PLUS }

    /** What the stack's view model asks of its screen. */
    interface IStackEventListener {
        fun showAcceptCelebrationFree(input: AcceptCelebrationInput)
    }

    /** An accept or decline of [memberId]'s request, with the place it was done ([eventLocation]) and the journey ([evtRef]). */
    data class InputsForProfileActionV2(val memberId: String, val message: String, val eventLocation: String, val evtRef: String)
}
