/*
 * Inflates the stack-inbox container and resolves its views once. These are the frame hosting the
 * stack or listing and the expiring-requests card, with its button, single and animated avatars
 * and two counts. The card also has two avatar stacks of two and three photos. Each stack is its
 * own binding over a sub-view, so the same imgStack ids resolve separately inside each.
 */
package com.zalvara.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.zalvara.android.R;

/** Binding of layout/fragment_stack_inbox_container: the stack or listing, and the expiring requests' card. */
public class FragmentStackInboxContainerBinding extends ViewDataBinding {
    public final ConstraintLayout parentConstraintLayout;
    public final FrameLayout fragStack;
    public final View cardExpiringInterest;
    public final View btnRespond;
    public final ImageView imgExpiringAvatar;
    public final ImageView imgExpiringAvatarAnimation2;
    public final AvatarStack imgExpiringAvatarSize2;
    public final AvatarStack imgExpiringAvatarSize3;
    public final TextView txtExpiringCardCount;
    public final TextView txtExpiringTodayCardCount;

    private FragmentStackInboxContainerBinding(View root) {
        super(root);
        // The layout's root must itself be a ConstraintLayout; any other root type throws
        // ClassCastException here.
        parentConstraintLayout = (ConstraintLayout) root;
        fragStack = root.findViewById(R.id.fragStack);
        cardExpiringInterest = root.findViewById(R.id.cardExpiringInterest);
        btnRespond = root.findViewById(R.id.btnRespond);
        imgExpiringAvatar = root.findViewById(R.id.imgExpiringAvatar);
        imgExpiringAvatarAnimation2 = root.findViewById(R.id.imgExpiringAvatarAnimation2);
        // Both stacks look up the same ids, so each gets a holder scoped to its own sub-view
        // rather than a search from root.
        imgExpiringAvatarSize2 = new AvatarStack(root.findViewById(R.id.imgExpiringAvatarSize2));
        imgExpiringAvatarSize3 = new AvatarStack(root.findViewById(R.id.imgExpiringAvatarSize3));
        txtExpiringCardCount = root.findViewById(R.id.txtExpiringCardCount);
        txtExpiringTodayCardCount = root.findViewById(R.id.txtExpiringTodayCardCount);
    }

    public static FragmentStackInboxContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentStackInboxContainerBinding(inflater.inflate(R.layout.fragment_stack_inbox_container, parent, attachToParent));
    }

    /** Two or three senders' photos side by side (imgStack3 only in the three). */
    public static class AvatarStack extends ViewDataBinding {
        public final ImageView imgStack1;
        public final ImageView imgStack2;
        /**
         * Null wherever the sub-view has no imgStack3, since findViewById returns null for a
         * missing id; check it before use.
         */
        public final ImageView imgStack3;

        AvatarStack(View root) {
            super(root);
            imgStack1 = root.findViewById(R.id.imgStack1);
            imgStack2 = root.findViewById(R.id.imgStack2);
            imgStack3 = root.findViewById(R.id.imgStack3);
        }
    }
}
