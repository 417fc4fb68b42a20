package com.zalvara.android.ui.inbox.expiring;

import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket;

/** The expiring-interests experiment: bucket B shows members when received interests expire. */
public class ExpiringInterestCase {
    private final ExperimentBucket bucket;

    public ExpiringInterestCase(ExperimentBucket bucket) {
        this.bucket = bucket;
    }

    public ExperimentBucket getBucket() {
        return bucket;
    }

    public boolean showUIForExpiring() {
        return bucket == ExperimentBucket.B;
    }

    /** A card's expiry tag shows in the same arm. */
    public boolean canShowTag() {
        return showUIForExpiring();
    }
}
