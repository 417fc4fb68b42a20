package com.zalvara.android.ui.payment.pp2_modes.gateway;

/** Takes a gateway's result (JSON) for the payment it started. */
public interface PaymentResultHandler {
    void onSuccess(String json);

    void onError(String json);
}
