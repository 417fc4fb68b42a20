/*
 * Shows one type of profile list, such as matches, recently joined or featured, and keeps it in
 * step with the list view model, the banner repo and several screens it opens for a result. The
 * matches list and the premium list come in through LiveData and are stored. A rebuild then runs
 * on a thread pool and merges profile cards, complete-profile cards, suggestions, the new-matches
 * banner, a refine header and a premium carousel. The merged list is posted back to the main
 * thread and handed to the adapter. A card click opens the detail screen with request 924, and
 * onActivityReenter or onActivityResult then scrolls back to that profile, with readyToScroll and
 * returnedFromDetail making sure only one of them does it. When scrolling stops, card-viewed,
 * scroll_past and scroll_view tracking runs on two timers.
 */
package com.zalvara.android.ui.matches.revamp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.justadeveloper96.helpers.arch.Status;
import com.justadeveloper96.helpers.executors.AppExecutors;
import com.zalvara.android.MyApplication;
import com.zalvara.android.cache.profile.PagingCache;
import com.zalvara.android.cache.profile.ViewContactHandler;
import com.zalvara.android.common.arch.lifecycle.event.LiveEvent;
import com.zalvara.android.common.banners.BannerEvents;
import com.zalvara.android.common.banners.InfoBannerData;
import com.zalvara.android.common.banners.JustJoinedBannerData;
import com.zalvara.android.common.banners.NewMatchesBannerData;
import com.zalvara.android.common.banners.PromoBannerData;
import com.zalvara.android.data.complete_your_profile.card_type_1.ProfileWithoutPhotoCardData;
import com.zalvara.android.data.complete_your_profile.card_type_2.ProfileWithoutPhotoCardDataAlternate;
import com.zalvara.android.data.models.monetization_of_accept.premium.ItsAMatchDataPremium;
import com.zalvara.android.data.network.models.MiniProfileData;
import com.zalvara.android.data.network.models.dashboard.model.StringUtils;
import com.zalvara.android.data.preference.AppPreferenceHelper;
import com.zalvara.android.data.preference.IPreferenceHelper;
import com.zalvara.android.data.preference.PreferenceUtil;
import com.zalvara.android.data.retrofitwrapper.Resource;
import com.zalvara.android.databinding.MatchesBinding;
import com.zalvara.android.di.AppInjector;
import com.zalvara.android.feature.hq_profile.HQ_Profile_Events;
import com.zalvara.android.feature.hq_profile.HqEventHandler;
import com.zalvara.android.feature.hq_profile.presentation.ShowHQProfileActivity;
import com.zalvara.android.model.relationship.ACTIONS;
import com.zalvara.android.model.relationship.ActionResponse;
import com.zalvara.android.repo.profile.data.PagingData;
import com.zalvara.android.snowplowforked.tracker.store.TrackingPreference;
import com.zalvara.android.tracking.EventJourney;
import com.zalvara.android.tracking.JustJoinedClickEvents;
import com.zalvara.android.tracking.TrackableEvent;
import com.zalvara.android.tracking.logger.Tracker;
import com.zalvara.android.tracking.metadata.SCREEN;
import com.zalvara.android.ui.chat.chat.Utils;
import com.zalvara.android.ui.chat.member_chat.PrivateChatActivity;
import com.zalvara.android.ui.complete_your_profile.CompleteYourProfileCard;
import com.zalvara.android.ui.complete_your_profile.CompleteYourProfileHelper;
import com.zalvara.android.ui.complete_your_profile.model.NoEmployerDetailsCardData;
import com.zalvara.android.ui.complete_your_profile.search.SearchActivity;
import com.zalvara.android.ui.contextual_photo.ui.ContextualPhotoLauncher;
import com.zalvara.android.ui.custom.CallSMSDialog;
import com.zalvara.android.ui.custom.PreCachingLayoutManager;
import com.zalvara.android.ui.dashboard.ImagePickerBottomSheetFragment;
import com.zalvara.android.ui.main.MainActivity;
import com.zalvara.android.ui.main.refine.RefineDataProvider;
import com.zalvara.android.ui.matches.BaseFragment;
import com.zalvara.android.ui.matches.MatchesCallbacks;
import com.zalvara.android.ui.matches.MatchesHelper;
import com.zalvara.android.ui.matches.MatchesProfileCache;
import com.zalvara.android.ui.matches.actions.MatchesAction;
import com.zalvara.android.ui.matches.actions.MatchesActionsViewModel;
import com.zalvara.android.ui.matches.actions.MatchesActionsViewModelImpl;
import com.zalvara.android.ui.matches.actions.ShowProfilesAction;
import com.zalvara.android.ui.matches.list.LoadingPlaceholderItem;
import com.zalvara.android.ui.matches.list.MatchesItemListener;
import com.zalvara.android.ui.matches.revamp.adapters.MatchesAdapter;
import com.zalvara.android.ui.matches.revamp.adapters.ProfileCardDelegate;
import com.zalvara.android.ui.matches.revamp.adapters.ProfileClickHandler;
import com.zalvara.android.ui.matches.revamp.adapters.RefineAdapter;
import com.zalvara.android.ui.matches.revamp.data.BannerRepo;
import com.zalvara.android.ui.matches.revamp.data.ErrorState;
import com.zalvara.android.ui.matches.revamp.data.LoadingState;
import com.zalvara.android.ui.matches.revamp.data.MatchesListState;
import com.zalvara.android.ui.matches.revamp.data.ProfileId;
import com.zalvara.android.ui.matches.revamp.data.ShowFreeItsAMatch;
import com.zalvara.android.ui.matches.revamp.data.SuccessState;
import com.zalvara.android.ui.matches.revamp.data.matchesRefine.MatchesRefineData;
import com.zalvara.android.ui.matches.revamp.data.premiumCarousal.PremiumCarousalData2;
import com.zalvara.android.ui.payment.pp1_plans.PaymentPlansActivity;
import com.zalvara.android.ui.profile.card.ActionStateListener;
import com.zalvara.android.ui.profile.card.ChatAction;
import com.zalvara.android.ui.profile.card.ProfileCardAction;
import com.zalvara.android.ui.profile.card.ProfileUpdateAction;
import com.zalvara.android.ui.profile.card.ReportMisuseAction;
import com.zalvara.android.ui.profile.card.ShowPaymentAction;
import com.zalvara.android.ui.profile.detail.ProfileDetailsIntentHandler;
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants;
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket;
import com.zalvara.android.ui.profile.itsamatch.ItsAMatchLauncher;
import com.zalvara.android.ui.report_misuse.ReportMisuseActivity;
import com.zalvara.android.ui.search.refine.RefineActivity;
import com.zalvara.android.ui.shared.model.ListItemModel;
import com.zalvara.android.ui.view_contact.ViewContactHelper;
import com.zalvara.android.utils.DateUtil;
import com.zalvara.android.utils.ZalvaraUtils;
import com.zalvara.android.utils.constants.ActivityResponseConstants;
import com.zalvara.android.utils.constants.AppConstants;
import com.zalvara.android.utils.extensions.BundleExtensionsKt;
import com.zalvara.android.utils.extensions.MapExtensionsKt;
import com.zalvara.android.utils.sharedElement.MediaSharedElementCallback;
import com.zalvara.android.utils.sharedElement.TransitionCallback;
import com.zalvara.android.utils.tracking.TrackingHelper;
import com.zalvara.android.utils.tracking.snow_plow.TrueViewTracking;
import com.zalvara.android.utils.tracking.snow_plow.ViewedUnviewedBatchTracking;
import com.tamilshaadi.android.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import kotlin.Unit;

/**
 * The fragment is its own click, refresh, list-item, card-action and profile-click listener, and
 * setupAdapter passes this same instance to the adapter in several of those roles.
 */
