package com.zalvara.android.ui.profile.card

/** Receives the actions of a card or a screen part; returns true when it handled one. */
interface ActionStateListener<T> {
    fun onActionStateReceived(state: T): Boolean
}
