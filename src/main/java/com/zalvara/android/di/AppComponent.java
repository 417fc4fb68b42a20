/*
 * Builds the app's shared objects once per component and hands them out by setting fields on
 * screens, views and list holders. The constructor fills a map from view model class to provider
 * and wraps it in a single ViewModelFactory that every inject method hands out. The repositories,
 * the meet objects, the executors and the paging cache are single instances too, while the
 * trackers, use cases and experiment arms are created anew on each inject call. Experiment arms
 * come from experimentBucket, which parses the stored member record every time it is called. Each
 * inject method must run before its target reads the fields it sets.
 */
package com.zalvara.android.di;

import androidx.lifecycle.ViewModel;

import com.zalvara.android.MyApplication;
import com.zalvara.android.analytics.EventTracker;
import com.zalvara.android.cache.profile.PagingCache;
import com.zalvara.android.ui.filtered_out_communication.FilteredOutCommunicationUseCase;
import com.zalvara.android.ui.matches.actions.MatchesActionsViewModelImpl;
import com.zalvara.android.ui.matches.revamp.MatchesFragment2;
import com.zalvara.android.ui.matches.revamp.MatchesFragment2_MembersInjector;
import com.zalvara.android.ui.matches.revamp.MatchesListViewModelImpl;
import com.zalvara.android.ui.profile.card.v2.ProfileCardView2;
import com.zalvara.android.ui.relationship.RelationshipViewModel;
import com.zalvara.android.data.preference.AppPreferenceHelper;
import com.zalvara.android.feature.dr_photo_upload.presentation.dr_photo_upload.fragment.DrPhotoUploadFragment;
import com.zalvara.android.feature.dr_photo_upload.presentation.dr_photo_upload.viewmodel.DrPhotoUploadViewModel;
import com.zalvara.android.feature.inbox.stack.DeclineAlertDialog;
import com.zalvara.android.feature.inbox.stack.DeclineAlertDialog_MembersInjector;
import com.zalvara.android.feature.inbox.trackings.DeclineAlertTracking;
import com.zalvara.android.model.view_contact.ViewContactUseCase;
import com.zalvara.android.tracking.trackers.Tracker;
import com.zalvara.android.ui.horoscope.AstroDetailFragment;
import com.zalvara.android.ui.horoscope.AstroRepository;
import com.zalvara.android.ui.horoscope.AstroSectionVisibilityUseCase;
import com.zalvara.android.ui.payment.pp2_modes.PaymentModesActivity;
import com.zalvara.android.ui.payment.pp2_modes.PaymentModesActivity_MembersInjector;
import com.zalvara.android.ui.payment.pp2_modes.upi.installed_apps.InstalledUpiAppsSheet;
import com.zalvara.android.ui.photo.PhotoUploadTracker;
import com.zalvara.android.utils.tracking.snow_plow.SnowPlowKafkaTracker;
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket;
import com.zalvara.android.data.preference.PreferenceUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import android.text.TextUtils;
import com.zalvara.android.ui.payment.pp2_modes.paytm.payment_verification.PaytmPaymentVerificationActivity;
import com.zalvara.android.ui.payment.pp2_modes.paytm.payment_verification.PaytmPaymentVerificationViewModel;
import com.zalvara.android.ui.payment.pp2_modes.paytm.payment_verification.PaytmVerificationRepository;
import com.zalvara.android.ui.profile.detail.ProfileRepository;
import com.zalvara.android.ui.number_verification.NewNumberVerificationActivity;
import com.zalvara.android.ui.number_verification.NumberVerificationDialogs;
import com.zalvara.android.ui.number_verification.NumberVerificationViewModelImpl;
import com.zalvara.android.ui.setting.SettingsViewModel;
import com.zalvara.android.ui.stoppage.PremiumStopPageFrag;
import com.zalvara.android.ui.view_contact.ViewContactDialogFragment2;
import com.zalvara.android.ui.view_contact.ViewContactViewModel;
import com.zalvara.android.domain.inbox.InboxTabPositionUseCase;
import com.zalvara.android.ui.contextual_photo.ui.ContextualPhotoLauncher;
import com.zalvara.android.ui.filtered_out_communication.FilteredOutCommunicationUseCase;
import com.zalvara.android.ui.inbox.expiring.ExpiringInterestCase;
import com.zalvara.android.ui.inbox.expiring.listing.v1.ExpiringInboxListFragmentV2;
import com.zalvara.android.ui.inbox.expiring.listing.v1.ExpiringInboxListViewModel;
import com.zalvara.android.ui.inbox.received.revamp.InboxDesignUseCase;
import com.zalvara.android.ui.inbox.received.revamp.v1.InboxReceivedViewModel;
import com.zalvara.android.ui.inbox.received.revamp.v1.MultiInboxListingFragment;
import com.zalvara.android.ui.inbox.received.revamp.v2.InboxListCardViewModelV2;
import com.zalvara.android.ui.inbox.received.revamp.v2.InboxListCardViewV2;
import com.zalvara.android.ui.inbox.received.switcher.InboxSwitcherUseCase;
import com.zalvara.android.ui.inbox.trackings.InboxQROpenCloseTracking;
import com.zalvara.android.ui.inbox.trackings.InboxReceivedFiltersTracking;
import com.zalvara.android.ui.profile.detail.ProfileDetailsIntentHandler;
import com.zalvara.android.ui.relationship.RelationshipViewModel;
import com.zalvara.android.utils.tracking.ProjectTracking;

