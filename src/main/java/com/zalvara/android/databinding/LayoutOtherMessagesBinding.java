/*
 * Inflates a layout whose root is a single TextView and exposes it as tvOtherMessages, the message
 * shown over a profile card.
 */
package com.zalvara.android.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zalvara.android.R;

/** Binding of layout/layout_other_messages: one message over a profile card. */
public class LayoutOtherMessagesBinding extends ViewDataBinding {
    public final TextView tvOtherMessages;

    private LayoutOtherMessagesBinding(TextView root) {
        super(root);
        tvOtherMessages = root;
    }

    /**
     * The root is cast to TextView, so the layout must have no other root type. It is always
     * inflated detached: parent supplies only layout params, and the caller adds the view itself.
     */
    public static LayoutOtherMessagesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new LayoutOtherMessagesBinding((TextView) inflater.inflate(R.layout.layout_other_messages, parent, false));
    }
}
