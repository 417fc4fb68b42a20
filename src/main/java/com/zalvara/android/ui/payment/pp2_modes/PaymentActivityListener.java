/*
 * A single query for the ExperimentBucket that an implementer holds.
 */
package com.zalvara.android.ui.payment.pp2_modes;

import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket;

public interface PaymentActivityListener {
    ExperimentBucket getExperimentBucket();
}