import com.justadeveloper96.helpers.executors.AppExecutors;
import com.zalvara.android.ui.base.ProfileActionResultsFragment;
import com.zalvara.android.ui.base.ProfileActionResultsFragment_MembersInjector;
import com.zalvara.android.ui.main.pay2stay.PayToStayViewModel;
import com.zalvara.android.ui.profile_page.MatchMailAct;
import com.zalvara.android.ui.profile_page.ProfileDataFragment;
import com.zalvara.android.ui.profile_page.ProfileDetailFragment;
import com.zalvara.android.ui.profile_page.ProfilePage_MembersInjector;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import androidx.lifecycle.ViewModelProvider;
import com.zalvara.android.feature.chat.presentation.chat_window.fragment.ChatWindowFragmentV2;
import com.zalvara.android.feature.chat.presentation.recent_chat.fragment.RecentChatUpdatedFragment;
import com.zalvara.android.feature.chat.presentation.recent_chat.view.ZalvaraMeetPermissionView;
import com.zalvara.android.modules.chat.data.ChatRepository;
import com.zalvara.android.modules.chat.domain.report.ReportProfile;
import com.zalvara.android.modules.chat.recent.presentation.viewmodel.RecentChatViewModel;
import com.zalvara.android.modules.chat.tracking.chatwindow.ChatWindowTracking;
import com.zalvara.android.modules.chat.window.conversation.viewmodel.ChatWindowViewModel;
import com.zalvara.android.modules.chat.window.list.viewmodel.ChatListViewModel;
import com.zalvara.android.modules.chat.window.toolbar.viewmodel.ChatToolbarViewModel;
import com.zalvara.android.tracking.CtaTracking;
import com.zalvara.android.ui.app_rating.AppRatingLauncher;
import com.zalvara.android.ui.chat.meet.CanZalvaraMeet;
import com.zalvara.android.ui.chat.meet.GetProfilesForCall;
import com.zalvara.android.ui.chat.meet.MeetPermissionState;
import com.zalvara.android.ui.profile.detail.ProfileDetailsIntentHandler;
import com.zalvara.android.ui.relationship.RelationshipViewModel;
import com.zalvara.android.ui.relationship.views.PremiumPitchType;
import com.zalvara.android.utils.AppCoroutineDispatchers;
import com.zalvara.android.repo.profile.decorators.ProfileDecorator;
import com.zalvara.android.ui.inbox.expiring.ExpiringInterestViewModel;
import com.zalvara.android.ui.inbox.stack.ExpiringInboxContainerFragment;
import com.zalvara.android.ui.inbox.stack.StackInboxFragment;
import com.zalvara.android.ui.inbox.stack.StackInboxViewModel;
import com.zalvara.android.ui.inbox.stack.adapter.StackProfileViewHolder;
import standin.meet.ZalvaraMeet;

/**
 * The app's component, written by hand: its inject methods set the fields that each class reads,
 * through the members injectors where the project has them.
 */
