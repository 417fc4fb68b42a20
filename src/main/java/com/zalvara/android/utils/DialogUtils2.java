/*
 * Builds a one-button message dialog without showing it; the caller shows it.
 */
package com.zalvara.android.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils2 {
    /** A message dialog with one button, labelled buttonText or OK. */
    public static AlertDialog createDialog(Context context, String title, String message, String buttonText,
                                           DialogInterface.OnClickListener onClick) {
        // A null buttonText falls back to the platform's OK label. With a null onClick, the button
        // only closes the dialog.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText == null ? context.getString(android.R.string.ok) : buttonText, onClick)
                .create();
    }
}
