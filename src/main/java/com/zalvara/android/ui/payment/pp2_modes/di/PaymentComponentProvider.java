package com.zalvara.android.ui.payment.pp2_modes.di;

import android.app.Activity;

public final class PaymentComponentProvider {
    private PaymentComponentProvider() {
    }

    public static PaymentComponentFactory create(Activity activity) {
        return new PaymentComponentFactory();
    }
}
