package com.zalvara.android.ui.payment.pp2_modes.gateway;

import com.zalvara.android.data.network.soa_api.pages.premiumbanner.model.payment.PaymentResponse;

import org.json.JSONException;
import org.json.JSONObject;

import standin.gateway.Juspay;

/**
 * One payment through the card / net-banking gateway (Juspay): hands it the order and tells the
 * callback how it ended. Active from the request until the gateway answers.
 */
public class PaymentSession {
    private PaymentCallback callback;
    private boolean active;

    public void setCallback(PaymentCallback callback) {
        this.callback = callback;
    }

    public void handleResponse(PaymentResponse response, String orderId) {
        JSONObject request;
        try {
            request = new JSONObject().put("order_id", orderId).put("amount", response.getAmount())
                    .put("currency", response.getCurrency()).put("payment_method", response.getMode());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setActive(true);
        callback.trackEvent("juspay_" + response.getMode() + "_started");
        Juspay.process(request, (charged, result) -> {
            if (callback == null) {
                return;
            }
            setActive(false);
            if (charged) {
                callback.onJuspaySuccess(result.toString());
            } else {
                callback.handleError(result.toString());
            }
        });
    }

    private void setActive(boolean active) {
        this.active = active;
        callback.onPaymentInProgressChanged(active);
    }

    public boolean isActive() {
        return active;
    }

    /** Forgets the callback: an answer that comes after is dropped. */
    public void clear() {
        active = false;
        callback = null;
    }
}
