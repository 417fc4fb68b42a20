package com.zalvara.android.data.preference;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvara.android.common.banners.NewMatchesBannerData;

/** Typed access to what the preferences hold about the signed-in member. */
public class AppPreferenceHelper implements IPreferenceHelper {
    /** Key of the member's record (JSON), written at sign-in. */
    public static final String MEMBER_INFO = "member_info";
    /** Key of the member's settings (JSON). */
    public static final String SETTINGS_INFO = "settings_info";
    private static final String UNREAD_RECENT_CHATS = "unread_recent_chats";

    private final PreferenceUtil preferences;

    private AppPreferenceHelper(PreferenceUtil preferences) {
        this.preferences = preferences;
    }

    public static AppPreferenceHelper getInstance(Context context) {
        return new AppPreferenceHelper(PreferenceUtil.getInstance(context));
    }

    /** The signed-in member's record, or null when nobody is signed in. */
    @Override
    public MemberPreferenceEntry getMemberInfo() {
        String json = preferences.getPreference(MEMBER_INFO);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, MemberPreferenceEntry.class);
    }

    /** The member's stored settings; empty ones when none were stored. */
    public SettingsInfo getSettingsInfo() {
        String json = preferences.getPreference(SETTINGS_INFO);
        return TextUtils.isEmpty(json) ? new SettingsInfo() : new Gson().fromJson(json, SettingsInfo.class);
    }

    public void setSettingInfo(SettingsInfo settingsInfo) {
        preferences.setPreference(SETTINGS_INFO, new Gson().toJson(settingsInfo));
    }

    /** Whether the quick-response stack still shows its first-run animation. */
    public boolean shouldShowInboxAnimation() {
        return !preferences.getBooleanPreference("inbox_animation_shown");
    }

    public void setShouldShowInboxAnimation(boolean show) {
        preferences.setPreference("inbox_animation_shown", !show);
    }

    /** The phone's advertising id, as the device reported it ("gaid"); empty when it didn't. */
    public String getGAID() {
        return preferences.getPreference("gaid");
    }

    /** How many of the member's recent chats have unread messages, as the server last counted. */
    public int getUnreadFilteredRecentChatCount() {
        String count = preferences.getPreference(UNREAD_RECENT_CHATS);
        return TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count);
    }

    public void setUnreadFilteredRecentChatCount(int count) {
        preferences.setPreference(UNREAD_RECENT_CHATS, String.valueOf(count));
    }

    @Override
    public Boolean getHqCtaShown() {
        return preferences.getBooleanPreference("hq_cta_shown");
    }

    @Override
    public void setHqCtaShown(boolean shown) {
        preferences.setPreference("hq_cta_shown", shown);
    }

    @Override
    public NewMatchesBannerData getNewMatchesBannerData() {
        String count = preferences.getPreference("new_matches_count");
        return TextUtils.isEmpty(count) || "0".equals(count) ? null : new NewMatchesBannerData(Integer.parseInt(count));
    }
}
