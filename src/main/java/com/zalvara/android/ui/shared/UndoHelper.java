package com.zalvara.android.ui.shared;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalvara.android.data.network.models.MiniProfileData;
import com.zalvara.android.ui.base.ProfileActionInfo;
import com.zalvara.android.utils.constants.ActivityResponseConstants.SUBMIT_TYPE;
import com.zalvara.android.utils.tracking.FirebaseTracking;

/**
 * An action on a profile that the member can still undo: it is sent ([execute]) only once its
 * moment ([getDuration]) is over; an undo puts the profile back where it was ([getPosition]).
 */
public class UndoHelper {
    private int position;
    private SUBMIT_TYPE type;
    private ProfileActionInfo actionInfo;
    private MiniProfileData profile;
    private Bundle extras;
    private int source;

    public UndoHelper() {
    }

    public UndoHelper(int position, SUBMIT_TYPE type, ProfileActionInfo actionInfo, MiniProfileData profile, Bundle extras,
                      FragmentActivity activity, int source, Fragment fragment) {
        this.position = position;
        this.type = type;
        this.actionInfo = actionInfo;
        this.profile = profile;
        this.extras = extras;
        this.source = source;
    }

    public String getActionLabel() {
        return "UNDO";
    }

    public void trackUndo(String page) {
        FirebaseTracking.INSTANCE.trackEvent("undo_" + (type == null ? "action" : type.name().toLowerCase()) + "_" + page.replace(' ', '_'));
    }

    public MiniProfileData getProfile() {
        return profile;
    }

    public int getPosition() {
        return position;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /** Whether an answered profile leaves its list: it does from the inbox's lists (types 100 and up). */
    public boolean shouldRemoveFromList(int source, int sourceSubType) {
        return source >= 100;
    }

    /** Sends the action; with [showMessage] its result is shown as well. */
    public void execute(boolean showMessage) {
        if (actionInfo != null && type != null) actionInfo.commit(type, extras, showMessage);
    }

    public void executeNow() {
        execute(false);
    }

    public int getDuration() {
        return 3000;
    }
}
