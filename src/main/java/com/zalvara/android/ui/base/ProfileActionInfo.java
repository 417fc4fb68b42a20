package com.zalvara.android.ui.base;

import android.os.Bundle;

import com.zalvara.android.ui.profile_page.ProfileDataFragment;
import com.zalvara.android.utils.constants.ActivityResponseConstants.SUBMIT_TYPE;

/** The presenter of one profile page ([profileDataFragment]), as the page's listener sees an action's source. */
public abstract class ProfileActionInfo implements ProfileActionPresenter {
    public ProfileDataFragment profileDataFragment;

    /** Sends an action held back while it could be undone; with showResult its result is shown as well. */
    public abstract void commit(SUBMIT_TYPE type, Bundle args, boolean showResult);
}
