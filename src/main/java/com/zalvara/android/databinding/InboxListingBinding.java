/*
 * Inflates the inbox listing layout and exposes its pull-to-refresh container and RecyclerView,
 * both found by id once.
 */
package com.zalvara.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvara.android.R;

/** Binding of layout/inbox_listing. */
public class InboxListingBinding extends ViewDataBinding {
    public final SwipeRefreshLayout swRefresh;
    public final RecyclerView recyclerView;

    private InboxListingBinding(View root) {
        super(root);
        swRefresh = root.findViewById(R.id.sw_refresh);
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    /**
     * parent and attachToParent go straight to LayoutInflater, so with true the view is already
     * added to parent when this returns.
     */
    public static InboxListingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new InboxListingBinding(inflater.inflate(R.layout.inbox_listing, parent, attachToParent));
    }
}
