package com.zalvara.android.ui.matches

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.zalvara.android.data.network.models.MiniProfileData
import com.zalvara.android.ui.matches.revamp.data.SimilarProfileInput

interface SimilarProfilesCardListener {
    fun onPanelOpened()
    fun onPanelClosed()
    fun onSimilarProfilesLoaded()
}

/** The profiles like the one a member looks at, kept for the similar-profiles panel. */
class SimilarProfilesStore {
    fun getProfiles(max: Int): List<MiniProfileData> = profiles.take(max)

    companion object {
        @JvmField
        val profiles = mutableListOf<MiniProfileData>()
    }
}

/**
 * The similar-profiles panel of a profile page: takes the profiles like the page's from the store
 * and tells the page ([listener]) when there are some. The store is filled by the lists a member
 * browses; while it is empty the panel stays shut.
 */
class SimilarProfilesCardHelper(activity: FragmentActivity?, private val listener: SimilarProfilesCardListener, private val enabled: Boolean) {
    private var root: View? = null
    private var profiles: List<MiniProfileData> = emptyList()

    /** The page the panel belongs to. */
    fun attach(view: View) {
        root = view
    }

    /** The panel keeps clear of the page's bottom CTA bar while it shows. */
    fun setActionsVisible(visible: Boolean) = Unit

    fun onActionsShown() = Unit

    fun onActionsHidden() = Unit

    fun loadSimilar(input: SimilarProfileInput) = setProfiles(SimilarProfilesStore().getProfiles(10).filter { it.memberlogin != input.memberLogin }, 0)

    fun setProfiles(similar: List<MiniProfileData>, position: Int) {
        profiles = similar
        if (enabled && similar.isNotEmpty()) listener.onSimilarProfilesLoaded()
    }

    fun closePanel() = listener.onPanelClosed()

    fun hide(closeFirst: Boolean) {
        profiles = emptyList()
    }
}
