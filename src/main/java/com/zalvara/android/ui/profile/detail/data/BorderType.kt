package com.zalvara.android.ui.profile.detail.data

/** A card's border: spotlight for a premium profile; bold and none take the plain round one. */
enum class BorderType { SPOTLIGHT, BOLD }
