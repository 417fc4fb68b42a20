package com.zalvara.android.utils.constants;

public final class AppConstants {
    /** The UPI gateway's key; the gateway stand-in takes any. */
    public static String RAZOR_PAY_LIVE_API_KEY = "";

    private AppConstants() {
    }
}