public class MatchesFragment2 extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, MatchesItemListener
        , ActionStateListener<ProfileCardAction>, ProfileClickHandler {
    /**
     * Read only by setupHqCta. experimentGroup, the other injected ExperimentBucket, decides the
     * list background and whether the refine placeholder shows.
     */
    @Inject
    public ExperimentBucket experimentBucket;

    /**
     * Observed only for the matches type; a true value shows the adapter's coach mark now, or
     * holds it in pendingCoachMark until the fragment is visible.
     */
    @Inject
    public LiveEvent<Boolean> visibleLiveData;

    @Inject
    ViewModelProvider.Factory viewModelFactory;

    @Inject
    CompleteYourProfileHelper completeProfileHelper;

    /**
     * Adds suggestion items and the new-matches banner during each rebuild; dismissBanner sets the
     * dismissed flag on its static bannerState.
     */
    @Inject
    ItsAMatchHelper itsAMatchHelper;

    /**
     * Page 0 of the cached paging data supplies the page key that openRefine needs, and tells
     * shouldFetch whether the featured list is already cached.
     */
    @Inject
    PagingCache pagingCache;

    @Inject
    ViewContactHelper viewContactHelper;

    @Inject
    ViewContactHandler viewContactHandler;

    @Inject
    AppExecutors executorProvider;

    /**
     * Assigned in observeViewModel, after matchesViewModelState has been set, and fed every action
     * response by actionStateListener.
     */
    MatchesActionsViewModel matchesViewModel;

    @Inject
    IPreferenceHelper preferenceHelper;

    @Inject
    ContextualPhotoLauncher contextualPhotoHandler;

    @Inject
    ExperimentBucket experimentGroup;

    /**
     * Keeps, per action name, the profile ids already tracked; filterNewIds reads it so that
     * scroll_past and scroll_view skip ids already recorded.
     */
    private TrackingPreference snowPlowTracker;

    @Inject HqEventHandler hqEventHandler;

    @Inject Tracker hqTracker;

    @Inject
    BannerRepo bannerRepo;

    @Inject
    ProfileDetailsIntentHandler navigator;

    private TrackingHelper.SCREENLOGGER screenLogger;

    /**
     * Injected; resetExecutor builds a one-thread pool only if this is still null when the first
     * list arrives.
     */
    @Inject
    ThreadPoolExecutor executor;

    /**
     * Adapter position of the last clicked card, or an index into the carousel in carousel mode.
     * Finding the profile on return updates it, and the pre-draw listener then looks up the view
     * holder at this position.
     */
    private int lastClickedPosition = 0;
    /**
     * fromListing comes from the from_listing argument and stops releaseResources from deleting
     * the old profile and fetchLatestIfNeeded from fetching. returnedFromDetail is cleared on each
     * card click and set in onActivityReenter.
     */
    boolean fromListing = false, returnedFromDetail = false;
    /**
     * False from a card click until scrollToProfile or the data-less 924 result sets it back.
     * While it is false, position changes are not passed to the view model.
     */
    private boolean readyToScroll = true;
    /**
     * Card whose search screen is open; handed to handleSearchResult when the 3432 result comes
     * back.
     */
    private CompleteYourProfileCard pendingCardData;
    /**
     * Last rebuild Runnable handed to the executor. It is kept so resetExecutor can pull it from
     * the queue if it has not started, so a burst of list updates runs as one rebuild.
     */
    Runnable refreshTask;
    /**
     * Milliseconds the list must stay still before scroll_past (1000) and scroll_view (5000) are
     * sent for the visible card.
     */
    private static final int SCROLL_COMPLETE_DELAY = 5000, SCROLL_PASSED_DELAY = 1000;
    @Inject
    TrueViewTracking trueViewTracker;

    @Inject
    ViewedUnviewedBatchTracking viewedBatchTracker;

    /**
     * Both timers are cancelled at the start of each trackVisibleProfile call, so only the latest
     * idle position can complete a tracking event.
     */
    CountDownTimer scrollTimer;
    private CountDownTimer impressionTimer;
    /**
     * Top visible position at the moment an action response arrived. The scroll listener
     * deactivates matchesHelper once the top moves away from it, and trackVisibleProfile tries the
     * view at this position first.
     */
    private int firstVisiblePosition;

    /**
     * Runs when the detail screen returns through a shared-element transition. It sets
     * returnedFromDetail first, so the 924 branch of onActivityResult will not scroll a second
     * time. readyToScroll is false only between a card click and the return that restores it, so
     * each click is handled here at most once. It also returns when the view has been destroyed
     * and adapter is null.
     */
    public void onActivityReenter(int resultCode, Intent data) {
        returnedFromDetail = true;
        if (readyToScroll || adapter == null)
            return;
        // Installed as the activity's exit shared-element callback. A pre-draw listener later
        // gives it the card image, and the transition listener removes it when the exit transition
        // ends or is cancelled.
        final MediaSharedElementCallback callback = new MediaSharedElementCallback();
        getActivity().setExitSharedElementCallback(callback);
        // Both extras come from the detail screen; a missing position reads as 0.
        int position = data.getIntExtra("selected_position", 0);
        String profileId = data.getStringExtra("profile_id");
        afterComingFromDetail(profileId, position);
        // Postpones the returning transition until the list has laid out at the restored position,
        // so the shared image animates to the card's new place rather than its old one.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getActivity().supportPostponeEnterTransition();
            getActivity().getWindow().getSharedElementExitTransition().addListener(new TransitionCallback() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                private void clearSharedElementCallback() {
                    if (getActivity() == null) return;
                    getActivity().getWindow().getSharedElementExitTransition().removeListener(this);
                    getActivity().setExitSharedElementCallback((SharedElementCallback) null);
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                    clearSharedElementCallback();
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    clearSharedElementCallback();
                }
            });

        }
        // Carousel mode uses the type recorded at click time and also needs premiumCarousel to
        // still exist, so a carousel that disappeared meanwhile falls to the main-list branch.
        if (isCarouselMode(lastProfileType)) {
            adapter.getPremiumRecyclerView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Remove the listener so it runs only once
                    adapter.getPremiumRecyclerView().getViewTreeObserver().removeOnPreDrawListener(this);
                    // In carousel mode no shared view is set on the callback; this listener only
                    // resumes the postponed transition on the first draw.
                    adapter.getPremiumRecyclerView()
                            .findViewHolderForAdapterPosition(lastClickedPosition);
                    getActivity().supportStartPostponedEnterTransition();
                    return true;
                }
            });

        } else {
            recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Remove the listener so it runs only once
                    recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                    RecyclerView.ViewHolder viewHolder = recyclerView
                            .findViewHolderForAdapterPosition(lastClickedPosition);
                    // Only profile-card holders have a profile image; for any other item type the
                    // callback keeps no shared view and the transition still resumes.
                    if (viewHolder instanceof ProfileCardDelegate.ViewHolder) {
                        ProfileCardDelegate.ViewHolder matchesHolder = (ProfileCardDelegate.ViewHolder) viewHolder;
                        callback.setSharedElementViews(matchesHolder.getBinding().profileCard.photoContainer.profileImage);
                    }
                    getActivity().supportStartPostponedEnterTransition();
                    return true;
                }
            });
        }
    }

    private ProfileTypeConstants profileType;
    private RecyclerView recyclerView;
    private MatchesAdapter adapter;
    private LinearLayoutManager layoutManager;
    private PremiumCarousalData2 premiumCarousel;
    private MatchesBinding binding;
    private MatchesListViewModel matchesViewModelState;
    /**
     * A null value means the view model has not yet decided and changes nothing. Only the matches
     * type sets a sub header: true picks the "on" string and false the plain one.
     */
    private void setSubHeader(Boolean trueViewEnabled) {
        if (trueViewEnabled != null){
            String subHeader = getString(trueViewEnabled ? R.string.sub_header_my_matches_on : R.string.sub_header_my_matches);
            if (profileType == ProfileTypeConstants.matches) {
                adapter.setSubHeader(subHeader);
            }
        }
    }

    /**
     * The first visible position is captured before the two view models apply the response,
     * because applying it may change the list. Both view models get every response, and then a
     * successful CONNECT may show the contextual photo prompt.
     */
    private final ActionStateListener<Resource<ActionResponse>> actionStateListener = new ActionStateListener<Resource<ActionResponse>>() {
        @Override
        public boolean onActionStateReceived(Resource<ActionResponse> actionResponseResource) {
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            matchesViewModelState.onActionResponse(actionResponseResource);
            matchesViewModel.onActionResponse(actionResponseResource);
            handleActionResponse(actionResponseResource);
            return true;
        }
    };

    /**
     * Acts only on a SUCCESS with data whose action is CONNECT. isAdded is checked because the
     * prompt needs the child fragment manager of an attached fragment.
     */
    private void handleActionResponse(Resource<ActionResponse> actionResponseResource) {
        if(actionResponseResource.getStatus().equals(Status.SUCCESS) && actionResponseResource.getData()!=null) {
            if (actionResponseResource.getData().getActions() == ACTIONS.CONNECT) {
                if (isAdded())
                    contextualPhotoHandler.show(actionResponseResource.getData().getProfileId(), getChildFragmentManager(), this, getEventJourney().getSource());
            }
        }
    }


    /**
     * Set on every setMatchesItems. Together with isLoading it picks the empty layout, and
     * openRefine refuses to open while the list is empty unless a refine is in progress.
     */
    private boolean isListEmpty = false;
    private MatchesHelper matchesHelper;
    private RefineAdapter refineAdapter;
    /**
     * Starts true so the empty layout stays hidden until the first state arrives; setLoading keeps
     * it current.
     */
    private boolean isLoading = true;
    /**
     * Profile type of the last clicked card. The return path checks it with isCarouselMode to
     * choose between the carousel and the main list.
     */
    private ProfileTypeConstants lastProfileType;
    private String screenName;

    /**
     * premiumList, matchesList and suggestionList are written on the main thread by LiveData
     * observers and read on the executor thread by the next rebuild.
     */
    List<PremiumProfileItem> premiumList;
    /**
     * Set when the coach-mark signal comes while the fragment is hidden; setUserVisibleHint shows
     * the mark and clears this once the matches tab becomes visible.
     */
    private boolean pendingCoachMark = false;

    /**
     * True only between onViewCreated and onDestroyView; list updates that arrive outside that
     * window are dropped.
     */
    boolean viewReady = false;

    List<ListItemModel> matchesList;
    List<ListItemModel> suggestionList;

    @Inject
    RefineDataProvider refineDataProvider;

    /**
     * Clamps the returned position to the last item before searching. For example, with 12 items a
     * position of 15 becomes 11; with an empty list it becomes -1 and nothing scrolls.
     */
    private void afterComingFromDetail(String profileId, int position) {
        int lastIndex = getItemsOrEmpty().size() - 1;
        if (position >= lastIndex)
            position = lastIndex;
        if (position >= 0)
            scrollToProfile(position, profileId);
    }

    /**
     * readArguments reads these back in onCreate. The type is stored as the enum name so that
     * valueOf can rebuild it.
     */
    public static MatchesFragment2 newInstance(ProfileTypeConstants profileType, String profileId, boolean isFromListScreen) {
        final Bundle bundle = new Bundle();
        final MatchesFragment2 fragment = new MatchesFragment2();
        bundle.putString("profile_type", profileType.toString());
        bundle.putString("profile_id", profileId);
        bundle.putBoolean("from_listing", isFromListScreen);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUp(View root) {
    }

    /**
     * ISFIRSTNORECOMMENDATION is a static flag that the first matches-type fragment to get here
     * clears. The empty-state text, button label and button target depend on the profile type.
     */
    private void setupHeader() {
        if (profileType == ProfileTypeConstants.matches) {
            if (AppConstants.ISFIRSTNORECOMMENDATION) {
                AppConstants.ISFIRSTNORECOMMENDATION = false;
                sentSignalToOpenSelectedPanel(AppConstants.PANEL_ITEMS.DAILY10);
                sentSignalToOpenSelectedPanel(AppConstants.PANEL_ITEMS.SEARCH);
            }
        }
        MatchesScreenConfig.EmptyState emptyState = MatchesScreenConfig.INSTANCE.getEmptyState(getContext(), profileType);
        binding.layoutEmpty.tvEmptyMessage.setText(emptyState.getMessage());
        binding.layoutEmpty.btnEmptyAction.setText(emptyState.getButtonText());
        binding.layoutEmpty.btnEmptyAction.setOnClickListener(this::openSubTab);
    }

    @Override
    public void sentSignalToOpenSelectedPanel(AppConstants.PANEL_ITEMS panel) {
    }



    /**
     * Ignored while hidden or while a detail return is pending, so positions reported during the
     * scroll restore do not reach the view model.
     */
    @Override
    public void onPositionChanged(int newPosition) {
        if (!this.isVisible() || !readyToScroll) return;
        matchesViewModelState.onPositionChanged(newPosition);
    }

    @Override
    public ProfileTypeConstants getProfileType() {
        return profileType;
    }

    @Override
    public SCREEN getScreenID() {
        return SCREEN.LISTING;
    }

    /**
     * Photo-prompt cards open the image picker. After an upload the list moves one item back when
     * the card is past index 1; a card at 5 scrolls to 4. Then the cards are refreshed. A refine
     * header item opens the refine screen.
     */
    @Override
    public void onItemAction(int position, ListItemModel listItemModel, String eventReferrer, String eventLoc) {
        if (listItemModel instanceof ProfileWithoutPhotoCardData || listItemModel instanceof ProfileWithoutPhotoCardDataAlternate) {
            showImagePicker(eventReferrer, eventLoc, new ImagePickerBottomSheetFragment.PhotoUploadListener() {
                @Override
                public void onDismissed() {

                }

                @Override
                public void onPhotoUploaded(int index) {
                    if(position > 1){
                        recyclerView.smoothScrollToPosition(position-1);
                    }
                    adapter.refreshCards();
                }
            });
        } else if (listItemModel instanceof MatchesRefineData) {
            openRefine();
        }
    }

    /**
     * Matches and near-me lead to more matches, recently joined leads to my matches, and every
     * other type leads to search. In the first two cases the host is cast to MainActivity; in the
     * default case a host of any other type finishes instead.
     */
    private void openSubTab(View view) {
        switch (profileType) {
            case matches:
            case near_me:
                ((MainActivity) getActivity()).switchToSubTab(AppConstants.SUBTAB.MORE_MATCHES);
                break;
            case recently_joined:
                ((MainActivity) getActivity()).switchToSubTab(AppConstants.SUBTAB.MY_MATCHES);
                break;
            default:
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).switchToSubTab(AppConstants.SUBTAB.SEARCH);
                } else getActivity().finish();


        }
    }

    /**
     * matchesHelper is created with empty callbacks and attached to the root view; the rest of the
     * fragment only toggles it with setActive or hands it profiles.
     */
    protected void setupViewsHelper(View root) {
        ZalvaraUtils.getCardViewImgHeight(getActivity());

        binding.swipeRefresh.setOnRefreshListener(this);
        binding.swipeRefresh.setColorSchemeResources(R.color.app_theme_color);
        binding.fabMatchesRefine.setOnClickListener(this);
        matchesHelper = new MatchesHelper(getActivity(), new MatchesCallbacks() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onUpdate() {
            }
        }, false);
        matchesHelper.attach(root);
        binding.hqBtn.setOnClickListener(this);
        binding.btnClose.setOnClickListener(this);
    }

    public void showMessageWithArg(int stringId, String arg) {
        showMessage(getString(stringId, arg));
    }

    /**
     * Runs on the main thread through mainHandler with the list built by rebuildList.
     */
    private void showList(List list) {
        setMatchesItems(list);
    }

    /**
     * Works on a copy, so the caller's list is unchanged, and always puts the refine header at
     * index 0. The premium-on-filter flag is set only for the matches type.
     */
    private List<ListItemModel> prependRefineData(List<ListItemModel> list) {
        List<ListItemModel> newlist = new ArrayList<>(list);
        boolean showPremiumOnFilter = isMatchesType(profileType);
        MatchesRefineData element = new MatchesRefineData(refineDataProvider.getRefineData(profileType), showPremiumOnFilter);
        newlist.add(0, element);
        return newlist;
    }

    /**
     * After each setItems the premium carousel items are set again from the current carousel. The
     * empty state updates even when the view, and so the adapter, is already gone.
     */
    public void setMatchesItems(List<ListItemModel> list) {
        isListEmpty = list.isEmpty();
        if (adapter != null) {
            adapter.setItems(list);
            if (premiumCarousel != null) {
                setPremiumItems(new ArrayList<>(premiumCarousel.getPremiumList()));
            }
        }
        updateEmptyState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Report result: the extras become a map, and a report is performed only when the map is
        // not empty.
        if (requestCode == 111) {
            Map<String, String> reportData = BundleExtensionsKt.toMap(data);
            if (!reportData.isEmpty()) {
                matchesViewModelState.performAction("report", reportData, false, "");
            }
        } else if (requestCode == 924) {
            // Skipped when onActivityReenter has already restored the position for this return, or
            // when the detail screen sent no data; position updates resume either way.
            if (data == null || returnedFromDetail) {
                readyToScroll = true;
                return;
            }
            // Used when onActivityReenter did not run for this return; readyToScroll stays false
            // until scrollToProfile finishes.
            readyToScroll = false;
            int position = data.getIntExtra("selected_position", 0);
            String profileId = data.getStringExtra("profile_id");
            afterComingFromDetail(profileId, position);
        } else if (requestCode == 12132) {
            if (data != null) {
                // The profile name is cut to 8 characters in the snackbar.
                showMessageWithArg(R.string.snackbar_profile_moved_to_accepted_members, StringUtils.ellipsizeTextEnd(data.getStringExtra("profileName"), 8));
            }
        } else if (requestCode == 12133) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful premium match result shows a message only for the accept action; a
                // cancelled one redraws the whole list.
                ItsAMatchDataPremium itsAMatchDataPremium = ItsAMatchDataPremium.parse(data.getStringExtra("data"));
                String actionType = itsAMatchDataPremium.getActionType();
                switch (actionType) {
                    case "accept":
                        showMessageWithArg(R.string.snackbar_profile_moved_to_accepted_members, StringUtils.ellipsizeTextEnd(data.getStringExtra("profileName"), 8));
                        break;
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 2022) {
            // Reopens up to 10 cached profiles at the returned position; with none cached,
            // matchesHelper is reactivated instead.
            List<MiniProfileData> itemList = getCachedMatches();
            if (itemList.size() > 0) {
                int currPosition = data.getIntExtra("CURRENT_POSITION", 0);
                matchesHelper.showProfiles(itemList, currPosition);
            } else {
                matchesHelper.setActive(true);
            }
        } else if (requestCode == 3432) {
            // Cleared for every result code so the next employer card click can open search again;
            // only an OK result with data updates the card.
            clickPending = false;
            if (resultCode == Activity.RESULT_OK) {
                if (data != null)
                    CompleteYourProfileHelper.handleSearchResult(data.getExtras(), pendingCardData);
            }
        } else {
            // Every other request code ends here, including 122 from openRefine. Result 123 marks
            // a refine in progress and refines the list; result 253 opens the call dialog.
            matchesHelper.setActive(false);
            if (resultCode == 123) {
                refineInProgress = true;
                reloadData();
            } else if (resultCode == 253) {
                new CallSMSDialog(getActivity(), ActivityResponseConstants.SUBMIT_TYPE.PHONE_NO, viewedBatchTracker).showCallDialog();
            }
        }
    }

    /**
     * A new cache object is built on each call and asked for at most 10 profiles.
     */
    public List<MiniProfileData> getCachedMatches() {
        return new MatchesProfileCache().getProfiles(10);
    }


    private boolean clickPending = false;

    /**
     * clickPending stops a second search screen from opening until the 3432 result clears it.
     */
    @Override
    public void onEmployerCardClick(int pos, CompleteYourProfileCard data, String source) {
        if (clickPending) return;
        clickPending = true;
        openSearch(source, pos, data);
        pendingCardData = data;
    }

    /**
     * Employers and colleges sources get mode 423 and every other source 442. The current value is
     * read from the card by source, and a hint is added only for a NoEmployerDetailsCardData card.
     */
    public void openSearch(String source, int pos, CompleteYourProfileCard data) {
        int mode = (source.equals("employers") || source.equals("colleges")) ? 423 : 442;
        Intent in = new Intent(getContext(), SearchActivity.class);
        in.putExtra("type", source);
        in.putExtra("position", pos);
        in.putExtra("mode", mode);
        in.putExtra("text", data.getData(source));
        if (data instanceof NoEmployerDetailsCardData) {
            in.putExtra("hint", ((NoEmployerDetailsCardData) data).getHintType());
        }
        startActivityForResult(in, 3432);
        getActivity().overridePendingTransition(android.R.anim.fade_in, 0);
    }

    /**
     * Both the CTA button and its close button mark the CTA as shown, so setupHqCta keeps it
     * hidden on later views.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hq_btn:
                startActivity(new Intent(getActivity(), ShowHQProfileActivity.class));
                preferenceHelper.setHqCtaShown(true);
                trackHqEvent(HQ_Profile_Events.show_hq_cta_clicked);
                binding.hqBtn.setVisibility(View.GONE);
                break;
            case R.id.btnClose:
                binding.hqBtn.setVisibility(View.GONE);
                preferenceHelper.setHqCtaShown(true);
                trackHqEvent(HQ_Profile_Events.show_hq_cta_close);
                break;
            case R.id.fab_matches_refine:
                openRefine();
                break;
        }
    }

    /**
     * Injection has to come before readArguments, because trackListingView in it uses the injected
     * tracker.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInjector.appComponent.inject(this);
        snowPlowTracker = TrackingPreference.getInstance(getActivity());
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = MatchesBinding.inflate(inflater, container, false);

        return binding.getRoot();
    }

    /**
     * The scroll-to-top observer is unregistered before the adapter is dropped. With adapter null,
     * getItemsOrEmpty returns an empty list and onActivityReenter returns early.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewReady = false;
        recyclerView.setAdapter(null);
        adapter.unregisterAdapterDataObserver(scrollToTopObserver);
        adapter = null;
        releaseResources();
    }

    @Override
    public void onRefresh() {
        matchesViewModelState.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        ZalvaraUtils.gaTracker(getActivity(), screenName);
    }

    /**
     * View models come first because setupAdapter passes matchesViewModelState to the adapter.
     * Views come before the observers, which use the adapter and binding. The final call repeats
     * the visibility work now that the adapter and recycler exist.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;
        setupViewModels();
        setupViews(view);
        setLoading(true);
        observeMatchesState();
        observeViewModel();
        setUserVisibleHint(getUserVisibleHint());
    }

    /**
     * A ShowProfilesAction goes to matchesHelper and is then cleared, so the same action is not
     * handled again when a new observer receives the latest value.
     */
    private void observeViewModel() {
        matchesViewModel = new ViewModelProvider(this,viewModelFactory).get(MatchesActionsViewModelImpl.class);
        matchesViewModel.getActions().observe(getViewLifecycleOwner(), new Observer<MatchesAction>() {
            @Override
            public void onChanged(MatchesAction action) {
                if (action instanceof ShowProfilesAction) {
                    matchesHelper.handleAction(((ShowProfilesAction) action).getData());
                    matchesViewModel.clearActions();
                }
            }
        });
    }

    /**
     * setupLayoutManager must run before setupAdapter and setupRecyclerView, since it assigns the
     * recyclerView field that they use.
     */
    private void setupViews(View view) {
        setupViewsHelper(view);
        setupBackground();
        setupLayoutManager();
        configureRecycler();
        setupAdapter();
        MatchesScreenConfig screenConfig = MatchesScreenConfig.INSTANCE;
        screenLogger = screenConfig.getScreenLogger(profileType);
        screenName = screenConfig.getScreenName(getContext(), profileType);
        setupRecyclerView();
        setupHeader();
        setupHqCta();
    }

    private void configureRecycler() {
        binding.rvRefine.setHasFixedSize(true);
        binding.rvRefine.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * The empty layout shows only when the list is empty and no load is running; showing it also
     * deactivates matchesHelper.
     */
    private void updateEmptyState() {
        if (isListEmpty && !isLoading) {
            binding.layoutEmpty.getRoot().setVisibility(View.VISIBLE);
            binding.rvMatches.setVisibility(View.GONE);
            matchesHelper.setActive(false);
        } else {
            binding.layoutEmpty.getRoot().setVisibility(View.GONE);
            binding.rvMatches.setVisibility(View.VISIBLE);
        }
    }

    private void setupBackground() {
        if (experimentGroup == ExperimentBucket.B) {
            binding.rvMatches.setBackgroundColor(Color.WHITE);
        } else {
            binding.rvMatches.setBackgroundResource(R.color.activity_background);
        }
    }

    /**
     * The premium list is observed only for the matches type, so for other types premiumList stays
     * null and no carousel is built.
     */
    private void setupViewModels() {
        matchesViewModelState = new ViewModelProvider(this,viewModelFactory).get(MatchesListViewModelImpl.class);
        matchesViewModelState.init(profileType, getEventJourney());
        bannerRepo.resetBanners();
        bannerRepo.invoke().observe(getViewLifecycleOwner(), this::setSuggestions);
        matchesViewModelState.getMatches().observe(getViewLifecycleOwner(), this::onMatchesLoaded);
        if (profileType.equals(ProfileTypeConstants.matches))
            matchesViewModelState.getPremiumMatches().observe(getViewLifecycleOwner(), this::onPremiumListLoaded);
    }

    /**
     * The CTA shows only for the matches type, for a non-premium member who has not dismissed it,
     * whose profile is at least 8 days old and who is in bucket B. Activated 10 days ago with the
     * other conditions true, it shows and tracks a shown event; at 7 days it is hidden.
     */
    private void setupHqCta() {
        if (profileType == ProfileTypeConstants.matches) {
            Boolean isPremium = preferenceHelper.getMemberInfo().getPremiumStatus().equalsIgnoreCase("true");
            Boolean hqCtaShown = preferenceHelper.getHqCtaShown();
            Date profileActiveTime = new Date(Utils.getTimeInMillisec(preferenceHelper.getMemberInfo().getProfileActivated()));
            long days = DateUtil.daysBetween(profileActiveTime, new Date());
            Boolean isOldEnough = days >= 8;
            if (!isPremium && !hqCtaShown && isOldEnough && experimentBucket == ExperimentBucket.B) {
                trackHqEvent(HQ_Profile_Events.show_hq_cta_shown);
                binding.hqBtn.setVisibility(View.VISIBLE);
            } else {
                binding.hqBtn.setVisibility(View.GONE);
            }
        } else {
            binding.hqBtn.setVisibility(View.GONE);
        }

    }

    private void trackHqEvent(HQ_Profile_Events eventType) {
        hqEventHandler.track(eventType);
    }

    private void setupRecyclerView() {
        setupScrollListener();
    }

    /**
     * Every scroll updates the refine button. Any scroll-state change with a new top position
     * deactivates matchesHelper. On idle, tracking is posted so it runs after the pending layout.
     */
    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateScrollButton();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int currentTopPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (currentTopPos != firstVisiblePosition){
                    matchesHelper.setActive(false);
                }
                // Scrolling stopped: track the visible profile
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.post(() -> checkVisibleItem(recyclerView));
                }
            }

            private void checkVisibleItem(RecyclerView parent) {
                trackVisibleProfile(parent);
            }
        });
    }

    private void applyLightTint() {
        if (getActivity() != null) {
            binding.fabMatchesRefine.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.white));
            binding.fabMatchesRefine.setSupportImageTintList(null);
        }
    }

    private void applyDarkTint() {
        if (getActivity() != null) {
            binding.fabMatchesRefine.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.blue_4));
            binding.fabMatchesRefine.setSupportImageTintList(ContextCompat.getColorStateList(getActivity(), R.color.white));
        }
    }

    /**
     * Only types with a scroll button are affected: it hides while item 0 is fully visible and
     * shows otherwise.
     */
    private void updateScrollButton() {
        if (MatchesScreenConfig.INSTANCE.hasScrollFab(profileType)) {
            if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                binding.fabMatchesRefine.hide();
            } else {
                binding.fabMatchesRefine.show();
            }
        }
    }

    // Rebuild the list that is to be shown
    private void onMatchesLoaded(List<ListItemModel> matchesList) {
        // resetExecutor drops a rebuild still in the queue before this one is scheduled. A rebuild
        // already running still posts its own result.
        if (matchesList == null || !viewReady) return;
        resetExecutor();
        this.matchesList = matchesList;
        scheduleRefresh();
    }

    /**
     * Same path as onMatchesLoaded; the new premium list replaces the carousel on the next
     * rebuild.
     */
    private void onPremiumListLoaded(List<PremiumProfileItem> premiumList) {
        if (premiumList == null || !viewReady) return;
        resetExecutor();
        this.premiumList = premiumList;
        scheduleRefresh();
    }

    /**
     * Only stored; the suggestions appear at the next rebuild, since no rebuild is scheduled here.
     */
    private void setSuggestions(List<ListItemModel> suggestions) {
        suggestionList = suggestions;
    }


    /**
     * Places the carousel after the refine header and any banner next to it. For example, refine,
     * banner, profiles puts it at 2; refine, profiles at 1; banner, profiles at 1; profiles alone
     * at 0; an empty list gives just the carousel.
     */
    private List<ListItemModel> buildDisplayList() {
        List<ListItemModel> base = new ArrayList<>();

        if (refinedList != null) {
            base.addAll(refinedList);
        }

        if (premiumCarousel != null) {
            if (!base.isEmpty() && isRefineData(base.get(0))) {
                insertCarousel(base);
            } else if (!base.isEmpty() && isBanner(base.get(0))) {
                base.add(1, premiumCarousel);
            } else {
                base.add(0, premiumCarousel);
            }
        }

        return base;
    }

    private boolean isCarouselMode(ProfileTypeConstants type) {
        return type.equals(ProfileTypeConstants.featured) && premiumCarousel != null;
    }

    /**
     * Index 0 is already known to be the refine header; a banner at index 1 pushes the carousel to
     * 2.
     */
    private void insertCarousel(List<ListItemModel> baseList) {
        if (isBanner(baseList.get(1))) {
            baseList.add(2, premiumCarousel);
        } else {
            baseList.add(1, premiumCarousel);
        }
    }

    private boolean isBanner(ListItemModel item) {
        return item instanceof NewMatchesBannerData ||
                item instanceof JustJoinedBannerData ||
                item instanceof PromoBannerData ||
                item instanceof InfoBannerData;
    }

    private boolean isMatchesType(ProfileTypeConstants type) {
        return type == ProfileTypeConstants.matches;
    }

    /**
     * True only for the matches type in bucket B when no refine is in progress; loading then shows
     * the refine placeholder instead of the refresh spinner.
     */
    private boolean shouldShowRefine() {
        return isMatchesType(profileType) && !refineInProgress && experimentGroup == ExperimentBucket.B;
    }

    private boolean isRefineData(ListItemModel item) {
        return item instanceof MatchesRefineData;
    }

    /**
     * Reused across rebuilds and cleared and refilled on the executor thread; buildDisplayList
     * copies it before adding the carousel.
     */
    private final List<ListItemModel> refinedList = new ArrayList<>();
    /**
     * Bound to the looper of the thread that creates the fragment; rebuildList posts its finished
     * list through it.
     */
    Handler mainHandler = new Handler();

    /**
     * A new Runnable is created and kept each time so resetExecutor can remove exactly this one.
     * dismissBanner calls this without resetExecutor, so its rebuild queues behind any pending
     * one.
     */
    private void scheduleRefresh() {
        refreshTask = () -> rebuildList();
        runRefreshTask();
    }

    // Runs on the executor; the result is posted back to the main thread
    private void rebuildList() {
        rebuildListHelper();
        // The carousel is rebuilt on every pass from the latest premium list; a null or empty list
        // removes it.
        if (premiumList != null && !premiumList.isEmpty()) {
            premiumCarousel = new PremiumCarousalData2(premiumList);
        } else {
            premiumCarousel = null;
        }
        List<ListItemModel> displayList = buildDisplayList();
        mainHandler.post(() -> showList(displayList));
    }

    /**
     * A null matchesList keeps the previous refinedList. An empty one clears it, so no refine
     * header or cards remain. Otherwise cards, then suggestions, then the banner are added, and
     * the refine header is prepended last so it ends at index 0.
     */
    private void rebuildListHelper() {
        if (matchesList != null) {
            refinedList.clear();
            if (!matchesList.isEmpty()) {
                refinedList.addAll(matchesList);
                completeProfileHelper.reset();
                completeProfileHelper.addCards(refinedList);
                List<ListItemModel> listModels = itsAMatchHelper.addSuggestions(refinedList, suggestionList, getProfileType());
                listModels = itsAMatchHelper.addNewMatchesBanner(listModels, preferenceHelper.getNewMatchesBannerData(), getProfileType());
                listModels = prependRefineData(listModels);
                refinedList.clear();
                refinedList.addAll(listModels);
            }
        }
    }

    private void runRefreshTask() {
        executor.execute(refreshTask);
    }

    /**
     * The fallback pool has one thread and an unbounded queue, so rebuilds run one at a time in
     * order. remove only affects tasks still waiting in the queue.
     */
    private void resetExecutor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }
        if (refreshTask != null) {
            executor.remove(refreshTask);
        }
    }

    /**
     * May be called before onCreate, when profileType is still null. When the fragment becomes
     * visible it shows a pending coach mark, fetches if needed, scrolls to the top and reactivates
     * matchesHelper. When it is hidden it releases resources.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (profileType == null) return;
        if (isVisibleToUser) {
            if (profileType.equals(ProfileTypeConstants.matches) && adapter != null && pendingCoachMark) {
                notifyAdapterVisible();
                pendingCoachMark = false;
            }
            fetchLatestIfNeeded();
            try {
                // Exceptions from this scroll are caught and printed, so this call can also run
                // while the view is absent.
                recyclerView.scrollToPosition(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            matchesHelper.setActive(true);
            // The coach mark shows only when the stored flag exists and is true, and then the flag
            // is set to false so it appears once.
            if (getActivity() != null && PreferenceUtil.getInstance(getActivity()).hasContainedPreferenceKey("coachmarkStatus") && PreferenceUtil.getInstance(getActivity()).getBooleanPreference("coachmarkStatus") && isMatchesType(profileType)) {
                ZalvaraUtils.showCoachMark(getActivity(), AppConstants.COACH_MARK.MOST_PM_ONCEIN_LIFETIME);
                PreferenceUtil.getInstance(getActivity()).setPreference("coachmarkStatus", false);
            }
            if (screenLogger != null) TrackingHelper.setCustomScreenLogName(screenLogger);
            if (PreferenceUtil.getInstance(getActivity()).hasContainedPreferenceKey("isNewUser") && PreferenceUtil.getInstance(getActivity()).hasContainedPreferenceKey("isFirstSearchVisit")) {
                ZalvaraUtils.showCoachMark(getActivity(), AppConstants.COACH_MARK.REFINE);
            }
        } else {
            releaseResources();
        }
    }

    /**
     * Does nothing before the view model exists. The old profile is kept when the fragment was
     * opened from a listing; refine state is always removed.
     */
    private void releaseResources() {
        if (matchesViewModelState != null) {
            if (!fromListing) {
                matchesViewModelState.deleteOldProfile();
            }
            matchesViewModelState.removeRefine();
        }
    }

    /**
     * Without from_listing the list always fetches. With it, a featured list fetches only when
     * page 0 is not cached, and every other type still fetches.
     */
    private void fetchLatestIfNeeded() {
        if (getProfileType() == null) return;
        if (!fromListing || shouldFetch(profileType)) {
            matchesViewModelState.fetchLatest();
        }
    }

    private boolean shouldFetch(ProfileTypeConstants type) {
        return !ProfileTypeConstants.featured.equals(type) || pagingCache.getPagingData(type, 0) == null;
    }

    private void reloadData() {
        matchesViewModelState.refine();
    }

    /**
     * The fragment serves as item listener, card-action listener, profile-click handler and more.
     * The lambda passes dismissBanner as the adapter's banner-dismiss action.
     */
    private void setupAdapter() {
        adapter = new MatchesAdapter(getContext(), matchesViewModelState
                , this, this, actionStateListener, this, profileType, getEventJourney()
                ,() -> dismissBanner()
        );
        recyclerView.setAdapter(adapter);
        adapter.registerAdapterDataObserver(scrollToTopObserver);
    }

    /**
     * Jumps to the top when more than one item is inserted at position 0 or 1. Five items inserted
     * at 1 scroll; one item at 0 or ten at 20 do not.
     */
    RecyclerView.AdapterDataObserver scrollToTopObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (positionStart < 2 && itemCount > 1) {
                try {
                    binding.rvMatches.scrollToPosition(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onItemRangeInserted(positionStart, itemCount);
        }
    };


    private void setPremiumItems(List<ListItemModel> premiumCarousel) {
        if (adapter != null) adapter.setPremiumItems(premiumCarousel);
    }

    /**
     * Assigns the recyclerView field that setupAdapter, setupScrollListener and the return path
     * all use.
     */
    private void setupLayoutManager() {
        recyclerView = binding.rvMatches;
        layoutManager = new PreCachingLayoutManager(getActivity(), 600);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Runs on the background executor; each id is first recorded in snowPlowTracker, so later
     * filterNewIds calls skip it, then sent to true-view tracking.
     */
    private void trackProfileEvent(String action, List<String> profileIds) {
        executorProvider.background()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        for (String profileId : profileIds) {
                            snowPlowTracker.addTrackedId(action, profileId);
                            trueViewTracker.track(getEventJourney(), action, profileId);
                        }
                    }
                });
    }

    /**
     * Sent right away when scrolling stops on a profile card; the cache field is always the string
     * "true".
     */
    private void trackCardViewed(TrackableEvent eventType, String profileId, int profilePosition) {
        Map<String, Object> map = new HashMap<>();
        map.put("event_type", eventType);
        map.put("profile_id", profileId);
        map.put("cache", "true");
        map.put("position", profilePosition);
        map.putAll(getEventJourney().toMap());
        hqTracker.track(map);
    }

    private void trackProfileView(String profileId) {
        Map<String, Object> map = new HashMap<>();
        map.put("profile_id", profileId);
        map.putAll(getEventJourney().toMap());
        map.put("event_type", TrackableEvent.profile_view_from_list.toString());
        hqTracker.track(map);
    }


    /**
     * Every entry of the action data goes into the extras. The reported profile is stored before
     * launch so that result 111 can act on it.
     */
    private void openReportMisuse(ReportMisuseAction action) {
        Intent iReport = new Intent(getContext(), ReportMisuseActivity.class);
        for (String key : action.getData().keySet()) {
            iReport.putExtra(key, action.getData().get(key));
        }
        matchesViewModelState.setReportedProfile(action.getProfileId());
        startActivityForResult(iReport, 111);
    }

    /**
     * With null extras the plans screen opens with no extras.
     */
    private void openPaymentPlans(Map<String, String> extras) {
        Intent targetIntent = new Intent(getContext(), PaymentPlansActivity.class);
        if (extras != null) {
            for (String key : extras.keySet()) {
                targetIntent.putExtra(key, extras.get(key));
            }
        }
        startActivity(targetIntent);
    }

    /**
     * The map passed in is changed: parent_source is added as the ordinal of CARD_VIEW before the
     * map becomes the intent's bundle.
     */
    private void openChat(Map<String, Object> props) {
        Intent intent = new Intent(requireContext(), PrivateChatActivity.class);
        props.put("parent_source", AppConstants.PANEL_ITEMS.CARD_VIEW.ordinal());
        intent.putExtras(MapExtensionsKt.toBundle(props));
        startActivity(intent);
    }

    private boolean refineInProgress = false;

    /**
     * isLoading keeps the requested value for the empty-state check, but the spinner is forced off
     * while the refine placeholder is shown.
     */
    private void setLoading(boolean show) {
        isLoading = show;
        if (shouldShowRefine()) show = false;
        binding.swipeRefresh.setRefreshing(show);
        updateEmptyState();
    }

    private void observeMatchesState() {
        matchesViewModelState.getState().observe(getViewLifecycleOwner(), new Observer<MatchesListState>() {
            @Override
            public void onChanged(MatchesListState matchesListState) {
                // Loading also toggles the refine placeholder. Error stops loading and shows a
                // popup only when visible and allowed. Success sets the refined flag and the
                // button tint. A free match screen is launched, then reported as shown.
                if (matchesListState == null) {
                    return;
                }
                if (matchesListState instanceof LoadingState) {
                    LoadingState loadingState = (LoadingState) matchesListState;
                    setLoading(loadingState.getLoading());
                    updateLoadingView();
                } else if (matchesListState instanceof ErrorState) {
                    setLoading(false);
                    ErrorState errorState = (ErrorState) matchesListState;
                    if (getUserVisibleHint() && canShowErrorDialog()) {
                        showAlertPopup(errorState.getHeader(), errorState.getMessage());
                    }
                    binding.rvRefine.setVisibility(View.GONE);
                } else if (matchesListState instanceof SuccessState) {
                    setLoading(false);
                    SuccessState successState = (SuccessState) matchesListState;
                    adapter.setRefined(successState.isRefined());
                    if (successState.isRefined()) {
                        applyDarkTint();
                    } else applyLightTint();
                    binding.rvRefine.setVisibility(View.GONE);
                } else if (matchesListState instanceof ShowFreeItsAMatch) {
                    ItsAMatchLauncher.INSTANCE.launch(getActivity(),(ShowFreeItsAMatch) matchesListState);
                    // Tells the view model the screen was shown, once it has been launched.
                    matchesViewModelState.onItsAMatchShown();
                    binding.rvRefine.setVisibility(View.GONE);
                }
            }
        });
        matchesViewModelState.getSubHeaderEnabled().observe(getViewLifecycleOwner(), this::setSubHeader);

        if (profileType.equals(ProfileTypeConstants.matches)) {
            visibleLiveData.observe(getViewLifecycleOwner(), this::onCoachMarkVisible);
        }

        matchesViewModelState.getMessages().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    Snackbar.make(binding.rootLayout, s, Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A null or false value does nothing; true shows the mark now or defers it to the next visible
     * call.
     */
    private void onCoachMarkVisible(Boolean show) {
        if (show == null) return;
        if (show) {
            if (isAdded() && isVisible() && getUserVisibleHint()) {
                notifyAdapterVisible();
            } else {
                pendingCoachMark = true;
            }
        }
    }

    private void notifyAdapterVisible() {
        if (profileType.equals(ProfileTypeConstants.matches)) {
            if (adapter != null) {
                adapter.showCoachMark(true);
            }
        }
    }


    /**
     * Runs from readArguments during onCreate; a missing ENTRY_SOURCE is sent as -1.
     */
    private void trackListingView() {
        Map<String, Object> map = new HashMap<>();
        map.put("profile_type", profileType);
        map.put("ENTRY_SOURCE", getArguments().getInt("ENTRY_SOURCE", -1));
        map.put("event_type", TrackableEvent.listing_view);
        hqTracker.track(map);
    }

    @Override
    public void onProfileItemClick(View view, String profileId, int position, ProfileTypeConstants type, EventJourney eventJourney, boolean scrollToPrefs) {
        // The detail screen gets the clicked id, its position and the id list to page through. In
        // carousel mode at most 20 premium ids are sent with static set; otherwise every ProfileId
        // item in adapter order is sent.
        if (getContext() == null) {
            return;
        }
        trackProfileView(profileId);
        lastClickedPosition = position;
        Intent intent = navigator.createIntent();
        final Bundle b = new Bundle();
        b.putString("profile_type", type.toString());
        b.putString("profile_id", profileId);
        b.putInt("selected_position", position);
        b.putBoolean("scroll_to_prefs", scrollToPrefs);
        if (isCarouselMode(type)) {
            ArrayList<String> ids = new ArrayList<>(adapter.getPremiumItems().size());
            int count = 0;
            for (PremiumProfileItem d : adapter.getPremiumItems()) {
                if (count == 20) break;
                ids.add(d.getProfile().getId());
                count++;
            }
            b.putStringArrayList("profiles", ids);
            b.putBoolean("static", true);
        } else {
            ArrayList<String> ids = new ArrayList<>(getItemsOrEmpty().size());
            for (ListItemModel d : getItemsOrEmpty()) {
                if (d instanceof ProfileId)
                    ids.add(((ProfileId) d).getId());
            }
            b.putStringArrayList("profiles", ids);
        }
        intent.putExtras(b);
        // Reset before launch so the return path knows a click is pending and that no reenter has
        // happened yet.
        readyToScroll = false;
        returnedFromDetail = false;
        lastProfileType = type;
        // Above API 21 the detail screen opens with a scene transition, which is what makes
        // onActivityReenter run on return. The event journey goes into the intent only when one
        // was given.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptionsCompat options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(requireActivity());
            if (eventJourney != null) {
                BaseFragment.addEventJourney(intent, eventJourney);
                startActivityForResult(intent, 924, options.toBundle(), false);
            } else
                startActivityForResult(intent, 924, options.toBundle());
        } else {
            if (eventJourney != null) {
                BaseFragment.addEventJourney(intent, eventJourney);
                startActivityForResult(intent, 924, false);
            } else {
                startActivityForResult(intent, 924);
            }
        }
    }

    @Override
    public boolean onActionStateReceived(ProfileCardAction profileCardAction) {
        if (profileCardAction instanceof ShowPaymentAction) {
            openPaymentPlans(((ShowPaymentAction) profileCardAction).getData());
            return true;
        } else if (profileCardAction instanceof ReportMisuseAction) {
            openReportMisuse((ReportMisuseAction) profileCardAction);
            return true;
        } else if (profileCardAction instanceof ProfileUpdateAction) {
            matchesViewModelState.onActionResponse(((ProfileUpdateAction) profileCardAction).getResource());
            return true;
        } else if (profileCardAction instanceof ChatAction) {
            openChat(((ChatAction) profileCardAction).getProps());
            return true;
        } else {
            return false;
        }
    }

    /**
     * The placeholder list is rebuilt on every loading state while refine applies; otherwise it is
     * hidden.
     */
    private void updateLoadingView() {
        if (shouldShowRefine()) {
            setupRefineAdapter();
            binding.rvRefine.setVisibility(View.VISIBLE);
        } else binding.rvRefine.setVisibility(View.GONE);
    }

    /**
     * Holds a single loading placeholder item.
     */
    private void setupRefineAdapter() {
        List<ListItemModel> rdata = new ArrayList<>();
        rdata.add(new LoadingPlaceholderItem());
        refineAdapter = new RefineAdapter(getContext(), rdata);
        binding.rvRefine.setAdapter(refineAdapter);
    }


    /**
     * profile_type must be present and a valid enum name, since valueOf throws otherwise.
     */
    private void readArguments() {
        if (getArguments() != null) {
            getArguments().getString("profile_id");
            fromListing = getArguments().getBoolean("from_listing");
            profileType = ProfileTypeConstants.valueOf(getArguments().getString("profile_type"));
            getArguments().getInt("tab_index", -1);
            trackListingView();
        }
    }

    /**
     * Returns a new empty list once the view is destroyed, so callers can size and index it
     * without a null check.
     */
    private List<ListItemModel> getItemsOrEmpty() {
        return adapter == null ? new ArrayList<>() : adapter.getItems();
    }

    /**
     * Searches forward from the given position and then backward, and scrolls to the first match.
     * With the profile at 7 and position 10, the forward pass misses and the backward pass finds
     * 7. readyToScroll is restored whether or not the profile was found.
     */
    private void scrollToProfile(int position, String profileId) {
        if (isCarouselMode(lastProfileType)) {
            // In carousel mode only the premium list is searched, from the given position onward,
            // and the carousel itself scrolls.
            for (; position < premiumCarousel.getPremiumList().size(); position++) {
                if (((PremiumProfileItem) premiumCarousel.getPremiumList().get(position)).getProfile().getId().equals(profileId)) {
                    lastClickedPosition = position;
                    adapter.scrollPremiumCarouselTo(position);
                    break;
                }
            }
        } else {
            boolean found = false;
            int holderPos = position;
            for (int i = holderPos; i < getItemsOrEmpty().size(); i++) {
                if (checkIfFound(i, profileId)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                for (int i = holderPos; i >= 0; i--) {
                    if (checkIfFound(i, profileId)) break;
                }
            }
        }
        readyToScroll = true;
    }

    /**
     * Only ProfileId items can match; a match updates lastClickedPosition and scrolls the main
     * list to it.
     */
    private boolean checkIfFound(int i, String profileId) {
        if (getItemsOrEmpty().get(i) instanceof ProfileId && ((ProfileId) getItemsOrEmpty().get(i)).getId().equals(profileId)) {
            lastClickedPosition = i;
            binding.rvMatches.scrollToPosition(lastClickedPosition);
            return true;
        }
        return false;
    }

    /**
     * Keeps the profiles not already in the tracked set: tracked {a} with [a, b] gives [b].
     */
    private ImmutableList<String> filterNewIds(Set<String> occuredProfiles, List<String> profiles) {
        return FluentIterable.from(profiles)
                .filter(new Predicate<String>() {
                    @Override
                    public boolean apply(String input) {
                        return !occuredProfiles.contains(input);
                    }
                })
                .toList();
    }

    /**
     * The sheet is added through the activity's fragment manager rather than the child one; the
     * listener is set only when given.
     */
    public void showImagePicker(String eventReferrer, String eventLoc, ImagePickerBottomSheetFragment.PhotoUploadListener listener) {
        Bundle args = new Bundle();
        args.putBoolean("FirstTimeUser", true);
        args.putBoolean("IS_IMPORT_SELECTED_FROM_PREVIOUS_SCREEN", true);
        args.putString("eventReferrer", eventReferrer);
        args.putString("eventLoc", eventLoc);
        ImagePickerBottomSheetFragment bottomSheetDialog = new ImagePickerBottomSheetFragment();
        if(listener != null)bottomSheetDialog.setPhotoUploadListener(listener);
        bottomSheetDialog.setArguments(args);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(bottomSheetDialog, "BottomSheet Fragment");
        transaction.commit();
    }

    /**
     * The card to track is the first view found at the captured first-visible position, then the
     * first fully visible, the last fully visible and the first visible. Card-viewed is sent at
     * once; resting for 3 seconds sends only scroll_past, because the next idle cancels the
     * pending scroll_view.
     */
    private void trackVisibleProfile(RecyclerView recyclerView) {
        // Analytics to track
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
        if (impressionTimer != null) {
            impressionTimer.cancel();
            impressionTimer = null;
        }
        final MatchesAdapter adapter = (MatchesAdapter) recyclerView.getAdapter();
        if (adapter == null) return;
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastItemCompletelyVisible = layoutManager.findLastCompletelyVisibleItemPosition();
        int firstItemCompletelyVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
        int mostVisible = layoutManager.findFirstVisibleItemPosition();
        View scrollTo = layoutManager.findViewByPosition(firstVisiblePosition);
        scrollTo = scrollTo == null ? layoutManager.findViewByPosition(firstItemCompletelyVisible) : scrollTo;
        scrollTo = scrollTo == null ? layoutManager.findViewByPosition(lastItemCompletelyVisible) : scrollTo;
        scrollTo = scrollTo == null ? layoutManager.findViewByPosition(mostVisible) : scrollTo;
        if (scrollTo == null) return;

        int position = recyclerView.getChildAdapterPosition(scrollTo);
        if (position < 0) return;

        ListItemModel elementAtVisible = adapter.getItems().get(position);
        if (!(elementAtVisible instanceof ProfileId)) return;
        String viewedPid = ((ProfileId) adapter.getItems().get(position)).getId();
        final List<String> ids = new ArrayList<>();
        ids.add(viewedPid);
        trackCardViewed(TrackableEvent.matches_card_viewed, viewedPid, position);
        impressionTimer = new CountDownTimer(SCROLL_PASSED_DELAY, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Scroll past completed
                ImmutableList<String> profiles = filterNewIds(snowPlowTracker.getTrackedIds("scroll_past"), ids);
                trackProfileEvent("scroll_past", profiles);
            }
        }.start();
        scrollTimer = new CountDownTimer(SCROLL_COMPLETE_DELAY, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Scroll view completed
                ImmutableList<String> profiles = filterNewIds(snowPlowTracker.getTrackedIds("scroll_view"), ids);
                trackProfileEvent("scroll_view", profiles);
            }
        }.start();
    }

    /**
     * A double click, an empty list with no refine in progress, or a missing page key stops the
     * screen from opening. Its result returns through the final branch of onActivityResult.
     */
    private void openRefine() {
        if (ZalvaraUtils.isDoubleClicked()) {
            return;
        }
        if (isListEmpty && !refineInProgress) {
            return;
        }
        PagingData pagingData = pagingCache.getPagingData(profileType, 0);
        String pageKey;
        if (pagingData != null) {
            pageKey = pagingData.getPageKey();
        } else {
            pageKey = "";
        }
        if (!TextUtils.isEmpty(pageKey)) {
            MyApplication.getInstance().setFilterSelected(true);
            Intent intent = new Intent(getActivity(), RefineActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("IsSearch", getArguments().getBoolean("IsSearch", false));
            bundle.putString("pg_searchresults_id", pageKey);
            bundle.putString("profile_type", profileType.toString());
            intent.putExtras(bundle);
            startActivityForResult(intent, 122);
        }
    }

    /**
     * Returns Unit because it is passed to the adapter as a function-typed lambda. The dismissed
     * flag is set before the rebuild so that the rebuild's banner step sees it.
     */
    private Unit dismissBanner(){
        hqTracker.track(BannerEvents
                .create(getEventJourney(), JustJoinedClickEvents.dismiss_banner,
                        AppPreferenceHelper.getInstance(requireContext()).getMemberInfo().getMemberLogin()));
        ItsAMatchHelper.bannerState.setDismissed(true);
        scheduleRefresh();
        return Unit.INSTANCE;
    }

}
