package com.zalvara.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvara.android.R;
import com.zalvara.android.data.preference.AppPreferenceHelper;
import com.zalvara.android.data.preference.MemberPreferenceEntry;
import com.zalvara.android.utils.constants.AppConstants;
import com.zalvara.android.data.preference.PreferenceUtil;
import com.zalvara.android.ui.payment.pp1_plans.PaymentPlansActivity;

import retrofit2.Response;

import com.zalvara.android.MyApplication;
import com.zalvara.android.data.network.models.MiniProfileData;
import com.zalvara.android.data.network.models.SoaErrorMessageTableModel;
import com.zalvara.android.ui.profile.detail.data.Profile;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ZalvaraUtils {
    private static final String GENERIC_ERROR = "Something went wrong. Please try again.";
    private static long lastClick;
    private static final String IGNORED_MEMBERS = "ignored_members";
    private static final Map<Integer, Integer> COUNTS = new HashMap<>();

    /** The server's "message" from an error response's JSON body, else a generic text. */
    public static String getErrorResponseData(Response response) {
        try {
            JsonObject body = JsonParser.parseString(response.errorBody().string()).getAsJsonObject();
            String message = body.has("message") ? body.get("message").getAsString() : null;
            return TextUtils.isEmpty(message) ? GENERIC_ERROR : message;
        } catch (Exception e) {
            return GENERIC_ERROR;
        }
    }

    /** Opens the payment plans, telling them where the member came from. */
    public static void showPaymentActivityReferral(Context context, String source, String profileId,
                                                   PaymentReferralModel referral) {
        Intent intent = new Intent(context, PaymentPlansActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("payment_referral", referral);
        if (!TextUtils.isEmpty(profileId)) {
            intent.putExtra("profile_id", profileId);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** A height in inches as feet and inches, e.g. 65 gives 5' 5". */
    public static String inchesToFeetConvert(int inches) {
        return inches / 12 + "' " + inches % 12 + "\"";
    }

    /** Whether the app with this package name is installed. */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Density-independent pixels to the screen's pixels. */
    public static int getPixels(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Logs a screen view to analytics. */
    public static void gaTracker(Activity activity, String screenName) {
        Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        FirebaseAnalytics.getInstance(activity).logEvent("screen_view", params);
    }

    /** A plain dialog with a title (none when empty), a message and OK. */
    public static void showTitleAndMessageDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /** Forgets the signed-in member and starts the app afresh at its start screen. */
    public static void logout(Activity activity) {
        if (activity == null) return;
        PreferenceUtil preferences = PreferenceUtil.getInstance(activity);
        preferences.setPreference("logger_memberlogin", "");
        preferences.setPreference("memberlogin", "");
        preferences.setPreference(AppPreferenceHelper.MEMBER_INFO, "");
        Intent start = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (start != null) {
            activity.startActivity(start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        activity.finish();
    }

    public static void showLog(String tag, String message) {
        Log.d(tag, message);
    }

    /** What the app calls an interest in its texts. */
    public static String getInterestInvitation() {
        return "Interest";
    }

    /** Tells a member whose profile is hidden that it must be visible for what they tried on [panel]. */
    public static void unHideProfileDialog(Activity activity, AppConstants.PANEL_ITEMS panel) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.unhide_profile_title)
                .setMessage(R.string.unhide_profile_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Dark status bar icons on a light status bar. */
    public static void setLightStatusBarStyle(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** 2 when a profile's photo may be shown for its photograph status, else 0 (none or not visible). */
    public static int showProfilePhoto(String photoStatus) {
        return "show_photo".equals(photoStatus) ? 2 : 0;
    }

    /** The height of the undo layer over a page's bottom. */
    public static int getUndoLayerMargin() {
        return getPixels(56);
    }

    public static boolean checkInternetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Lets a dialog that holds a text field bring up the keyboard. */
    public static void enableKeyboardForEditableDialog(Dialog dialog) {
        if (dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    /** A listing card's photo height: the screen's width. */
    public static int getCardViewImgHeight(Activity activity) {
        return getProfileImgHeight(activity);
    }

    /** A profile page's photo height: the screen's width, for a square photo. */
    public static int getProfileImgHeight(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void showCoachMark(Activity activity, AppConstants.COACH_MARK mark) {
        if (activity == null) return;
        int text = mark == AppConstants.COACH_MARK.REFINE ? R.string.coach_mark_refine
                : mark == AppConstants.COACH_MARK.MOST_PM_ONCEIN_LIFETIME ? R.string.coach_mark_premium_first
                : R.string.coach_mark_next_match;
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    /** True for a second click within half a second of the last. */
    public static boolean isDoubleClicked() {
        long now = SystemClock.elapsedRealtime();
        boolean doubled = now - lastClick < 500;
        lastClick = now;
        return doubled;
    }

    public static int convertDip2Pixels(Context context, int dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isPhoneVerLolipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Whether the member ignored this profile on this phone (see markMemberIgnored). */
    public static boolean isMemberIgnoredSafe(Context context, MiniProfileData profile) {
        return context != null && profile != null && profile.getMemberlogin() != null
                && PreferenceUtil.getInstance(context).getPreference(IGNORED_MEMBERS).contains("," + profile.getMemberlogin() + ",");
    }

    public static void markMemberIgnored(Context context, String memberLogin) {
        PreferenceUtil preferences = PreferenceUtil.getInstance(context);
        String ignored = preferences.getPreference(IGNORED_MEMBERS);
        preferences.setPreference(IGNORED_MEMBERS, (ignored.isEmpty() ? "," : ignored) + memberLogin + ",");
    }

    /** The true-view action of a profile page reached from an event location: 1 from a list, 2 by a swipe; null for others. */
    public static String getSnowPlowTrackType(int eventLoc) {
        return eventLoc == 1 ? "profile_view_from_list" : eventLoc == 2 ? "profile_view_on_swipe" : null;
    }

    /** A message with the profile's words in place of {name}, {he_she} and {his_her}. */
    public static String updateErrorMsg(String message, MiniProfileData profile) {
        if (message == null || profile == null) return message;
        boolean female = "Female".equalsIgnoreCase(profile.getGender());
        return message.replace("{name}", profile.getDisplay_name() == null ? "" : profile.getDisplay_name())
                .replace("{he_she}", female ? "she" : "he").replace("{his_her}", female ? "her" : "his");
    }

    /** A received message with the profile's words in place of {name}, {he_she} and {his_her}. */
    public static String updateMsg(String message, Profile profile) {
        return updateErrorMsg(message, profile.toMiniData());
    }

    /** Shows the member's plan on their tag (PREMIUM, VIP, ...); a member without one shows none. */
    public static void setMemberShipTag(MiniProfileData profile, TextView tag) {
        String plan = profile.getMembershipTag();
        tag.setVisibility(TextUtils.isEmpty(plan) ? View.GONE : View.VISIBLE);
        tag.setText(TextUtils.isEmpty(plan) ? null : plan.replace('_', ' ').toUpperCase(Locale.ROOT));
    }

    /** The server's texts for a message key; the app keeps none, so the app's own texts stand. */
    public static List<SoaErrorMessageTableModel> getSoaErrorList(String key) {
        return Collections.emptyList();
    }

    /** Tells the member why an action can't be done, for an error the server answered with. */
    public static void handleErrorResponse(String error, Context context, MiniProfileData profile) {
        if (context == null) return;
        String message = AppConstants.BLOCK_LIMIT_EXCEED.equals(error)
                ? context.getString(R.string.block_limit_exceeded) : GENERIC_ERROR;
        showTitleAndMessageDialog(context, null, updateErrorMsg(message, profile));
    }

    /** Counts the member's profiles of a kind (8: shortlisted) up or down, and tracks the change. */
    public static void countUpdateAndFireEvent(int countType, AppConstants.COUNT_TYPE change, int by, boolean fireEvent) {
        int next = (COUNTS.containsKey(countType) ? COUNTS.get(countType) : 0) + (change == AppConstants.COUNT_TYPE.INCREMENT ? Math.max(by, 1) : -Math.max(by, 1));
        COUNTS.put(countType, Math.max(next, 0));
        if (fireEvent) {
            Bundle params = new Bundle();
            params.putInt("count_type", countType);
            params.putInt("count", COUNTS.get(countType));
            FirebaseAnalytics.getInstance(MyApplication.getInstance()).logEvent("count_update", params);
        }
    }

    /** The gender the signed-in member looks for: "Female" for a male member, else "Male". */
    public static String getOppGender(Context context) {
        MemberPreferenceEntry member = AppPreferenceHelper.getInstance(context).getMemberInfo();
        return member != null && "Male".equalsIgnoreCase(member.getGender()) ? "Female" : "Male";
    }
}
