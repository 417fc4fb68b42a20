package com.zalvara.android.utils.constants;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import com.zalvara.android.data.preference.AppPreferenceHelper;
import com.zalvara.android.data.preference.MemberPreferenceEntry;

public final class AppConstants {
    /** The UPI gateway's key; the gateway stand-in takes any. */
    public static String RAZOR_PAY_LIVE_API_KEY = "";

    /** Set when the member has no recommendations yet; the matches tab clears it. */
    public static boolean ISFIRSTNORECOMMENDATION = false;

    public static boolean landingVisible = false;

    /** The position of the profile page shown last. */
    public static int CURRENT_SEL_POSITION = 0;

    /** Whether the member may block or report no more profiles today; block and report then only say so. */
    public static boolean BLOCKED_DAILY_LIMIT_REACHED = false;

    public static final String BLOCK_LIMIT_EXCEED = "block_limit_exceed";

    /** The daily matches swiped on the home screen: member login to the contact status the swipe left. */
    public static final Map<String, String> D10PAGE_SWIPE_RESULTS = new HashMap<>();

    /** A "yaxis" broadcast's scroll state: scrolling down the page. */
    public static final int SCROLL_STATE_DOWN = 1;

    /** Set when a page opened by a deep link should run the link's action once. */
    public static boolean actionBtn = false;

    public enum COUNT_TYPE { INCREMENT, DECREMENT }

    /** The app's panels and the lists that open profiles; sources are passed on as their ordinals. */
    public enum PANEL_ITEMS {
        MY_MATCHES, INBOX, CHAT, DAILY10, SEARCH, CARD_VIEW, MATCH_MAILER, SEARCH_BY_ID, NOTIFICATION, ACCEPTED, SENT,
        ITS_A_MATCH, CHAT_LIST, INBOX_QUICK_RESPONSE, INBOX_QUICK_RESPONSE_ACCEPTS_LISTING
    }

    /** The matches panel's sub-tabs. */
    public enum SUBTAB { MY_MATCHES, MORE_MATCHES, SEARCH }

    /** The inbox panel's sub-tabs. */
    public enum REQUEST_SUB_TABS { REQUEST, FILTERED_OUT, ACCEPTED }

    /** The chats panel's sub-tabs. */
    public enum CONVERSATION_SUB_TABS { RECENT }

    public enum COACH_MARK { MOST_PM_ONCEIN_LIFETIME, REFINE, FIRST_TIME_MATCH_VISIT }

    public enum PROFILE_DATA_TYPE { PROFILE, INVITES }

    public enum PARENT_SOURCE { PROFILE_DATA }

    @SuppressWarnings("unused")
    public enum CTA_ButtonAction_Track { write_message, view_contact }

    private AppConstants() {
    }

    /** Whether the signed-in member is premium, by their record. */
    public static boolean isPremium(Context context) {
        MemberPreferenceEntry member = AppPreferenceHelper.getInstance(context).getMemberInfo();
        return member != null && member.isPremium();
    }
}