public class AppComponent {
    /**
     * Passed to most repositories and helpers. It is assigned in the constructor body, so it is
     * still null while the field initializers run.
     */
    private final MyApplication application;
    /**
     * The single factory handed to every screen that builds view models here. It is created last
     * in the constructor, after every provider has been put into its map.
     */
    private final ViewModelFactory viewModelFactory;
    private final ProfileRepository profileRepository;
    /**
     * A single executor set, passed to every ProfileDataFragment injection.
     */
    private final AppExecutors executors = new AppExecutors();
    private final ChatRepository chatRepository;
    /**
     * Receives this during field initialization, before the constructor body has run. At that
     * moment application, profileRepository, chatRepository and viewModelFactory are still null,
     * so anything the object reads from them in its own constructor is null.
     */
    private final CanZalvaraMeet canZalvaraMeet = new CanZalvaraMeet(this);
    /**
     * A single instance: the chat window and the permission view receive this same object through
     * their inject methods.
     */
    private final MeetPermissionState meetPermissionState = new MeetPermissionState();
    /** The Meet SDK, stood in for (stubs/standin/meet): its manager and its calls. */
    private final ZalvaraMeet zalvaraMeet = new ZalvaraMeet();
    /**
     * Created once and given to every matches list view model the provider makes, as well as to
     * getPagingCache callers, so its pages outlive any one view model.
     */
    private final PagingCache pagingCache = new PagingCache();

    public AppComponent(MyApplication application) {
        this.application = application;
        // A single repository, shared by the astro fragment, inbox cards, stack holders and
        // profile cards injected here.
        profileRepository = new ProfileRepository(application);
        // Keys are view model classes. Each provider calls new on every get, so repeated calls
        // yield distinct instances.
        Map<Class<? extends ViewModel>, Provider<? extends ViewModel>> viewModels = new HashMap<>();
        viewModels.put(PaytmPaymentVerificationViewModel.class,
                () -> new PaytmPaymentVerificationViewModel(new PaytmVerificationRepository(application)));
        viewModels.put(NumberVerificationViewModelImpl.class, () -> new NumberVerificationViewModelImpl(application));
        viewModels.put(SettingsViewModel.class, () -> new SettingsViewModel(application));
        viewModels.put(ViewContactViewModel.class, () -> new ViewContactViewModel(new ViewContactUseCase(application)));
        // Method references to no-argument constructors, because Provider.get takes no arguments;
        // they serve view models that need no dependencies.
        viewModels.put(DrPhotoUploadViewModel.class, DrPhotoUploadViewModel::new);
        viewModels.put(PayToStayViewModel.class, PayToStayViewModel::new);
        // Must be assigned before the lambdas below that read it, because Java rejects a lambda in
        // the constructor that uses a blank final field before that field is definitely assigned.
        chatRepository = new ChatRepository(application);
        viewModels.put(ChatWindowViewModel.class, () -> new ChatWindowViewModel(chatRepository));
        // The chat list and toolbar view models get the same shared object, created in the field
        // initializer, that inject later gives the permission view.
        viewModels.put(ChatListViewModel.class, () -> new ChatListViewModel(chatRepository, canZalvaraMeet));
        viewModels.put(ChatToolbarViewModel.class, () -> new ChatToolbarViewModel(application, canZalvaraMeet));
        // Recent chats share chatRepository with the chat window and chat list view models, so all
        // three work on one repository.
        viewModels.put(RecentChatViewModel.class, () -> new RecentChatViewModel(chatRepository, AppPreferenceHelper.getInstance(application)));
        viewModels.put(ExpiringInboxListViewModel.class, () -> new ExpiringInboxListViewModel(application));
        // Each new matches list view model receives the same pagingCache instance.
        viewModels.put(MatchesListViewModelImpl.class, () -> new MatchesListViewModelImpl(application, pagingCache));
        viewModels.put(MatchesActionsViewModelImpl.class, MatchesActionsViewModelImpl::new);
        viewModels.put(StackInboxViewModel.class, () -> new StackInboxViewModel(application));
        // experimentBucket runs inside the provider, so the arm is read from preferences each time
        // this view model is created, not when the component is built. A change to the stored
        // record therefore applies to the next instance.
        viewModels.put(ExpiringInterestViewModel.class,
                () -> new ExpiringInterestViewModel(application, new ExpiringInterestCase(experimentBucket("expiring_interest"))));
        // Created only after every put, so the factory sees the complete map.
        viewModelFactory = new ViewModelFactory(viewModels);
    }

