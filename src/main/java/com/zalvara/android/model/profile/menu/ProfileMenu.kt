package com.zalvara.android.model.profile.menu

/** An entry of a profile's drop-down menu: the text shown and the [action] it names. */
data class ProfileMenu(val displayText: String, val action: String)
