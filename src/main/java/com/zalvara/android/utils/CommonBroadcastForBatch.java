package com.zalvara.android.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** Tells the open screens, by the local "batch_update" broadcast, what changed in the member's data. */
public class CommonBroadcastForBatch {
    public static final String ACTION = "batch_update";

    private final Context context;
    private final Intent intent = new Intent(ACTION);
    private boolean noVerified;

    public CommonBroadcastForBatch(Context context) {
        this.context = context;
    }

    /** Whether the member's mobile number was just verified. */
    public boolean getNoVerified() {
        return noVerified;
    }

    public void setNoVerified(boolean noVerified) {
        this.noVerified = noVerified;
    }

    /** The member's horoscope was saved. */
    public void setAstroUpdate(boolean astroAdded) {
        intent.putExtra("astro_added", astroAdded);
    }

    /** A photo password was sent, from the profile page at [position]. */
    public void setPhotoPasswordUpdated(boolean updated) {
        intent.putExtra("photoPasswordUpdated", updated);
    }

    public void setPhotoPasswordSentPosition(int position) {
        intent.putExtra("photoPasswordSentPosition", position);
    }

    public void sendBroadcast() {
        intent.putExtra("verified", noVerified);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
