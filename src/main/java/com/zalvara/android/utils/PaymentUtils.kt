package com.zalvara.android.utils

import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.tracking.ReferralData

class PaymentUtils {
    companion object {
        @JvmOverloads
        fun getPaymentReferralModel(eventJourney: EventJourney, extra: String? = null): PaymentReferralModel =
            PaymentReferralModel(
                eventJourney.category,
                eventJourney.subCategory,
                eventJourney.eventClickOn,
                eventJourney.viaSource,
                extra
            )

        /** [values]' first entry, when there is one, names what the member clicked. */
        @JvmOverloads
        fun getPaymentReferralModel(eventJourney: EventJourney, values: Array<String>, extra: String? = null): PaymentReferralModel =
            getPaymentReferralModel(eventJourney.copy(eventClickOn = values.firstOrNull() ?: eventJourney.eventClickOn), extra)

        /** The referral values of a premium pitch's context: what the member clicked. */
        fun getPaymentReferralValues(contextKey: String): Array<String> = arrayOf(contextKey)

        fun getPaymentReferralModel(referral: ReferralData): PaymentReferralModel =
            PaymentReferralModel(referral.category, referral.subCategory, referral.eventClickOn, referral.viaSource, referral.extra)
    }
}
