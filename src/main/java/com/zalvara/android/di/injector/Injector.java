/*
 * Injects the payment modes activity from AppInjector's component, which must already be set.
 */
package com.zalvara.android.di.injector;

import com.zalvara.android.di.AppInjector;
import com.zalvara.android.ui.payment.pp2_modes.PaymentModesActivity;

public final class Injector {
    private Injector() {
    }

    public static void inject(PaymentModesActivity activity) {
        AppInjector.getComponent().inject(activity);
    }
}
