package com.zalvara.android.ui.profile.detail.data

/**
 * What the viewer may see of a profile in a list: [rvGated] keeps it behind the premium pitch, and
 * [photoRequest] says why its photo isn't shown: not_added, requested (the viewer asked for one),
 * coming_soon, on_accept or on_upgrade.
 */
data class ProfileFlags(val rvGated: Boolean = false, val photoRequest: String? = null)

fun isRvGated(flags: ProfileFlags?): Boolean = flags?.rvGated == true
