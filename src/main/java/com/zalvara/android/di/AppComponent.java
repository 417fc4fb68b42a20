package com.zalvara.android.di;

import androidx.lifecycle.ViewModel;

import com.zalvara.android.MyApplication;
import com.zalvara.android.analytics.EventTracker;
import com.zalvara.android.data.preference.AppPreferenceHelper;
import com.zalvara.android.feature.inbox.stack.DeclineAlertDialog;
import com.zalvara.android.feature.inbox.stack.DeclineAlertDialog_MembersInjector;
import com.zalvara.android.feature.inbox.trackings.DeclineAlertTracking;
import com.zalvara.android.model.view_contact.ViewContactUseCase;
import com.zalvara.android.tracking.trackers.Tracker;
import com.zalvara.android.ui.horoscope.AstroDetailFragment;
import com.zalvara.android.ui.horoscope.AstroRepository;
import com.zalvara.android.ui.horoscope.AstroSectionVisibilityUseCase;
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
    private final ProfileRepository profileRepository = new ProfileRepository();

    public AppComponent(MyApplication application) {
        this.application = application;
        Map<Class<? extends ViewModel>, Provider<? extends ViewModel>> viewModels = new HashMap<>();
        viewModels.put(PaytmPaymentVerificationViewModel.class,
                () -> new PaytmPaymentVerificationViewModel(new PaytmVerificationRepository(application)));
        viewModels.put(NumberVerificationViewModelImpl.class, () -> new NumberVerificationViewModelImpl(application));
        viewModels.put(SettingsViewModel.class, () -> new SettingsViewModel(application));
        viewModels.put(ViewContactViewModel.class, () -> new ViewContactViewModel(new ViewContactUseCase(application)));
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
}
