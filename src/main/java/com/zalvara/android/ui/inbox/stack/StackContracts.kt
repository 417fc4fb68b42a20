package com.zalvara.android.ui.inbox.stack

import com.yuyakaido.android.cardstackview.CardStackLayoutManager

/** A stack that starts again from the server's first page. */
interface ICanRefreshStack {
    fun refreshStack()
}

/** A listing that loads again from the server. */
interface ICanRefreshList {
    fun refreshList()
}

/** The stack's holder, told of each request accepted on the stack. */
interface ICanListenStackAccept {
    fun onAcceptOnStack(profileId: String)
}

/** The stack's holder, told of each request declined on the stack. */
interface ICanListenStackDecline {
    fun onDeclinedOnStack(profileId: String)
}

/** The screen that shows the members the member accepted beside the stack (the quick response's B arm). */
interface IAcceptedBottomSheetManager {
    fun setup(isPremium: Boolean)
    fun linkWithCardStackLayoutManager(m: CardStackLayoutManager)
    fun onStateChanged(s: AcceptedProfilesViewState)
}
