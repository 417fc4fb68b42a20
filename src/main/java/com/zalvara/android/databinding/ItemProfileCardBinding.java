/*
 * Gives a matches-list row a fixed path to its card and to the card's photo view. The photo view
 * is taken from the card's own binding, not by id lookup. Unlike the other holders, it is a plain
 * object rather than a ViewDataBinding.
 */
package com.zalvara.android.databinding;

import android.view.View;

import com.zalvara.android.ui.profile.card.v2.ProfileCardView2;

/** Binding of a matches list's profile row: the card, and the photo in its photo container. */
public class ItemProfileCardBinding {
    public final ProfileCard profileCard;

    private ItemProfileCardBinding(ProfileCardView2 card) {
        profileCard = new ProfileCard(card);
    }

    public static ItemProfileCardBinding create(ProfileCardView2 card) {
        return new ItemProfileCardBinding(card);
    }

    public static class ProfileCard {
        public final ProfileCardView2 root;
        public final PhotoContainer photoContainer;

        ProfileCard(ProfileCardView2 card) {
            root = card;
            // Reads the card binding's imageViewSinglePhoto, so the card's binding must exist
            // before this holder is created.
            photoContainer = new PhotoContainer(card.binding.imageViewSinglePhoto);
        }
    }

    public static class PhotoContainer {
        public final View profileImage;

        PhotoContainer(View profileImage) {
            this.profileImage = profileImage;
        }
    }
}
