/*
 * Wraps a toolbar view that is already inflated.
 */
package com.zalvara.android.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/toolbar_layout. */
public class ToolbarLayoutBinding extends ViewDataBinding {
    public final Toolbar toolbar;

    private ToolbarLayoutBinding(View root) {
        super(root);
        // The root itself must be a Toolbar; any other view makes this cast throw
        // ClassCastException.
        toolbar = (Toolbar) root;
    }

    public static ToolbarLayoutBinding bind(View root) {
        return new ToolbarLayoutBinding(root);
    }
}
