/*
 * Records each event unchecked, unlike Firebase, which validates names.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import standin.analytics.AnalyticsSink;

/** Stand-in for Firebase Analytics: logged events go to the in-memory AnalyticsSink. */
public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        AnalyticsSink.record(params == null || params.isEmpty() ? name : name + " " + params);
    }
}
