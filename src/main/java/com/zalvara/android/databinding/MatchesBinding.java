/*
 * Inflates the matches screen and resolves its views once: the refreshable matches list, the
 * refine list, the refine floating button, btnClose and hqBtn. The included empty state is wrapped
 * in its own binding with a message and an action button. Nothing is filled in here; callers set
 * lists, texts and clicks through the exposed fields.
 */
package com.zalvara.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalvara.android.R;

/** Binding of layout/matches, a list of matches, with its empty state (layout/layout_matches_empty). */
public class MatchesBinding extends ViewDataBinding {
    public final View rootLayout;
    public final SwipeRefreshLayout swipeRefresh;
    public final RecyclerView rvMatches;
    public final RecyclerView rvRefine;
    public final LayoutMatchesEmptyBinding layoutEmpty;
    public final View hqBtn;
    public final View btnClose;
    public final FloatingActionButton fabMatchesRefine;

    private MatchesBinding(View root) {
        super(root);
        rootLayout = root.findViewById(R.id.root_layout);
        swipeRefresh = root.findViewById(R.id.swipe_refresh);
        rvMatches = root.findViewById(R.id.rv_matches);
        rvRefine = root.findViewById(R.id.rv_refine);
        // The empty state's lookups run inside layout_empty only, so its ids cannot clash with the
        // screen's. A missing include leaves a null root, and the nested lookups then throw.
        layoutEmpty = new LayoutMatchesEmptyBinding(root.findViewById(R.id.layout_empty));
        hqBtn = root.findViewById(R.id.hq_btn);
        btnClose = root.findViewById(R.id.btnClose);
        fabMatchesRefine = root.findViewById(R.id.fab_matches_refine);
    }

    public static MatchesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new MatchesBinding(inflater.inflate(R.layout.matches, parent, attachToParent));
    }

    /**
     * Holder for the included empty state. It is shown or hidden through its root, while
     * tvEmptyMessage and btnEmptyAction carry the text and the action.
     */
    public static class LayoutMatchesEmptyBinding extends ViewDataBinding {
        public final TextView tvEmptyMessage;
        public final Button btnEmptyAction;

        LayoutMatchesEmptyBinding(View root) {
            super(root);
            tvEmptyMessage = root.findViewById(R.id.tv_empty_message);
            btnEmptyAction = root.findViewById(R.id.btn_empty_action);
        }
    }
}
