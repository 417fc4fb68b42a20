/*
 * Each call returns a new PaymentSession bound to the given activity or a new CartTracker; neither
 * is cached.
 */
package com.zalvara.android.ui.payment.pp2_modes.di;

import androidx.fragment.app.FragmentActivity;

import com.zalvara.android.ui.payment.pp2_modes.gateway.PaymentSession;
import com.zalvara.android.ui.payment.pptracking.cart.CartTracker;

/** Makes the payment-modes screen's per-cart parts. */
public class PaymentComponentFactory {
    private final FragmentActivity activity;

    public PaymentComponentFactory(FragmentActivity activity) {
        this.activity = activity;
    }

    public PaymentSession createSession() {
        return new PaymentSession(activity);
    }

    public CartTracker createCartTracker() {
        return new CartTracker();
    }
}
