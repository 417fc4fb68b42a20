/*
 * Shows one member's profile as a page inside a pager owned by the ProfileActionResultsFragment
 * tagged "current_fragment". A factory method packs one of three data shapes into the arguments.
 * onCreateView reads them and builds the mini profile and the action handler, then setUp binds the
 * views and either shows the profile at once or asks ProfileDataProvider to fetch it.
 * handleProfileDetailLoaded receives the full model, turns its pending requests into requestFlags
 * and hands the model to ProfileActionsHelper, which draws the page. A scroll listener drives the
 * toolbar title, the bottom call-to-action strip, the pager panel state and tracking broadcasts,
 * while setUserVisibleHint and onResume decide when screen events and per-page refreshes run.
 */
package com.zalvara.android.ui.profile_page;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.gson.Gson;
import com.justadeveloper96.helpers.arch.Status;
import com.justadeveloper96.helpers.executors.AppExecutors;
import com.zalvara.android.MyApplication;
import com.zalvara.android.analytics.EventTracker;
import com.zalvara.android.data.Dao.AbstractDao;
import com.zalvara.android.data.Dao.MiniProfileDataDao;
import com.zalvara.android.data.network.models.MiniProfileData;
import com.zalvara.android.data.network.models.ProfileData;
import com.zalvara.android.data.network.models.ProfileDetailModel;
import com.zalvara.android.data.network.models.SoaErrorMessageTableModel;
import com.zalvara.android.data.network.soa_api.tracking.request.trackEvents.EventBody;
import com.zalvara.android.data.preference.AppPreferenceHelper;
import com.zalvara.android.data.preference.PreferenceManager;
import com.zalvara.android.data.preference.PreferenceUtil;
import com.zalvara.android.di.AppInjector;
import com.zalvara.android.domain.tracking.EventSender;
import com.zalvara.android.snowplowforked.tracker.storage.TrackingPreference;
import com.zalvara.android.tracking.events.ProfileViewEvent;
import com.zalvara.android.tracking.metadata.SCREEN;
import com.zalvara.android.ui.app_rating.AppRatingLauncher;
import com.zalvara.android.ui.base.ProfileActionHandler;
import com.zalvara.android.ui.base.ProfileActionResultsFragment;
import com.zalvara.android.ui.chat.chat.db.DatabaseManager;
import com.zalvara.android.ui.custom.ActionButtonView;
import com.zalvara.android.ui.free2free.Free2FreeHelper;
import com.zalvara.android.ui.inbox.stack.ShowMessageUsecase;
import com.zalvara.android.ui.main.MainActivity;
import com.zalvara.android.ui.main.pay2stay.PayToStayStickerHelper;
import com.zalvara.android.ui.main.pay2stay.PayToStayStickerView;
import com.zalvara.android.ui.main.pay2stay.PayToStayViewModel;
import com.zalvara.android.ui.matches.BaseFragment;
import com.zalvara.android.ui.matches.SimilarProfilesCardHelper;
import com.zalvara.android.ui.matches.SimilarProfilesCardListener;
import com.zalvara.android.ui.matches.SimilarProfilesStore;
import com.zalvara.android.ui.matches.revamp.data.SimilarProfileInput;
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket;
import com.zalvara.android.ui.report_misuse.ReportMisuseActivity;
import com.zalvara.android.ui.shared.ProfileViewHolder;
import com.zalvara.android.utils.CommonBroadcastForBatch;
import com.zalvara.android.utils.MenuHelper;
import com.zalvara.android.utils.ZalvaraUtils;
import com.zalvara.android.utils.constants.ActivityResponseConstants;
import com.zalvara.android.utils.constants.AppConstants;
import com.zalvara.android.utils.constants.ProfileConstant;
import com.zalvara.android.utils.tabshelper.TabTitleHelper;
import com.zalvara.android.utils.tabshelper.TabsAndBottomHelperSingleton;
import com.zalvara.android.utils.tooltip.ToolTip;
import com.zalvara.android.utils.tracking.FabricEventTracker;
import com.zalvara.android.utils.tracking.TrackingHelper;
import com.zalvara.android.utils.tracking.snow_plow.SnowPlowBatchTracker;
import com.zalvara.android.utils.tracking.snow_plow.TrueViewTracking;
import com.zalvara.android.utils.tracking.snow_plow.WhatsappCtaExperimentTracking;
import com.tamilshaadi.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileDataFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shape of the data a factory method passed in. It is stored as an ordinal under "data_type"
     * and rebuilt with values() in readArguments, so reordering the constants changes how existing
     * argument bundles are read.
     */
    enum DATA_TYPE {ONLY_PROFILE_ID, COMPLETE_PROFILE_DATA, MINI_PROFILE_DATA}

    /**
     * Pager position, read from the arguments in setUp; markProfileViewed reports it to the pager
     * fragment together with the member id.
     */
    int position;

    Activity activity;
    /**
     * Login id of the member shown. setupDataSource sets it for each data type, and
     * handleProfileDetailLoaded replaces it when the loaded model carries a non-empty memberlogin;
     * view tracking and scroll-to-bottom tracking are keyed by it.
     */
    String memberLogin = null;
    String profileId;
    /**
     * Becomes true once a loaded model reports any pending request; showRequestBannerIfNeeded,
     * refreshRequestBanner and clearPhotoPasswordRequest build or hide the banner based on it.
     */
    boolean hasRequests = false;
    public EventTracker eventTracker;
    /**
     * True while the bottom call-to-action strip is expanded. showBottomCta sets it and
     * animateHide clears it, and the scroll listener checks it so each expand or collapse runs
     * once per crossing of the overlay's bottom edge.
     */
    public boolean isInboxActionVisible = false;
    /**
     * Pager panel state: null, "Y" or "N". markBarVisible and tryShowBottomBar store "Y" together
     * with setPanelVisible(false), and showTopTabs stores "N" together with setPanelVisible(true);
     * null lets the first call of any of them act.
     */
    public String bottomBarState = null;
    View rootView;
    /**
     * Taken from the "tab_selected_count" argument, -1 when the factory did not set it, and passed
     * on to ProfileDataActionHandler.
     */
    private int tabSelectedCount;

    private ProfileActionsHelper profileActions;
    private ProfileActionHandler actionHandler;
    private int source;
    private DATA_TYPE dataType;
    /**
     * Summary of the member that the page, dialogs and action bundles read. It comes from the JSON
     * argument, is converted from a full model, or is derived after a fetch in loadMiniProfile;
     * buildActionBundle and the request dialog dereference it without a null check.
     */
    private MiniProfileData miniProfile;
    /**
     * Set by updateRequestBanner when more than one request is pending; the banner button then
     * opens the request list dialog instead of acting on a single request.
     */
    private boolean hasPendingRequests;
    NestedScrollView scrollView;
    private TabsAndBottomHelperSingleton tabsAndBottomHelper;
    /**
     * Records whether opening the similar-profiles panel switched the pager panel state, so
     * closing the panel restores the top tabs only in that case.
     */
    private boolean isRecommendedTabPending;
    private ProfileDetailModel profileDetailModel;
    /**
     * Set when a mini profile is shown straight away; the next onResume that passes the visibility
     * gate fetches the full profile once and clears it.
     */
    private boolean profileLoadPending = false;
    private ProfileActionResultsFragment profileActionResults;
    private boolean dailyTenVisited = false;
    /**
     * Last isVisibleToUser value from setUserVisibleHint; onResume stops after registering its
     * receiver when both this and resumedState are false.
     */
    private boolean visibleHint = false;
    private boolean resumedState = false;
    /**
     * Three "Y"/"N" flags: index 0 a photo request, index 1 a photo-password request, index 2 the
     * contact-details flag, which the banner and dialog present as a phone verification request. A
     * load whose data has no pending-request block sets this to null; the receiver, dialog and
     * banner check for null before reading it.
     */
    private String[] requestFlags = new String[]{"N", "N", "N"};
    private TextView floatingUsernameView;
    /**
     * From the "ENTRY_SOURCE" argument, -1 when absent; the scroll listener tracks reaching the
     * education section only when it is not -1.
     */
    private int entrySource;
    private ProfileDataProvider profileDataProvider;
    /**
     * Set by sendScreenEvent and consumed by trackProfileIfNeeded, so each screen event leads to
     * at most one view event being sent.
     */
    private boolean trackingPending = false;
    /**
     * Once tracking has begun, loadProfileStatus does nothing, so a later profile load does not
     * start tracking again.
     */
    private boolean trackingStarted = false;
    /**
     * Static, so one add-photo dialog is shared across all profile pages. It is reset from the
     * dialog's two buttons and when it is cancelled (back or an outside touch).
     */
    private static boolean isPhotoDialogShowing;
    /**
     * Popup built for the refine-options toolbar item; its clicks go to onOptionsMenuClick.
     */
    PopupMenu overflowMenu;
    /**
     * Read in onCreate, right after AppInjector's inject call, to obtain the PayToStayViewModel;
     * it must be non-null by then.
     */
    ViewModelProvider.Factory viewModelFactory;
    private PayToStayViewModel pay2StayViewModel;
    SnowPlowBatchTracker snowPlowBatchTracker;
    /**
     * Registered with the activity for "list_remove_item" in setUp and unregistered in onDestroy.
     */
    private final BroadcastReceiver emptyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Registered on the local "batch_update" action in onCreate and unregistered in onDestroy.
     * Nothing happens until profileActions exists, that is, until initProfileActions has run.
     */
    private final BroadcastReceiver batchUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (profileActions != null) {
                // An intent carrying "astro_added" only acts when that extra is true; when it is
                // present but false neither branch runs. Any intent without the extra refreshes
                // the profile from the stored detail model.
                if (intent.getExtras() != null && intent.hasExtra("astro_added")) {
                    if (intent.getExtras().getBoolean("astro_added")) {
                        profileActions.onAstroAdded(profileDetailModel);
                    }
                } else {
                    profileActions.refreshProfile(profileDetailModel);
                }
            }
        }
    };
    /**
     * Also listens for "batch_update", but is registered in onResume. Only the first matching
     * extra is handled, in the order verified, photo added, password updated: they clear flags 2,
     * 0 and 1 respectively. Only the password case also refreshes the banner, through
     * clearPhotoPasswordRequest.
     */
    private final BroadcastReceiver photoRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (requestFlags != null) {
                boolean isVerified = intent.getBooleanExtra("verified", false);
                boolean isPhotoAdded = intent.getBooleanExtra("photoAdded", false);
                boolean isPasswordUpdated = intent.getBooleanExtra("photoPasswordUpdated", false);
                if (isVerified) {
                    requestFlags[2] = "N";
                } else if (isPhotoAdded) {
                    requestFlags[0] = "N";
                } else if (isPasswordUpdated) {
                    // Photo password was sent
                    clearPhotoPasswordRequest();
                }
            }
        }
    };

    public ShowMessageUsecase showMessageUsecase;
    public AppExecutors appExecutors;
    public EventSender eventSender;
    /**
     * Bucket A turns on the inbox shared-element transition in setUp.
     */
    ExperimentBucket experimentBucket;
    /**
     * Mirrors the similar-profiles panel through the card helper's open and close callbacks; the
     * options menu and closePanelIfOpen read it.
     */
    private boolean cardPanelOpen = false;
    public SimilarProfilesCardHelper cardHelper;
    /**
     * True when the loaded model's profilehidden is "Y"; passed to loadProfileStatus, where it
     * prevents view tracking.
     */
    private boolean profileHidden = false;
    AppRatingLauncher appRatingHelper;
    Free2FreeHelper free2FreeHelper;
    TrueViewTracking trueViewTracking;
    ProfileViewHolder profileViews;
    ExperimentBucket experimentBucketB;
    WhatsappCtaExperimentTracking whatsappCtaTracking;
    /**
     * These three are set by setUserVisibleHint. When the page became visible before it was
     * resumed, setUserVisibleHint could not send the screen event, so setUp sends it using these
     * flags.
     */
    private boolean visibleAndResumed = false;
    private boolean visibleUnresumed = false;
    private boolean visibilityChanged = false;
    /**
     * Latest vertical scroll offset, updated by the scroll listener and onResume and sent with
     * "yaxis" broadcasts.
     */
    public int scrollY;

    /**
     * Keeps the host activity for dialogs, receivers, the action handler and the menu; onDetach
     * clears it, so handleProfileDetailLoaded and showInvalidPhoneDialog check it before use.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    /**
     * Sets up window transitions only for pages opened from the inbox quick response, on API
     * levels above Lollipop. The page slides up from the bottom over 500 ms while the card
     * container and system bars are excluded. The card stays invisible during the slide and is
     * revealed at the end with a 400 ms fade-in of the overlay text and buttons.
     */
    private void setupSharedTransition() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (source == AppConstants.PANEL_ITEMS.INBOX_QUICK_RESPONSE.ordinal()) {
                TransitionSet transitionSet = new TransitionSet()
                        .addTransition(new Slide(Gravity.BOTTOM)
                                .excludeTarget(profileViews.profileCardContainer, true).excludeChildren(profileViews.profileCardContainer, true)
                                .excludeTarget(android.R.id.statusBarBackground, true)
                                .excludeTarget(android.R.id.navigationBarBackground, true)
                                .setInterpolator(new AccelerateInterpolator())
                                .setDuration(500L)
                                .addListener(new Transition.TransitionListener() {
                                    @Override
                                    public void onTransitionStart(Transition transition) {
                                        profileViews.profileCardContainer.setVisibility(View.INVISIBLE);
                                        transition.getTargets().toString();
                                    }

                                    @Override
                                    public void onTransitionEnd(Transition transition) {
                                        profileViews.profileCardContainer.setVisibility(View.VISIBLE);
                                        AnimationBuilder animator = ViewAnimator.animate(profileViews.profileView.findViewById(R.id.ll_overlaytextandbuttons));
                                        animator.fadeIn();
                                        animator.duration(400L);
                                        animator.interpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
                                        animator.start();
                                    }

                                    @Override
                                    public void onTransitionCancel(Transition transition) {
                                    }

                                    @Override
                                    public void onTransitionPause(Transition transition) {
                                    }

                                    @Override
                                    public void onTransitionResume(Transition transition) {
                                    }
                                }));
                // These are window-level settings, so they apply to the whole hosting activity,
                // including the shared-element enter and return durations of 300 ms set below.
                requireActivity().getWindow().setEnterTransition(transitionSet);
                requireActivity().getWindow().getSharedElementEnterTransition().setDuration(300);
                requireActivity().getWindow().getSharedElementReturnTransition().setDuration(300);
                requireActivity().getWindow().setReturnTransition(new Fade(Fade.MODE_OUT));

                // The profile photo carries the shared transition name when a semi-large image
                // path exists. Otherwise the request-photo placeholder takes the name and the
                // slide enter transition is dropped. The membership tag always gets the premium
                // name.
                if (miniProfile.getPhotograph_semi_large_img_path() != null && !miniProfile.getPhotograph_semi_large_img_path().isEmpty()) {
                    profileViews.profileImage.setTransitionName(getResources().getString(R.string.pimage_transition_prefix));
                    profileViews.profileImage.setTag(getResources().getString(R.string.pimage_transition_prefix));
                } else {
                    profileViews.requestPhotoImage.setTransitionName(getResources().getString(R.string.pimage_transition_prefix));
                    profileViews.requestPhotoImage.setTag(getResources().getString(R.string.pimage_transition_prefix));
                    requireActivity().getWindow().setEnterTransition(null);
                }

                profileViews.memberTypeTag.setTransitionName(getResources().getString(R.string.premium_prefix));
                profileViews.memberTypeTag.setTag(getResources().getString(R.string.premium_prefix));

            }
        }
    }

    /**
     * Reports the position and id to the pager fragment, then marks the member's cached row in the
     * local database as viewed. Only the first row matching MEMBERLOGIN is changed, and nothing is
     * written when no row matches. Any database exception is printed and swallowed, so a storage
     * failure does not affect the page.
     */
    private void markProfileViewed(final String id) {
        profileActionResults.onProfileEvent(position, id);

        try {

            AbstractDao<MiniProfileData, String> miniProfileDataDao = new MiniProfileDataDao(DatabaseManager.getInstance().getDB(), MiniProfileDataDao.class);

            List<MiniProfileData> miniProfileDataList = miniProfileDataDao.queryDeep(new AbstractDao
                    .ColumnPair<>("MEMBERLOGIN", id));

            if (miniProfileDataList.size() > 0) {
                miniProfileDataList.get(0).setViewed("true");
                miniProfileDataDao.insertInTx(miniProfileDataList, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the report screen with request code 111, carrying the usual action bundle plus
     * "block_misuse_status" set to "report_misuse". onActivityResult hides the similar panel when
     * the result code is 111.
     */
    private void openReportMisuse() {
        Intent reportMisuse = new Intent(getActivity(), ReportMisuseActivity.class);
        Bundle bundle = buildActionBundle("report_misuse");
        bundle.putString("block_misuse_status", "report_misuse");
        reportMisuse.putExtras(bundle);
        startActivityForResult(reportMisuse, 111);
    }

    /**
     * Builds a list dialog of pending requests whose item order matches the click switch below.
     * Flags Y,?,Y give photo plus phone items; Y alone gives the photo item. N,Y,Y gives password
     * plus phone; N,Y,N gives password; N,N,Y gives verification only. The title always uses
     * quantity 1 with the member's display name.
     */
    private void showRequestDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        List<String> items = new ArrayList<>();
        if (requestFlags != null) {
            if (requestFlags[0].equalsIgnoreCase("Y")) {
                // Photo Request Pending
                if (requestFlags[2].equalsIgnoreCase("Y")) {
                    // Verify Phone also
                    items.addAll(Arrays.asList(getActivity().getResources().getStringArray(R.array.profile_page_request_photo_phone_array)));
                } else {
                    items.addAll(Arrays.asList(getActivity().getResources().getStringArray(R.array.profile_page_request_photo_array)));
                }
            } else if (requestFlags[1].equalsIgnoreCase("Y")) {
                // Password Request Pending
                if (requestFlags[2].equalsIgnoreCase("Y")) {
                    // Verify Phone also
                    items.addAll(Arrays.asList(getActivity().getResources().getStringArray(R.array.profile_page_request_password_phone_array)));
                } else {
                    items.addAll(Arrays.asList(getActivity().getResources().getStringArray(R.array.profile_page_request_password_array)));
                }
            } else if (requestFlags[2].equalsIgnoreCase("Y")) {
                // Verify Phone only
                items.addAll(Arrays.asList(getActivity().getResources().getStringArray(R.array.profile_page_request_verify_array)));
            }

            // Inflate Custom ListView
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The dialog uses a custom layout whose ListView is filled by RequestListAdapter; the
            // dialog is created before the click listener is attached so the listener can dismiss
            // it.
            View dialogLayout = inflater.inflate(R.layout.profile_request_notification_dialog, null, false);
            builder.setView(dialogLayout);
            builder.setTitle((getResources().getQuantityString(R.plurals.profile_page_no_of_requests, 1, miniProfile.getDisplay_name())));

            ListView list = (ListView) dialogLayout.findViewById(R.id.list_request_notifications);
            RequestListAdapter adapter = new RequestListAdapter(items);
            list.setAdapter(adapter);
            final AlertDialog dialog = builder.create();
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dismiss dialog
                    dialog.dismiss();

                    // Item 0 acts on the highest-priority flag: photo upload for flag 0, sending
                    // the photo password for flag 1, otherwise phone verification. Item 1 is
                    // always the phone entry that follows a photo or password item. For example,
                    // flags Y,N,Y with item 1 match the second condition and open phone
                    // verification.
                    switch (position) {
                        case 0:
                            // 1st Item can be Photo Request, Password Request or Phone Verification
                            if (requestFlags[0].equalsIgnoreCase("Y")) {
                                // Open Photo Upload page
                                profileActionResults.openPhotoOrNumberVerification(ActivityResponseConstants.ACTIVITY_TYPE.PHOTO, getArguments().getString("evt_ref"), getArguments().getString("evt_loc"));
                            } else if (requestFlags[1].equalsIgnoreCase("Y")) {
                                // Send Photo Password instantly
                                Bundle bundle = new Bundle();
                                bundle.putString("se", miniProfile.getSe());
                                bundle.putString("profileid", miniProfile.getMemberlogin());
                                // The password is sent at once, with no confirmation step; the
                                // broadcast then tells other listeners which pager item it was
                                // sent from.
                                actionHandler.sendPhotoPassword(bundle);

                                // send broadcast to Update position
                                CommonBroadcastForBatch mCommonBroadcastForBatch = new CommonBroadcastForBatch(getActivity().getApplicationContext());
                                mCommonBroadcastForBatch.setPhotoPasswordUpdated(true);
                                mCommonBroadcastForBatch.setPhotoPasswordSentPosition(profileActionResults.viewPager.getCurrentItem());
                                mCommonBroadcastForBatch.sendBroadcast();

                            } else if (requestFlags[2].equalsIgnoreCase("Y")) {
                                // Opening Phone verification from here
                                String mobile = PreferenceUtil.getInstance(getActivity()).getPreference("logger_mobile");
                                // Without a stored "logger_mobile" preference there is no number
                                // to verify, so an invalid-number dialog is shown instead of the
                                // verification screen.
                                if (mobile == null) {
                                    showInvalidPhoneDialog(getResources().getString(R.string.profile_page_invalid_phone_no), null);
                                } else {
                                    profileActionResults.openPhotoOrNumberVerification(ActivityResponseConstants.ACTIVITY_TYPE.PHONE_NUMBER, null, null);
                                }
                            }
                            break;
                        case 1:
                            // Flag 1 not "N" with flag 2 "Y" is the password-plus-phone list; the
                            // else branch covers the photo-plus-phone list. Both open phone
                            // verification for item 1.
                            if (requestFlags[2].equalsIgnoreCase("Y") && !requestFlags[1].equalsIgnoreCase("N")) {
                                // Phone Verification Request
                                String mobile = PreferenceUtil.getInstance(getActivity()).getPreference("logger_mobile");
                                if (mobile == null) {
                                    showInvalidPhoneDialog(getResources().getString(R.string.profile_page_invalid_phone_no), null);
                                } else {
                                    profileActionResults.openPhotoOrNumberVerification(ActivityResponseConstants.ACTIVITY_TYPE.PHONE_NUMBER, null, null);
                                }
                            } else if (requestFlags[0].equalsIgnoreCase("Y") && requestFlags[1].equalsIgnoreCase("N") && requestFlags[2].equalsIgnoreCase("Y")) {
                                // Phone Verification Request
                                String mobile = PreferenceUtil.getInstance(getActivity()).getPreference("logger_mobile");
                                if (mobile == null) {
                                    showInvalidPhoneDialog(getResources().getString(R.string.profile_page_invalid_phone_no), null);
                                } else {
                                    profileActionResults.openPhotoOrNumberVerification(ActivityResponseConstants.ACTIVITY_TYPE.PHONE_NUMBER, null, null);
                                }
                            }
                            break;
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Only in MainActivity and only for DAILY10 pages: a tap on the floating name scrolls to the
     * top, brings back the tabs and bottom bar, hides the floating name, collapses the bottom
     * call-to-action strip and expands the header. It is installed before bindViews, but the
     * listener only reads scrollView and profileViews when tapped, after bindViews has set them.
     */
    private void setupHeaderClick() {

        if (getActivity() != null && getActivity() instanceof MainActivity) {
            if (source == AppConstants.PANEL_ITEMS.DAILY10.ordinal()) {
                floatingUsernameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // scrollTo, pageScroll and smoothScrollTo are all called, so the page ends
                        // at offset zero whichever of them takes effect.
                        scrollView.scrollTo(0, 0);
                        scrollView.pageScroll(View.FOCUS_UP);
                        scrollView.smoothScrollTo(0, 0);
                        tabsAndBottomHelper.showTopTabs();

                        tabsAndBottomHelper.showBottomBarWithAnimation();

                        floatingUsernameView.setVisibility(View.GONE);

                        if (source == AppConstants.PANEL_ITEMS.INBOX_QUICK_RESPONSE.ordinal()) {
                            animateHide(profileViews.bottomInboxActions);
                        } else {
                            animateHide(profileViews.bottomActions);
                        }

                        tabsAndBottomHelper.getmHeaderView().setExpanded(true, true);
                    }
                });
            }
        }

    }

    /**
     * Serialises the mini profile to JSON under "data"; setupDataSource parses it back with Gson.
     * Only this variant and createWithMiniProfileAndId store "evt_loc" and "tab_selected_count".
     */
    public static ProfileDataFragment createWithMiniProfile(MiniProfileData miniProfile, int source, int position, String evt_ref, String evt_loc, int ENTRY_SOURCE, int tabSelectedCount) {

        ProfileDataFragment fragment = new ProfileDataFragment();

        //Argument
        Bundle arguments = new Bundle();
        arguments.putInt("data_type", DATA_TYPE.MINI_PROFILE_DATA.ordinal());
        arguments.putInt("source", source);
        arguments.putInt("position", position);
        arguments.putString("evt_ref", evt_ref);
        arguments.putString("evt_loc", evt_loc);
        arguments.putInt("tab_selected_count", tabSelectedCount);
        arguments.putString("data", new Gson().toJson(miniProfile));
        arguments.putInt("ENTRY_SOURCE", ENTRY_SOURCE);

        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * The full model travels as a Serializable under "data". No "evt_loc" or tab count is stored,
     * so they read back as null and -1.
     */
    public static ProfileDataFragment createWithCompleteProfile(ProfileDetailModel profileData, int source, int position, String evt_ref, int ENTRY_SOURCE) {

        ProfileDataFragment fragment = new ProfileDataFragment();

        //Argument
        Bundle arguments = new Bundle();
        arguments.putInt("data_type", DATA_TYPE.COMPLETE_PROFILE_DATA.ordinal());
        arguments.putInt("source", source);
        arguments.putString("evt_ref", evt_ref);
        arguments.putInt("position", position);
        arguments.putSerializable("data", profileData);
        arguments.putInt("ENTRY_SOURCE", ENTRY_SOURCE);

        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Only the id is stored; setUp passes it to ProfileDataProvider to fetch the profile, and
     * handleProfileDetailLoaded then builds the mini profile.
     */
    public static ProfileDataFragment createWithProfileId(String profileId, int source, int position, String evt_ref, int ENTRY_SOURCE) {

        ProfileDataFragment fragment = new ProfileDataFragment();

        //Argument
        Bundle arguments = new Bundle();
        arguments.putInt("data_type", DATA_TYPE.ONLY_PROFILE_ID.ordinal());
        arguments.putInt("source", source);
        arguments.putString("evt_ref", evt_ref);
        arguments.putInt("position", position);
        arguments.putString("profile_id", profileId);
        arguments.putInt("ENTRY_SOURCE", ENTRY_SOURCE);

        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Same as createWithMiniProfile plus "profile_id"; because the data type is MINI_PROFILE_DATA,
     * setupDataSource takes the member id from the mini profile rather than from "profile_id".
     */
    public static ProfileDataFragment createWithMiniProfileAndId(MiniProfileData miniProfile, String profile_id, int source, int position, String evt_ref, String evt_loc, int ENTRY_SOURCE, int tabSelectedCount) {

        ProfileDataFragment fragment = new ProfileDataFragment();

        //Argument
        Bundle arguments = new Bundle();
        arguments.putInt("data_type", DATA_TYPE.MINI_PROFILE_DATA.ordinal());
        arguments.putInt("source", source);
        arguments.putInt("position", position);
        arguments.putString("profile_id", profile_id);
        arguments.putString("evt_ref", evt_ref);
        arguments.putString("evt_loc", evt_loc);
        arguments.putInt("tab_selected_count", tabSelectedCount);
        arguments.putString("data", new Gson().toJson(miniProfile));
        arguments.putInt("ENTRY_SOURCE", ENTRY_SOURCE);

        fragment.setArguments(arguments);

        return fragment;
    }


    /**
     * Sizes the top placeholder to the action bar height plus the status bar height once the bar
     * has been measured, for example 168 + 63 = 231 px; otherwise it falls back to a fixed 180 px.
     * The host activity must be an AppCompatActivity for the casts.
     */
    private void setupToolbarPadding(View statusBarPlaceHolderView) {
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null && ((AppCompatActivity) getActivity()).getSupportActionBar().getHeight() > 0) {
            statusBarPlaceHolderView.getLayoutParams().height = ((AppCompatActivity) getActivity()).getSupportActionBar().getHeight() + getStatusBarHeight(getActivity());
        } else {
            statusBarPlaceHolderView.getLayoutParams().height = 180;
        }
    }

    /**
     * Must run before setupDataSource: it sets dataType, source and tabSelectedCount, and finds
     * the pager fragment that the action handler is built with. A missing "ENTRY_SOURCE" or
     * "tab_selected_count" reads as -1.
     */
    private void readArguments() {
        dataType = DATA_TYPE.values()[getArguments().getInt("data_type")];
        source = getArguments().getInt("source");
        entrySource = getArguments().getInt("ENTRY_SOURCE", -1);
        tabSelectedCount = getArguments().getInt("tab_selected_count", -1);


        // The pager fragment is looked up by the tag "current_fragment" in the activity's fragment
        // manager; most callbacks and the action handler go through it.
        profileActionResults = (ProfileActionResultsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("current_fragment");
    }


    /**
     * Shows the request banner. With one pending request it uses that request's sentence, with a
     * pronoun chosen from the opposite gender ("Female" gives She, anything else He), and a
     * matching button label. With more requests it shows a count sentence and a respond button
     * that opens the list dialog. For example, flags Y,N,Y count 2, so the count sentence is used.
     */
    private void updateRequestBanner() {
        profileViews.notificationRequestView.setVisibility(View.VISIBLE);
        if (requestFlags != null) {

            if (getRequestCount() == 1) {

                String genderText;
                if ("Female".equalsIgnoreCase(ZalvaraUtils.getOppGender(getContext()))) {
                    genderText = getString(R.string.gender_She);
                } else {
                    genderText = getString(R.string.gender_He);
                }

                if (requestFlags[0].equalsIgnoreCase("Y")) {
                    // Photo Request
                    profileViews.notificationInfoText.setText(getString(R.string.profile_page_add_photo, genderText));
                    profileViews.notificationButton.setText(R.string.profile_page_event_add_now);
                } else if (requestFlags[1].equalsIgnoreCase("Y")) {
                    // Password Request
                    profileViews.notificationInfoText.setText(getString(R.string.profile_page_send_photo_password, genderText));
                    profileViews.notificationButton.setText(R.string.profile_page_event_send_now);
                } else if (requestFlags[2].equalsIgnoreCase("Y")) {
                    // Phone verification request
                    profileViews.notificationInfoText.setText(getString(R.string.profile_page_verify_phone, genderText));
                    profileViews.notificationButton.setText(R.string.profile_page_event_verify_now);
                }
            } else {
                // No of Request
                profileViews.notificationInfoText.setText(getResources().getQuantityString(R.plurals.profile_page_no_of_requests, getRequestCount(), miniProfile.getDisplay_name()));
                profileViews.notificationButton.setText(R.string.profile_page_event_respond);
                hasPendingRequests = true;
            }
            // When the single-request path is taken, the click handling below repeats what item 0
            // of the list dialog does for the same flags.
            profileViews.notificationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasPendingRequests) {
                        //Show Dialog box
                        showRequestDialog();
                    } else {

                        Bundle bundle = new Bundle();
                        bundle.putString("se", miniProfile.getSe());
                        bundle.putString("profileid", miniProfile.getMemberlogin());

                        if (requestFlags[0].equalsIgnoreCase("Y")) {
                            // Open Photo Upload page
                            profileActionResults.openPhotoOrNumberVerification(ActivityResponseConstants.ACTIVITY_TYPE.PHOTO, getArguments().getString("evt_ref"), getArguments().getString("evt_loc"));
                        } else if (requestFlags[1].equalsIgnoreCase("Y")) {
                            // Send Photo Password instantly
                            actionHandler.sendPhotoPassword(bundle);

                            // send broadcast to Update position
                            CommonBroadcastForBatch mCommonBroadcastForBatch = new CommonBroadcastForBatch(getActivity().getApplicationContext());
                            mCommonBroadcastForBatch.setPhotoPasswordUpdated(true);
                            mCommonBroadcastForBatch.setPhotoPasswordSentPosition(profileActionResults.viewPager.getCurrentItem());
                            mCommonBroadcastForBatch.sendBroadcast();
                        } else if (requestFlags[2].equalsIgnoreCase("Y")) {
                            // Opening Phone verification from here
                            String mobile = PreferenceUtil.getInstance(getActivity()).getPreference("logger_mobile");
                            if (mobile == null) {
                                showInvalidPhoneDialog(getResources().getString(R.string.profile_page_invalid_phone_no), null);
                            } else {
                                profileActionResults.openPhotoOrNumberVerification(ActivityResponseConstants.ACTIVITY_TYPE.PHONE_NUMBER, null, null);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Fills the ProfileViewHolder with every view the page and ProfileActionsHelper use, sizes the
     * hero image, installs the scroll listener, builds the similar-profiles card helper and sets
     * up the pay-to-stay sticker. It must run before initProfileActions, which receives
     * profileViews, and after onCreate, which creates pay2StayViewModel.
     */
    private void bindViews(View view) {
        profileViews.rootView = view;
        profileViews.loaderView = view.findViewById(R.id.intag_complete_profile_loader_view);

        // Dereferences the activity from onAttach, so the fragment must be attached when setUp
        // calls this.
        activity.invalidateOptionsMenu();

        //New Matches Upgrade layout here
        profileViews.newMatchesUpgradeContainer = (LinearLayout) view.findViewById(R.id.new_matches_upgrade_container);
        profileViews.viewPlansButton = (Button) view.findViewById(R.id.btnViewPlans);

        // Request Notification Bar
        profileViews.notificationRequestView = view.findViewById(R.id.notification_request);
        profileViews.notificationInfoText = (TextView) profileViews.notificationRequestView.findViewById(R.id.txt_profile_notification_info);
        profileViews.notificationButton = (TextView) profileViews.notificationRequestView.findViewById(R.id.txt_notification_btn);

        profileViews.loaderView.setVisibility(View.VISIBLE);
        // The loader and the picture views all take the height from getProfileImgHeight so the
        // placeholder and the photo occupy the same space.
        profileViews.loaderView.getLayoutParams().height = ZalvaraUtils.getProfileImgHeight(getActivity());


        // DAILY10 pages keep their own top area, so only other sources get the toolbar-height
        // placeholder.
        if(source != AppConstants.PANEL_ITEMS.DAILY10.ordinal()) {
            View toolbarPlaceHolder = view.findViewById(R.id.view_for_top_shadow);
            setupToolbarPadding(toolbarPlaceHolder);
        }

        profileViews.profileImage = (ImageView) view.findViewById(R.id.img_profile_images);
        profileViews.profilePicLayout = (LinearLayout) view.findViewById(R.id.ll_Profile_pic);
        profileViews.profileView = view;

        profileViews.profilePicLayout.getLayoutParams().height = ZalvaraUtils.getProfileImgHeight(getActivity());
        profileViews.profileImage.getLayoutParams().height = ZalvaraUtils.getProfileImgHeight(getActivity());

        scrollView = (NestedScrollView) view.findViewById(R.id.observableScrollview);

        // The profile image is looked up again and forced to full width with centre-crop scaling,
        // so photos of any aspect ratio fill the fixed-height slot.
        profileViews.profileImage = (ImageView) view.findViewById(R.id.img_profile_images);
        profileViews.profileImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        profileViews.profileImage.setAdjustViewBounds(false);
        profileViews.profileImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        profileViews.userMiniDetails = view.findViewById(R.id.user_mini_details);
        // Consumes clicks on the user name details while the profile is loading
        profileViews.userMiniDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        profileViews.memberTypeTag = (ImageView) view.findViewById(R.id.tm_member_type_tag);
        profileViews.recentlyJoinedBadge = view.findViewById(R.id.iv_recently_joined_badge);
        profileViews.profileSelectionImage = (ImageView) view.findViewById(R.id.img_profile_selection);
        profileViews.profileSelectionLayout = (FrameLayout) view.findViewById(R.id.img_profile_layoutSelection);

        profileViews.userAlbumLayout = (RelativeLayout) view.findViewById(R.id.rl_user_album);
        profileViews.nameText = (TextView) profileViews.userMiniDetails.findViewById(R.id.tv_name);
        profileViews.vipNameText = (TextView) profileViews.userMiniDetails.findViewById(R.id.tv_vip_name);
        profileViews.onlineStatusText = (TextView) profileViews.userMiniDetails.findViewById(R.id.tv_onlinestatus);
        profileViews.onlineStatusText.setTag(ActivityResponseConstants.SUBMIT_TYPE.CHAT);
        profileViews.youHerText = (TextView) profileViews.userMiniDetails.findViewById(R.id.tv_youher);
        profileViews.ageHeightText = (TextView) profileViews.userMiniDetails.findViewById(R.id.tv_age_height);
        profileViews.locationText = (TextView) profileViews.userMiniDetails.findViewById(R.id.tv_location);
        profileViews.communityText = (TextView) profileViews.userMiniDetails.findViewById(R.id.tv_community);
        profileViews.careerText = (TextView) profileViews.userMiniDetails.findViewById(R.id.tv_career);
        profileViews.actionButtons = view.findViewById(R.id.action_buttons);
        profileViews.actionButtons2 = view.findViewById(R.id.action_buttons2);
        profileViews.ctaButtons = (LinearLayout) profileViews.actionButtons.findViewById(R.id.ll_cta_buttons);
        profileViews.ctaTextLayout = (RelativeLayout) profileViews.actionButtons.findViewById(R.id.rl_cta_text_layout);
        profileViews.ctaContactText = (TextView) profileViews.actionButtons.findViewById(R.id.tv_cta_contact);
        profileViews.ctaSignatureContactText = (TextView) profileViews.actionButtons.findViewById(R.id.tv_cta_signature_contact);
        profileViews.ctaSignatureUpgradeText = (TextView) profileViews.actionButtons.findViewById(R.id.tv_cta_signature_upgrade);
        profileViews.ctaHeaderText = (TextView) profileViews.actionButtons.findViewById(R.id.tv_cta_header);
        profileViews.ctaMessageText = (TextView) profileViews.actionButtons.findViewById(R.id.tv_cta_message);
        profileViews.ctaClickableText = (TextView) profileViews.actionButtons.findViewById(R.id.tv_cta_clickable_text);

        profileViews.button1 = (TextView) profileViews.actionButtons.findViewById(R.id.tv_button1);
        profileViews.button2 = (TextView) profileViews.actionButtons.findViewById(R.id.tv_button02);
        profileViews.button3 = (TextView) profileViews.actionButtons.findViewById(R.id.tv_button3);


        profileViews.picCountText = (TextView) view.findViewById(R.id.tv_piccount);

        profileViews.whatsappCtaLayout = profileViews.actionButtons.findViewById(R.id.whatsapp_cta_layout);
        profileViews.ctaWriteMessage = profileViews.actionButtons.findViewById(R.id.ctaWriteMessage);
        profileViews.ctaViewContact = profileViews.actionButtons.findViewById(R.id.ctaViewContact);
        profileViews.ctaWhatsapp = profileViews.actionButtons.findViewById(R.id.ctaWhatsapp);
        profileViews.memberContactedCaption = (TextView) profileViews.actionButtons.findViewById(R.id.layoutMemberContacted_txtCaption);

        profileViews.upgradeButton = profileViews.actionButtons.findViewById(R.id.btnUpgrade);
        profileViews.whatsappCtaLayoutPremium = profileViews.actionButtons.findViewById(R.id.whatsapp_cta_layout_premium);
        profileViews.premiumCtaWriteMessage = profileViews.whatsappCtaLayoutPremium.findViewById(R.id.ctaWriteMessage);
        profileViews.premiumCtaViewContact = profileViews.whatsappCtaLayoutPremium.findViewById(R.id.ctaViewContact);
        profileViews.premiumCtaWhatsapp = profileViews.whatsappCtaLayoutPremium.findViewById(R.id.ctaWhatsapp);
        profileViews.premiumMemberContactedCaption = (TextView) profileViews.whatsappCtaLayoutPremium.findViewById(R.id.layoutMemberContacted_txtCaption);


        profileViews.bottomInboxActions = view.findViewById(R.id.action_buttons_bottom_inbox);
        profileViews.bottomInboxAcceptButton = (ActionButtonView) profileViews.bottomInboxActions.findViewById(R.id.btn_accept);
        profileViews.bottomInboxDeclineButton = (ActionButtonView) profileViews.bottomInboxActions.findViewById(R.id.btn_decline);

        profileViews.bottomActions = view.findViewById(R.id.action_buttons_bottom_new);
        profileViews.bottomRecentlyJoinedConnect = profileViews.bottomActions.findViewById(R.id.layout_recently_joined_connect);
        profileViews.bottomConnectButton = (Button) profileViews.bottomActions.findViewById(R.id.btnConnect);
        profileViews.bottomCtaButtons = (LinearLayout) profileViews.bottomActions.findViewById(R.id.ll_cta_buttons_bottom);
        profileViews.bottomCtaTextLayout = (RelativeLayout) profileViews.bottomActions.findViewById(R.id.rl_cta_text_layout);

        profileViews.bottomWhatsappCtaLayout = profileViews.bottomActions.findViewById(R.id.whatsapp_cta_layout);
        profileViews.bottomCtaWriteMessage = profileViews.bottomActions.findViewById(R.id.ctaWriteMessage);
        profileViews.bottomCtaViewContact = profileViews.bottomActions.findViewById(R.id.ctaViewContact);
        profileViews.bottomCtaWhatsapp = profileViews.bottomActions.findViewById(R.id.ctaWhatsapp);

        profileViews.bottomWhatsappCtaLayoutPremium = profileViews.bottomActions.findViewById(R.id.whatsapp_cta_layout_premium);
        profileViews.bottomPremiumCtaWriteMessage = profileViews.bottomWhatsappCtaLayoutPremium.findViewById(R.id.ctaWriteMessage);
        profileViews.bottomPremiumCtaViewContact = profileViews.bottomWhatsappCtaLayoutPremium.findViewById(R.id.ctaViewContact);
        profileViews.bottomPremiumCtaWhatsapp = profileViews.bottomWhatsappCtaLayoutPremium.findViewById(R.id.ctaWhatsapp);

        profileViews.bottomInboxTwoCta = profileViews.bottomActions.findViewById(R.id.layout_bottom_inbox_two_cta);
        profileViews.bottomMemberContactedCaption = (TextView) profileViews.bottomActions.findViewById(R.id.tv_member_contacted_caption);
        profileViews.bottomTwoCtaAccept = (Button) profileViews.bottomActions.findViewById(R.id.btn_inbox_two_cta_accept);
        profileViews.bottomTwoCtaAcceptVip = (Button) profileViews.bottomActions.findViewById(R.id.btn_inbox_two_cta_accept_vip);
        profileViews.bottomTwoCtaDecline = (Button) profileViews.bottomActions.findViewById(R.id.btn_inbox_two_cta_decline);
        profileViews.bottomCtaHeaderText = (TextView) profileViews.bottomActions.findViewById(R.id.tv_cta_header);
        profileViews.bottomCtaMessageText = (TextView) profileViews.bottomActions.findViewById(R.id.tv_cta_message);
        profileViews.bottomCtaClickableText = (TextView) profileViews.bottomActions.findViewById(R.id.tv_cta_clickable_text);
        profileViews.profileButton0 = (TextView) profileViews.bottomActions.findViewById(R.id.tv_profile_button0);
        profileViews.profileButton1 = (TextView) profileViews.bottomActions.findViewById(R.id.tv_profile_button1);
        profileViews.profileButton2 = (TextView) profileViews.bottomActions.findViewById(R.id.tv_profile_button2);

        profileViews.requestPhotoImage = (ImageView) view.findViewById(R.id.img_req_photo);
        profileViews.photoRequestText = (TextView) view.findViewById(R.id.tv_photo_req);
        profileViews.requestPhotoLayout = (LinearLayout) view.findViewById(R.id.ll_request_photo);
        profileViews.requestPhotoButton = (TextView) view.findViewById(R.id.bt_req_photo);
        profileViews.passwordLayout = (LinearLayout) view.findViewById(R.id.ll_paswd);
        profileViews.passwordProtectedLayout = (LinearLayout) view.findViewById(R.id.ll_pswd_protected);
        profileViews.passwordPhotoButton = (TextView) view.findViewById(R.id.bt_pswd_photo);

        //single layout
        profileViews.singleLayout = (LinearLayout) view.findViewById(R.id.ll_single);
        profileViews.singleText = (TextView) view.findViewById(R.id.tv_single);

        //Controlling non-vip/vip name display
        profileViews.nonVipNameLayout = (LinearLayout) view.findViewById(R.id.ln_non_vip_name);
        profileViews.vipNameLayout = (LinearLayout) view.findViewById(R.id.ln_vip_name);

        profileViews.similarText = (TextView) view.findViewById(R.id.tv_similar);

        // Runs on every scroll step: stores the offset, updates the title, handles DAILY10 bar and
        // floating-name behaviour, tracks reaching education, broadcasts the offset, updates panel
        // state and expands or collapses the bottom call-to-action strip. The layout is read by
        // position: child 0 of the scroll view, then child 0 of that, then child 0 of that.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                ProfileDataFragment.this.scrollY = scrollY;
                updateTitleForScroll(scrollY);
                final LinearLayout linearLayout = (LinearLayout) scrollView.getChildAt(0);

                if (source == AppConstants.PANEL_ITEMS.DAILY10.ordinal()) {

                    // On DAILY10 pages everything below is skipped, including tracking and the
                    // bottom call-to-action strip, unless the recommendations tab is the selected
                    // one.
                    if (!TabTitleHelper.IS_RECC_TAB_SELECTED) {
                        return;
                    }

                    RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(0);
                    LinearLayout linearLayoutTextAndButtons = (LinearLayout) relativeLayout.getChildAt(0);

                    // The bottom bar shows only within the first 50 px past the top of the
                    // text-and-buttons block. For example, with the block top at 1000, scrollY
                    // 1030 gives 30 and shows the bar, while 1060 or 990 hides it.
                    if (scrollY - linearLayoutTextAndButtons.getTop() < 50 && scrollY - linearLayoutTextAndButtons.getTop() >= 0) {
                        tabsAndBottomHelper.showBottomBarWithAnimation();
                    } else {
                        tabsAndBottomHelper.hideBottomBarWithAnimation();
                    }

                    int[] screenLocation = new int[2];
                    linearLayout.findViewById(R.id.tv_name).getLocationOnScreen(screenLocation);

                    // If name on my screen is going above 155px from top show floating user name
                    if (screenLocation[1] - 155 < 0) {
                        showFloatingName();
                    } else {
                        hideFloatingName();
                    }

                }

                // track scroll to the education section of the profile
                if (entrySource != -1) {

                    View educationView = (linearLayout.findViewById(R.id.intag_complete_profile_education));
                    int top = educationView.getTop();

                    // Reaching the education section counts once its top is within 1000 px below
                    // the current offset. For example, a top at 2400 and scrollY 1500 give 2500 >
                    // 2400, so the scroll-to-bottom event is tracked.
                    boolean visibilityStatus = scrollY + 1000 > top;

                    if (visibilityStatus) {
                        trackScrollToBottom();

                    }

                }

                // Sent with the activity's sendBroadcast, a system-wide broadcast, not through
                // LocalBroadcastManager like the "batch_update" receivers.
                Intent intent = new Intent("yaxis");
                intent.putExtra("scrollY", ProfileDataFragment.this.scrollY);
                getActivity().sendBroadcast(intent);

                // The offset is measured from the top of the action buttons, so scrolling past
                // them hides the pager panel and scrolling back above them shows it.
                updateScrollState(scrollY - linearLayout.findViewById(R.id.action_buttons).getTop());

                View overlayView = linearLayout.findViewById(R.id.ll_overlaytextandbuttons);

                // Once the overlay's bottom edge has scrolled off, the bottom strip expands: the
                // inbox accept and decline bar for quick response, the general bottom actions
                // otherwise. Scrolling back collapses it. isInboxActionVisible keeps each
                // transition from repeating on every scroll step.
                if (scrollY - overlayView.getBottom() >= 0) {
                    if (!isInboxActionVisible) {
                        cardHelper.setActionsVisible(true);
                        if (source == AppConstants.PANEL_ITEMS.INBOX_QUICK_RESPONSE.ordinal()) {
                            showBottomCta(profileViews.bottomInboxActions);
                        } else {
                            showBottomCta(profileViews.bottomActions);
                        }
                        cardHelper.onActionsShown();
                    }

                } else if ((scrollY - overlayView.getBottom()) < 0) {

                    if (isInboxActionVisible) {

                        isInboxActionVisible = false;

                        cardHelper.setActionsVisible(isInboxActionVisible);

                        cardHelper.setActionsVisible(isInboxActionVisible);

                        if (source == AppConstants.PANEL_ITEMS.INBOX_QUICK_RESPONSE.ordinal()) {
                            animateHide(profileViews.bottomInboxActions);
                        } else {
                            animateHide(profileViews.bottomActions);
                        }

                        cardHelper.onActionsHidden();
                    }
                }

            }
        });

        // INVISIBLE rather than GONE keeps the selection frame's space in the layout for
        // non-DAILY10 sources.
        if (source == AppConstants.PANEL_ITEMS.DAILY10.ordinal()) {
            profileViews.profileSelectionLayout.setVisibility(View.VISIBLE);
        } else {
            profileViews.profileSelectionLayout.setVisibility(View.INVISIBLE);
        }

        // The membership tag and album layout get the same top margin from
        // profile_membership_tag_top, so they line up on the photo.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) profileViews.memberTypeTag.getLayoutParams();
        params.setMargins(0, (int) getResources().getDimension(R.dimen.profile_membership_tag_top), 0, 0);
        profileViews.memberTypeTag.setLayoutParams(params);

        RelativeLayout.LayoutParams albumLayoutParam = (RelativeLayout.LayoutParams) profileViews.userAlbumLayout.getLayoutParams();
        albumLayoutParam.setMargins(0, (int) getResources().getDimension(R.dimen.profile_membership_tag_top), 0, 0);
        profileViews.userAlbumLayout.setLayoutParams(albumLayoutParam);


        profileViews.photoSettingPremiumLayout = (LinearLayout) view.findViewById(R.id.ll_photostng_premiunuser);
        profileViews.photoSettingVisibleOnAcceptLayout = (LinearLayout) view.findViewById(R.id.ll_photostng_vsblon_accepet);
        profileViews.visibleOnUpgradeText = (TextView) view.findViewById(R.id.tv_visibleon_upgrade);
        profileViews.lockUpgradeImage = (ImageView) view.findViewById(R.id.img_lock_upgrade);
        profileViews.ctaConnectNowImage = (ImageView) view.findViewById(R.id.img_cta_connect_now);
        profileViews.genderCheckText = (TextView) view.findViewById(R.id.tv_gender_check);
        profileViews.verificationFrame = (FrameLayout) view.findViewById(R.id.frm_verification);
        profileViews.verificationButton = (ImageButton) view.findViewById(R.id.imb_verification);


        profileViews.ctaFreeLayout = (LinearLayout) view.findViewById(R.id.ll_cta_free_layout);
        profileViews.ctaInvitationLayout = (RelativeLayout) view.findViewById(R.id.rl_cta_invitation_layout);
        profileViews.ctaConnectLayout = (RelativeLayout) view.findViewById(R.id.rl_cta_connect_layout);
        profileViews.ctaUpgradeLayout = (RelativeLayout) view.findViewById(R.id.rl_cta_upgrade_layout);
        profileViews.ctaConnectNowText = (TextView) view.findViewById(R.id.tv_cta_connect_now);
        profileViews.viewContactButton = (ActionButtonView) view.findViewById(R.id.btn_view_contact);
        profileViews.writeMessageButton = (ActionButtonView) view.findViewById(R.id.btn_write_message);
        profileViews.upgradeContainer = (LinearLayout) view.findViewById(R.id.ll_upgrade_container);

        profileViews.ctaFreeLayout = (LinearLayout) view.findViewById(R.id.ll_cta_free_layout);
        profileViews.ctaInvitationLayout = (RelativeLayout) view.findViewById(R.id.rl_cta_invitation_layout);
        profileViews.ctaConnectLayout = (RelativeLayout) view.findViewById(R.id.rl_cta_connect_layout);
        profileViews.ctaUpgradeLayout = (RelativeLayout) view.findViewById(R.id.rl_cta_upgrade_layout);
        profileViews.ctaConnectNowText = (TextView) view.findViewById(R.id.tv_cta_connect_now);
        profileViews.viewContactButton = (ActionButtonView) view.findViewById(R.id.btn_view_contact);
        profileViews.writeMessageButton = (ActionButtonView) view.findViewById(R.id.btn_write_message);
        profileViews.upgradeContainer = (LinearLayout) view.findViewById(R.id.ll_upgrade_container);
        profileViews.likeThisProfileHeader = (TextView) view.findViewById(R.id.tv_cta_like_this_profile_header);
        profileViews.likeThisProfileText = (TextView) view.findViewById(R.id.tv_cta_like_this_profile);
        profileViews.exclusiveShimmer = (ShimmerFrameLayout) view.findViewById(R.id.shimmer_exclusive_view_container);

        profileViews.ctaSignatureLayout = (RelativeLayout) view.findViewById(R.id.rl_cta_signature_layout);
        profileViews.signatureViewContactButton = (ActionButtonView) view.findViewById(R.id.btn_signature_view_contact);
        profileViews.signatureWriteMessageButton = (ActionButtonView) view.findViewById(R.id.btn_signature_write_message);

        profileViews.profileCtaFreeLayout = (LinearLayout) profileViews.bottomActions.findViewById(R.id.ll_profile_cta_free_layout);
        profileViews.profileCtaInvitationLayout = (RelativeLayout) profileViews.bottomActions.findViewById(R.id.rl_profile_cta_invitation_layout);
        profileViews.profileCtaConnectLayout = (RelativeLayout) profileViews.bottomActions.findViewById(R.id.rl_profile_cta_connect_layout);
        profileViews.profileCtaUpgradeLayout = (RelativeLayout) profileViews.bottomActions.findViewById(R.id.rl_profile_cta_upgrade_layout);
        profileViews.profileCtaSignatureLayout = (RelativeLayout) profileViews.bottomActions.findViewById(R.id.rl_profile_cta_signature_layout);
        profileViews.profileCtaConnectNowText = (TextView) profileViews.bottomActions.findViewById(R.id.tv_profile_cta_connect_now);
        profileViews.profileExclusiveShimmer = (ShimmerFrameLayout) profileViews.bottomActions.findViewById(R.id.shimmer_profile_exclusive_view_container);
        profileViews.profileCtaConnectNowImage = (ImageView) profileViews.bottomActions.findViewById(R.id.img_profile_cta_connect_now);
        profileViews.profileViewContactButton = (ActionButtonView) profileViews.bottomActions.findViewById(R.id.btn_profile_view_contact);
        profileViews.profileWriteMessageButton = (ActionButtonView) profileViews.bottomActions.findViewById(R.id.btn_profile_write_message);

        profileViews.profileSignatureViewContactButton = (ActionButtonView) profileViews.bottomActions.findViewById(R.id.btn_profile_signature_view_contact);
        profileViews.profileSignatureWriteMessageButton = (ActionButtonView) profileViews.bottomActions.findViewById(R.id.btn_profile_signature_write_message);

        profileViews.profileUpgradeContainer = (LinearLayout) profileViews.bottomActions.findViewById(R.id.ll_profile_upgrade_container);
        profileViews.profileCtaContactText = (TextView) profileViews.bottomActions.findViewById(R.id.tv_profile_cta_contact);
        profileViews.profileSignatureCtaContactText = (TextView) profileViews.bottomActions.findViewById(R.id.tv_profile_signature_cta_contact);
        profileViews.bottomLikeThisProfileHeader = (TextView) profileViews.bottomActions.findViewById(R.id.tv_cta_like_this_profile_header);
        profileViews.bottomLikeThisProfileText = (TextView) profileViews.bottomActions.findViewById(R.id.tv_cta_like_this_profile);
        profileViews.profileCtaSignatureUpgradeText = (TextView) profileViews.bottomActions.findViewById(R.id.tv_profile_cta_signature_upgrade);


        // Each shimmer view gets its own listener instance; both show the same tooltip anchored to
        // the tapped view.
        profileViews.exclusiveShimmer.setOnClickListener(createTooltipListener());
        profileViews.profileExclusiveShimmer.setOnClickListener(createTooltipListener());

        profileViews.inboxTwoCta = profileViews.actionButtons.findViewById(R.id.layout_inbox_two_cta);
        profileViews.inboxMemberContactedCaption = (TextView) profileViews.actionButtons.findViewById(R.id.tv_member_contacted_caption);
        profileViews.inboxTwoCtaAccept = (Button) profileViews.actionButtons.findViewById(R.id.btn_inbox_two_cta_accept);
        profileViews.inboxTwoCtaAcceptVip = (Button) profileViews.actionButtons.findViewById(R.id.btn_inbox_two_cta_accept_vip);
        profileViews.inboxTwoCtaDecline = (Button) profileViews.actionButtons.findViewById(R.id.btn_inbox_two_cta_decline);

        profileViews.recentlyJoinedConnect = profileViews.actionButtons.findViewById(R.id.layout_recently_joined_connect);

        // Opening the panel records whether tryShowBottomBar switched the state, and closing it
        // shows the top tabs again only in that case. When similar profiles load, the "similar"
        // label appears after a 700 ms delay posted through a Handler.
        cardHelper = new SimilarProfilesCardHelper(getActivity(), new SimilarProfilesCardListener() {
            @Override
            public void onPanelOpened() {
                cardPanelOpen = true;
                isRecommendedTabPending = tryShowBottomBar();
            }

            @Override
            public void onPanelClosed() {
                cardPanelOpen = false;
                if (isRecommendedTabPending)
                    showTopTabs();
            }

            @Override
            public void onSimilarProfilesLoaded() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        profileViews.similarText.setVisibility(View.VISIBLE);
                    }
                }, 700);
            }

        }, true);

        // Attaches the card helper to the page's root; setMenuVisibility hides it and attaches it
        // again whenever the pager changes menu visibility.
        cardHelper.attach(view);

        // Only quick-response pages bind accept and decline from the second action row; onResume
        // shows that row and hides the others for this source.
        if (source == AppConstants.PANEL_ITEMS.INBOX_QUICK_RESPONSE.ordinal()) {
            profileViews.acceptButton = (ActionButtonView) profileViews.actionButtons2.findViewById(R.id.btn_accept);
            profileViews.declineButton = (ActionButtonView) profileViews.actionButtons2.findViewById(R.id.btn_decline);
        }

        // Pay to Stay Sticker at the bottom
        final PayToStayStickerView stickerContainer = (PayToStayStickerView) view.findViewById(R.id.pay_to_stay_strip_container);
        // Needs pay2StayViewModel, which onCreate creates before the view exists.
        PayToStayStickerHelper.setUp(stickerContainer, this, pay2StayViewModel, false);
    }

    // This will set the margin for the floating username view
    private void setFloatingMargin() {
        RelativeLayout.LayoutParams floatingParam = (RelativeLayout.LayoutParams) floatingUsernameView.getLayoutParams();
        floatingParam.setMargins(0, 30, 0, 0);
    }

    /**
     * Builds a fresh ProfileActionsHelper from the current miniProfile and profileViews, replacing
     * any earlier one; setUp, loadMiniProfile and reloadProfile each call it. The callback lets
     * the helper close the similar panel and request similar profiles. Similar profiles load only
     * while the shared ProfileDetailFragment.similarVisible flag is false and canShowSimilar
     * allows this source.
     */
    private void initProfileActions() {
        profileActions = new ProfileActionsHelper(profileActionResults, actionHandler, activity, miniProfile, profileViews,
                getArguments().getInt("position"), source, getArguments().getString("evt_ref"), getEventJourney(), new ProfileActionsCallback() {
            @Override
            public boolean closePanelIfOpen() {
                //close panel if visible
                if (cardPanelOpen) {
                    cardHelper.closePanel();
                }

                return cardPanelOpen;
            }

            @Override
            public void showSimilarProfiles() {
                if (!ProfileDetailFragment.similarVisible && canShowSimilar()) {
                    SimilarProfileInput baseModel = new SimilarProfileInput(miniProfile.getMemberlogin(), miniProfile.getGender(), miniProfile.getPhotograph_medium_img_path(), miniProfile.getDisplay_name());
                    cardHelper.loadSimilar(baseModel);
                    ProfileDetailFragment.similarVisible = false;
                }
            }
        }, trueViewTracking, experimentBucketB, whatsappCtaTracking, showMessageUsecase, eventTracker);
        // The provider is told the helper exists before setUpViews runs, and the helper's views
        // are set up before any showProfile call.
        profileDataProvider.onProfileActionsReady();
        profileActions.setUpViews();
    }

    /**
     * Used on the fetch-by-id path: the mini profile exists only after the full model arrives, so
     * the helper is built here and the profile shown.
     */
    private void loadMiniProfile() {
        miniProfile = profileDataProvider.toMiniProfile(profileDetailModel.getData());
        initProfileActions();
        profileActions.showProfile();
    }

    /**
     * Asks for confirmation before blocking. On OK the similar panel is hidden and the action
     * bundle gets evt_ref (when non-empty) and evt_loc "profile". With the checkbox ticked, the
     * report screen opens from the activity, so its result goes to the activity's
     * onActivityResult. Otherwise the block is recorded with the pager fragment and then sent
     * through the action handler.
     */
    private void showBlockDialog() {
        if (getActivity() == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialog);
        builder.setTitle("Are you sure you want to Block " + PreferenceManager.getHimHerPartner(getActivity()) + "?");
        View checkBoxView = LayoutInflater.from(getActivity()).inflate(R.layout.block_dialog, null, true);
        builder.setView(checkBoxView);
        final CheckBox reportMisuse = (CheckBox) checkBoxView.findViewById(R.id.chk_report_misuse);

        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                //close panel if visible
                if (cardHelper != null) {
                    profileViews.similarText.setVisibility(View.GONE);
                    cardHelper.hide(true);
                }

                Bundle actionBundle = buildActionBundle("block");
                if (!TextUtils.isEmpty(getArguments().getString("evt_ref"))) {
                    actionBundle.putString("evt_ref", getArguments().getString("evt_ref"));
                }
                actionBundle.putString("evt_loc", "profile");

                if (reportMisuse.isChecked()) {
                    Intent reportIntent = new Intent(getActivity(), ReportMisuseActivity.class);
                    actionBundle.putString("block_misuse_status", "report_misuse");
                    reportIntent.putExtras(actionBundle);
                    getActivity().startActivityForResult(reportIntent, 111);
                } else {
                    actionBundle.putString("block_misuse_status", "block");
                    profileActionResults.onTrackedAction(ActivityResponseConstants.SUBMIT_TYPE.BLOCK_MISUSE, getArguments().getInt("position"), actionHandler, actionBundle, source);
                    actionHandler.blockMember(actionBundle);
                }
                dialog.dismiss();
            }
        });
        builder.show();

    }

    /**
     * Shows the floating name only when a non-empty display name exists; otherwise it makes sure
     * the view is hidden.
     */
    private void showFloatingName() {
        if (miniProfile != null && !TextUtils.isEmpty(miniProfile.getDisplay_name())) {

            floatingUsernameView.setVisibility(View.VISIBLE);

            floatingUsernameView.setText(miniProfile.getDisplay_name());
        } else {
            hideFloatingName();
        }
    }

    /**
     * The banner view is hidden outright when no request is pending, so it does not keep an
     * earlier state.
     */
    private void showRequestBannerIfNeeded() {
        if (hasRequests) {
            updateRequestBanner();
        } else {
            profileViews.notificationRequestView.setVisibility(View.GONE);
        }
    }

    /**
     * Marks tracking as wanted and tries to send it at once; requestProfileViewTracking may defer
     * it until the profile data allows it. For cancelled, declined, same-gender or "Y" contact
     * status, or a profile hidden as "Y", the host is told to hide its arrow. Because && binds
     * tighter than ||, the hidden test is one alternative among the status values.
     */
    private void sendScreenEvent() {
        trackingPending = true;
        requestProfileViewTracking(memberLogin);
        if (miniProfile != null && miniProfile.getContacts_status() != null &&
                (miniProfile.getContacts_status().equalsIgnoreCase("profile_cancelled") ||
                        miniProfile.getContacts_status().equalsIgnoreCase("profile_declined") ||
                        miniProfile.getContacts_status().equalsIgnoreCase("same_gender") ||
                        miniProfile.getContacts_status().equalsIgnoreCase("Y") ||
                        !TextUtils.isEmpty(miniProfile.getProfilehidden()) &&
                                miniProfile.getProfilehidden().equalsIgnoreCase("Y"))) {
            final Intent intent = new Intent("yaxis");
            intent.putExtra("showMenu", "hide_arrow");
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * The offset is the scroll position relative to the action buttons' top. Zero or more means
     * scrolled past them.
     */
    private void updateScrollState(int offset) {
        if (offset >= 0) {
            // scrolled past the action buttons
            markBarVisible();
        } else if (offset < 0) {
            // above the action buttons
            showTopTabs();
        }
    }

    /**
     * Sends the pending view event once the full profile is known, unless tracking already began
     * or the member id is unknown. Non-premium users viewing a masked new profile are not tracked.
     */
    private void loadProfileStatus(boolean profileHidden) {
        if (!trackingStarted && memberLogin != null) {
            if (!AppConstants.isPremium(activity)) {
                if (miniProfile != null && miniProfile.isMaskNewProfile()) {
                    return;
                }
            }
            trackProfileIfNeeded(memberLogin, profileHidden);
        }
    }

    /**
     * Switches only from null or "Y", so scrolling past the same edge many times calls
     * setPanelVisible once.
     */
    private void showTopTabs() {
        if (bottomBarState == null || "Y".equalsIgnoreCase(bottomBarState)) {
            bottomBarState = "N";
            profileActionResults.setPanelVisible(true);
        }
    }

    /**
     * Mirror of showTopTabs: switches only from null or "N", and hides the pager panel.
     */
    private void markBarVisible() {
        if (bottomBarState == null || "N".equalsIgnoreCase(bottomBarState)) {
            bottomBarState = "Y";
            profileActionResults.setPanelVisible(false);
        }
    }

    // Returns true when the state was switched by this call
    private boolean tryShowBottomBar() {
        // Null counts as "N", so the first call always switches the state and reports true.
        if (bottomBarState != null && !"N".equalsIgnoreCase(bottomBarState)) {
            return false;
        }
        bottomBarState = "Y";
        profileActionResults.setPanelVisible(false);
        return true;
    }

    private void hideFloatingName() {
        if (floatingUsernameView.getVisibility() == View.VISIBLE) {
            floatingUsernameView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the pager panel and clears the visible flags first, then shrinks the strip from its
     * measured height to zero over 300 ms and marks it GONE at the end. For example, with a height
     * of 200 px and an interpolated time of 0.25, the height is 150. The height stays at the last
     * intermediate value; showBottomCta sets it again before the next expand.
     */
    private void animateHide(final View view) {
        profileActionResults.setPanelVisible(false);
        isInboxActionVisible = false;
        tabsAndBottomHelper.setLastProfileVisitedActnBtnVisible(false);

        final int height = view.getMeasuredHeight();

        Animation collapse = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1.0f) {
                    view.setVisibility(View.GONE);
                } else {
                    // Shrink the height along with the animation interpolation (0-1)
                    view.getLayoutParams().height = height - (int) (height * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        collapse.setDuration(300); // 300 msec duration

        view.startAnimation(collapse);
    }

    /**
     * Without a stored "memberlogin" for the logged-in user, the event cannot be attributed, so an
     * exception event with the device id is logged and nothing is sent. Otherwise the profile-view
     * event is sent on the network executor.
     */
    private void trackViewedProfile(final String memberLogin) {

        final String memberShipId = PreferenceUtil.getInstance(getContext()).getPreference("memberlogin");
        if (TextUtils.isEmpty(memberShipId)) {
            Map<String, String> params = new HashMap<>();
            params.put("deviceId", AppPreferenceHelper.getInstance(MyApplication.getInstance()).getGAID());
            if (TextUtils.isEmpty(memberShipId)) {
                FabricEventTracker.track("exception_member_ship_empty_profile_page", params, MyApplication.getInstance());
            }
        } else {
            appExecutors.networkIO().execute(() -> sendProfileEvent(memberLogin, memberShipId));
        }
    }

    /**
     * Sends "profile_view_to_bottom" once per member: TrackingPreference remembers the member id,
     * and onDestroyView clears that record, so the event can fire again in a new view.
     */
    private void trackScrollToBottom() {

        if (miniProfile == null) return;

        if (!TrackingPreference.getInstance(getActivity()).contains("profile_view_to_bottom", memberLogin)) {
            trueViewTracking.track("profile", miniProfile.getEvtReferrer(), "profile_view_to_bottom", memberLogin);
        }
        TrackingPreference.getInstance(getActivity()).add("profile_view_to_bottom", memberLogin);
    }

    /**
     * Each click builds a new tooltip anchored to the clicked view, white with secondary-colour
     * text, dismissed by an outside touch; nothing shows until a mini profile exists.
     */
    private View.OnClickListener createTooltipListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (miniProfile != null) {
                    String tooltipText = getInterestTooltipText(miniProfile);
                    ToolTip toolTip = new ToolTip(getActivity());
                    toolTip.setLayoutResourceId(R.layout.layout_tooltip_send_interest, tooltipText, ContextCompat.getColor(getContext(), R.color.colorTextSecondary));

                    toolTip.setGravity(0);
                    toolTip.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                    toolTip.setLocationByAttachedView(view);
                    toolTip.setTouchOutsideDismiss(true, view);
                    toolTip.setMatchParent(false);
                    toolTip.setMarginLeftAndRight(24, 14);
                    toolTip.show();
                }
            }
        };
    }

    /**
     * Common bundle for member actions. The profile name is the display name when not blank,
     * otherwise the username, otherwise "". For example, a display name of "  " falls back to the
     * username.
     */
    private Bundle buildActionBundle(String fromAction) {
        Bundle bundle = new Bundle();
        bundle.putString("se", miniProfile.getSe());
        bundle.putInt("position", getArguments().getInt("position"));
        bundle.putString("profileid", miniProfile.getMemberlogin());

        bundle.putString("noAction", miniProfile.getNo_action());
        bundle.putString("maybeAction", miniProfile.getMaybe_action());
        bundle.putString("can_send_reminder", miniProfile.getCan_send_reminder());
        bundle.putString("canCancel", miniProfile.getCan_cancel());

        String profileName = "";
        if (miniProfile.getDisplay_name() != null && !miniProfile.getDisplay_name().trim().equalsIgnoreCase("")) {
            profileName = miniProfile.getDisplay_name();
        } else if (miniProfile.getUsername() != null) {
            profileName = miniProfile.getUsername();
        }
        bundle.putString("profile_name", profileName);
        bundle.putString("action_source", "profile");
        bundle.putString("from_action", fromAction);
        return bundle;
    }

    /**
     * Similar profiles are not offered on pages opened from DAILY10, search by id, inbox or
     * notifications.
     */
    private boolean canShowSimilar() {
        return source != AppConstants.PANEL_ITEMS.DAILY10.ordinal()
                && source != AppConstants.PANEL_ITEMS.SEARCH_BY_ID.ordinal()
                && source != AppConstants.PANEL_ITEMS.INBOX.ordinal()
                && source != AppConstants.PANEL_ITEMS.NOTIFICATION.ordinal();
    }

    /**
     * Looks up the platform's status_bar_height dimension; the result stays 0 when the resource is
     * missing.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen",
                        "android");
        if (resourceId > 0) {
            result = context
                    .getResources()
                    .getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * A non-empty server message for "tooltip_free_access_connect", after member placeholders are
     * filled in, wins over the local string; the local string gets the same substitution.
     */
    private String getInterestTooltipText(MiniProfileData miniProfile) {
        String tooltipText = getResources().getString(R.string.txt_exclusive_tooltip);
        tooltipText = ZalvaraUtils.updateErrorMsg(tooltipText, miniProfile);
        List<SoaErrorMessageTableModel> soaErrorMsg = ZalvaraUtils.getSoaErrorList("tooltip_free_access_connect");
        if (soaErrorMsg != null && !soaErrorMsg.isEmpty()) {
            String serverText = ZalvaraUtils.updateErrorMsg(soaErrorMsg.get(0).getError_msg_val(), miniProfile);
            if (!TextUtils.isEmpty(serverText)) {
                return serverText;
            }
        }
        return tooltipText;
    }

    @Override
    public SCREEN getScreenID() {
        return SCREEN.PROFILE;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Injection runs first because viewModelFactory is needed below. Quick-response pages let the
     * enter transition overlap but not the return transition. The batch receiver is registered
     * here; LocalBroadcastManager keeps one instance per application, so onDestroy reaches it
     * through the application context.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppInjector.getComponent().inject(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                getArguments().getInt("source") == AppConstants.PANEL_ITEMS.INBOX_QUICK_RESPONSE.ordinal()) {
            requireActivity().getWindow().setAllowEnterTransitionOverlap(true);
            requireActivity().getWindow().setAllowReturnTransitionOverlap(false);
        }

        if (scrollView != null) {
            scrollY = scrollView.getScrollY();
        }

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(batchUpdateReceiver, new IntentFilter("batch_update"));
        pay2StayViewModel = ViewModelProviders.of(this, viewModelFactory).get(PayToStayViewModel.class);
    }

    /**
     * Order matters: the arguments are read, then setupDataSource builds the data and action
     * handler, then the view holder is created. Only the card container is bound here; setUp binds
     * the rest.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        }

        readArguments();

        setupDataSource();

        profileViews = new ProfileViewHolder();

        tabsAndBottomHelper = TabsAndBottomHelperSingleton.getInstance();

        rootView = inflater.inflate(R.layout.complete_profile_full_screen_simple, container, false);
        profileViews.profileCardContainer = (ViewGroup) rootView.findViewById(R.id.rl_profile_card_container);
        return rootView;
    }

    /**
     * Quick-response pages get no menu items from here. The request banner is shown only when the
     * contact status is not cancelled, member hidden, declined or same gender, and the profile is
     * not hidden as "Y" unless the status is profile_blocked. The refine item is hidden for the
     * same statuses that make sendScreenEvent hide the arrow.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        if (source == AppConstants.PANEL_ITEMS.INBOX_QUICK_RESPONSE.ordinal()) {
            return;
        }

        if (miniProfile != null && miniProfile.getContacts_status() != null &&
                !miniProfile.getContacts_status().equalsIgnoreCase("profile_cancelled") &&
                !miniProfile.getContacts_status().equalsIgnoreCase("member_hidden") &&
                !miniProfile.getContacts_status().equalsIgnoreCase("profile_declined") &&
                !miniProfile.getContacts_status().equalsIgnoreCase("same_gender") &&
                (miniProfile.getProfilehidden() == null || miniProfile.getProfilehidden().equalsIgnoreCase("n") ||
                        !miniProfile.getProfilehidden().equalsIgnoreCase("Y") ||
                        (miniProfile.getContacts_status() != null && miniProfile.getContacts_status().equalsIgnoreCase("profile_blocked")))) {
            showRequestBannerIfNeeded();
        }
        inflater.inflate(R.menu.report_misuse_block, menu);

        MenuItem item = menu.findItem(R.id.menu_profile_refine_options);
        if (miniProfile != null && miniProfile.getContacts_status() != null && (miniProfile.getContacts_status().equalsIgnoreCase("profile_cancelled") ||
                miniProfile.getContacts_status().equalsIgnoreCase("profile_declined") ||
                miniProfile.getContacts_status().equalsIgnoreCase("same_gender") ||
                miniProfile.getContacts_status().equalsIgnoreCase("Y") ||
                !TextUtils.isEmpty(miniProfile.getProfilehidden()) &&
                        miniProfile.getProfilehidden().equalsIgnoreCase("Y"))) {
            item.setVisible(false);
        } else {
            item.setVisible(true);
        }
    }

    /**
     * Unregisters all three receivers; an exception from any of them is printed and skipped, and
     * the remaining ones in the block are not reached.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(batchUpdateReceiver);
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(photoRequestReceiver);
            activity.unregisterReceiver(emptyReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Releases the data provider with the view and clears the scroll-to-bottom records, so a new
     * view tracks that event again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (profileDataProvider != null) {
            profileDataProvider.release();
        }

        TrackingPreference.getInstance(getActivity()).clear("profile_view_to_bottom");
    }

    /**
     * The report-misuse toolbar item is consumed here without action; the report path in
     * handleMenuAction is reached from the refine popup. The popup opens for premium users, or for
     * others when the profile is not masked and the panel is closed. For example, a premium user
     * with the panel open gets the popup and the panel closes. Any other item closes an open panel
     * first, otherwise it goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_report_misuse) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.menu_block:
            case R.id.menu_ignore:
            case R.id.menu_report_misuse:
            case R.id.menu_shortlist:
            case R.id.menu_unblock:
                handleMenuAction(item.getItemId());
                return true;

            case R.id.menu_profile_refine_options:
                if (AppConstants.isPremium(activity) || !miniProfile.isMaskNewProfile() && !cardPanelOpen) {
                    View menuItemView = activity.findViewById(R.id.menu_profile_refine_options);
                    overflowMenu = new PopupMenu(activity, menuItemView, Gravity.RIGHT, androidx.appcompat.R.attr.actionOverflowMenuStyle, 0);
                    overflowMenu.getMenuInflater().inflate(R.menu.menu_profile_select_optn, overflowMenu.getMenu());
                    new MenuHelper().menuHandler(overflowMenu, miniProfile, getActivity(), experimentBucketB);
                    overflowMenu.setOnMenuItemClickListener(item1 ->
                            onOptionsMenuClick(item1));
                    overflowMenu.show();
                }

                if (cardPanelOpen) {
                    cardHelper.closePanel();
                }
                return true;

            default:
                if (cardPanelOpen) {
                    cardHelper.closePanel();
                    return true;
                }
                getActivity().onBackPressed();
                return super.onOptionsItemSelected(item);
        }
    }


    private boolean onOptionsMenuClick(MenuItem item) {
        handleMenuAction(item.getItemId());
        return true;
    }

    /**
     * Shared by the toolbar items and the refine popup. Block and report stop with an error while
     * the daily block limit flag is set. Cancel, decline, ignore, remind and unblock go through
     * the helper's dispatcher with a bundle named after the action. Shortlist toggles on
     * maybe_action "y" and moves a shared counter up or down.
     */
    private void handleMenuAction(int itemId) {
        switch (itemId) {
            case R.id.menu_block:
                if (AppConstants.BLOCKED_DAILY_LIMIT_REACHED) {
                    ZalvaraUtils.handleErrorResponse(AppConstants.BLOCK_LIMIT_EXCEED, getContext(), miniProfile);
                    return;
                }
                showBlockDialog();
                return;

            case R.id.menu_cancel_request:
                profileActions.getActionDispatcher().dispatch(ActivityResponseConstants.SUBMIT_TYPE.CANCEL_YES, profileActions.createActionBundle("cancel"));
                return;

            case R.id.menu_decline_request:
                profileActions.getActionDispatcher().dispatch(ActivityResponseConstants.SUBMIT_TYPE.DECLINE, profileActions.createActionBundle("decline"));
                return;

            case R.id.menu_ignore:
                // Ignoring hides the similar panel before dispatching, just as blocking does in
                // showBlockDialog.
                profileViews.similarText.setVisibility(View.GONE);
                cardHelper.hide(true);
                Bundle args = new Bundle();
                args.putString("se", miniProfile.getSe());
                args.putString("profileid", miniProfile.getMemberlogin());
                getProfileActions().getActionDispatcher().dispatch(ActivityResponseConstants.SUBMIT_TYPE.IGNORE, profileActions.createActionBundle("ignore"));
                return;

            case R.id.menu_remind_request:
                if ("Y".equalsIgnoreCase(miniProfile.getCan_send_reminder())) {
                    profileActions.getActionDispatcher().dispatch(ActivityResponseConstants.SUBMIT_TYPE.REMINDER_YES, profileActions.createActionBundle("remind"));
                } else {
                    profileActions.getActionDispatcher().dispatch(ActivityResponseConstants.SUBMIT_TYPE.REMINDER_NO, profileActions.createActionBundle("remind"));
                }
                return;

            case R.id.menu_report_misuse:
                if (AppConstants.BLOCKED_DAILY_LIMIT_REACHED) {
                    ZalvaraUtils.handleErrorResponse(AppConstants.BLOCK_LIMIT_EXCEED, getContext(), miniProfile);
                    return;
                }
                openReportMisuse();
                return;

            case R.id.menu_shortlist:
                if (miniProfile.getMaybe_action().equalsIgnoreCase("y")) {
                    profileActions.performShortlistAction(ActivityResponseConstants.SUBMIT_TYPE.SHORTLIST);
                    ZalvaraUtils.countUpdateAndFireEvent(8, AppConstants.COUNT_TYPE.INCREMENT, 0, true);
                } else {
                    profileActions.performShortlistAction(ActivityResponseConstants.SUBMIT_TYPE.CANCEL_SHORTLIST);
                    ZalvaraUtils.countUpdateAndFireEvent(8, AppConstants.COUNT_TYPE.DECREMENT, 0, true);
                }
                return;

            case R.id.menu_unblock:
                // The unblock bundle is keyed by the blocked-member header text and marked as
                // coming from clickable text.
                Bundle actionBundle = profileActions.createActionBundle(getContext().getString(R.string.cta_header_blocked_member));
                actionBundle.putBoolean("is_clickable_text", true);
                profileActions.getActionDispatcher().dispatch(ActivityResponseConstants.SUBMIT_TYPE.UNBLOCK_MEMBER, actionBundle);
                return;

            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistered first, so that repeated resumes (setUserVisibleHint calls onResume directly)
        // leave one registration.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(photoRequestReceiver);
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(photoRequestReceiver, new IntentFilter("batch_update"));
        // Pages that are neither visible nor resumed keep only the receiver registration; the rest
        // runs when setUserVisibleHint marks them visible.
        if (!visibleHint && !resumedState) {
            return;
        }

        // Fetches the full profile once for a page shown early from its mini profile.
        if (profileLoadPending) {
            profileDataProvider.loadProfile();
            profileLoadPending = false;
        }

        if (source == AppConstants.PANEL_ITEMS.DAILY10.ordinal()) {
            dailyTenVisited = true;

            // A swipe recorded for this member in D10PAGE_SWIPE_RESULTS is replayed through the
            // swipe handler when the DAILY10 page resumes.
            if (miniProfile != null && miniProfile.getMemberlogin() != null && AppConstants.D10PAGE_SWIPE_RESULTS.containsKey(miniProfile.getMemberlogin())) {
                profileActions.getSwipeHandler().handleSwipe(miniProfile, false);
            }

            ZalvaraUtils.showCoachMark(getActivity(), AppConstants.COACH_MARK.FIRST_TIME_MATCH_VISIT);
        }

        if (source == AppConstants.PANEL_ITEMS.INBOX_QUICK_RESPONSE.ordinal()) {
            profileViews.actionButtons2.setVisibility(View.VISIBLE);// show this action buttons for actions only
            profileViews.actionButtons.setVisibility(View.GONE);// hide other action buttons for actions
            profileViews.bottomActions.setVisibility(View.GONE);
        } else {
            profileViews.actionButtons2.setVisibility(View.GONE);
            profileViews.bottomInboxActions.setVisibility(View.GONE);
        }

        // Points the pager fragment's presenter at this page's action handler on every resume,
        // since pages share that fragment.
        profileActionResults.setPresenter(actionHandler);
        // The pager's contact sheet acts on the page shown: its profile, or none until it loads.
        notifyProfileLoaded(profileDetailModel);
        if (dailyTenVisited) {
            ZalvaraUtils.showCoachMark(getActivity(), AppConstants.COACH_MARK.FIRST_TIME_MATCH_VISIT);
        }

        // Re-sends the current offset so the host restores its scroll-dependent state for this
        // page.
        if (scrollView != null) {
            scrollY = scrollView.getScrollY();
            updateTitleForScroll(scrollY);
            Intent intent = new Intent("yaxis");
            intent.putExtra("onUpOrCancelMotionEvent", true);
            intent.putExtra("scrollstate", AppConstants.SCROLL_STATE_DOWN);
            intent.putExtra("scrollY", scrollY);
            getActivity().sendBroadcast(intent);
        }

        // Hidden or blocked profiles force the host's arrow off with a large offset (2000), show
        // the name as the title, enable the menu and show the member's status message.
        if (activity != null && isProfileHiddenOrBlocked(miniProfile)) {
            final Intent intent = new Intent("yaxis");
            intent.putExtra("showMenu", "hide_arrow");
            intent.putExtra("scrollY", 2000);
            getActivity().sendBroadcast(intent);
            if (miniProfile.getDisplay_name() != null) {
                if (((AppCompatActivity) activity).getSupportActionBar() != null) {
                    ((AppCompatActivity) activity).getSupportActionBar().setTitle(miniProfile.getDisplay_name());
                }

            }

            setHasOptionsMenu(true);

            profileActions.showStatusMessage(miniProfile.getStatus_message());
        }

    }

    /**
     * The pager changes menu visibility when pages switch, so any open similar panel is hidden and
     * the helper is attached again to this page's root.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        //close panel if visible
        if (cardHelper != null) {
            profileViews.similarText.setVisibility(View.GONE);
            cardHelper.hide(true);
            if (rootView != null)
                cardHelper.attach(rootView);
        }
    }

    /**
     * Binds the inflated view, then chooses how to show data. A complete model shows at once and
     * goes through handleProfileDetailLoaded. An id alone is fetched. A mini profile is hidden
     * when the member is hidden or blocked, shown with a full load scheduled when a name exists,
     * and hidden otherwise. The literal string "null" counts as no name.
     */
    @Override
    public void setUp(View view) {

        floatingUsernameView = (TextView) view.findViewById(R.id.lblUsernameFloatingView);

        setFloatingMargin();
        setupHeaderClick();
        bindViews(view);

        position = getArguments().getInt("position");

        if (experimentBucket == ExperimentBucket.A)
            setupSharedTransition();

        if (dataType == DATA_TYPE.COMPLETE_PROFILE_DATA) {
            initProfileActions();
            profileActions.showProfile();
            handleProfileDetailLoaded(profileDetailModel);
        } else if (dataType == DATA_TYPE.ONLY_PROFILE_ID) {
            profileDataProvider.setProfileId(profileId);
            profileDataProvider.loadProfile();
        } else {
            initProfileActions();
            profileActions.setMiniProfile(miniProfile);
            if ((miniProfile.getProfilehidden() != null
                    && miniProfile.getProfilehidden().equalsIgnoreCase("Y")) ||
                    (miniProfile.getContacts_status() != null && miniProfile.getContacts_status().equalsIgnoreCase("profile_blocked"))) {
                scrollView.setVisibility(View.GONE);
            } else if (miniProfile.getDisplay_name() != null && !miniProfile.getDisplay_name().equalsIgnoreCase("null")) {
                profileActions.showProfile();
                profileLoadPending = true;
                // A deeplink action runs at most once: it is cleared from the mini profile and the
                // shared actionBtn switch is reset before it is handled.
                if (miniProfile.getDeeplink_action() != null && !miniProfile.getDeeplink_action().equalsIgnoreCase("") && AppConstants.actionBtn) {
                    String deeplink_action = miniProfile.getDeeplink_action();
                    miniProfile.setDeeplink_action(null);
                    AppConstants.actionBtn = false;
                    profileActions.handleDeeplinkAction(deeplink_action);
                }
            } else {
                scrollView.setVisibility(View.GONE);
            }
        }
        updateUpgradeBanner(miniProfile); //New Matches upgrade banner

        activity.registerReceiver(emptyReceiver, new IntentFilter("list_remove_item"));

        // Sends the screen event for a page that became visible before it was resumed, since
        // setUserVisibleHint skipped it then.
        if (!visibleAndResumed && visibleUnresumed)
            sendScreenEvent();
    }

    /**
     * Records visibility and resume state. Visible and resumed: sends the screen event and runs
     * onResume directly. Visible but not resumed: leaves the event for setUp. Hidden: clears both
     * flags only after some visible call has happened.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        visibleHint = isVisibleToUser;
        resumedState = isResumed();

        if (isVisibleToUser && source != AppConstants.PANEL_ITEMS.DAILY10.ordinal()) {
            TrackingHelper.setCustomScreenLogName(TrackingHelper.SCREENLOGGER.PROFILEVIEW);
        }
        if (isVisibleToUser && isResumed()) {
            RelativeLayout.LayoutParams floatingParam = (RelativeLayout.LayoutParams) floatingUsernameView.getLayoutParams();
            floatingParam.setMargins(0, 30, 0, 0);
            visibleAndResumed = true;
            visibleUnresumed = false;
            visibilityChanged = true;
            sendScreenEvent();
            onResume();
        } else if (isVisibleToUser) {
            visibleAndResumed = false;
            visibleUnresumed = true;
            visibilityChanged = true;
        } else if (!isVisibleToUser) {
            if(visibilityChanged) {
                visibleUnresumed = false;
                visibleAndResumed = false;
            }
        }
    }

    /**
     * Adapter for the request dialog; each row is inflated anew with no view recycling, and
     * getItem returns the position itself.
     */
    class RequestListAdapter extends BaseAdapter {
        List<String> items;
        LayoutInflater inflater = null;

        public RequestListAdapter(List<String> items) {
            this.items = items;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflate a view template
            ViewHolder viewHolder = new ViewHolder();
            View view = inflater.inflate(R.layout.profile_notification_textview, null);

            viewHolder.text = (TextView) view.findViewById(R.id.notification_text);
            viewHolder.text.setText(items.get(position));

            return view;
        }

        class ViewHolder {
            TextView text;
        }
    }

    /**
     * Counts the "Y" flags. Because flags 0 and 1 are filled with else-if, loading alone yields at
     * most 2; for example, Y,N,Y gives 2.
     */
    public int getRequestCount() {

        int count = 0;
        if (requestFlags[0].equalsIgnoreCase("Y")) {
            count++;
        }

        if (requestFlags[1].equalsIgnoreCase("Y")) {
            count++;
        }

        if (requestFlags[2].equalsIgnoreCase("Y")) {
            count++;
        }

        return count;
    }

    /**
     * Stores the model and, when it carries a member login, updates memberLogin and profileHidden
     * before the attach check, so a detached page still keeps them. For an id-only page it builds
     * the mini profile and enables the menu, then may start tracking. It merges pending requests
     * into the flags, hands the model to the pager and the helper, and updates the upgrade banner.
     * Flags are only set to "Y" here; the receiver and clearPhotoPasswordRequest set them back.
     */
    public void handleProfileDetailLoaded(final ProfileDetailModel profileDetailModel) {

        this.profileDetailModel = profileDetailModel;

        if (profileDetailModel != null && profileDetailModel.getData() != null && profileDetailModel.getData().getProfileData() != null && !TextUtils.isEmpty(profileDetailModel.getData().getProfileData().getMemberlogin())) {
            memberLogin = profileDetailModel.getData().getProfileData().getMemberlogin();
            profileHidden = "Y".equalsIgnoreCase(profileDetailModel.getData().getProfileData().getProfilehidden());
        }

        if (activity == null) {
            return;
        }


        if (dataType == DATA_TYPE.ONLY_PROFILE_ID) {
            loadMiniProfile();
            enableOptionsMenu();
        }

        loadProfileStatus(profileHidden);


        if (profileDetailModel.getData() != null) {
            if (profileDetailModel.getData().getProfileData() != null && profileDetailModel.getData().getPending_request_received() != null) {
                // Photo and photo-password requests are read with else-if, so at most one of flags
                // 0 and 1 is ever "Y"; the contact-details flag is read independently. The
                // dialog's item positions rely on this. A load without such data dropped the flags.
                if (requestFlags == null) requestFlags = new String[]{"N", "N", "N"};
                if (profileDetailModel.getData().getPending_request_received().getPhoto() != null && profileDetailModel.getData().getPending_request_received().getPhoto().equalsIgnoreCase("Y")) {
                    requestFlags[0] = "Y";
                    hasRequests = true;
                } else if (profileDetailModel.getData().getPending_request_received().getPhoto_password() != null && profileDetailModel.getData().getPending_request_received().getPhoto_password().equalsIgnoreCase("Y")) {
                    requestFlags[1] = "Y";
                    hasRequests = true;
                }

                if (profileDetailModel.getData().getPending_request_received().getContact_details() != null && profileDetailModel.getData().getPending_request_received().getContact_details().equalsIgnoreCase("Y")) {
                    requestFlags[2] = "Y";
                    hasRequests = true;
                }

                // DAILY10 pages refresh the banner directly; other sources invalidate the menu, so
                // onCreateOptionsMenu runs again and shows the banner.
                if (source == AppConstants.PANEL_ITEMS.DAILY10.ordinal()) {
                    //Refresh Request banner
                    refreshRequestBanner();
                } else if (getActivity() != null) {
                    getActivity().supportInvalidateOptionsMenu();
                }
            } else {
                requestFlags = null;
                hasRequests = false;
            }
        }

        notifyProfileLoaded(profileDetailModel);

        profileActions.bindProfileDetail(profileDetailModel);

        updateUpgradeBanner(miniProfile); //New Matches upgrade banner
    }

    /**
     * The pager fragment keeps the model of the page last resumed or loaded; a null model clears
     * it.
     */
    public void notifyProfileLoaded(ProfileDetailModel profileData) {
        profileActionResults.setProfileDetailModel(profileData);
    }

    /**
     * The profile name appears as the title once the page has scrolled past 70% of the hero
     * height, using integer steps of 1/100. For example, a height of 1050 gives 10 * 70 = 700, so
     * scrollY 701 shows the name and 700 shows an empty title.
     */
    void updateTitleForScroll(int scrollY) {
        if (getActivity() == null) {
            return;
        }
        int heroImageHeight = ZalvaraUtils.getProfileImgHeight(getActivity());
        if (heroImageHeight > 0) {
            heroImageHeight = (heroImageHeight / 100) * 70;
        }

        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            CharSequence title = "";
            if (scrollY > heroImageHeight) {
                title = miniProfile != null ? miniProfile.getDisplay_name() : "";

                CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            }
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Rebuilds the banner only when requests exist; it never hides it.
     */
    public void refreshRequestBanner() {
        if (hasRequests) {
            updateRequestBanner();
        }
    }

    /**
     * Default title and member-specific message; the photo screen opens with a null evt_loc.
     */
    public void showAddPhotoDialog() {
        showAddPhotoDialogWithTitle(getString(R.string.dialog_addPhotoTitle), getString(R.string.dialog_message_add_photo, miniProfile.getDisplay_name()), null);
    }

    /**
     * Measures the strip with unspecified bounds to get its full height, starts it at 1 px so it
     * does not jump, then grows it over 300 ms. For example, a 180 px strip is 90 px at an
     * interpolated time of 0.5. requestLayout is skipped while a layout pass is already running.
     */
    public void showBottomCta(final View view) {

        profileActionResults.setPanelVisible(true);

        // We need to set visibility true before we can calculate the height for measurespec
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        final int height = view.getMeasuredHeight();
        view.getLayoutParams().height = 1;  // Narrow margin down to 1px to avoid 'jump' when drawn
        view.setVisibility(View.VISIBLE);

        Animation expand = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Set the height as the Animation interpolation (0-1)
                view.getLayoutParams().height = (int) (height * interpolatedTime);
                if (!ViewCompat.isInLayout(view)) {
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        expand.setDuration(300); // 300 msec duration

        view.startAnimation(expand);
        isInboxActionVisible = true;

        if (source == AppConstants.PANEL_ITEMS.DAILY10.ordinal()) {
            tabsAndBottomHelper.setLastProfileVisitedActnBtnVisible(true);
        }
    }

    /**
     * One add-photo dialog at a time across all pages, and none on a finishing activity. Empty
     * title or message fall back to defaults.
     */
    public void showAddPhotoDialogWithTitle(String title, String message, final String evt_loc) {
        if (isPhotoDialogShowing || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            title = getResources().getString(R.string.dialog_addPhotoTitle);
        }
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.dialog_message_add_photo, miniProfile.getDisplay_name());
        }

        isPhotoDialogShowing = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.dialog_btn_add_photo, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                profileActionResults.openPhotoOrNumberVerification(ActivityResponseConstants.ACTIVITY_TYPE.PHOTO, getArguments().getString("evt_ref"), evt_loc);
                isPhotoDialogShowing = false;
            }
        });
        builder.setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                isPhotoDialogShowing = false;
            }
        });
        builder.setOnCancelListener(dialog -> isPhotoDialogShowing = false);
        builder.create().show();

    }

    /**
     * Optional title; the dialog has only an Ok button and shows only while the activity is
     * attached and not finishing.
     */
    public void showInvalidPhoneDialog(final String message, final String title) {
        if (activity != null && !activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            if (title != null) {
                builder.setTitle(title);
            }
            builder.setPositiveButton("Ok", null);
            builder.setMessage(message);
            builder.create().show();
        }
    }

    /**
     * Builds a new helper before passing the new data, so the helper works from the current views
     * and mini profile.
     */
    public void reloadProfile(ProfileData profileData) {
        initProfileActions();
        profileActions.updateProfileData(profileData);
    }

    /**
     * Replaces the whole scroll area with the hidden-profile message, using a default sentence
     * when the given message is empty or blank.
     */
    public void showHiddenProfileMessage(String msg) {
        profileViews.profileView.findViewById(R.id.observableScrollview).setVisibility(View.GONE);
        TextView mainScreenHiddenPopupMessage = (TextView) profileViews.profileView.findViewById(R.id.tv_hidden_profile);
        mainScreenHiddenPopupMessage.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(msg) || msg.trim().length() <= 0) {
            mainScreenHiddenPopupMessage.setText("Sorry, this Member has choosen to hide " + PreferenceManager.getHisHerPartner(getActivity()) + " Profile recently");
        } else {
            mainScreenHiddenPopupMessage.setText(msg);
        }
    }

    /**
     * Clears the password flag and redraws. For example, flags N,Y,Y become N,N,Y with a count of
     * 1, so the banner shows the verification sentence; with no requests left, the banner is
     * hidden.
     */
    public void clearPhotoPasswordRequest() {
        if (hasRequests && requestFlags != null) {
            requestFlags[1] = "N";
            if (getRequestCount() > 0) {
                showRequestBannerIfNeeded();
            } else {
                if (profileViews.notificationRequestView != null) {
                    profileViews.notificationRequestView.setVisibility(View.GONE);
                }
            }
        }
    }


    public ProfileActionsHelper getProfileActions() {
        return profileActions;
    }

    /**
     * Takes up to 10 profiles from a new SimilarProfilesStore.
     */
    public List<MiniProfileData> getSimilarProfiles() {
        SimilarProfilesStore dataHolder = new SimilarProfilesStore();
        List<MiniProfileData> similarProfiles = dataHolder.getProfiles(10);
        return similarProfiles;
    }

    /**
     * Request code 2022 reloads the similar cards at the stored position, or hides the panel when
     * none remain. A result code of 111 hides the panel.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2022) {

            List<MiniProfileData> miniProfiles = getSimilarProfiles();
            if (miniProfiles.size() > 0) {
                cardHelper.setProfiles(miniProfiles, ProfileConstant.serverDataState.position);
            } else {
                profileViews.similarText.setVisibility(View.GONE);
                cardHelper.hide(true);
            }
        }
        if (resultCode == 111) {
            profileViews.similarText.setVisibility(View.GONE);
            cardHelper.hide(true);
        }
    }

    /**
     * Builds the provider, fills miniProfile and memberLogin for the data type, then the action
     * handler. The handler needs profileActionResults from readArguments and the attached
     * activity. The complete-data path assumes the model has data and profile data.
     */
    private void setupDataSource() {
        profileDataProvider = new ProfileDataProvider(this, source);

        if (dataType != null) {

            switch (dataType) {

                case ONLY_PROFILE_ID:

                    profileId = getArguments().getString("profile_id");
                    memberLogin = profileId;
                    break;

                case COMPLETE_PROFILE_DATA:
                    profileDetailModel = (ProfileDetailModel) getArguments().getSerializable("data");
                    miniProfile = profileDataProvider.toMiniProfile(profileDetailModel.getData());
                    enableOptionsMenu();
                    memberLogin = profileDetailModel.getData().getProfileData().getMemberlogin();
                    break;

                case MINI_PROFILE_DATA:
                    miniProfile = new Gson().fromJson(getArguments().getString("data"), MiniProfileData.class);
                    memberLogin = miniProfile.getMemberlogin();
                    enableOptionsMenu();
                    break;
            }
        }

        actionHandler = new ProfileDataActionHandler(profileActionResults, this, activity, source, tabSelectedCount, appRatingHelper, free2FreeHelper, getEventJourney());
    }

    /**
     * Lets the page add items to the options menu; the return value is always false.
     */
    private boolean enableOptionsMenu() {
        setHasOptionsMenu(true);  //So the activity can populate its menu
        return false;
    }


    /**
     * Hidden means profilehidden "Y"; blocked means contact status profile_blocked, compared
     * without case.
     */
    private boolean isProfileHiddenOrBlocked(MiniProfileData miniProfile) {
        return miniProfile != null && ("Y".equalsIgnoreCase(miniProfile.getProfilehidden()) || "profile_blocked".equalsIgnoreCase(miniProfile.getContacts_status()));
    }

    /**
     * Runs on the network executor and waits for send's result. Only on SUCCESS does it switch to
     * the main thread to mark the member viewed.
     */
    private void sendProfileEvent(String memberLogin, String memberShipId) {
        ProfileViewEvent.Params baseEvent = new ProfileViewEvent.Params(miniProfile.getEvtReferrer(), "profile", memberLogin, miniProfile.getContacts_status());
        EventBody eventBody = ProfileViewEvent.Companion.toEventBody(baseEvent);
        if (eventSender.send(memberShipId, eventBody).getStatus() == Status.SUCCESS) {
            appExecutors.mainThread().execute(() -> markViewedAsync(memberLogin));
        }
    }

    private void markViewedAsync(String memberLogin) {
        markProfileViewed(memberLogin);
    }

    /**
     * Skips hidden or blocked members, and masked new profiles for non-premium users;
     * loadProfileStatus retries once the full profile arrives.
     */
    public void requestProfileViewTracking(final String memberLogin) {

        if (miniProfile == null) return;

        if (isProfileHiddenOrBlocked(miniProfile)) return;


        if (AppConstants.isPremium(activity) || !miniProfile.isMaskNewProfile()) {
            trackProfileIfNeeded(memberLogin, false);
        }
    }

    /**
     * Sends at most once per sendScreenEvent, and never for a hidden profile; trackingStarted then
     * stops loadProfileStatus from trying again.
     */
    public void trackProfileIfNeeded(String memberLogin, boolean profileHidden) {

        if (trackingPending && !profileHidden) {
            trackingStarted = true;
            trackingPending = false;
            trackViewedProfile(memberLogin);
        }
    }

    /**
     * Shows the upgrade banner only to non-premium users viewing a masked new profile, and hides
     * it in every other case.
     */
    private void updateUpgradeBanner(MiniProfileData mMiniProfile) {
        if (mMiniProfile != null && getActivity() != null && !AppConstants.isPremium(getActivity()) && mMiniProfile.isMaskNewProfile()) {
            profileViews.newMatchesUpgradeContainer.setVisibility(View.VISIBLE);
        } else {
            profileViews.newMatchesUpgradeContainer.setVisibility(View.GONE);
        }

    }
}
