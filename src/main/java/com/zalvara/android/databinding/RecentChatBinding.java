/*
 * Wraps an already inflated recent-chat screen. bind looks up the list, the progress indicator,
 * the permission view and the empty-state group once. The nested EmptyCaseBinding reads and writes
 * the empty state's three texts directly on its TextViews. Only view references are kept, so each
 * getter returns what the screen shows at that moment.
 */
package com.zalvara.android.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvara.android.R;
import com.zalvara.android.feature.chat.presentation.recent_chat.view.ZalvaraMeetPermissionView;

/** Binding of layout/fragment_recent_chat. */
public class RecentChatBinding extends ViewDataBinding {
    /** The empty state: its title, description and button text are the layout's variables. */
    public static class EmptyCaseBinding {
        public final View root;
        public final TextView button;
        private final TextView titleView;
        private final TextView descriptionView;

        /**
         * root is the empty_case view, and the three children are searched under it rather than
         * under the whole screen.
         */
        EmptyCaseBinding(View root) {
            this.root = root;
            button = root.findViewById(R.id.empty_case_button);
            titleView = root.findViewById(R.id.empty_case_title);
            descriptionView = root.findViewById(R.id.empty_case_description);
        }

        /**
         * Reads the text from the view on every call, so the result also reflects changes made to
         * titleView from elsewhere; no copy is kept.
         */
        public String getTitle() {
            return titleView.getText().toString();
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }

        public String getDescription() {
            return descriptionView.getText().toString();
        }

        public void setDescription(String description) {
            descriptionView.setText(description);
        }

        public String getButtonText() {
            return button.getText().toString();
        }

        public void setButtonText(String buttonText) {
            button.setText(buttonText);
        }
    }

    public final RecyclerView recyclerView;
    public final View progressBar;
    public final ZalvaraMeetPermissionView permissionView;
    public final EmptyCaseBinding emptyCase;

    private RecentChatBinding(View root) {
        super(root);
        recyclerView = root.findViewById(R.id.recycler_view);
        progressBar = root.findViewById(R.id.progress_bar);
        permissionView = root.findViewById(R.id.permission_view);
        // The empty-state group must be in the layout. A null from findViewById here makes the
        // EmptyCaseBinding constructor fail on its first lookup.
        emptyCase = new EmptyCaseBinding(root.findViewById(R.id.empty_case));
    }

    /**
     * Takes a view that is already inflated. Unlike the inflate factories in this package, it
     * inflates nothing itself.
     */
    public static RecentChatBinding bind(View root) {
        return new RecentChatBinding(root);
    }
}
