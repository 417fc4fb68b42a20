/*
 * Inflates the expiring-inbox list layout and exposes its accept button, found by id once.
 */
package com.zalvara.android.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.zalvara.android.R;

/** Binding of layout/fragment_expiring_inbox_list. */
public class FragmentExpiringInboxListBinding extends ViewDataBinding {
    public final View btnAccept;

    private FragmentExpiringInboxListBinding(View root) {
        super(root);
        btnAccept = root.findViewById(R.id.btnAccept);
    }

    /**
     * Inflates with no parent, so no container supplies the root's layout params; whoever adds the
     * view attaches it.
     */
    public static FragmentExpiringInboxListBinding inflate(LayoutInflater inflater) {
        return new FragmentExpiringInboxListBinding(inflater.inflate(R.layout.fragment_expiring_inbox_list, null, false));
    }
}
