/*
 * Fills a MatchesFragment2's injected fields in one static call, injectMembers, which must run
 * before the fragment uses any of them. Objects shared through the AppComponent (the experiment
 * buckets, the view-model factory, the paging cache) come from the component. Context-bound
 * objects are built with the given Context. The rest are created with new on each call, so each
 * injected fragment gets its own helpers, LiveEvent and executor.
 */
package com.zalvara.android.ui.matches.revamp;

import android.content.Context;

import com.justadeveloper96.helpers.executors.AppExecutors;
import com.zalvara.android.cache.profile.ViewContactHandler;
import com.zalvara.android.common.arch.lifecycle.event.LiveEvent;
import com.zalvara.android.data.preference.AppPreferenceHelper;
import com.zalvara.android.di.AppComponent;
import com.zalvara.android.feature.hq_profile.HqEventHandler;
import com.zalvara.android.tracking.logger.Tracker;
import com.zalvara.android.ui.complete_your_profile.CompleteYourProfileHelper;
import com.zalvara.android.ui.contextual_photo.ui.ContextualPhotoLauncher;
import com.zalvara.android.ui.main.refine.RefineDataProvider;
import com.zalvara.android.ui.matches.revamp.data.BannerRepo;
import com.zalvara.android.ui.profile.detail.ProfileDetailsIntentHandler;
import com.zalvara.android.ui.view_contact.ViewContactHelper;
import com.zalvara.android.utils.tracking.snow_plow.TrueViewTracking;
import com.zalvara.android.utils.tracking.snow_plow.ViewedUnviewedBatchTracking;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Sets MatchesFragment2's injected fields, most of them package-private, from the app's component. */
public final class MatchesFragment2_MembersInjector {
    /**
     * Private, so the class cannot be instantiated from outside and serves only as a holder for
     * the static injector.
     */
    private MatchesFragment2_MembersInjector() {
    }

    /**
     * Assigns every listed field on each call, so calling it again replaces the helpers, the
     * LiveEvent and the executor with fresh instances.
     */
    public static void injectMembers(MatchesFragment2 fragment, AppComponent component, Context context) {
        // Both experiment fields come from the same component lookup, keyed by "hq_profile" here
        // and by "matches_revamp" on the next line.
        fragment.experimentBucket = component.experimentBucket("hq_profile");
        fragment.experimentGroup = component.experimentBucket("matches_revamp");
        fragment.visibleLiveData = new LiveEvent<>();
        fragment.viewModelFactory = component.getViewModelFactory();
        fragment.pagingCache = component.getPagingCache();
        fragment.completeProfileHelper = new CompleteYourProfileHelper();
        fragment.itsAMatchHelper = new ItsAMatchHelper();
        fragment.viewContactHelper = new ViewContactHelper();
        fragment.viewContactHandler = new ViewContactHandler();
        fragment.executorProvider = new AppExecutors();
        fragment.preferenceHelper = AppPreferenceHelper.getInstance(context);
        fragment.contextualPhotoHandler = new ContextualPhotoLauncher();
        fragment.hqEventHandler = new HqEventHandler();
        fragment.hqTracker = new Tracker(context);
        fragment.bannerRepo = new BannerRepo();
        fragment.navigator = new ProfileDetailsIntentHandler(context);
        // One core thread, one maximum thread and an unbounded queue, so submitted tasks run one
        // at a time on a single worker, in the order they were submitted.
        fragment.executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        fragment.trueViewTracker = new TrueViewTracking();
        fragment.viewedBatchTracker = new ViewedUnviewedBatchTracking();
        fragment.refineDataProvider = new RefineDataProvider(context);
    }
}
