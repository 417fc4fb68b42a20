package com.zalvara.android.utils

import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.tracking.ReferralData

class PaymentUtils {
    companion object {
        fun getPaymentReferralModel(eventJourney: EventJourney, extra: String): PaymentReferralModel =
            PaymentReferralModel(
                eventJourney.category,
                eventJourney.subCategory,
                eventJourney.eventClickOn,
                eventJourney.viaSource,
                extra
            )

        fun getPaymentReferralModel(referral: ReferralData): PaymentReferralModel =
            PaymentReferralModel(referral.category, referral.subCategory, referral.eventClickOn, referral.viaSource, referral.extra)
    }
}
