package com.zalvara.android.utils;

import android.util.Log;

public final class Utils {
    private Utils() {
    }

    public static void showLog(String message) {
        Log.d("Zalvara", message);
    }
}
