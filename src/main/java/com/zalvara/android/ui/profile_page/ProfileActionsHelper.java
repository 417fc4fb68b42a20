/*
 * Binds a MiniProfileData, and later the full ProfileData, into a ProfileViewHolder, and turns
 * every CTA tap into a SUBMIT_TYPE sent to the ProfileActionHandler with a Bundle describing the
 * profile. showProfile is the single redraw path: updateProfileData and handleSwipe change the
 * mini profile first and then call it, and it draws the detail sections only once a ProfileData
 * has been stored. The interest buttons are built at runtime from a table of string ids and
 * SUBMIT_TYPE ordinals, and the same table fills both the top and the bottom CTA rows.
 * createActionBundle reads the current mini profile, so each dispatched action carries the latest
 * merged values.
 */
package com.zalvara.android.ui.profile_page;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tamilshaadi.android.R;
import com.zalvara.android.analytics.EventTracker;
import com.zalvara.android.data.network.models.MiniProfileData;
import com.zalvara.android.data.network.models.ProfileData;
import com.zalvara.android.data.network.models.ProfileDetailModel;
import com.zalvara.android.tracking.EventJourney;
import com.zalvara.android.ui.base.ProfileActionHandler;
import com.zalvara.android.ui.base.ProfileActionResultsFragment;
import com.zalvara.android.ui.inbox.stack.ShowMessageUsecase;
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket;
import com.zalvara.android.ui.shared.ProfileViewHolder;
import com.zalvara.android.utils.PaymentUtils;
import com.zalvara.android.utils.ZalvaraUtils;
import com.zalvara.android.utils.constants.ActivityResponseConstants.SUBMIT_TYPE;
import com.zalvara.android.utils.constants.AppConstants;
import com.zalvara.android.utils.tracking.snow_plow.TrueViewTracking;
import com.zalvara.android.utils.tracking.snow_plow.WhatsappCtaExperimentTracking;

import java.util.Locale;

/**
 * Draws a profile page from its profile (photo or placeholder, name block, the sections of the
 * full profile, the CTAs that fit where the member stands with it) and hands the CTAs' taps to
 * the page's presenter.
 */
public class ProfileActionsHelper {
    /**
     * These view ids are in the same order as the profile_page_sections title array and the texts
     * array in showDetail, and the three are matched by index. Reordering one without the others
     * pairs titles with the wrong text, and a title array shorter than six throws.
     */
    private static final int[] SECTIONS = {R.id.tv_about, R.id.tv_family, R.id.intag_complete_profile_education,
            R.id.tv_career_details, R.id.tv_lifestyle, R.id.tv_partner_preference};

    private final ProfileActionHandler handler;
    private final Activity activity;
    private final ProfileViewHolder views;
    private final int position;
    private final String evtRef;
    private final EventJourney journey;
    private final WhatsappCtaExperimentTracking whatsappTracking;
    /**
     * Replaced by setMiniProfile and handleSwipe, and changed in place by updateProfileData.
     */
    private MiniProfileData profile;
    /**
     * Null until updateProfileData runs; showProfile skips the detail sections while it is null.
     */
    private ProfileData detail;

    public ProfileActionsHelper(ProfileActionResultsFragment results, ProfileActionHandler handler, Activity activity, MiniProfileData profile,
                                ProfileViewHolder views, int position, int source, String evtRef, EventJourney journey,
                                ProfileActionsCallback callback, TrueViewTracking trueViewTracking, ExperimentBucket experimentBucket,
                                WhatsappCtaExperimentTracking whatsappTracking, ShowMessageUsecase showMessage, EventTracker eventTracker) {
        this.handler = handler;
        this.activity = activity;
        this.profile = profile;
        this.views = views;
        this.position = position;
        this.evtRef = evtRef;
        this.journey = journey;
        this.whatsappTracking = whatsappTracking;
    }

