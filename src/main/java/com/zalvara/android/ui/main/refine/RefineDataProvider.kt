/*
 * Gives the refine prompt string for a list type.
 */
package com.zalvara.android.ui.main.refine

import android.content.Context
import com.zalvara.android.R
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants

/** The refine row's prompt for each list. */
class RefineDataProvider(private val context: Context) {
    /**
     * Only recently_joined gets its own prompt; every other type gets the matches one.
     */
    fun getRefineData(type: ProfileTypeConstants): String = context.getString(
        if (type == ProfileTypeConstants.recently_joined) R.string.refine_recently_joined else R.string.refine_matches
    )
}
