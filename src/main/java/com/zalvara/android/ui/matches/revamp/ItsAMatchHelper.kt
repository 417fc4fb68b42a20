package com.zalvara.android.ui.matches.revamp

import com.zalvara.android.common.banners.NewMatchesBannerData
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.ui.shared.model.ListItemModel

/** Puts the banners among a list's profiles, unless the member dismissed them. */
class ItsAMatchHelper {
    class BannerState {
        var dismissed = false
    }

    /** The suggestions go after the first [SUGGESTIONS_AFTER] rows. */
    fun addSuggestions(list: List<ListItemModel>, suggestions: List<ListItemModel>?, type: ProfileTypeConstants): List<ListItemModel> {
        if (suggestions.isNullOrEmpty() || bannerState.dismissed) return list
        val at = minOf(SUGGESTIONS_AFTER, list.size)
        return list.take(at) + suggestions + list.drop(at)
    }

    /** The new-matches banner heads My Matches. */
    fun addNewMatchesBanner(list: List<ListItemModel>, banner: NewMatchesBannerData?, type: ProfileTypeConstants): List<ListItemModel> =
        if (banner == null || bannerState.dismissed || type != ProfileTypeConstants.matches) list else listOf(banner) + list

    companion object {
        @JvmField
        val bannerState = BannerState()
        private const val SUGGESTIONS_AFTER = 3
    }
}
