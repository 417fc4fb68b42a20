package com.zalvara.android.ui.profile_page;

import android.os.Bundle;

import com.zalvara.android.data.network.models.MiniProfileData;
import com.zalvara.android.ui.base.ProfileActionInfo;
import com.zalvara.android.utils.constants.ActivityResponseConstants.SUBMIT_TYPE;

/** How a profile page's presenter and the pager that holds the page talk. */
public interface ProfilePageContract {
    /**
     * The pager, told of an action on the profile at position: tracked at once (block), taken
     * (accepted), or held back while it can be undone. source is the page's source.
     */
    interface Listener {
        void onTrackedAction(SUBMIT_TYPE type, int position, ProfileActionInfo source, Bundle args, int panelItem);

        void onSubmitSuccess(SUBMIT_TYPE type, int position, ProfileActionInfo source, Bundle args, int panelItem, MiniProfileData profile);

        void onSubmitFailure(SUBMIT_TYPE type, int position, ProfileActionInfo source, Bundle args, int panelItem, MiniProfileData profile);
    }
}
