package com.zalvara.android.ui.base;

import android.os.Bundle;

import com.zalvara.android.data.network.models.MiniProfileData;
import com.zalvara.android.utils.constants.ActivityResponseConstants.SUBMIT_TYPE;

/**
 * Carries out the actions on a profile that a profile page's dialogs and returning screens
 * hand over (args: the page's action bundle, with "profileid").
 */
public interface ProfileActionPresenter {
    /** The action the next connect's result is reported as. */
    void setSubmitType(SUBMIT_TYPE type);

    void connect(Bundle args);

    void premiumConnect(Bundle args);

    void submit(SUBMIT_TYPE type, Bundle args);

    void onContactRequestResult(Bundle args);

    void onWinkResult(Bundle args);

    void onAcceptResult(Bundle args);

    void onIgnoreResult(Bundle args);

    void onReportMisuseResult(Bundle args);

    void onChatResult(Bundle args);

    /** A profile's state changed elsewhere; the page that shows it follows. */
    void updateProfile(MiniProfileData profile);
}
