/*
 * Copies the three given dependencies into the activity's package-visible fields. It keeps no
 * state and can't be instantiated. Both buckets have the same type, so swapping the arguments
 * would silently swap the fields.
 */
package com.zalvara.android.ui.payment.pp2_modes;

import com.zalvara.android.ui.payment.pptracking.EventTracker;
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket;

/** Sets the payment-modes screen's injected fields, which only its own package can reach. */
public final class PaymentModesActivity_MembersInjector {
    private PaymentModesActivity_MembersInjector() {
    }

    public static void injectMembers(PaymentModesActivity activity, EventTracker eventTracker,
                                     ExperimentBucket experimentBucket, ExperimentBucket installedAppsBucket) {
        activity.eventTracker = eventTracker;
        activity.experimentBucket = experimentBucket;
        activity.installedAppsBucket = installedAppsBucket;
    }
}
