package com.zalvara.android.data.preference;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's key-value preferences: the signed-in member's login, mobile, settings and flags. */
public class PreferenceUtil {
    private final SharedPreferences preferences;

    private PreferenceUtil(Context context) {
        preferences = context.getSharedPreferences("zalvara_preferences", Context.MODE_PRIVATE);
    }

    /** Android keeps one SharedPreferences per file, so every instance sees the same values. */
    public static PreferenceUtil getInstance(Context context) {
        return new PreferenceUtil(context.getApplicationContext());
    }

    /** The stored text, or "" when the key was never set. */
    public String getPreference(String key) {
        return preferences.getString(key, "");
    }

    public void setPreference(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean hasContainedPreferenceKey(String key) {
        return preferences.contains(key);
    }

    public boolean getBooleanPreference(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setPreference(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
