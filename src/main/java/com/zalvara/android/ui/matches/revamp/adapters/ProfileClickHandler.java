package com.zalvara.android.ui.matches.revamp.adapters;

import android.view.View;

import com.zalvara.android.tracking.EventJourney;
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants;

/**
 * Told when a profile in a list is tapped. Lists call {@link #onProfileClicked}; a screen overrides
 * it or {@link #onProfileItemClick}, which it calls by default.
 */
public interface ProfileClickHandler {
    default void onProfileClicked(View view, String profileId, int position, ProfileTypeConstants profileType,
                                  EventJourney eventJourney, boolean scrollToPrefs) {
        onProfileItemClick(view, profileId, position, profileType, eventJourney, scrollToPrefs);
    }

    default void onProfileItemClick(View view, String profileId, int position, ProfileTypeConstants profileType,
                                    EventJourney eventJourney, boolean scrollToPrefs) {
    }
}
