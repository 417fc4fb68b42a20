package com.zalvara.android.ui.payment.pptracking.cart

import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import com.zalvara.android.MyApplication

/** A cart made for the member, and the screen that led to it. */
class CartEvent(val source: String, val currency: String?, val cartId: String?, val extra: String)

class CartTracker {
    fun track(event: CartEvent) {
        FirebaseAnalytics.getInstance(MyApplication.getInstance()).logEvent("cart_created",
            bundleOf("source" to event.source, "currency" to event.currency, "cart_id" to event.cartId))
    }
}
