/*
 * Shows member profiles in a ViewPager with previous and next buttons, and reacts to actions taken
 * on them with snackbars, a delayed undo, and either a page advance or finishing the activity.
 * onCreateView runs initFromArguments to load the list from a database table or from the
 * arguments, chosen by dbType. It then builds the pager adapter (profileHelper), a
 * MiniProfileListProvider (sharedHelper) for PROFILE and INVITES data, and two local broadcast
 * receivers that onDestroy unregisters. onTrackedAction, onSubmitSuccess and onSubmitFailure first
 * commit any pending undo through dismissPendingAction, then build a new UndoHelper, may remove
 * the profile from sharedHelper and show a snackbar; failures also post an undo runnable that
 * commits the action unless cancelled. Page advances are posted through finishHandler, and on the
 * seven match-flow panels the fragment holds one profile and finishes the activity instead of
 * paging.
 */
package com.zalvara.android.ui.profile_page;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.zalvara.android.data.Dao.MiniProfileDataDao;
import com.zalvara.android.data.models.monetization_of_accept.premium.ItsAMatchDataPremium;
import com.zalvara.android.data.network.models.MiniProfileData;
import com.zalvara.android.data.network.models.ProfileDetailModel;
import com.zalvara.android.data.network.models.UIButtonDataHolder;
import com.zalvara.android.data.network.models.dashboard.model.StringUtils;
import com.zalvara.android.data.parcelable_object.ServerDataState;
import com.zalvara.android.di.AppInjector;
import com.zalvara.android.model.relationship.ACTIONS;
import com.zalvara.android.snowplowforked.tracker.storage.TrackingPreference;
import com.zalvara.android.ui.base.ProfileActionInfo;
import com.zalvara.android.ui.base.ProfileActionResultsFragment;
import com.zalvara.android.ui.base.ProfileListCallback;
import com.zalvara.android.ui.chat.chat.db.DatabaseManager;
import com.zalvara.android.ui.contextual_photo.ui.ContextualPhotoLauncher;
import com.zalvara.android.ui.inbox.stack.ProfileActionBroadcastReceiver;
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket;
import com.zalvara.android.ui.shared.MiniProfileListProvider;
import com.zalvara.android.ui.shared.ProfileListProvider;
import com.zalvara.android.ui.shared.UndoHelper;
import com.zalvara.android.utils.ZalvaraUtils;
import com.zalvara.android.utils.Utils;
import com.zalvara.android.utils.constants.ActivityResponseConstants.SUBMIT_TYPE;
import com.zalvara.android.utils.constants.AppConstants;
import com.zalvara.android.utils.constants.AppConstants.PANEL_ITEMS;
import com.zalvara.android.utils.tracking.snow_plow.TrueViewTracking;
import com.tamilshaadi.android.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ProfileDetailFragment extends ProfileActionResultsFragment implements ViewPager.OnPageChangeListener, ProfileListCallback, RelationshipActionHandler.Callback {


    /**
     * Static, so every instance shares it; each initFromArguments overwrites it with its own
     * "isSimilarVisible" argument.
     */
    static boolean similarVisible;
    /**
     * Replaced by a new Handler in onPageChanged and advancePage, so only the runnable posted last
     * is reachable through finishHandler and finishRunnable.
     */
    protected Handler finishHandler;
    /**
     * Set by finishIfSpecialPanel on match-flow panels. Once set, onBundleReady presses back, and
     * so does dismissPendingAction when no undo is pending.
     */
    public boolean finishOnBack = false;
    /**
     * Holds the action awaiting undo. It is recreated for each action, created lazily by
     * showSnackbar, and set to null once the scheduled undo runnable commits the action.
     */
    public UndoHelper undoHelper;
    protected String tabTag = "TabHandler";
    ArrayList<MiniProfileData> profiles;
    /**
     * The snackbar shown last. Each new one from showSnackbar or showAcceptedSnackbar dismisses it
     * first, and a touch on the pager dismisses it too.
     */
    Snackbar snackbar;
    /**
     * Set together with undoRunnable by scheduleUndo and cleared together by cancelUndo. The
     * runnable checks both, so a cancelled undo cannot commit even if it was already dequeued.
     */
    private Handler undoHandler;
    private Runnable undoRunnable;
    TrueViewTracking trueViewTracking;
    ContextualPhotoLauncher contextualPhoto;
    /**
     * One-shot flag set for result code 192. When true, the next advancePage skips the finish path
     * and takes the pager branch, then resets it to false.
     */
    boolean suppressPageAdvance = false;
    /**
     * Both start empty; onCreateView replaces them with non-empty arguments, and both are passed
     * to the pager adapter and to tracking.
     */
    String evtRef = "";
    String evtLoc = "";
    private int tabSelectedCount;
    private Button nextButton;
    private Button prevButton;
    /**
     * Becomes -1 when the "ENTRY_SOURCE" argument is absent, in which case trackPageSwipe records
     * nothing.
     */
    private int entrySource;
    protected View rootView;
    /**
     * Parcelable state from the "data_state" argument. Its position follows the selected page, and
     * getServerDataState returns this same object.
     */
    ServerDataState dataState;
    protected Runnable finishRunnable;
    /**
     * Taken by ordinal from the "data_type" argument. Only PROFILE and INVITES get a sharedHelper.
     */
    AppConstants.PROFILE_DATA_TYPE dataType;
    /**
     * Set by casting the host in onAttach, so the host must be a ProfileDetailActivity or onAttach
     * throws ClassCastException.
     */
    protected ProfileDetailActivity activity;
    /**
     * Copied from dataState and passed with the source to UndoHelper.shouldRemoveFromList, which
     * decides whether an acted-on profile leaves the list.
     */
    private int sourceSubType;

    /**
     * Shows a confirmation only for ACCEPT when panelId equals the INBOX ordinal; for any other
     * combination nothing is shown and the previous snackbar stays. Styling matches showSnackbar,
     * but no action is set, so there is nothing to undo from it.
     */
    private void showAcceptedSnackbar(SUBMIT_TYPE submitType, int duration, boolean showUndo, boolean keepState, int panelId, ProfileDataFragment profileDataFragment, MiniProfileData mpd) {
        if (submitType == SUBMIT_TYPE.ACCEPT && panelId == PANEL_ITEMS.INBOX.ordinal()) {
            if (this.snackbar != null) {
                this.snackbar.dismiss();
            }
            // The text embeds the display name, so a name "X" gives "X has been added to your
            // Accepted List".
            String txt = mpd.getDisplay_name() + " has been added to your Accepted List";
            this.snackbar = Snackbar.make(this.viewPager, txt, duration);

            // The message is set again on the inner TextView so that the colour from
            // getSnackbarColor applies to it directly.
            TextView snackBarText = (TextView) this.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            snackBarText.setText(txt);
            snackBarText.setTextColor(getSnackbarColor(submitType));
            this.snackbar.setActionTextColor(getSnackbarColor(submitType));
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbar.getView().getLayoutParams();
            // params is the view's own LayoutParams object, so it changes even when setLayoutParams
            // is skipped. That call only asks for a new layout.
            params.gravity = Gravity.BOTTOM;
            // The snackbar view takes the undo-layer height, and its text container is stretched
            // to fill that height.
            params.height = ZalvaraUtils.getUndoLayerMargin();
            // Overrides the action colour set earlier from getSnackbarColor, so blueTxtColor is
            // the colour that takes effect.
            this.snackbar.setActionTextColor(getResources().getColor(R.color.blueTxtColor));
            ((View) snackBarText.getParent()).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            // A new layout is requested only when a page fragment was passed. With null, the
            // changed params apply at the next layout pass.
            if (profileDataFragment != null) {
                this.snackbar.getView().setLayoutParams(params);
            }
            Button btnAction = (Button) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action);
            // Clears the action button's background so that only its coloured text shows.
            btnAction.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
            this.snackbar.show();
        }
    }

    /**
     * Replaces any visible snackbar with one carrying getSnackbarMessage(submitType, panelId).
     * Nothing is shown when the pager is not yet created or the message is blank after trimming,
     * though the previous snackbar is still dismissed. When showUndo is set, the action runs
     * undoAction(keepState).
     */
    private void showSnackbar(SUBMIT_TYPE submitType, int duration, boolean showUndo, boolean keepState, int panelId, ProfileDataFragment profileDataFragment) {
        if (this.snackbar != null) {
            this.snackbar.dismiss();
        }
        // Created here when missing so that getActionLabel has a helper to read, even for actions
        // that set none.
        if (this.undoHelper == null) {
            this.undoHelper = new UndoHelper();
        }
        if (this.viewPager != null && getSnackbarMessage(submitType, panelId).trim().length() > 0) {
            this.snackbar = Snackbar.make(this.viewPager, getSnackbarMessage(submitType, panelId), duration);

            TextView snackBarText = (TextView) this.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            snackBarText.setText(getSnackbarMessage(submitType, panelId));
            snackBarText.setTextColor(getSnackbarColor(submitType));
            this.snackbar.setActionTextColor(getSnackbarColor(submitType));
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.gravity = Gravity.BOTTOM;
            params.height = ZalvaraUtils.getUndoLayerMargin();
            this.snackbar.setActionTextColor(getResources().getColor(R.color.blueTxtColor));
            ((View) snackBarText.getParent()).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (profileDataFragment != null) {
                this.snackbar.getView().setLayoutParams(params);
            }
            if (showUndo) {
                this.snackbar.setAction(this.undoHelper.getActionLabel(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ProfileDetailFragment.this.snackbar != null) {
                            // A null listener hides the action button, so the undo cannot be
                            // tapped again while the snackbar is leaving.
                            ProfileDetailFragment.this.snackbar.setAction("UNDO", null);
                            ProfileDetailFragment.this.snackbar.dismiss();
                        }
                        // keepState is captured from this call, so each snackbar undoes with the
                        // state chosen when it was shown.
                        ProfileDetailFragment.this.undoAction(keepState);
                    }
                });
            }
            Button btnAction = (Button) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action);
            btnAction.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
            this.snackbar.show();
        }
    }

    /**
     * Moves one page right on a button click. ViewPager clamps an index past the last page, and
     * any exception is printed rather than thrown.
     */
    private void goNext() {
        try {
            this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() + 1);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Runs after a scheduled undo commits. On match-flow panels it marks finishOnBack and presses
     * back, except on the accepts-listing panel, which only gets the flag so that a later
     * dismissPendingAction or onBundleReady presses back.
     */
    private void finishIfSpecialPanel() {
        if (isMatchFlowPanel()) {
            this.finishOnBack = true;
        }
        if (isMatchFlowPanel() && this.panelItem != PANEL_ITEMS.INBOX_QUICK_RESPONSE_ACCEPTS_LISTING && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * These seven panels show a single profile: getPageCount returns 1, getProfileList returns
     * null, and advancePage finishes the activity rather than paging.
     */
    private boolean isMatchFlowPanel() {
        return this.panelItem == PANEL_ITEMS.ITS_A_MATCH || this.panelItem == PANEL_ITEMS.CHAT || this.panelItem == PANEL_ITEMS.SEARCH_BY_ID || this.panelItem == PANEL_ITEMS.NOTIFICATION || this.panelItem == PANEL_ITEMS.CHAT_LIST || this.panelItem == PANEL_ITEMS.INBOX_QUICK_RESPONSE_ACCEPTS_LISTING || this.panelItem == PANEL_ITEMS.INBOX_QUICK_RESPONSE;
    }

    /**
     * The four show and hide helpers here are the end actions of the slide animations in
     * setPanelVisible. They change visibility but not the tag that updateNavButtons keeps.
     */
    private void hidePrevButton() {
        this.prevButton.setVisibility(View.GONE);
    }

    private void hideNextButton() {
        this.nextButton.setVisibility(View.GONE);
    }

    private void showPrevButton() {
        this.prevButton.setVisibility(View.VISIBLE);
    }

    private void showNextButton() {
        this.nextButton.setVisibility(View.VISIBLE);
    }

    /**
     * Called through profileActionReceiver, and acts only on the accepts-listing panel. When the
     * contact status contains "cancel", "decline" or "block" as a case-sensitive substring, it
     * returns the member login and status to the caller with result code 255 and finishes; a
     * status such as "cancelled" matches. Returns Unit.INSTANCE because it backs a Kotlin
     * Function1.
     */
    private Unit finishOnContactStatus(MiniProfileData mpd) {
        if (panelItem == PANEL_ITEMS.INBOX_QUICK_RESPONSE_ACCEPTS_LISTING) {
            if (mpd.getContacts_status().contains("cancel") || mpd.getContacts_status().contains("decline") || mpd.getContacts_status().contains("block")) {
                Intent dataIntent = new Intent();
                dataIntent.putExtra("member_id", mpd.getMemberlogin());
                dataIntent.putExtra("contact_status", mpd.getContacts_status());
                if (getActivity() != null) {
                    getActivity().setResult(255, dataIntent);
                    getActivity().finish();
                }
            }
        }
        return Unit.INSTANCE;
    }

    private void finishActivity() {
        this.activity.finish();
    }

    private ArrayList<MiniProfileData> filterIgnoredMembers(List<MiniProfileData> sourceProfiles) {
        int size = sourceProfiles.size();
        ArrayList<MiniProfileData> ignoredProfiles = new ArrayList<>();
        ArrayList<MiniProfileData> goodProfiles = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            if (!goodProfiles.contains(sourceProfiles.get(i))) {
                if (ZalvaraUtils.isMemberIgnoredSafe(getActivity(), sourceProfiles.get(i))) {
                    ignoredProfiles.add(sourceProfiles.get(i));
                } else {
                    goodProfiles.add(sourceProfiles.get(i));
                }
            } else if (!ZalvaraUtils.isMemberIgnoredSafe(getActivity(), sourceProfiles.get(i))) {
                goodProfiles.remove(sourceProfiles.get(i));
            }
        }
        goodProfiles.addAll(ignoredProfiles);
        return goodProfiles;
    }

    /**
     * Only for dbType 11: removes entries from the end until 20 remain, so 21 or 25 profiles
     * become 20.
     */
    private void trimToLimit() {
        while (dataState.dbType == 11 && profiles.size() > 20) {
            profiles.remove(profiles.size() - 1);
        }
    }

    /**
     * Stays on the first page instead of asking the pager for index -1.
     */
    private void goPrevious() {
        if (this.viewPager.getCurrentItem() > 0) {
            this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() - 1);
        }
    }

    /**
     * getSnowPlowTrackType maps the location code to a track type; a null type means the location
     * is not tracked and no event is sent. Its one caller here, trackPageSwipe, passes 2.
     */
    private void trackProfileView(String profileId, int eventLoc) {
        String trackType = ZalvaraUtils.getSnowPlowTrackType(eventLoc);
        if (trackType == null) {
            return;
        }
        this.trueViewTracking.track("profile", this.evtRef, trackType, profileId);
    }

    /**
     * Runs in onCreateView after the adapter exists and after initFromArguments has set panelItem
     * and dataState. Match-flow panels show one page, so both buttons hide. The adapter gets a
     * full ProfileDetailModel for SEARCH_BY_ID, the profile id plus a MiniProfileData for
     * INBOX_QUICK_RESPONSE, or only the id otherwise; other panels return unchanged.
     */
    private void initPanelData() {
        if (!isMatchFlowPanel()) {
            return;
        }
        updateNavButtons(0, 1);
        if (panelItem == PANEL_ITEMS.SEARCH_BY_ID) {
            profileHelper.setProfileDetail((ProfileDetailModel) getArguments().getSerializable("data"));
        } else if (panelItem == PANEL_ITEMS.INBOX_QUICK_RESPONSE) {
            profileHelper.setProfileId(dataState.profileId);
            profileHelper.setMiniProfile((MiniProfileData) getArguments().getSerializable("data"));
        } else {
            profileHelper.setProfileId(dataState.profileId);
        }
    }

    /**
     * Attaches paging listeners only to buttons that are VISIBLE at this moment and removes them
     * from hidden ones, so a GONE button cannot page. setPanelVisible changes visibility without
     * calling this.
     */
    private void updateNavListeners() {
        if (this.prevButton.getVisibility() == View.VISIBLE) {
            this.prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDetailFragment.this.goPrevious();
                }
            });
        } else {
            this.prevButton.setOnClickListener(null);
        }
        if (this.nextButton.getVisibility() == View.VISIBLE) {
            this.nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileDetailFragment.this.goNext();
                }
            });
        } else {
            this.nextButton.setOnClickListener(null);
        }
    }

    /**
     * Match-flow panels, unless suppressPageAdvance is set, finish the activity after 400 ms, or
     * after 2200 ms for a premium user in experiment bucket B. Nothing is posted while the adapter
     * reports finishing suppressed, although finishRunnable is still replaced.
     */
    private void advancePage(final int source) {
        if (!this.suppressPageAdvance && isMatchFlowPanel() && this.activity != null) {
            int delay = 400;
            if (this.experimentBucket == ExperimentBucket.B && AppConstants.isPremium(requireContext())) {
                delay = 2200;
            }
            this.finishRunnable = () -> ProfileDetailFragment.this.finishActivity();
            this.finishHandler = new Handler();
            if (!ProfileDetailPagerAdapter.isFinishSuppressed()) {
                this.finishHandler.postDelayed(this.finishRunnable, delay);
            }
        } else {
            // Otherwise the pager moves one page forward, except on the last page or when the
            // acted-on profile was removed, since removal already shifted the next profile into
            // the current index. An IllegalStateException finishes the activity.
            try {
                if (this.viewPager != null && this.viewPager.getCurrentItem() < this.viewPager.getAdapter().getCount() - 1 && !new UndoHelper().shouldRemoveFromList(source, this.sourceSubType)) {
                    this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() + 1, true);
                }
            } catch (IllegalStateException e2) {
                e2.printStackTrace();
                getActivity().finish();
            }
        }
        // Cleared on both paths, so the suppression lasts for a single call.
        this.suppressPageAdvance = false;
    }

    /**
     * Sends at most one swipe view event per profile while its id stays in the
     * "profile_view_on_swipe" set. A profile found in "profile_view_from_list" is not counted, and
     * that set is cleared on the first tracked selection either way. Example: open P from the
     * list, swipe to Q, then back to P; Q is tracked, then P is tracked, because the from-list set
     * was emptied.
     */
    private void trackPageSwipe(String profileId) {
        if (this.entrySource != -1 && !TrackingPreference.getInstance(getActivity()).contains("profile_view_on_swipe", profileId)) {
            if (!TrackingPreference.getInstance(getActivity()).contains("profile_view_from_list", profileId)) {
                trackProfileView(profileId, 2);
                TrackingPreference.getInstance(getActivity()).add("profile_view_on_swipe", profileId);
            }
            TrackingPreference.getInstance(getActivity()).clear("profile_view_from_list");
        }
    }

    /**
     * Callers pass the adapter count from onPageSelected, the loaded list size from onCreateView,
     * and 1 from initPanelData. When count is below 2 both buttons hide and their listeners are
     * left as they were.
     */
    private void updateNavButtons(int position, int count) {
        if (count < 2) {
            this.prevButton.setVisibility(View.GONE);
            // The tag mirrors the visibility constant. setPanelVisible reads the tag, not the
            // visibility, because its own animations toggle visibility.
            // Example: with count 5, position 0 shows only next, position 4 only prev, and
            // position 2 both.
            this.prevButton.setTag(View.GONE);
            this.nextButton.setVisibility(View.GONE);
            this.nextButton.setTag(View.GONE);
        } else if (position == 0) {
            this.prevButton.setVisibility(View.GONE);
            this.prevButton.setTag(View.GONE);
            this.nextButton.setVisibility(View.VISIBLE);
            this.nextButton.setTag(View.VISIBLE);
            // Listeners follow the new visibility, so a button hidden at either end stops paging.
            updateNavListeners();
        } else if (position == count - 1) {
            this.prevButton.setVisibility(View.VISIBLE);
            this.prevButton.setTag(View.VISIBLE);
            this.nextButton.setVisibility(View.GONE);
            this.nextButton.setTag(View.GONE);
            updateNavListeners();
        } else {
            this.prevButton.setVisibility(View.VISIBLE);
            this.prevButton.setTag(View.VISIBLE);
            this.nextButton.setVisibility(View.VISIBLE);
            this.nextButton.setTag(View.VISIBLE);
            updateNavListeners();
        }
    }

    /**
     * Cancels the scheduled commit first, so UndoHelper.execute does not run for the undone
     * action. With keepState true the profile was never removed, so only the undo is tracked;
     * otherwise the profile is restored from the helper's profile, position and source.
     */
    private void undoAction(boolean keepState) {
        cancelUndo();
        if (this.undoHelper != null) {
            this.undoHelper.trackUndo("profile page");
            if (!keepState) {
                insertOrMoveProfile(this.undoHelper.getProfile(), this.undoHelper.getPosition(), this.undoHelper.getSource());
            }
        }
    }

    /**
     * Returns null on match-flow panels, which have no list, and otherwise the provider's live
     * list.
     */
    public ArrayList<MiniProfileData> getProfileList() {
        if (isMatchFlowPanel()) {
            return null;
        }
        return this.sharedHelper.getProfiles();
    }

    /**
     * Returns the first profile whose login equals profileId exactly, case included, skipping null
     * entries and null logins. Returns null when there is no provider, no list or no match.
     */
    public MiniProfileData findProfileByMemberLogin(String profileId) {
        if (sharedHelper == null) {
            return null;
        }
        ArrayList<MiniProfileData> profileList = sharedHelper.getProfiles();
        if (profileList == null) {
            return null;
        }
        Optional<MiniProfileData> result = FluentIterable.from(profileList).firstMatch(new Predicate<MiniProfileData>() {
            @Override
            public boolean apply(MiniProfileData input) {
                return input != null && input.getMemberlogin() != null && input.getMemberlogin().equals(profileId);
            }
        });
        if (result.isPresent()) {
            return result.get();
        }
        return null;
    }

    @Override
    public void onListUpdated() {
    }

    @Override
    public void onLoadingStarted() {
    }

    /**
     * Copies the current page into dataState before returning it, so callers see the selected
     * position; the returned object is the field itself.
     */
    public ServerDataState getServerDataState() {
        if (this.viewPager != null) {
            this.dataState.position = this.viewPager.getCurrentItem();
        }
        return this.dataState;
    }

    @Override
    public void onLoadingFinished() {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onProfileEvent(int position, String profileId) {
        super.onProfileEvent(position, profileId);
        // position is used as a list index. The entry is marked viewed only if the login at that
        // index matches profileId ignoring case, so a stale index marks nothing.
        if (!(this.sharedHelper == null || this.sharedHelper.getProfiles().size() <= 0 || this.sharedHelper.getProfileAt(position) == null || !this.sharedHelper.getProfileAt(position).getMemberlogin().equalsIgnoreCase(profileId))) {
            this.sharedHelper.getProfileAt(position).setViewed("true");
        }
    }

    /**
     * Requests more profiles when the selected page is exactly three before the end of the
     * provider's list: with 20 loaded, selecting index 17 calls loadMore. Each selection also
     * stores the position globally and in dataState, tracks the swipe view, and updates the
     * buttons from the adapter count.
     */
    @Override
    public void onPageSelected(int position) {
        AppConstants.CURRENT_SEL_POSITION = position;
        this.dataState.position = position;
        if (this.sharedHelper != null && position == this.sharedHelper.getCount() - 3) {
            this.sharedHelper.loadMore();
        }
        // A missing provider or a null entry yields no id, which skips tracking.
        MiniProfileData currentEntry = this.sharedHelper != null ? this.sharedHelper.getProfileAt(position) : null;
        String profId = currentEntry != null ? this.sharedHelper.getProfileAt(position).getMemberlogin() : null;
        if (profId != null) {
            trackPageSwipe(profId);
        }
        updateNavButtons(position, this.profileHelper.getCount());
    }

    /**
     * Replaces the snackbar for every result except PHONE_NO on the ACCEPTED or SENT panels.
     * Example: PHONE_NO on INBOX takes the else branch and shows; PHONE_NO on SENT passes the
     * first two tests and fails the third.
     */
    @Override
    public void onSubmitResult(SUBMIT_TYPE type) {
        if (this.snackbar != null) {
            this.snackbar.dismiss();
        }
        if (type != SUBMIT_TYPE.PHONE_NO || this.panelItem.ordinal() != PANEL_ITEMS.INBOX.ordinal()) {
            if (type != SUBMIT_TYPE.PHONE_NO || this.panelItem.ordinal() != PANEL_ITEMS.ACCEPTED.ordinal()) {
                if (type != SUBMIT_TYPE.PHONE_NO || this.panelItem.ordinal() != PANEL_ITEMS.SENT.ordinal()) {
                    showSnackbar(type, Snackbar.LENGTH_SHORT, this.panelItem.ordinal(), this.snackbar);
                }
            }
        } else {
            showSnackbar(type, Snackbar.LENGTH_SHORT, this.panelItem.ordinal(), this.snackbar);
        }
        // REMINDER, REMINDER_YES and ACCEPT keep the current page; every other type schedules an
        // advance through onPageChanged.
        if (!(type == SUBMIT_TYPE.REMINDER || type == SUBMIT_TYPE.REMINDER_YES || type == SUBMIT_TYPE.ACCEPT)) {
            onPageChanged(this.panelItem.ordinal());
        }
    }

    /**
     * Only buttons whose tag is VISIBLE, as updateNavButtons stored it, slide in or out, so a
     * button hidden at a list end stays hidden when the panel reappears. The visibility change
     * runs as the end action of the view's property animator.
     */
    @Override
    public void setPanelVisible(boolean visible) {
        if (!visible) {
            if (this.prevButton.getTag() != null && this.prevButton.getTag().equals(View.VISIBLE)) {
                this.prevButton.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left_default));
                this.prevButton.animate().withEndAction(() -> ProfileDetailFragment.this.hidePrevButton()).start();
            }
            if (this.nextButton.getTag() != null && this.nextButton.getTag().equals(View.VISIBLE)) {
                this.nextButton.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right_default));
                this.nextButton.animate().withEndAction(() -> ProfileDetailFragment.this.hideNextButton()).start();
            }
        } else {
            if (this.prevButton.getTag() != null && this.prevButton.getTag().equals(View.VISIBLE)) {
                this.prevButton.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left_default));
                this.prevButton.animate().withEndAction(() -> ProfileDetailFragment.this.showPrevButton()).start();
            }
            if (this.nextButton.getTag() != null && this.nextButton.getTag().equals(View.VISIBLE)) {
                this.nextButton.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right_default));
                this.nextButton.animate().withEndAction(() -> ProfileDetailFragment.this.showNextButton()).start();
            }
        }
    }

    /**
     * Match-flow panels report one page. Other panels report the provider's count, which needs
     * sharedHelper to exist.
     */
    @Override
    public int getPageCount() {
        if (isMatchFlowPanel()) {
            return 1;
        }
        return this.sharedHelper.getCount();
    }

    /**
     * Reads dataState first because dbType picks the source. Matches-table types are filtered, and
     * type 11 is also trimmed. Type 7 reads the table chosen by Utils.getDiscoverDbType from type
     * and profileViewed, filtered but untrimmed. Any type not listed uses the serialized
     * "profile_model" argument.
     */
    protected void initFromArguments() {
        this.dataState = (ServerDataState) getArguments().getParcelable("data_state");
        // The profile list comes from the matches table, the inbox table or the arguments, depending on dbType
        switch (this.dataState.dbType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 9:
            case 10:
            case 11:
            case 12:
                // If the DAO cannot be built, the exception is printed and profiles stays null; if
                // the query fails after the reset, profiles is left as an empty list.
                try {
                    MiniProfileDataDao miniProfileDao = new MiniProfileDataDao(DatabaseManager.getInstance().getDB(), MiniProfileDataDao.class);
                    this.profiles = new ArrayList<>();
                    this.profiles = filterIgnoredMembers(miniProfileDao.getMiniPrifleDataINMatchesTableOfType(this.dataState.dbType));
                    trimToLimit();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
            case 7:
                try {
                    MiniProfileDataDao mdao = new MiniProfileDataDao(DatabaseManager.getInstance().getDB(), MiniProfileDataDao.class);
                    int discoverDbType = Utils.getDiscoverDbType(this.dataState.type, this.dataState.profileViewed);
                    this.profiles = new ArrayList<>();
                    this.profiles = filterIgnoredMembers(mdao.getMiniPrifleDataINMatchesTableOfType(discoverDbType));
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                break;
            case 101:
            case 103:
            case 107:
            case 114:
            case 119:
            case 121:
            case 129:
            case 130:
            case 131:
            case 132:
            case 139:
            case 140:
            case 141:
            case 142:
                try {
                    MiniProfileDataDao inboxDao = new MiniProfileDataDao(DatabaseManager.getInstance().getDB(), MiniProfileDataDao.class);
                    // The query result is copied into a new ArrayList, and this branch neither
                    // filters ignored members nor trims.
                    this.profiles = new ArrayList<>(inboxDao.getMiniPrifleDataINInboxTableOfType(this.dataState.dbType));
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                break;
            default:
                this.profiles = (ArrayList<MiniProfileData>) getArguments().getSerializable("profile_model");
                break;
        }
        // Both enums are looked up by ordinal, so a missing "data_type" gives the first constant
        // and an out-of-range value throws ArrayIndexOutOfBoundsException.
        this.dataType = AppConstants.PROFILE_DATA_TYPE.values()[getArguments().getInt("data_type")];
        this.panelItem = PANEL_ITEMS.values()[this.dataState.source];
        this.sourceSubType = this.dataState.sourceSubType;
        this.evtRef = getArguments().getString("evt_ref");
        this.tabSelectedCount = getArguments().getInt("tab_selected_count");
        similarVisible = getArguments().getBoolean("isSimilarVisible");
    }

    /**
     * Wraps finishOnContactStatus as a Kotlin Function1 for ProfileActionBroadcastReceiver. It is
     * called while the field initializer of profileActionReceiver runs.
     */
    public Function1<MiniProfileData, Unit> createProfileActionHandler() {
        return new Function1<MiniProfileData, Unit>() {
            @Override
            public Unit invoke(MiniProfileData miniProfileData) {
                return finishOnContactStatus(miniProfileData);
            }
        };
    }

    /**
     * Callers create a new undoHelper just before calling this, since the removal rule is read
     * from it. The entry leaves the provider's list only when shouldRemoveFromList allows it for
     * this source and sourceSubType, and the adapter is then told the data changed.
     */
    public void removeProfileAt(int position, int source) {
        if (this.undoHelper.shouldRemoveFromList(source, this.sourceSubType)) {
            this.sharedHelper.getProfiles().remove(position);
            this.profileHelper.notifyDataSetChanged();
        }
    }

    /**
     * Reverses removeProfileAt for undo: under the same rule the profile is inserted back at its
     * position, otherwise it replaces the entry there. In the insert branch the adapter is
     * notified before the jump, so the pager already counts the restored page.
     */
    public void insertOrMoveProfile(MiniProfileData profile, int position, int source) {
        if (this.undoHelper.shouldRemoveFromList(source, this.sourceSubType)) {
            this.sharedHelper.addProfile(profile, position);
            this.profileHelper.notifyDataSetChanged();
            this.viewPager.setCurrentItem(position, true);
            return;
        }
        this.sharedHelper.setProfile(profile, position);
        this.viewPager.setCurrentItem(position, true);
        this.profileHelper.notifyDataSetChanged();
    }

    /**
     * Posts a commit after duration milliseconds that dismisses the snackbar, executes the action,
     * drops undoHelper and may close a match-flow panel. Each call replaces undoHandler, so
     * callers flush any earlier pending undo through dismissPendingAction first.
     */
    protected void scheduleUndo(int duration, final boolean showMessage) {
        this.undoRunnable = new Runnable() {
            @Override
            public void run() {
                if (ProfileDetailFragment.this.undoHandler != null && ProfileDetailFragment.this.undoRunnable != null && ProfileDetailFragment.this.undoHelper != null) {
                    if (ProfileDetailFragment.this.snackbar != null) {
                        ProfileDetailFragment.this.snackbar.dismiss();
                    }
                    ProfileDetailFragment.this.undoHelper.execute(showMessage);
                    ProfileDetailFragment.this.undoHelper = null;
                    ProfileDetailFragment.this.finishIfSpecialPanel();
                }
            }
        };
        this.undoHandler = new Handler();
        this.undoHandler.postDelayed(this.undoRunnable, duration);
    }

    /**
     * Removes the posted runnable and clears both references; with undoHandler null,
     * dismissPendingAction no longer treats an undo as pending.
     */
    protected void cancelUndo() {
        if (this.undoHandler != null) {
            this.undoHandler.removeCallbacks(this.undoRunnable);
            this.undoHandler = null;
            this.undoRunnable = null;
        }
    }

    @Override
    public MiniProfileData getMiniProfileAt(int position) {
        if (this.sharedHelper != null) {
            return this.sharedHelper.getProfileAt(position);
        }
        return null;
    }

    /**
     * Posts advancePage(source) after 500 ms, but only when the pager is not on its last page.
     * Example: with 5 pages at index 4 nothing is posted, and a match-flow panel's single page
     * never posts; onBundleReady covers those cases by calling advancePage directly.
     */
    @Override
    public void onPageChanged(final int source) {
        if (getActivity() != null && this.viewPager != null && this.viewPager.getCurrentItem() < this.viewPager.getAdapter().getCount() - 1) {
            this.finishRunnable = new Runnable() {
                @Override
                public void run() {
                    ProfileDetailFragment.this.advancePage(source);
                }
            };
            this.finishHandler = new Handler();
            this.finishHandler.postDelayed(this.finishRunnable, 500);
        }
    }

    /**
     * Commits a pending undo at once rather than waiting for its timer, so the next action does
     * not start while the previous one is still undoable. Without a pending undo, a set
     * finishOnBack presses back.
     */
    public void dismissPendingAction() {
        if (this.undoHelper != null && this.undoHandler != null) {
            cancelUndo();
            this.undoHelper.executeNow();
        } else if (this.finishOnBack && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * This snackbar is not stored in the snackbar field, so later snackbars and pager touches do
     * not dismiss it.
     */
    @Override
    public void showMessage(int res) {
        Snackbar.make(this.viewPager, res, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Commits any pending undo, starts a helper that knows only the source, and may remove the
     * profile. It then shows a snackbar without undo, except for CANCEL_SHORTLIST and PAYMENT,
     * passing dbType where showSnackbar takes a panel id.
     */
    @Override
    public void onTrackedAction(SUBMIT_TYPE submitType, int position, ProfileActionInfo actionInfo, Bundle args, int dbType) {
        dismissPendingAction();
        this.undoHelper = new UndoHelper();
        this.undoHelper.setSource(dbType);
        removeProfileAt(position, dbType);
        if (submitType != SUBMIT_TYPE.CANCEL_SHORTLIST && submitType != SUBMIT_TYPE.PAYMENT) {
            showSnackbar(submitType, Snackbar.LENGTH_SHORT, false, false, dbType, actionInfo.profileDataFragment);
        }
    }

    /**
     * Same sequence as onTrackedAction, but the confirmation goes through showAcceptedSnackbar,
     * which shows only for ACCEPT on the INBOX panel.
     */
    @Override
    public void onSubmitSuccess(SUBMIT_TYPE submitType, int position, ProfileActionInfo actionInfo, Bundle args, int dbType, MiniProfileData mpd) {
        dismissPendingAction();
        this.undoHelper = new UndoHelper();
        this.undoHelper.setSource(dbType);
        removeProfileAt(position, dbType);
        if (submitType != SUBMIT_TYPE.CANCEL_SHORTLIST && submitType != SUBMIT_TYPE.PAYMENT) {
            showAcceptedSnackbar(submitType, Snackbar.LENGTH_SHORT, false, false, dbType, actionInfo.profileDataFragment, mpd);
        }
    }

    /**
     * Does nothing without a presenter. Request 2022 goes to the fragment on the current page,
     * request 12132 shows a moved-to-accepted message and schedules an advance, and request 12133
     * with RESULT_OK handles a premium match payload. Every other request is dispatched on the
     * result code.
     */
    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        if (getPresenter() == null) {
            return;
        }
        if (reqCode == 2022) {
            if (this.viewPager != null) {
                ((ProfileDataFragment) this.profileHelper.instantiateItem(this.viewPager, this.viewPager.getCurrentItem())).onActivityResult(reqCode, resCode, data);
            }
        } else if (reqCode == 12132) {
            if (data != null) {
                // The profile name in the message is shortened by ellipsizeTextEnd with a limit of
                // 8, and nothing happens when no data came back.
                showMessage(getString(R.string.snackbar_profile_moved_to_accepted_members, StringUtils.ellipsizeTextEnd(data.getStringExtra("profileName"), 8)));
                onPageChanged(this.panelItem.ordinal());
            }
        } else if (reqCode != 12133) {
            switch (resCode) {
                case 83:
                    getPresenter().onContactRequestResult(data.getExtras());
                    break;
                case 84:
                    getPresenter().onWinkResult(data.getExtras());
                    break;
                case 85:
                    getPresenter().onAcceptResult(data.getExtras());
                    break;
                case 87:
                    getPresenter().onIgnoreResult(data.getExtras());
                    break;
                case 111:
                    // keepState is true when the current page is the last one. The extras are then
                    // tagged with evt_ref when present and with an "evt_loc" of "profile", and the
                    // result is also passed to the current page's fragment.
                    this.showSnackbar(SUBMIT_TYPE.ONLY_REPORT_MISUSE, Snackbar.LENGTH_SHORT, false, this.profileHelper.getCount() - 1 == this.viewPager.getCurrentItem(), panelItem.ordinal(), null);
                    Bundle extras = data.getExtras();
                    if (extras == null) {
                        extras = new Bundle();
                    }
                    if (getArguments().containsKey("evt_ref") && getArguments().getString("evt_ref") != null) {
                        extras.putString("evt_ref", getArguments().getString("evt_ref"));
                    }
                    extras.putString("evt_loc", "profile");
                    getPresenter().onReportMisuseResult(extras);
                    if (this.viewPager != null) {
                        ((ProfileDataFragment) this.profileHelper.instantiateItem(this.viewPager, this.viewPager.getCurrentItem())).onActivityResult(reqCode, resCode, data);
                    }
                    break;
                case 192:
                    // Set before forwarding the chat result, so the next advancePage call takes
                    // the pager branch instead of finishing.
                    this.suppressPageAdvance = true;
                    getPresenter().onChatResult(data.getExtras());
                    break;
                default:
                    break;
            }
        } else if (resCode == Activity.RESULT_OK) {
            ItsAMatchDataPremium premiumData = ItsAMatchDataPremium.parse(data.getStringExtra("data"));
            String profileName = data.getStringExtra("profileName");
            String action = premiumData.getActionType();
            // Only an "accept" action is handled. The accept arguments start from the "cargo"
            // bundle when present, then gain the profile id and the prefilled message.
            if (action.equals("accept")) {
                Bundle args = new Bundle();
                if (data.hasExtra("cargo")) {
                    args = data.getBundleExtra("cargo");
                }
                args.putString("profileid", premiumData.getmProfileId());
                args.putString("personalisedmessage", premiumData.getPrefilledMessage());
                getPresenter().onAcceptResult(args);
                showMessage(getString(R.string.snackbar_profile_moved_to_accepted_members, StringUtils.ellipsizeTextEnd(profileName, 8)));
            }
        }
    }

    @Override
    public void onAttach(Activity hostActivity) {
        super.onAttach(hostActivity);
        // Cast here so that finishActivity and advancePage can use the concrete host activity.
        this.activity = (ProfileDetailActivity) hostActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Injection runs here, before onCreateView builds the views.
        AppInjector.getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_profile_detail_fragmet, container, false);
        this.nextButton = (Button) this.rootView.findViewById(R.id.fragmentProfileDetail_btnNext);
        this.prevButton = (Button) this.rootView.findViewById(R.id.fragmentProfileDetail_btnPrev);
        // Must run before the adapter is built, because it sets panelItem, evtRef,
        // tabSelectedCount and the profiles that the provider receives.
        initFromArguments();
        this.viewPager = (ViewPager) this.rootView.findViewById(R.id.profilePager);
        if (!TextUtils.isEmpty(getArguments().getString("evt_ref"))) {
            this.evtRef = getArguments().getString("evt_ref");
        }
        if (!TextUtils.isEmpty(getArguments().getString("evt_loc"))) {
            this.evtLoc = getArguments().getString("evt_loc");
        }
        this.entrySource = getArguments().getInt("ENTRY_SOURCE", -1);
        /*---------------------------------   Detail View Fragment Pager Adapter Initialising ---------------------------------*/
        this.profileHelper = new ProfileDetailPagerAdapter(getChildFragmentManager(), this, this.panelItem, this.evtRef, this.evtLoc, this.entrySource, this.tabSelectedCount);
        // Needs the adapter just created and the panel set by initFromArguments.
        initPanelData();

        // Other data types get no provider.
        if (this.dataType == AppConstants.PROFILE_DATA_TYPE.PROFILE || this.dataType == AppConstants.PROFILE_DATA_TYPE.INVITES) {
            this.sharedHelper = new MiniProfileListProvider(getActivity(), this, this.dataState, this.profiles, this.evtRef, null);
            if (!TextUtils.isEmpty(getArguments().getString("searchId"))) {
                ((MiniProfileListProvider) this.sharedHelper).setSearchId(getArguments().getString("searchId"));
            }
        }
        this.viewPager.setAdapter(this.profileHelper);
        this.viewPager.addOnPageChangeListener(this);
        // The saved position is applied before the data-set notification. The buttons are then set
        // from the loaded list size, or keep their layout state when loading left profiles null.
        this.viewPager.setCurrentItem(this.dataState.position, true);
        this.profileHelper.notifyDataSetChanged();
        if (this.profiles != null) {
            updateNavButtons(this.dataState.position, this.profiles.size());
        }
        this.viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the pager dismisses the current snackbar; returning false lets the
                // pager still handle the swipe.
                if (ProfileDetailFragment.this.snackbar != null) {
                    ProfileDetailFragment.this.snackbar.dismiss();
                }
                return false;
            }
        });
        this.viewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            @TargetApi(21)
            public boolean onPreDraw() {
                // On Lollipop and above the listener removes itself and starts the host's
                // postponed enter transition once the pager is about to draw; returning true lets
                // that frame draw.
                if (ZalvaraUtils.isPhoneVerLolipop()) {
                    if (ProfileDetailFragment.this.viewPager != null) {
                        ProfileDetailFragment.this.viewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    if (ProfileDetailFragment.this.getActivity() != null) {
                        ProfileDetailFragment.this.getActivity().startPostponedEnterTransition();
                    }
                }
                return true;
            }
        });
        // Both receivers listen for the same action; onDestroy unregisters them while an activity
        // is still attached.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.updateReceiver, new IntentFilter("udpdate_action_ui"));
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(this.profileActionReceiver, new IntentFilter("udpdate_action_ui"));
        if (panelItem == PANEL_ITEMS.INBOX_QUICK_RESPONSE) {
            // INVISIBLE keeps the button's layout space, unlike GONE.
            this.nextButton.setVisibility(View.INVISIBLE);
        }
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the provider before the receivers are unregistered.
        if (this.sharedHelper != null) {
            this.sharedHelper.release();
        }
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.updateReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.profileActionReceiver);
        }
    }

    /**
     * Built during construction, so broadcasts reach finishOnContactStatus from the start.
     */
    private final BroadcastReceiver profileActionReceiver = new ProfileActionBroadcastReceiver(createProfileActionHandler());
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared ignoring case, and broadcasts without a "cardMiniData" extra
            // are ignored; the extra is cast to MiniProfileData and passed to the presenter.
            if ("udpdate_action_ui".equalsIgnoreCase(intent.getAction()) && intent.getSerializableExtra("cardMiniData") != null) {
                ProfileDetailFragment.this.getPresenter().updateProfile((MiniProfileData) intent.getSerializableExtra("cardMiniData"));
            }
        }
    };

    @Override
    public void onRelationshipAction(ACTIONS action, String memberLogin) {
        // Acts only on CONNECT, and only for a profile present in the provider's list. The
        // contextual photo launcher gets the profile's login, name, gender, small photo path and
        // the current journey value, and exceptions are printed.
        MiniProfileData candidate = findProfileByMemberLogin(memberLogin);
        if (candidate == null) {
            return;
        }
        if (ACTIONS.CONNECT == action) {
            try {
                this.contextualPhoto.launch(candidate.getMemberlogin(), getChildFragmentManager(), this, candidate.getDisplay_name(), candidate.getGender(), candidate.getPhotograph_small_img_path(), getEventJourney().getValue());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onSubmitFailure(SUBMIT_TYPE submitType, int position, ProfileActionInfo actionInfo, Bundle errorBundle, int lastSrc, MiniProfileData profile) {
        dismissPendingAction();
        // On match-flow panels the helper gets no profile, the snackbar's undo keeps state, and
        // the commit runs with showMessage false.
        if (isMatchFlowPanel()) {
            this.undoHelper = new UndoHelper(position, submitType, actionInfo, null, errorBundle, getActivity(), lastSrc, this);
            showSnackbar(submitType, this.undoHelper.getDuration(), true, true, lastSrc, actionInfo.profileDataFragment);
            scheduleUndo(this.undoHelper.getDuration(), false);
            return;
        }
        // Three paths. On a single-profile panel nothing is removed. On the last page the profile
        // stays and keepState is true. Otherwise the profile is removed and the pager advances,
        // and keepState is false so that undo reinserts it at position.
        this.undoHelper = new UndoHelper(position, submitType, actionInfo, this.sharedHelper.getProfiles().get(position), errorBundle, getActivity(), lastSrc, this);
        // Set before the branch, so both remaining paths carry the flag; only the last-page path
        // also hands errorBundle to the helper through setExtras.
        errorBundle.putString("auto_move_handled", "yes");
        // Example: with 5 pages, a failure at position 4 keeps the profile and commits with
        // showMessage true. At position 2 the snackbar is shown first, then removeProfileAt and
        // onPageChanged run, and the commit is scheduled without a message.
        if (this.profileHelper.getCount() - 1 == position) {
            this.undoHelper.setExtras(errorBundle);
            showSnackbar(submitType, this.undoHelper.getDuration(), true, true, lastSrc, actionInfo.profileDataFragment);
            scheduleUndo(this.undoHelper.getDuration(), true);
            return;
        }
        showSnackbar(submitType, this.undoHelper.getDuration(), true, false, lastSrc, actionInfo.profileDataFragment);
        removeProfileAt(position, lastSrc);
        onPageChanged(lastSrc);
        scheduleUndo(this.undoHelper.getDuration(), false);
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        // Updates the provider's copy of the profile whose login matches the holder's id ignoring
        // case, stopping at the first match. The holder's position only bounds the check: an index
        // at or beyond the list size skips the update.
        Serializable serializable = bundle.getSerializable("data");
        if (serializable != null && this.sharedHelper != null) {
            UIButtonDataHolder holderData = (UIButtonDataHolder) serializable;
            if (holderData.getPosition() < this.sharedHelper.getProfiles().size()) {
                Iterator<MiniProfileData> iterator = this.sharedHelper.getProfiles().iterator();
                while (iterator.hasNext()) {
                    MiniProfileData pro = iterator.next();
                    if (pro.getMemberlogin().equalsIgnoreCase(holderData.getProfileId())) {
                        pro.setContacts_status(holderData.getProfileStatus());
                        pro.setAction(holderData.getAction());
                        pro.setMemberlogin(holderData.getProfileId());
                        pro.setCan_cancel(holderData.getCanCancel());
                        pro.setMaybe_action(holderData.getMaybeAction());
                        pro.setNo_action(holderData.getNoAction());
                        pro.setMembershipTag(holderData.getMembershipTag());
                        pro.setCan_send_reminder(holderData.getCanSendReminder());
                        pro.setUnified_actiondate_ts(holderData.getUnified_actiondate_ts());
                        // Photo status is kept when the update comes from chat.
                        if (!holderData.isFromChat()) {
                            pro.setPhotograph_status(holderData.getPhotograph_status());
                        }
                        break;
                    }
                }
            }
            if (this.profileHelper != null) {
                this.profileHelper.getCount();
            }
        }
        // After the update, a set finishOnBack presses back.
        if (this.finishOnBack && this.activity != null) {
            this.activity.onBackPressed();
        }
        // onPageChanged posts nothing on the last page, so here advancePage is called directly
        // when the pager is on its last page, including a match-flow panel's single page.
        // NOTIFICATION panels are excluded.
        if (this.viewPager != null && this.panelItem != PANEL_ITEMS.NOTIFICATION && this.viewPager.getCurrentItem() == this.viewPager.getAdapter().getCount() - 1) {
            advancePage(this.panelItem.ordinal());
        }
    }

    @Override
    public void refresh() {
        // Notifies the adapter only while hosted by a ProfileDetailActivity that is not finishing.
        if (getActivity() != null && (getActivity() instanceof ProfileDetailActivity) && !getActivity().isFinishing()) {
            this.profileHelper.notifyDataSetChanged();
        }
    }
}
