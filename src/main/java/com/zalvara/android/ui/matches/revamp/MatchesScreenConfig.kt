package com.zalvara.android.ui.matches.revamp

import android.content.Context
import com.zalvara.android.R
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants.matches
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants.near_me
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants.recently_joined
import com.zalvara.android.utils.tracking.TrackingHelper

/** What each list of matches shows and is called. */
object MatchesScreenConfig {
    /** An empty list's message, and the button that leads to another list (MatchesFragment2.openSubTab). */
    class EmptyState(val message: String, val buttonText: String)

    fun getEmptyState(context: Context, type: ProfileTypeConstants): EmptyState = when (type) {
        matches, near_me -> EmptyState(context.getString(R.string.empty_matches), context.getString(R.string.see_more_matches))
        recently_joined -> EmptyState(context.getString(R.string.empty_recently_joined), context.getString(R.string.see_my_matches))
        else -> EmptyState(context.getString(R.string.empty_other_list), context.getString(R.string.search_members))
    }

    fun getScreenLogger(type: ProfileTypeConstants): TrackingHelper.SCREENLOGGER = TrackingHelper.SCREENLOGGER.MATCHES

    fun getScreenName(context: Context, type: ProfileTypeConstants): String = when (type) {
        matches -> context.getString(R.string.matches_screen)
        recently_joined -> context.getString(R.string.recently_joined_screen)
        else -> type.name
    }

    /** Only My Matches hides its refine button while the refine row is in full view. */
    fun hasScrollFab(type: ProfileTypeConstants): Boolean = type == matches
}
