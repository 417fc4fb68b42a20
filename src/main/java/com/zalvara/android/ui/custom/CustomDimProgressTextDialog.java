/*
 * A dialog that builds its content in code: a horizontal row, centred vertically, holding a
 * spinner and after it the text given at construction.
 */
package com.zalvara.android.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A progress spinner with a line of text over the dimmed screen. */
public class CustomDimProgressTextDialog extends Dialog {
    private final String text;

    public CustomDimProgressTextDialog(Context context, String text) {
        super(context);
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(new ProgressBar(getContext()));
        TextView label = new TextView(getContext());
        // The text is fixed once the dialog is made; a null text leaves the label blank.
        label.setText(text);
        layout.addView(label);
        setContentView(layout);
    }
}
