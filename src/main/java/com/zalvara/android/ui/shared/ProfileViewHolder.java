/*
 * Holds typed references to the views of a profile page so that code can reach them without
 * repeated lookups or casts. It has public fields only and no methods. Each field is declared with
 * the most specific widget class it is used as, so text, image and click calls work directly,
 * while plain View fields support only generic operations such as visibility and click listeners.
 * Because a layout may lack any of these views, every field can be null, and each caller has to
 * check before use.
 */
package com.zalvara.android.ui.shared;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.zalvara.android.ui.custom.ActionButtonView;

/** The views of a profile page, looked up once; a view the page's layout lacks stays null. */
public class ProfileViewHolder {
    /**
     * Only View methods are available on these fields; a caller that needs something more specific
     * must cast or use one of the typed groups below.
     */
    public View rootView, profileView, loaderView, notificationRequestView, userMiniDetails, recentlyJoinedBadge, actionButtons,
            actionButtons2, whatsappCtaLayout, ctaWriteMessage, ctaViewContact, ctaWhatsapp, upgradeButton, whatsappCtaLayoutPremium,
            premiumCtaWriteMessage, premiumCtaViewContact, premiumCtaWhatsapp, bottomInboxActions, bottomActions,
            bottomRecentlyJoinedConnect, bottomWhatsappCtaLayout, bottomCtaWriteMessage, bottomCtaViewContact, bottomCtaWhatsapp,
            bottomWhatsappCtaLayoutPremium, bottomPremiumCtaWriteMessage, bottomPremiumCtaViewContact, bottomPremiumCtaWhatsapp,
            bottomInboxTwoCta, inboxTwoCta, recentlyJoinedConnect;
    /**
     * A ViewGroup field, so children can be added to it or removed from it without knowing its
     * layout class.
     */
    public ViewGroup profileCardContainer;
    /**
     * LinearLayout fields, for callers that change orientation, gravity or children.
     */
    public LinearLayout newMatchesUpgradeContainer, profilePicLayout, ctaButtons, bottomCtaButtons, requestPhotoLayout, passwordLayout,
            passwordProtectedLayout, singleLayout, nonVipNameLayout, vipNameLayout, photoSettingPremiumLayout,
            photoSettingVisibleOnAcceptLayout, ctaFreeLayout, upgradeContainer, profileCtaFreeLayout, profileUpgradeContainer;
    /**
     * RelativeLayout fields; like the other containers, they are usually shown or hidden as a
     * whole.
     */
    public RelativeLayout ctaTextLayout, bottomCtaTextLayout, userAlbumLayout, ctaInvitationLayout, ctaConnectLayout, ctaUpgradeLayout,
            ctaSignatureLayout, profileCtaInvitationLayout, profileCtaConnectLayout, profileCtaUpgradeLayout, profileCtaSignatureLayout;
    /**
     * FrameLayout fields, containers that stack their children on top of each other.
     */
    public FrameLayout profileSelectionLayout, verificationFrame;
    /**
     * ImageView fields, which accept drawables, bitmaps and image loaders directly.
     */
    public ImageView profileImage, memberTypeTag, profileSelectionImage, requestPhotoImage, lockUpgradeImage, ctaConnectNowImage,
            profileCtaConnectNowImage;
    public ImageButton verificationButton;
    /**
     * Button extends TextView, so these fields accept both text and click listeners.
     */
    public Button viewPlansButton, bottomConnectButton, bottomTwoCtaAccept, bottomTwoCtaAcceptVip, bottomTwoCtaDecline, inboxTwoCtaAccept,
            inboxTwoCtaAcceptVip, inboxTwoCtaDecline;
    /**
     * Some of these fields are named like buttons but typed as TextView; a click listener works on
     * them as on any View.
     */
    public TextView notificationInfoText, notificationButton, nameText, vipNameText, onlineStatusText, youHerText, ageHeightText,
            locationText, communityText, careerText, ctaContactText, ctaSignatureContactText, ctaSignatureUpgradeText, ctaHeaderText,
            ctaMessageText, ctaClickableText, button1, button2, button3, picCountText, memberContactedCaption,
            premiumMemberContactedCaption, bottomMemberContactedCaption, bottomCtaHeaderText, bottomCtaMessageText,
            bottomCtaClickableText, profileButton0, profileButton1, profileButton2, photoRequestText, requestPhotoButton,
            passwordPhotoButton, singleText, similarText, visibleOnUpgradeText, genderCheckText, ctaConnectNowText,
            likeThisProfileHeader, likeThisProfileText, profileCtaConnectNowText, profileCtaContactText,
            profileSignatureCtaContactText, bottomLikeThisProfileHeader, bottomLikeThisProfileText, profileCtaSignatureUpgradeText,
            inboxMemberContactedCaption;
    /**
     * Shimmer containers from the Facebook shimmer library; their animation is started and stopped
     * through startShimmer and stopShimmer.
     */
    public ShimmerFrameLayout exclusiveShimmer, profileExclusiveShimmer;
    /**
     * Typed with the app's own ActionButtonView, so its specific methods are available without a
     * cast.
     */
    public ActionButtonView bottomInboxAcceptButton, bottomInboxDeclineButton, viewContactButton, writeMessageButton,
            signatureViewContactButton, signatureWriteMessageButton, profileViewContactButton, profileWriteMessageButton,
            profileSignatureViewContactButton, profileSignatureWriteMessageButton, acceptButton, declineButton;
}