    /** The CTAs' taps: contact and chat (premium, else the pitch), the quick response's accept and decline, the upgrade banner's plans. */
    public void setUpViews() {
        // onTap skips views the layout lacks, so these seven may be null; the view contact and
        // plans buttons below are used directly and must exist.
        onTap(views.ctaViewContact, SUBMIT_TYPE.PAYMENT_CALL_CTA);
        onTap(views.ctaWhatsapp, SUBMIT_TYPE.PAYMENT_WHATSAPP_CTA);
        onTap(views.ctaWriteMessage, SUBMIT_TYPE.PAYMENT_ZALVARA_CHAT_CTA);
        onTap(views.acceptButton, SUBMIT_TYPE.ACCEPT);
        onTap(views.declineButton, SUBMIT_TYPE.DECLINE);
        onTap(views.bottomInboxAcceptButton, SUBMIT_TYPE.ACCEPT);
        onTap(views.bottomInboxDeclineButton, SUBMIT_TYPE.DECLINE);
        // Premium is checked when the button is tapped, not at setup, so a member who upgrades
        // while the page is open gets the premium action on the next tap.
        views.viewContactButton.setOnClickListener(v -> dispatch(AppConstants.isPremium(activity)
                ? SUBMIT_TYPE.PREMIUM_VIEW_CONTACT : SUBMIT_TYPE.PAYMENT_VIEW_CONTACT));
        views.viewPlansButton.setOnClickListener(v -> {
            // An activity that implements the shortlist listener opens the plans itself; any other
            // activity goes to the payment screen with this profile's id and an upgrade_now
            // referral.
            if (activity instanceof ShortListedMemberFragment.ShortlistListener) {
                ((ShortListedMemberFragment.ShortlistListener) activity).openPaymentPlans();
            } else {
                ZalvaraUtils.showPaymentActivityReferral(activity, "profile_new_matches", profile.getMemberlogin(),
                        PaymentUtils.Companion.getPaymentReferralModel(journey, "upgrade_now"));
            }
        });
    }

    private void onTap(View view, SUBMIT_TYPE type) {
        if (view != null) view.setOnClickListener(v -> dispatch(type));
    }

    private void dispatch(SUBMIT_TYPE type) {
        // Only the WhatsApp CTA is tracked here, before dispatch.
        if (type == SUBMIT_TYPE.PAYMENT_WHATSAPP_CTA) whatsappTracking.track(profile.getMemberlogin(), "whatsapp_cta");
        // from_action is the type's name in lower case, so ACCEPT gives "accept"; Locale.ROOT
        // keeps that independent of the device language.
        handler.dispatch(type, createActionBundle(type.name().toLowerCase(Locale.ROOT)));
    }

    public void showProfile() {
        // With no profile nothing is drawn, and the loader stays as it was.
        if (profile == null) return;
        views.loaderView.setVisibility(View.GONE);
        views.nameText.setText(profile.getDisplay_name());
        // Anything other than Female, including a null gender, gets the male placeholder.
        int placeholder = "Female".equalsIgnoreCase(profile.getGender()) ? R.drawable.dashboard_female_icon : R.drawable.dashboard_male_icon;
        // Picasso loads the photo only when the status is exactly show_photo and a small path
        // exists; the placeholder shows while it loads, and otherwise it stays as the image.
        if ("show_photo".equals(profile.getPhotograph_status()) && profile.getPhotograph_small_img_path() != null) {
            Picasso.with(activity).load(profile.getPhotograph_small_img_path()).placeholder(placeholder).into(views.profileImage);
        } else {
            views.profileImage.setImageResource(placeholder);
        }
        if (detail != null) showDetail();
        // A null status is treated as empty, which matches no case in actions and so gives no
        // interest buttons.
        String status = profile.getContacts_status() == null ? "" : profile.getContacts_status();
        // Open means not hidden (Y in any case) and not blocked. A profile that is both hidden and
        // blocked is not open, but it still reaches the unblock branch below.
        boolean open = !"Y".equalsIgnoreCase(profile.getProfilehidden()) && !status.equals("profile_blocked");
        views.whatsappCtaLayout.setVisibility(open ? View.VISIBLE : View.GONE);
        views.ctaHeaderText.setVisibility(status.equals("profile_blocked") ? View.VISIBLE : View.GONE);
        // Each redraw overwrites any message from showStatusMessage and hides the header unless
        // the profile is blocked.
        views.ctaHeaderText.setText(activity.getString(R.string.cta_header_blocked_member, profile.getDisplay_name()));
        // Each row of the table is a label string id and a SUBMIT_TYPE ordinal. A blocked profile
        // gets the single row cta_unblock with UNBLOCK_MEMBER's ordinal; a hidden, unblocked one
        // gets no rows.
        int[][] actions = open ? actions(status) : status.equals("profile_blocked")
                ? new int[][]{{R.string.cta_unblock, SUBMIT_TYPE.UNBLOCK_MEMBER.ordinal()}} : new int[0][];
        // Each of the two rows gets its own new buttons from the same table.
        addActions(views.ctaButtons, actions);
        addActions(views.bottomCtaButtons, actions);
    }

