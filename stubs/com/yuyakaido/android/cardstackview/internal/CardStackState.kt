package com.yuyakaido.android.cardstackview.internal

/**
 * Stand-in for the card stack library (served by no registry): what the stack is doing. A
 * finger's swipe ends in ManualSwipeAnimated, a swipe() in AutomaticSwipeAnimated; either holds
 * while onCardSwiped runs.
 */
class CardStackState {
    enum class Status {
        Idle, Dragging, ManualSwipeAnimating, ManualSwipeAnimated, AutomaticSwipeAnimating,
        AutomaticSwipeAnimated
    }

    @JvmField
    var status = Status.Idle
}
