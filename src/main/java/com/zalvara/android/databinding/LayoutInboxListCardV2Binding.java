/*
 * Inflates one inbox list card and looks up its views by id once. setItem writes the name, info
 * and active-duration texts and keeps the item. setClickHandler wires four tap targets.
 * setAvatarUrl loads the photo with Glide and uses the kept item to pick the placeholder, so
 * setItem should run before setAvatarUrl for each item bound. setViewModel only stores a reference
 * for getViewModel.
 */
package com.zalvara.android.databinding;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zalvara.android.R;
import com.zalvara.android.ui.inbox.received.revamp.InboxProfileItem;
import com.zalvara.android.ui.inbox.received.revamp.v2.InboxListCardViewModelV2;
import com.zalvara.android.ui.inbox.stack.custom.GlideApp;
import com.zalvara.android.ui.relationship.views.CtaView;

/**
 * Binding of layout/layout_inbox_list_card_v2. Its variables: item fills the quick info,
 * clickHandler takes the taps on the card, its menu and its message, avatarUrl loads the photo
 * (the profile's gender placeholder meanwhile and on failure).
 */
public class LayoutInboxListCardV2Binding extends ViewDataBinding {
    public final View itemInboxProfileCvParent;
    public final View cardContainer;
    public final ImageView imgAvatar;
    public final View itemInboxProfileLlUserQuickInfo;
    public final TextView tvName;
    public final TextView tvInfo;
    public final TextView itemInboxProfileTvActiveDuration;
    public final TextView txtExpiring;
    public final View dropDownOptions;
    public final View imgMessageBackground;
    public final TextView txtMessage;
    public final TextView btnUpgrade;
    public final CtaView ctaView;
    /**
     * Last item set; only setAvatarUrl reads it, to choose the placeholder's gender.
     */
    private InboxProfileItem item;
    /**
     * Stored only for getViewModel; no view reads it.
     */
    private InboxListCardViewModelV2 viewModel;

    private LayoutInboxListCardV2Binding(View root) {
        super(root);
        itemInboxProfileCvParent = root.findViewById(R.id.item_inbox_profile_cv_parent);
        cardContainer = root.findViewById(R.id.card_container);
        imgAvatar = root.findViewById(R.id.img_avatar);
        itemInboxProfileLlUserQuickInfo = root.findViewById(R.id.item_inbox_profile_ll_user_quick_info);
        tvName = root.findViewById(R.id.tv_name);
        tvInfo = root.findViewById(R.id.tv_info);
        itemInboxProfileTvActiveDuration = root.findViewById(R.id.item_inbox_profile_tv_active_duration);
        txtExpiring = root.findViewById(R.id.txt_expiring);
        dropDownOptions = root.findViewById(R.id.drop_down_options);
        imgMessageBackground = root.findViewById(R.id.img_message_background);
        txtMessage = root.findViewById(R.id.txt_message);
        btnUpgrade = root.findViewById(R.id.btn_upgrade);
        ctaView = root.findViewById(R.id.cta_view);
    }

    public static LayoutInboxListCardV2Binding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new LayoutInboxListCardV2Binding(inflater.inflate(R.layout.layout_inbox_list_card_v2, parent, attachToParent));
    }

    /**
     * item must be non-null. Its texts are set directly, so a null text simply empties that view.
     */
    public void setItem(InboxProfileItem item) {
        this.item = item;
        tvName.setText(item.getName());
        tvInfo.setText(item.getInfo());
        itemInboxProfileTvActiveDuration.setText(item.getActiveDuration());
    }

    /**
     * The lambdas capture handler, so a null handler fails only when a view is tapped. The upgrade
     * button and the message text both call onMessageClicked and start the same action.
     */
    public void setClickHandler(InboxListCardViewModelV2 handler) {
        cardContainer.setOnClickListener(v -> handler.onCardClicked());
        dropDownOptions.setOnClickListener(v -> handler.onMenuClicked());
        btnUpgrade.setOnClickListener(v -> handler.onMessageClicked());
        txtMessage.setOnClickListener(v -> handler.onMessageClicked());
    }

    public InboxListCardViewModelV2 getViewModel() {
        return viewModel;
    }

    public void setViewModel(InboxListCardViewModelV2 viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * A null or empty URL clears any pending or shown Glide load on the avatar and stops, leaving
     * no placeholder. Otherwise the placeholder is female only when an item is set and its
     * isMale() is false. No item, or a male item, gives the male placeholder. The same drawable
     * serves as the error image. Example: item set, isMale() false, URL "a.jpg" shows the wrapped
     * female placeholder while loading.
     */
    public void setAvatarUrl(String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            GlideApp.with(imgAvatar.getContext()).clear(imgAvatar);
            return;
        }
        int placeholder = item != null && !item.isMale() ? R.drawable.wrapped_ic_female_round_placeholder : R.drawable.wrapped_ic_male_round_placeholder;
        GlideApp.with(imgAvatar.getContext()).load(avatarUrl).placeholder(placeholder).error(placeholder).into(imgAvatar);
    }
}
