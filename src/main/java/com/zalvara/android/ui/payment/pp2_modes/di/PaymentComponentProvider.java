/*
 * Static entry point that returns a new PaymentComponentFactory for the given activity on every
 * call.
 */
package com.zalvara.android.ui.payment.pp2_modes.di;

import androidx.fragment.app.FragmentActivity;

public final class PaymentComponentProvider {
    private PaymentComponentProvider() {
    }

    public static PaymentComponentFactory create(FragmentActivity activity) {
        return new PaymentComponentFactory(activity);
    }
}
