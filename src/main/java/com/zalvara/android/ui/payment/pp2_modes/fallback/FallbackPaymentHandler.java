package com.zalvara.android.ui.payment.pp2_modes.fallback;

import com.zalvara.android.ui.payment.pp2_modes.gateway.PaymentResultHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results of payments not started by the card form (net banking). A result that names no order
 * (the gateway's whole token) is not one to confirm; the others go to the screen's handler.
 */
public class FallbackPaymentHandler implements PaymentResultHandler {
    private final PaymentResultHandler handler;

    public FallbackPaymentHandler(PaymentResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(String json) {
        try {
            if (new JSONObject(json).optString("order_id").isEmpty()) {
                return;
            }
        } catch (JSONException e) {
            return;
        }
        handler.onSuccess(json);
    }

    @Override
    public void onError(String json) {
        handler.onError(json);
    }
}
