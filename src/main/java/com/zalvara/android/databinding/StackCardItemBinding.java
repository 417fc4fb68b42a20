/*
 * Inflates one quick-response stack card and looks up each of its nineteen views by id once, in
 * the constructor, so the owner can reuse them without further lookups. It holds no state or logic
 * of its own. Filling the profile, message and lock views and the CtaView is left to whoever owns
 * the binding.
 */
package com.zalvara.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zalvara.android.R;
import com.zalvara.android.ui.relationship.views.CtaView;

/** Binding of layout/stack_card_item, a card of the quick-response stack. */
public class StackCardItemBinding extends ViewDataBinding {
    public final ImageView ivProfilePic;
    public final ImageView ivProfilePicPlaceholder;
    public final ImageView ivVerification;
    public final View imgMessageLock;
    public final View viewMessageState;
    public final View profileInfoContainer;
    public final View imgTextDividerLine1;
    public final View imgTextDividerLine2;
    public final TextView tvMessage;
    /**
     * Typed as a TextView rather than a plain View, so the caller can set its label.
     */
    public final TextView btnUpgradeToViewMsg;
    public final TextView txtExpiringTag;
    public final TextView tvProfileName;
    public final TextView tvOccupation;
    public final TextView tvCastLanguage;
    public final TextView tvLocation;
    public final TextView tvAgeHeight;
    public final TextView tvReceivedTime;
    public final TextView membershipTag;
    public final CtaView ctaView;

    /**
     * findViewById returns null for an id the inflated view lacks, so a missing view leaves its
     * field null here instead of failing.
     */
    private StackCardItemBinding(View root) {
        super(root);
        ivProfilePic = root.findViewById(R.id.ivProfilePic);
        ivProfilePicPlaceholder = root.findViewById(R.id.ivProfilePicPlaceholder);
        ivVerification = root.findViewById(R.id.ivVerification);
        imgMessageLock = root.findViewById(R.id.imgMessageLock);
        viewMessageState = root.findViewById(R.id.viewMessageState);
        profileInfoContainer = root.findViewById(R.id.profileInfoContainer);
        imgTextDividerLine1 = root.findViewById(R.id.imgTextDividerLine1);
        imgTextDividerLine2 = root.findViewById(R.id.imgTextDividerLine2);
        tvMessage = root.findViewById(R.id.tvMessage);
        btnUpgradeToViewMsg = root.findViewById(R.id.btnUpgradeToViewMsg);
        txtExpiringTag = root.findViewById(R.id.txtExpiringTag);
        tvProfileName = root.findViewById(R.id.tvProfileName);
        tvOccupation = root.findViewById(R.id.tvOccupation);
        tvCastLanguage = root.findViewById(R.id.tvCastLanguage);
        tvLocation = root.findViewById(R.id.tvLocation);
        tvAgeHeight = root.findViewById(R.id.tvAgeHeight);
        tvReceivedTime = root.findViewById(R.id.tvReceivedTime);
        membershipTag = root.findViewById(R.id.membershipTag);
        ctaView = root.findViewById(R.id.ctaView);
    }

    /**
     * When attachToParent is true, LayoutInflater returns parent, so every lookup in the
     * constructor then searches the parent's whole tree rather than only the new card.
     */
    public static StackCardItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new StackCardItemBinding(inflater.inflate(R.layout.stack_card_item, parent, attachToParent));
    }
}