    /** The interest actions that fit where the member stands with the profile: a label and a SUBMIT_TYPE ordinal each. */
    private static int[][] actions(String status) {
        // The status must match exactly, case included. For example, member_contacted gives remind
        // then cancel, and any status not listed gives no buttons.
        switch (status) {
            case "not_contacted":
            case "member_cancelled":
            case "profile_cancelled":
            case "member_filtered":
            case "profile_filtered":
                return new int[][]{{R.string.cta_connect, SUBMIT_TYPE.SEND_INTEREST.ordinal()}};
            case "member_contacted":
                return new int[][]{{R.string.cta_remind, SUBMIT_TYPE.REMINDER.ordinal()}, {R.string.cta_cancel, SUBMIT_TYPE.CANCEL_YES.ordinal()}};
            case "member_contacted_today":
                return new int[][]{{R.string.cta_cancel, SUBMIT_TYPE.CANCEL_YES.ordinal()}};
            case "profile_contacted":
            case "profile_filtered_contacted":
                return new int[][]{{R.string.cta_accept, SUBMIT_TYPE.ACCEPT.ordinal()}, {R.string.cta_decline, SUBMIT_TYPE.DECLINE.ordinal()}};
            case "member_declined":
                return new int[][]{{R.string.cta_accept, SUBMIT_TYPE.ACCEPT.ordinal()}};
            default:
                return new int[0][];
        }
    }

