package com.zalvara.android.data.preference;

/** The member's settings as stored in the preferences. */
public class SettingsInfo {
    /** The phone-number privacy choices (JSON of PrivacyPhoneSettingsLayer). */
    private String phoneDetailSettings;

    public String getPhoneDetailSettings() {
        return phoneDetailSettings;
    }

    public void setPhoneDetailSettings(String phoneDetailSettings) {
        this.phoneDetailSettings = phoneDetailSettings;
    }
}
