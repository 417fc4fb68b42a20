package com.yuyakaido.android.cardstackview

import android.view.View

/**
 * Stand-in for the card stack library (served by no registry): what the layout manager tells its
 * listener about the top card. onCardSwiped comes after the top position has moved on.
 */
interface CardStackListener {
    fun onCardDragging(direction: Direction, ratio: Float)
    fun onCardSwiped(direction: Direction?)
    fun onCardRewound()
    fun onCardCanceled()
    fun onCardAppeared(view: View?, position: Int)
    fun onCardDisappeared(view: View?, position: Int)
}
