/*
 * Wraps an already inflated permission view and keeps its card, which is looked up by id once when
 * bind is called.
 */
package com.zalvara.android.databinding;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.zalvara.android.R;

/** Binding of layout/view_zalvara_meet_permission. */
public class ZalvaraMeetPermissionBinding extends ViewDataBinding {
    public final CardView cvPermission;

    private ZalvaraMeetPermissionBinding(View root) {
        super(root);
        // Null if the bound view has no cv_permission descendant.
        cvPermission = root.findViewById(R.id.cv_permission);
    }

    public static ZalvaraMeetPermissionBinding bind(View root) {
        return new ZalvaraMeetPermissionBinding(root);
    }
}
