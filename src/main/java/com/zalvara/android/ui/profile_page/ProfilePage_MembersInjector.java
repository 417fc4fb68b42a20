/*
 * Fills the injected fields of three profile screens by hand: MatchMailAct, ProfileDetailFragment
 * and ProfileDataFragment. Most services are built new on every call, so no two screens share a
 * tracker or launcher instance. Only the executors, the view model factory and the experiment
 * bucket come from the caller. Until the matching injectMembers runs, these fields hold nothing.
 */
package com.zalvara.android.ui.profile_page;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.justadeveloper96.helpers.executors.AppExecutors;
import com.zalvara.android.analytics.EventTracker;
import com.zalvara.android.domain.tracking.EventSender;
import com.zalvara.android.ui.app_rating.AppRatingLauncher;
import com.zalvara.android.ui.contextual_photo.ui.ContextualPhotoLauncher;
import com.zalvara.android.ui.free2free.Free2FreeHelper;
import com.zalvara.android.ui.inbox.stack.ShowMessageUsecase;
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket;
import com.zalvara.android.utils.tracking.snow_plow.SnowPlowBatchTracker;
import com.zalvara.android.utils.tracking.snow_plow.TrueViewTracking;
import com.zalvara.android.utils.tracking.snow_plow.WhatsappCtaExperimentTracking;

/** Sets the fields of the profile page's screens that the component provides. */
public final class ProfilePage_MembersInjector {
    /**
     * Never instantiated; only the static overloads are used.
     */
    private ProfilePage_MembersInjector() {
    }

    public static void injectMembers(MatchMailAct activity) {
        activity.appRatingLauncher = new AppRatingLauncher();
    }

    public static void injectMembers(ProfileDetailFragment fragment) {
        fragment.trueViewTracking = new TrueViewTracking();
        fragment.contextualPhoto = new ContextualPhotoLauncher();
    }

    public static void injectMembers(ProfileDataFragment fragment, Context context, ViewModelProvider.Factory viewModelFactory,
                                     AppExecutors executors, ExperimentBucket experimentBucket) {
        fragment.eventTracker = new EventTracker(context);
        fragment.showMessageUsecase = new ShowMessageUsecase();
        // Executors and the factory are passed in rather than built, so they are shared with
        // whoever supplied them.
        fragment.appExecutors = executors;
        fragment.eventSender = new EventSender(context);
        fragment.viewModelFactory = viewModelFactory;
        fragment.snowPlowBatchTracker = new SnowPlowBatchTracker();
        fragment.experimentBucket = experimentBucket;
        // Both experiment fields get the very same instance.
        fragment.experimentBucketB = experimentBucket;
        fragment.appRatingHelper = new AppRatingLauncher();
        fragment.free2FreeHelper = new Free2FreeHelper();
        fragment.trueViewTracking = new TrueViewTracking();
        fragment.whatsappCtaTracking = new WhatsappCtaExperimentTracking();
    }
}
