package com.yuyakaido.android.cardstackview

/** Stand-in for the card stack library (served by no registry): the way a card leaves. */
enum class Direction {
    Left, Right;

    companion object {
        @JvmField
        val HORIZONTAL = listOf(Left, Right)
    }
}
