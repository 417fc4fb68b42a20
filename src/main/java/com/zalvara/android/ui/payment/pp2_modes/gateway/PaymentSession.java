package com.zalvara.android.ui.payment.pp2_modes.gateway;

import androidx.fragment.app.FragmentActivity;

import com.zalvara.android.data.network.soa_api.pages.premiumbanner.model.payment.PaymentResponse;

import org.json.JSONException;
import org.json.JSONObject;

import standin.gateway.Juspay;

/**
 * One payment through the card / net-banking gateway (Juspay): opens its page for the order and
 * tells the callback how it ended: charged, failed, a UPI app's result, cancelled by the member or
 * dismissed. Active from the request until the gateway answers.
 */
public class PaymentSession {
    private final FragmentActivity activity;
    private PaymentCallback callback;
    private boolean active;

    public PaymentSession(FragmentActivity activity) {
        this.activity = activity;
    }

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
        Juspay.process(activity, request, (charged, result) -> {
            if (callback == null) {
                return;
            }
            setActive(false);
            String event = result.optString("event");
            if (charged) {
                callback.onJuspaySuccess(result.toString());
            } else if ("upi_result".equals(event)) {
                // The member comes back from the UPI app: the screen's polling asks the server.
                callback.onUpiResult(result.toString());
                return;
            } else if ("backpressed".equals(event)) {
                callback.onCancelled();
            } else if (!"dismissed".equals(event)) {
                callback.handleError(result.toString());
            }
            // Any other answer closes the gateway's page.
            callback.onPaymentDismissed();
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
