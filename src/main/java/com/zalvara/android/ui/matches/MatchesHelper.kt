package com.zalvara.android.ui.matches

import android.app.Activity
import android.view.View
import com.zalvara.android.data.network.models.MiniProfileData
import com.zalvara.android.di.AppInjector
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants

interface MatchesCallbacks {
    fun onOpen()
    fun onClose()
    fun onUpdate()
}

/**
 * The panel of matches a list keeps at hand (the profiles the profile page went through): it
 * holds them from the position the member reached, while the list is active, and tells its callbacks.
 */
class MatchesHelper(private val activity: Activity?, private val callbacks: MatchesCallbacks, private val open: Boolean) {
    private var root: View? = null
    private var active = false

    var profiles: List<MiniProfileData> = emptyList()
        private set

    fun attach(root: View) {
        this.root = root
    }

    fun setActive(active: Boolean) {
        this.active = active
        if (!active) callbacks.onClose()
    }

    fun showProfiles(profiles: List<MiniProfileData>, position: Int) {
        this.profiles = profiles.drop(position)
        callbacks.onUpdate()
    }

    fun handleAction(profiles: List<MiniProfileData>) = showProfiles(profiles, 0)
}

/** The matches loaded in this session, as the profile page keeps them. */
class MatchesProfileCache {
    fun getProfiles(max: Int): List<MiniProfileData> =
        AppInjector.component().pagingCache.pages(ProfileTypeConstants.matches).flatMap { it.profiles }.take(max).map { it.toMiniData() }
}
