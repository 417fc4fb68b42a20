package com.zalvara.android.ui.payment.pp2_modes.upi;

/** Told which UPI app the member picked to pay an order with. */
public interface UpiAppsListener {
    void onUpiIntentRequested(String packageName, String orderHash, String currency, String amount, String orderId);
}
