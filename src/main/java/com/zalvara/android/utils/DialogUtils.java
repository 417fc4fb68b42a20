package com.zalvara.android.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils {
    /** A spinner with a message that the member can't dismiss. */
    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        return dialog;
    }
}
