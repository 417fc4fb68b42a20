/*
 * Holds the chat window's views, found by id once when bound, with two nested holders for the
 * upgrade bar and the upgrade banner. setState keeps the last ChatWindowLoaded and shows or hides
 * the upgrade bar from it. Callers bind an inflated root, then push each new state. The banner,
 * the list and the input are left for the caller to drive.
 */
package com.zalvara.android.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.zalvara.android.R;
import com.zalvara.android.modules.chat.window.conversation.viewmodel.ChatWindowLoaded;
import com.zalvara.android.modules.chat.window.list.view.ChatListView;
import com.zalvara.android.ui.relationship.views.CtaView;

/** Binding of layout/fragment_chat_window_v2; the state shows the upgrade bar to a member who isn't premium. */
public class FragmentChatWindowV2Binding extends ViewDataBinding {
    /** The upgrade bar over the input. */
    public static class UpgradeLayoutBinding {
        public final View root;
        public final View upgradeButton;

        /**
         * Searches only inside the given include root, so upgrade_button must be a child of
         * upgrade_layout.
         */
        UpgradeLayoutBinding(View root) {
            this.root = root;
            upgradeButton = root.findViewById(R.id.upgrade_button);
        }
    }

    /** The upgrade banner over the messages. */
    public static class HideListCaseBinding {
        public final View root;
        public final View upgradeBannerRl;
        public final TextView bothPartyPayUpgradeBanner;

        /**
         * Both lookups are scoped to the hide_list_case include, not the whole screen.
         */
        HideListCaseBinding(View root) {
            this.root = root;
            upgradeBannerRl = root.findViewById(R.id.upgrade_banner_rl);
            bothPartyPayUpgradeBanner = root.findViewById(R.id.both_party_pay_upgrade_banner);
        }
    }

    public final Toolbar toolbar;
    public final AppBarLayout appBarLayout;
    public final CtaView ctaView;
    public final ChatListView chatList;
    public final EditText msgtext;
    public final View sendButton;
    public final UpgradeLayoutBinding upgradeLayout;
    public final HideListCaseBinding hideListCase;
    private ChatWindowLoaded state;

    private FragmentChatWindowV2Binding(View root) {
        super(root);
        toolbar = root.findViewById(R.id.toolbar);
        appBarLayout = root.findViewById(R.id.app_bar_layout);
        ctaView = root.findViewById(R.id.cta_view);
        chatList = root.findViewById(R.id.chat_list);
        msgtext = root.findViewById(R.id.msgtext);
        sendButton = root.findViewById(R.id.send_button);
        // Each nested holder gets its include's root, so its lookups stay in that subtree. A
        // missing include gives a null root, and the nested findViewById then throws a
        // NullPointerException.
        upgradeLayout = new UpgradeLayoutBinding(root.findViewById(R.id.upgrade_layout));
        hideListCase = new HideListCaseBinding(root.findViewById(R.id.hide_list_case));
    }

    public static FragmentChatWindowV2Binding bind(View root) {
        return new FragmentChatWindowV2Binding(root);
    }

    /**
     * Returns the last state passed to setState, or null before the first call.
     */
    public ChatWindowLoaded getState() {
        return state;
    }

    /**
     * state must be non-null, since its banner flag is read at once. Only the upgrade bar's root
     * changes: VISIBLE when getShowUpgradeBanner() is true, and GONE otherwise so it takes no
     * space above the input. hideListCase is not touched here.
     */
    public void setState(ChatWindowLoaded state) {
        this.state = state;
        upgradeLayout.root.setVisibility(state.getShowUpgradeBanner() ? View.VISIBLE : View.GONE);
    }
}
