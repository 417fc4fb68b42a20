/*
 * Fills the fields of a ProfileActionResultsFragment. The experiment bucket comes from the caller,
 * each call makes a new auto-connect machine and new trackers, and the premium pitch is fixed to
 * PREMIUM_PITCH_NEW_1.
 */
package com.zalvara.android.ui.base;

import com.zalvara.android.model.relationship.RelationshipAutoConnectMachine;
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket;
import com.zalvara.android.ui.relationship.views.PremiumPitchType;
import com.zalvara.android.utils.tracking.snow_plow.TrueViewTracking;
import com.zalvara.android.utils.tracking.snow_plow.ViewedUnviewedBatchTracking;

/** Sets the fields of ProfileActionResultsFragment that the component provides. */
public final class ProfileActionResultsFragment_MembersInjector {
    /**
     * Only the static method is used, so no instance is ever made.
     */
    private ProfileActionResultsFragment_MembersInjector() {
    }

    public static void injectMembers(ProfileActionResultsFragment fragment, ExperimentBucket experimentBucket) {
        fragment.experimentBucket = experimentBucket;
        fragment.connectMachine = new RelationshipAutoConnectMachine();
        fragment.trueViewTracker = new TrueViewTracking();
        fragment.batchTracker = new ViewedUnviewedBatchTracking();
        fragment.premiumPitchType = PremiumPitchType.PREMIUM_PITCH_NEW_1;
    }
}
