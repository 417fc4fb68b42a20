/*
 * Inflates a profile card's content, finds every view once, and fills them from setters called
 * with the profile's parts. Four flags decide the loader's visibility: isLoading, showPhotoLoader,
 * hasPhoto and isPhotoLoaded. The setters and Glide callbacks update them, and updateProgress
 * combines them after each change. setPhotoDetails starts the Glide load and reports start,
 * success or error to the card view from setCardView, so setCardView should come first.
 */
package com.zalvara.android.databinding;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalvara.android.R;
import com.zalvara.android.ui.inbox.expiring.ExpiringTagView;
import com.zalvara.android.ui.inbox.stack.custom.GlideApp;
import com.zalvara.android.ui.profile.card.ProfileCardViewModel;
import com.zalvara.android.ui.profile.card.v2.ProfileCardView2;
import com.zalvara.android.ui.profile.detail.data.Basic;
import com.zalvara.android.ui.profile.detail.data.BriefInfo;
import com.zalvara.android.ui.profile.detail.data.ChatDetails;
import com.zalvara.android.ui.profile.detail.data.Photo;
import com.zalvara.android.ui.profile.detail.data.PhotoDetails;
import com.zalvara.android.ui.profile.detail.data.Verification;
import com.zalvara.android.utils.ZalvaraUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Binding of layout/profile_card_image_container, a profile card's content: the photo (loaded
 * with its progress, the card told how it went), name, brief info, online status, options and
 * verification badge (their taps go to the view model), the containers of the overlays and the
 * call-to-action row. A gated profile shows none of its details.
 */
public class ProfileCardImageContainerBinding extends ViewDataBinding {
    public final ImageButton ibOptions;
    public final ImageView ivVerification;
    public final TextView tvOnlinestatus;
    public final ProgressBar progressLoader;
    public final FrameLayout flOtherMessages;
    public final FrameLayout flOtherMessagesCenter;
    public final FrameLayout flPhotoRequest;
    public final FrameLayout flContainerMask;
    public final FrameLayout flRvGatedLayer;
    public final ImageView imageViewSinglePhoto;
    public final ExpiringTagView expiringTagView;
    public final com.zalvara.android.ui.relationship.views.CtaView profileCardImageContainerCtaView;
    public final Guideline guideline20;
    public final TextView tvName;
    public final TextView tvBriefInfo;
    /**
     * Receives the photo load callbacks. It is null until setCardView, and each callback is
     * skipped while it is null.
     */
    private ProfileCardView2 cardView;
    /**
     * Set by setIsLoading; true is enough on its own to show the loader.
     */
    private boolean isLoading;
    /**
     * The photo part of the loader shows only when this and hasPhoto are true and isPhotoLoaded is
     * false.
     */
    private boolean showPhotoLoader;
    /**
     * Both Glide callbacks set this true, so the loader hides after a failure as well as a
     * success.
     */
    private boolean isPhotoLoaded;
    /**
     * Whether the last setPhotoDetails found a non-empty display picture URL.
     */
    private boolean hasPhoto;

    private ProfileCardImageContainerBinding(View root) {
        super(root);
        ibOptions = root.findViewById(R.id.ib_options);
        ivVerification = root.findViewById(R.id.iv_verification);
        tvOnlinestatus = root.findViewById(R.id.tv_online_status);
        progressLoader = root.findViewById(R.id.progress_loader);
        flOtherMessages = root.findViewById(R.id.fl_other_messages);
        flOtherMessagesCenter = root.findViewById(R.id.fl_other_messages_center);
        flPhotoRequest = root.findViewById(R.id.fl_photo_request);
        flContainerMask = root.findViewById(R.id.fl_container_mask);
        flRvGatedLayer = root.findViewById(R.id.fl_rv_gated_layer);
        imageViewSinglePhoto = root.findViewById(R.id.image_view_single_photo);
        expiringTagView = root.findViewById(R.id.expiring_tag_view);
        profileCardImageContainerCtaView = root.findViewById(R.id.cta_view);
        guideline20 = root.findViewById(R.id.guideline20);
        tvName = root.findViewById(R.id.tv_name);
        tvBriefInfo = root.findViewById(R.id.tv_brief_info);
    }

