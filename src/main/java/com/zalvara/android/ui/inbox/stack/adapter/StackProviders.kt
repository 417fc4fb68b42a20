package com.zalvara.android.ui.inbox.stack.adapter

import com.yuyakaido.android.cardstackview.internal.CardStackState
import com.zalvara.android.tracking.EventJourney

/** What the stack's cards learn from the screen: the stack's state, its top card, and the journey. */
interface ICanProvideCardStatus {
    fun getCardState(): CardStackState
}

interface ICanProvideTopPosition {
    fun getTopPosition(): Int
}

interface ICanProvideEventJourney {
    fun provideEventJourney(): EventJourney
}
