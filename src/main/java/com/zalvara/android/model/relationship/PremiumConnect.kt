package com.zalvara.android.model.relationship

import com.zalvara.android.domain.model.connect.PremiumConnectResult

/** A premium member's connect, with the interest message the member keeps ([expressInterest]), and what to do next. */
class PremiumConnect(val expressInterest: String?, val callback: Callback) {
    fun interface Callback {
        fun onResult(result: PremiumConnectResult)
    }
}
