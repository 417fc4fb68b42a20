package com.zalvara.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvara.android.data.preference.AppPreferenceHelper;
import com.zalvara.android.data.preference.PreferenceUtil;
import com.zalvara.android.ui.payment.pp1_plans.PaymentPlansActivity;

import retrofit2.Response;

public class ZalvaraUtils {
    private static final String GENERIC_ERROR = "Something went wrong. Please try again.";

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

    /** Whether the app with this package name is installed. */
    /** A height in inches as feet and inches, e.g. 65 gives 5' 5". */
    public static String inchesToFeetConvert(int inches) {
        return inches / 12 + "' " + inches % 12 + "\"";
    }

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
}
