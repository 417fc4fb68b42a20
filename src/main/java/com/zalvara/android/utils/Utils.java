package com.zalvara.android.utils;

import android.util.Log;

public final class Utils {
    private Utils() {
    }

    /** The list type that the discover list of this type is kept under, viewed profiles or not. */
    public static int getDiscoverDbType(int type, boolean profileViewed) {
        return type;
    }

    public static void showLog(String message) {
        Log.d("Zalvara", message);
    }
}
