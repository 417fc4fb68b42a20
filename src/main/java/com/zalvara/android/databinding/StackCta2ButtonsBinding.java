/*
 * Inflates the two action buttons under a stack card and keeps a reference to each.
 */
package com.zalvara.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zalvara.android.R;

/** Binding of layout/stack_cta_2_buttons: a stack card's Accept and Decline. */
public class StackCta2ButtonsBinding extends ViewDataBinding {
    public final View buttonAccept;
    /**
     * Typed as a TextView, unlike buttonAccept, so the caller can change the decline label;
     * buttonAccept offers only View methods.
     */
    public final TextView buttonDecline;

    private StackCta2ButtonsBinding(View root) {
        super(root);
        buttonAccept = root.findViewById(R.id.buttonAccept);
        buttonDecline = root.findViewById(R.id.buttonDecline);
    }

    public static StackCta2ButtonsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new StackCta2ButtonsBinding(inflater.inflate(R.layout.stack_cta_2_buttons, parent, attachToParent));
    }
}