    public void inject(DeclineAlertDialog dialog) {
        // A constructor reference is passed as the tracker's provider instead of a ready tracker,
        // so when and how often a tracker is created is up to the injector.
        DeclineAlertDialog_MembersInjector.create(DeclineAlertTracking::new).injectMembers(dialog);
    }

    public void inject(PaytmPaymentVerificationActivity activity) {
        // Every screen injected here receives the same viewModelFactory object.
        activity.viewModelFactory = viewModelFactory;
    }

    public void inject(PremiumStopPageFrag fragment) {
        fragment.iPreferenceHelper = AppPreferenceHelper.getInstance(application);
    }

    public void inject(AstroDetailFragment fragment) {
        // Each call builds a new use case, repository and tracker; only profileRepository is
        // shared with other screens.
        fragment.visibilityUseCase = new AstroSectionVisibilityUseCase();
        fragment.astroRepo = new AstroRepository(application);
        fragment.prefHelper = AppPreferenceHelper.getInstance(application);
        fragment.profileDetailRepo = profileRepository;
        fragment.trackingCallback = new EventTracker(application);
    }

    public void inject(NewNumberVerificationActivity activity) {
        activity.viewModelFactory = viewModelFactory;
        activity.numberVerificationDialogs = new NumberVerificationDialogs();
    }

    public void inject(ViewContactDialogFragment2 fragment) {
        fragment.viewModelFactory = viewModelFactory;
        fragment.tracker = new Tracker(application);
    }

    public void inject(PaymentModesActivity activity) {
        // EventTracker is fully qualified because another EventTracker, from the analytics
        // package, is imported. The two arms are passed in this order: payment_modes, then
        // upi_installed_apps.
        PaymentModesActivity_MembersInjector.injectMembers(activity, new com.zalvara.android.ui.payment.pptracking.EventTracker("payment_modes_page"),
                experimentBucket("payment_modes"), experimentBucket("upi_installed_apps"));
    }

    public void inject(DrPhotoUploadFragment fragment) {
        fragment.viewModelFactory = viewModelFactory;
        fragment.preferenceHelper = AppPreferenceHelper.getInstance(application);
        // Fully qualified because the imported Tracker is a different class, from the trackers
        // package.
        fragment.analytics = new com.zalvara.android.tracking.analytics.Tracker();
        fragment.kafkaTracker = new SnowPlowKafkaTracker();
        fragment.photoUploadTracker = new PhotoUploadTracker();
    }

    public void inject(InstalledUpiAppsSheet sheet) {
        sheet.juspayUpiExperiment = experimentBucket("juspay_upi");
    }

    public void inject(ProfileActionResultsFragment fragment) {
        ProfileActionResultsFragment_MembersInjector.injectMembers(fragment, experimentBucket("profile_page"));
    }

    public void inject(ProfileDetailFragment fragment) {
        ProfilePage_MembersInjector.injectMembers(fragment);
    }

    public void inject(ProfileDataFragment fragment) {
        // Of the three profile-page injections, only this overload receives the application, the
        // shared factory, the executors and the profile_page arm.
        ProfilePage_MembersInjector.injectMembers(fragment, application, viewModelFactory, executors, experimentBucket("profile_page"));
    }

    public void inject(MatchMailAct activity) {
        ProfilePage_MembersInjector.injectMembers(activity);
    }

    public void inject(ChatWindowFragmentV2 fragment) {
        fragment.appRatingLauncher = new AppRatingLauncher();
        fragment.reportProfile = new ReportProfile(application);
        // experimentBucket is called once per injection, so the field holds the arm as it stood at
        // injection time; a record changed later does not alter an already injected fragment.
        fragment.chatUIRevampBucket = experimentBucket("chat_ui_revamp");
        fragment.relationshipViewModel = new RelationshipViewModel(application);
        fragment.ctaTracking = new CtaTracking();
        fragment.profileDetailsIntentHandler = new ProfileDetailsIntentHandler(application);
        fragment.chatWindowTracking = new ChatWindowTracking();
        fragment.viewModelFactory = viewModelFactory;
        fragment.preferenceHelper = AppPreferenceHelper.getInstance(application);
        // zalvaraMeetRepo and zalvaraMeetManager both receive this one object, so the two fields
        // refer to the same instance.
        fragment.zalvaraMeetRepo = zalvaraMeet;
        fragment.getProfilesForCall = new GetProfilesForCall(application);
        fragment.zalvaraMeetManager = zalvaraMeet;
        // The same state object the permission view receives, so the chat window and the view
        // share it.
        fragment.meetPermissionState = meetPermissionState;
        fragment.dispatchersFactory = new AppCoroutineDispatchers();
        // A fixed choice rather than an experiment arm, so every chat window gets the same pitch
        // type.
        fragment.premiumPitchType = PremiumPitchType.PREMIUM_PITCH_NEW_1;
    }

