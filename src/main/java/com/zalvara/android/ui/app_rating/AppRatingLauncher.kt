package com.zalvara.android.ui.app_rating

import androidx.fragment.app.FragmentManager
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.utils.tracking.FirebaseTracking

enum class AppRatingEvent { Connect, Accept }

/**
 * Asks the app store for a rating after the moments a member is pleased with. The store's review
 * prompt lies outside the app and can't be had here: the moments are tracked, and no prompt shows.
 */
class AppRatingLauncher {
    fun trigger(event: AppRatingEvent) = FirebaseTracking.trackEvent("app_rating_${event.name.lowercase()}")

    /** True when a prompt was shown (and takes the back press); never here. */
    fun showRatingIfNeeded(fragmentManager: FragmentManager, eventJourney: EventJourney): Boolean = false
}