    private void addActions(ViewGroup row, int[][] actions) {
        // Old buttons are removed first, so repeated redraws don't pile up duplicates.
        row.removeAllViews();
        for (int[] action : actions) {
            Button button = new Button(activity);
            button.setText(action[0]);
            // The ordinal is turned back into a SUBMIT_TYPE on tap, so the table's ordinals must
            // come from this same enum.
            button.setOnClickListener(v -> dispatch(SUBMIT_TYPE.values()[action[1]]));
            // Width 0 with weight 1 splits the row evenly: two buttons take half each.
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // An empty table hides the whole row.
        row.setVisibility(actions.length > 0 ? View.VISIBLE : View.GONE);
    }

    private void showDetail() {
        // The height goes through inchesToFeetConvert before it is formatted next to the age.
        views.ageHeightText.setText(activity.getString(R.string.profile_page_age_height, detail.getAge(), ZalvaraUtils.inchesToFeetConvert(detail.getHeight())));
        views.locationText.setText(detail.getCity());
        // The caste is appended after a comma only when it is non-empty. A null mother tongue with
        // caste X gives ", X"; mother tongue M with no caste gives "M".
        views.communityText.setText(nonNull(detail.getMother_tongue()) + (TextUtils.isEmpty(detail.getCaste()) ? "" : ", " + detail.getCaste()));
        views.careerText.setText(detail.getProfession());
        views.onlineStatusText.setText(detail.getOnline());
        // A null photo list counts as 0, and the same count picks the plural form and fills it.
        int photos = detail.getPhotos() == null ? 0 : detail.getPhotos().size();
        views.picCountText.setText(activity.getResources().getQuantityString(R.plurals.profile_page_photos, photos, photos));
        String[] titles = activity.getResources().getStringArray(R.array.profile_page_sections);
        String[] texts = {detail.getAbout(), detail.getFamily(), detail.getEducation(), detail.getCareer(), detail.getLifestyle(), detail.getPartner_preference()};
        for (int i = 0; i < SECTIONS.length; i++) {
            TextView section = views.profileView.findViewById(SECTIONS[i]);
            // The title sits above its text; an empty or null text hides the whole section, title
            // included.
            section.setText(titles[i] + "\n" + nonNull(texts[i]));
            section.setVisibility(TextUtils.isEmpty(texts[i]) ? View.GONE : View.VISIBLE);
        }
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    public MiniProfileData getMiniProfile() {
        return profile;
    }

    public void setMiniProfile(MiniProfileData profile) {
        this.profile = profile;
    }

    public void bindProfileDetail(ProfileDetailModel model) {
        // Unwraps the model down to its ProfileData; model.getData() is dereferenced without a
        // check.
        updateProfileData(model.getData().getProfileData());
    }

    /** The full profile, whose name, photo and relationship are fresher than a list's. */
    public void updateProfileData(ProfileData data) {
        // The mini profile is changed in place, so anyone holding the same object, for example
        // from getMiniProfile, sees the fresher name, hidden flag, photo and status too.
        detail = data;
        profile.setDisplay_name(data.getDisplay_name());
        profile.setProfilehidden(data.getProfilehidden());
        profile.setMaybe_action(data.getMaybe_action());
        profile.setPhotograph_status(data.getPhotograph_status());
        profile.setPhotograph_small_img_path(data.getPhotograph_small_img_path());
        ProfileActionHandler.applyStatus(profile, data.getContacts_status());
        // The redraw runs with detail now set, so the sections appear.
        showProfile();
    }

    /** The member's own profile changed (e.g. a photo added): the page is drawn again. */
    public void refreshProfile(ProfileDetailModel model) {
        // A null model is ignored, leaving the page as it was.
        if (model != null) bindProfileDetail(model);
    }

    public void onAstroAdded(ProfileDetailModel model) {
        // An added astro detail is handled like any other change to the member's own profile: the
        // page is drawn again from the model.
        refreshProfile(model);
    }

    public void showStatusMessage(String message) {
        // An empty or null message leaves the header as it is.
        if (TextUtils.isEmpty(message)) return;
        views.ctaHeaderText.setText(message);
        views.ctaHeaderText.setVisibility(View.VISIBLE);
    }

    /** A deep link's action, named as its SUBMIT_TYPE. */
    public void handleDeeplinkAction(String action) {
        // The action is matched against every SUBMIT_TYPE name, ignoring case, and an unknown
        // action does nothing. Here from_action is the action string as given rather than
        // lower-cased, and the WhatsApp tracking in dispatch is skipped.
        for (SUBMIT_TYPE type : SUBMIT_TYPE.values()) {
            if (type.name().equalsIgnoreCase(action)) handler.dispatch(type, createActionBundle(action));
        }
    }

    public void performShortlistAction(SUBMIT_TYPE type) {
        // Goes through handler.submit rather than dispatch, with from_action "shortlist" whatever
        // the type.
        handler.submit(type, createActionBundle("shortlist"));
    }

    public ProfileActionHandler getActionDispatcher() {
        return handler;
    }

    public ProfileActionsHelper getSwipeHandler() {
        // Returns this helper itself, which also handles swipes.
        return this;
    }

    /** Shows the state a swipe on the home screen's daily matches left the profile in. */
    public void handleSwipe(MiniProfileData swiped, boolean animate) {
        // The swipe result is looked up by member login in a shared map; a profile with no
        // recorded result leaves the page unchanged.
        String status = AppConstants.D10PAGE_SWIPE_RESULTS.get(swiped.getMemberlogin());
        if (status == null) return;
        swiped.setContacts_status(status);
        // The swiped profile replaces the current one before the redraw, so later bundles describe
        // it.
        setMiniProfile(swiped);
        showProfile();
    }

    /** What an action on the profile carries: who, where the page is, and what the member and the profile allow. */
    public Bundle createActionBundle(String fromAction) {
        Bundle bundle = new Bundle();
        bundle.putString("se", profile.getSe());
        // position is the one given to the constructor, whatever profile is bound later.
        bundle.putInt("position", position);
        // The login and the name each go in under two keys, profileid and memberlogin,
        // display_name and profile_name, with the same values.
        bundle.putString("profileid", profile.getMemberlogin());
        bundle.putString("memberlogin", profile.getMemberlogin());
        bundle.putString("display_name", profile.getDisplay_name());
        bundle.putString("profile_name", profile.getDisplay_name());
        bundle.putString("gender", profile.getGender());
        bundle.putString("profile_contactStatus", profile.getContacts_status());
        bundle.putString("ImageStatusForChat", profile.getPhotograph_status());
        bundle.putString("ImagePathForChat", profile.getPhotograph_small_img_path());
        bundle.putString("evt_ref", evtRef);
        bundle.putString("evt_loc", "profile");
        // These permission strings pass through as the mini profile holds them, nulls included.
        bundle.putString("noAction", profile.getNo_action());
        bundle.putString("maybeAction", profile.getMaybe_action());
        bundle.putString("can_send_reminder", profile.getCan_send_reminder());
        bundle.putString("canCancel", profile.getCan_cancel());
        bundle.putString("action_source", "profile");
        bundle.putString("from_action", fromAction);
        return bundle;
    }
}