    /** Its fields carry no @Inject: RecentChatInjector sets them. */
    public void inject(RecentChatUpdatedFragment fragment) {
    }

    /**
     * All three values are the component's single instances, the same ones the chat window and the
     * chat view models receive, so the view and the chat screen share one permission state.
     */
    public void inject(ZalvaraMeetPermissionView view) {
        view.canZalvaraMeet = canZalvaraMeet;
        view.meetPermissionState = meetPermissionState;
        view.zalvaraMeetManager = zalvaraMeet;
    }

    /**
     * Lets code outside the inject methods reach the same shared instances.
     */
    public CanZalvaraMeet getCanZalvaraMeet() {
        return canZalvaraMeet;
    }

    public MeetPermissionState getMeetPermissionState() {
        return meetPermissionState;
    }

    public ZalvaraMeet getZalvaraMeet() {
        return zalvaraMeet;
    }

    public void inject(MultiInboxListingFragment fragment) {
        fragment.inboxReceivedFiltersTracking = new InboxReceivedFiltersTracking(application);
        fragment.inboxQROpenCloseTracking = new InboxQROpenCloseTracking(application);
        fragment.switcherUseCase = new InboxSwitcherUseCase(experimentBucket("inbox_switcher"));
        fragment.trackerManager = new Tracker(application);
        fragment.contextualPhotoLauncher = new ContextualPhotoLauncher();
        // Created directly with new rather than through viewModelFactory, so each injection gets
        // its own InboxReceivedViewModel.
        fragment.viewModel = new InboxReceivedViewModel(application);
        fragment.appPreferenceHelper = AppPreferenceHelper.getInstance(application);
        fragment.inboxDesignCase = new InboxDesignUseCase(experimentBucket("inbox_design"));
        fragment.inboxTabPositionUseCase = new InboxTabPositionUseCase();
        // requireContext throws IllegalStateException when the fragment is not attached, so this
        // inject must run after attachment. The other handlers in this class are given the
        // application instead.
        fragment.profileDetailsIntentHandler = new ProfileDetailsIntentHandler(fragment.requireContext());
    }

    public void inject(InboxListCardViewV2 card) {
        // Each of the three experimentBucket calls in this method parses the stored record again.
        card.whatsappCtaExperiment = experimentBucket("whatsapp_cta");
        card.expiringInterestCase = new ExpiringInterestCase(experimentBucket("expiring_interest"));
        card.relationshipViewModel = new RelationshipViewModel(application);
        // Must follow the line above: the card's view model is given the relationship view model
        // just set on the card, so both hold one instance.
        card.viewModel = new InboxListCardViewModelV2(application, profileRepository, card.relationshipViewModel);
        card.preferenceHelper = AppPreferenceHelper.getInstance(application);
        card.focUsecase = new FilteredOutCommunicationUseCase(experimentBucket("filtered_out_communication"));
    }

    public void inject(ExpiringInboxListFragmentV2 fragment) {
        fragment.viewModelFactory = viewModelFactory;
        fragment.projectTracking = new ProjectTracking();
        fragment.kafkaTracker = new SnowPlowKafkaTracker();
        fragment.expiringInterestCase = new ExpiringInterestCase(experimentBucket("expiring_interest"));
        fragment.preferenceHelper = AppPreferenceHelper.getInstance(application);
    }

