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

import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

/**
 * The app's component, written by hand: its inject methods set the fields that each class reads,
 * through the members injectors where the project has them.
 */
public class AppComponent {
    private final MyApplication application;
    private final ViewModelFactory viewModelFactory;
    private final ProfileRepository profileRepository;
    private final PagingCache pagingCache = new PagingCache();

    public AppComponent(MyApplication application) {
        this.application = application;
        profileRepository = new ProfileRepository(application);
        Map<Class<? extends ViewModel>, Provider<? extends ViewModel>> viewModels = new HashMap<>();
        viewModels.put(PaytmPaymentVerificationViewModel.class,
                () -> new PaytmPaymentVerificationViewModel(new PaytmVerificationRepository(application)));
        viewModels.put(NumberVerificationViewModelImpl.class, () -> new NumberVerificationViewModelImpl(application));
        viewModels.put(SettingsViewModel.class, () -> new SettingsViewModel(application));
        viewModels.put(ViewContactViewModel.class, () -> new ViewContactViewModel(new ViewContactUseCase(application)));
        viewModels.put(DrPhotoUploadViewModel.class, DrPhotoUploadViewModel::new);
        viewModels.put(MatchesListViewModelImpl.class, () -> new MatchesListViewModelImpl(application, pagingCache));
        viewModels.put(MatchesActionsViewModelImpl.class, MatchesActionsViewModelImpl::new);
        viewModelFactory = new ViewModelFactory(viewModels);
    }

    public void inject(DeclineAlertDialog dialog) {
        DeclineAlertDialog_MembersInjector.create(DeclineAlertTracking::new).injectMembers(dialog);
    }

    public void inject(PaytmPaymentVerificationActivity activity) {
        activity.viewModelFactory = viewModelFactory;
    }

    public void inject(PremiumStopPageFrag fragment) {
        fragment.iPreferenceHelper = AppPreferenceHelper.getInstance(application);
    }

    public void inject(AstroDetailFragment fragment) {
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
        PaymentModesActivity_MembersInjector.injectMembers(activity, new com.zalvara.android.ui.payment.pptracking.EventTracker("payment_modes_page"),
                experimentBucket("payment_modes"), experimentBucket("upi_installed_apps"));
    }

    public void inject(DrPhotoUploadFragment fragment) {
        fragment.viewModelFactory = viewModelFactory;
        fragment.preferenceHelper = AppPreferenceHelper.getInstance(application);
        fragment.analytics = new com.zalvara.android.tracking.analytics.Tracker();
        fragment.kafkaTracker = new SnowPlowKafkaTracker();
        fragment.photoUploadTracker = new PhotoUploadTracker();
    }

    public void inject(InstalledUpiAppsSheet sheet) {
        sheet.juspayUpiExperiment = experimentBucket("juspay_upi");
    }

    public void inject(MatchesFragment2 fragment) {
        MatchesFragment2_MembersInjector.injectMembers(fragment, this, application);
    }

    public void inject(ProfileCardView2 card) {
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
        String record = PreferenceUtil.getInstance(application).getPreference(AppPreferenceHelper.MEMBER_INFO);
        if (TextUtils.isEmpty(record)) {
            return ExperimentBucket.A;
        }
        JsonElement experiments = JsonParser.parseString(record).getAsJsonObject().get("experiments");
        JsonElement bucket = experiments != null && experiments.isJsonObject() ? experiments.getAsJsonObject().get(experiment) : null;
        return bucket != null && "B".equals(bucket.getAsString()) ? ExperimentBucket.B : ExperimentBucket.A;
    }
}
