package com.zalvara.android.ui.payment.pp2_modes.paytm.payment_verification

import com.zalvara.android.ui.payment.pptracking.PPEventTracker

/** Makes the verification screen's payment event tracker, on first use. */
object EventTrackerFactory : () -> PPEventTracker {
    override fun invoke() = PPEventTracker()
}
