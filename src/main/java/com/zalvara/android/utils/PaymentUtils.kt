package com.zalvara.android.utils

import com.zalvara.android.tracking.EventJourney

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
    }
}
