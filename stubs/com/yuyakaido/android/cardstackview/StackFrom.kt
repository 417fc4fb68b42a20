package com.yuyakaido.android.cardstackview

/** Stand-in for the card stack library (served by no registry): where the cards behind show. */
enum class StackFrom { Top }