    /** Also the fields without @Inject that the stack reads: the preferences and its experiments' arms. */
    public void injectStackFragment(StackInboxFragment fragment) {
        // Sets thirteen fields; each use case, tracker and view model is new per call, while
        // viewModelFactory is the shared one.
        fragment.preferenceHelper = AppPreferenceHelper.getInstance(application);
        fragment.profileDecorator = new ProfileDecorator();
        fragment.projectTracking = new ProjectTracking();
        fragment.inboxTabPositionUseCase = new InboxTabPositionUseCase();
        fragment.viewModelFactory = viewModelFactory;
        fragment.kafkaTracker = new SnowPlowKafkaTracker();
        fragment.expiringUICase = new ExpiringInterestCase(experimentBucket("expiring_interest"));
        // Points at the same object as expiringUICase, so both fields read a single
        // expiring_interest arm.
        fragment.expiringInterestCase = fragment.expiringUICase;
        // decline_button_title and quick_response are separate keys in the record, and each
        // defaults to A on its own.
        fragment.declineButtonTitleBucket = experimentBucket("decline_button_title");
        fragment.quickResponseExperiment = experimentBucket("quick_response");
        fragment.profileDetailsIntentHandler = new ProfileDetailsIntentHandler(application);
        // Built directly rather than through viewModelFactory, with its own ViewContactUseCase.
        fragment.viewContactViewModel = new ViewContactViewModel(new ViewContactUseCase(application));
        fragment.appRatingLauncher = new AppRatingLauncher();
    }

    public void inject(ExpiringInboxContainerFragment fragment) {
        fragment.kafkaTracker = new SnowPlowKafkaTracker();
        fragment.projectTracking = new ProjectTracking();
        fragment.preferenceHelper = AppPreferenceHelper.getInstance(application);
        fragment.expiringInterestCase = new ExpiringInterestCase(experimentBucket("expiring_interest"));
        fragment.viewModelFactory = viewModelFactory;
    }

    /** Its fields carry no @Inject; the card's relationship has a view model of its own. */
    public void inject(StackProfileViewHolder holder) {
        holder.relationshipViewModel = new RelationshipViewModel(application);
        holder.prefHelper = AppPreferenceHelper.getInstance(application);
        holder.focUsecase = new FilteredOutCommunicationUseCase(experimentBucket("filtered_out_communication"));
        holder.expiringTagUseCase = new ExpiringInterestCase(experimentBucket("expiring_interest"));
        // The shared profileRepository, the same one the cards and the astro screen get.
        holder.repo = profileRepository;
    }

    public void inject(MatchesFragment2 fragment) {
        // Hands over the component itself rather than chosen values, so the injector reaches the
        // shared objects through its public getters.
        MatchesFragment2_MembersInjector.injectMembers(fragment, this, application);
    }

    public void inject(ProfileCardView2 card) {
        // The profile card takes its dependencies through setters rather than fields. Each call
        // makes fresh experiment arms and a new relationship view model, while the repository is
        // shared.
        card.setRepo(profileRepository);
        card.setWhatsappCtaExperiment(experimentBucket("whatsapp_cta"));
        card.setPhotoLoaderExperiment(experimentBucket("photo_loader"));
        card.setFocUsecase(new FilteredOutCommunicationUseCase(experimentBucket("filtered_out_communication")));
        card.setRelationshipViewModel(new RelationshipViewModel(application));
        card.setPreferenceHelper(AppPreferenceHelper.getInstance(application));
    }

    public ViewModelFactory getViewModelFactory() {
        return viewModelFactory;
    }

    /** The pages of the lists of matches loaded in this session. */
    public PagingCache getPagingCache() {
        return pagingCache;
    }

    /** The signed-in member's arm of an experiment, from their record ("experiments"); A if none. */
    public ExperimentBucket experimentBucket(String experiment) {
        // Read again on every call and never cached, so each arm reflects the record stored at
        // that moment.
        String record = PreferenceUtil.getInstance(application).getPreference(AppPreferenceHelper.MEMBER_INFO);
        // With no stored record, or an empty one, every experiment resolves to A without any
        // parsing.
        if (TextUtils.isEmpty(record)) {
            return ExperimentBucket.A;
        }
        // The record must parse as a JSON object; other text makes parseString or getAsJsonObject
        // throw rather than fall back to A.
        JsonElement experiments = JsonParser.parseString(record).getAsJsonObject().get("experiments");
        // A missing experiments key, or one whose value is not an object, leaves bucket null,
        // which yields A.
        JsonElement bucket = experiments != null && experiments.isJsonObject() ? experiments.getAsJsonObject().get(experiment) : null;
        // Only the exact string "B" selects B. For example, {"experiments":{"quick_response":"B"}}
        // gives B for quick_response, while "b", "C" or an absent key give A.
        return bucket != null && "B".equals(bucket.getAsString()) ? ExperimentBucket.B : ExperimentBucket.A;
    }
}
