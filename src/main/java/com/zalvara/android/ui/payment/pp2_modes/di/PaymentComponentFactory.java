package com.zalvara.android.ui.payment.pp2_modes.di;

import com.zalvara.android.ui.payment.pp2_modes.gateway.PaymentSession;
import com.zalvara.android.ui.payment.pptracking.cart.CartTracker;

/** Makes the payment-modes screen's per-cart parts. */
public class PaymentComponentFactory {
    public PaymentSession createSession() {
        return new PaymentSession();
    }

    public CartTracker createCartTracker() {
        return new CartTracker();
    }
}
