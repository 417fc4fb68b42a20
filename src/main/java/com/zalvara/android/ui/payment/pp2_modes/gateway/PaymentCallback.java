/*
 * PaymentSession reports each gateway answer here. Every answer except a UPI result ends with
 * onPaymentDismissed.
 */
package com.zalvara.android.ui.payment.pp2_modes.gateway;

/** What a payment session tells its screen. */
public interface PaymentCallback {
    void onJuspaySuccess(String token);

    void handleError(String error);

    void onUpiResult(String result);

    void onCancelled();

    void onPaymentDismissed();

    void onPaymentInProgressChanged(boolean inProgress);

    void trackEvent(String eventName);
}
