/*
 * An adapter delegate that claims only the LoadingItem singleton and draws it as a full-width row
 * with a centred spinner, built in code without a layout file. The row has nothing to bind.
 */
package com.zalvara.android.ui.matches.revamp.adapters;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.zalvara.android.ui.shared.model.ListItemModel;

import java.util.List;

/** Shows the {@link LoadingItem} row as a spinner. */
public class LoadingItemDelegate extends AdapterDelegate<List<ListItemModel>> {
    @Override
    protected boolean isForViewType(@NonNull List<ListItemModel> items, int position) {
        // An identity test: LoadingItem is a Kotlin object, so INSTANCE is its only value.
        return items.get(position) == LoadingItem.INSTANCE;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        FrameLayout row = new FrameLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(new ProgressBar(parent.getContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    protected void onBindViewHolder(@NonNull List<ListItemModel> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
    }
}
