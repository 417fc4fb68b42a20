package com.zalvara.android.ui.payment.pp2_modes.upi;

/** The screen that pays through a UPI app and hears how the payment ended. */
public interface UpiIntentView extends UpiAppsListener {
    void onUpiStatus(String status);

    boolean isUpiIntentSupported();

    void openThankYou(String orderId);

    void onPaymentMessage(String message);
}
