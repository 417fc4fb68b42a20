package com.zalvara.android.model.profile.menu

/** An entry of a profile's options menu: the [action] it names (cancel, remind, report, …) and its text. */
data class ProfileMenu(val action: String, val displayText: String)