    public static ProfileCardImageContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ProfileCardImageContainerBinding(inflater.inflate(R.layout.profile_card_image_container, parent, attachToParent));
    }

    /**
     * true hides the name, brief info, online status and CTA row with GONE. false makes them
     * VISIBLE again, whatever they were before. The options and verification buttons keep their
     * visibility.
     */
    public void setIsRvGated(boolean gated) {
        int details = gated ? View.GONE : View.VISIBLE;
        tvName.setVisibility(details);
        tvBriefInfo.setVisibility(details);
        tvOnlinestatus.setVisibility(details);
        profileCardImageContainerCtaView.setVisibility(details);
    }

    public void setVerification(Verification verification) {
    }

    /**
     * basic must be non-null; only its display name is used.
     */
    public void setBasic(Basic basic) {
        tvName.setText(basic.getDisplayName());
    }

    public void setChatDetails(ChatDetails chatDetails) {
    }

    /** Age and height, mother tongue, city and profession, as far as known. */
    public void setBriefInfo(BriefInfo info) {
        List<String> parts = new ArrayList<>();
        // Age always comes first, with a " yrs" suffix. The height is appended only when above
        // zero, cast to int before conversion. Example: age 27, height 0, mother tongue "Hindi",
        // empty location and profession "Engineer" give "27 yrs · Hindi · Engineer".
        String ageHeight = info.getAge() + " yrs";
        if (info.getHeight() > 0) ageHeight += ", " + ZalvaraUtils.inchesToFeetConvert((int) info.getHeight());
        parts.add(ageHeight);
        for (String part : new String[]{info.getMotherTongue(), info.getLocation(), info.getProfession()}) {
            // Null or empty parts are dropped, so no separators are doubled.
            if (!TextUtils.isEmpty(part)) parts.add(part);
        }
        tvBriefInfo.setText(TextUtils.join(" · ", parts));
    }

    /**
     * Turns the whole-card loading on or off; the loader is recomputed at once.
     */
    public void setIsLoading(boolean loading) {
        isLoading = loading;
        updateProgress();
    }

    /** Loads the display picture, if there is one; the card hears of the start and the end. */
    public void setPhotoDetails(PhotoDetails details) {
        Photo photo = details.getDisplayPicture();
        // A missing display picture and a picture with an empty semi-large URL are both treated as
        // no photo.
        String url = photo == null ? null : photo.getSemiLargeImage();
        hasPhoto = !TextUtils.isEmpty(url);
        // Without a photo, no load starts and updateProgress is not called, so the loader stays as
        // the last setter left it.
        if (!hasPhoto) return;
        // onLoadStart fires before the request is issued, so a card view set after this call
        // misses it.
        if (cardView != null) cardView.onLoadStart();
        // On failure, Glide shows the divider colour in the photo view.
        GlideApp.with(imageViewSinglePhoto.getContext()).load(url).error(R.color.ColorDivider)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Marking the photo loaded on failure too stops the loader from spinning
                        // indefinitely.
                        setIsPhotoLoaded(true);
                        if (cardView != null) cardView.onError();
                        // false lets Glide still set the error drawable on the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        setIsPhotoLoaded(true);
                        if (cardView != null) cardView.onSuccess();
                        // false lets Glide put the drawable into the view as usual.
                        return false;
                    }
                }).into(imageViewSinglePhoto);
    }

    /**
     * Takes effect only while hasPhoto is true and the photo has not yet loaded.
     */
    public void setShowPhotoLoader(boolean show) {
        showPhotoLoader = show;
        updateProgress();
    }

    public void setIsPhotoLoaded(boolean loaded) {
        isPhotoLoaded = loaded;
        updateProgress();
    }

    /**
     * The listeners call the captured viewModel, so it must be non-null by the time the options
     * button or verification badge is tapped.
     */
    public void setViewModel(ProfileCardViewModel viewModel) {
        ibOptions.setOnClickListener(v -> viewModel.showOptions());
        ivVerification.setOnClickListener(v -> viewModel.showVerification());
    }

    public void setCardView(ProfileCardView2 cardView) {
        this.cardView = cardView;
    }

    private void updateProgress() {
        // Example: isLoading false, showPhotoLoader true, hasPhoto true and isPhotoLoaded false
        // give VISIBLE. Once a Glide callback sets isPhotoLoaded, the same flags give GONE.
        // isLoading true shows the loader regardless of the other three.
        boolean show = isLoading || (showPhotoLoader && hasPhoto && !isPhotoLoaded);
        progressLoader.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
