/*
 * Confirms an order's payment with the server and passes the answer to a UpiIntentView. Both
 * public methods go through confirm, which they call with different arguments. They differ only in
 * the gateway result sent, and in whether an unpaid or failed answer reaches the view as a message
 * or, for polling, as the server's status.
 */
package com.zalvara.android.ui.payment.pp2_modes.upi;

import com.zalvara.android.MyApplication;
import com.zalvara.android.data.network.soa_api.base.BaseAPI;
import com.zalvara.android.data.network.soa_api.payment.PaymentConfirmation;
import com.zalvara.android.data.network.soa_api.payment.PaymentModesAPI;
import com.zalvara.android.data.preference.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server whether an order was paid. A paid order opens the thank-you screen once, however
 * many checks are under way; an unpaid one is reported as a status (polling) or a message (a
 * gateway's result).
 */
public class UpiPaymentHandler {
    private final PreferenceUtil preferences;
    private final UpiIntentView view;
    private final PaymentModesAPI api = BaseAPI.create(MyApplication.getInstance(), PaymentModesAPI.class);
    /**
     * Set by the first paid answer and never cleared, so a second paid answer, from an overlapping
     * or later check, doesn't open the thank-you screen again.
     */
    private boolean paid;

    public UpiPaymentHandler(PreferenceUtil preferences, UpiIntentView view) {
        this.preferences = preferences;
        this.view = view;
    }

    /** May be called off the main thread; the answer comes on it. */
    public void checkConfirmation(String orderId) {
        confirm(orderId, null, false);
    }

    public void confirmPayment(String merchantOrderId, String gatewayResult) {
        confirm(merchantOrderId, gatewayResult, true);
    }

    private void confirm(String orderId, String gatewayResult, boolean reportUnpaid) {
        Map<String, String> body = new HashMap<>();
        body.put("order_id", orderId);
        // For a poll gatewayResult is null; HashMap stores the null value.
        body.put("gateway_result", gatewayResult);
        api.confirm(BaseAPI.getHeader(preferences), body).enqueue(new Callback<PaymentConfirmation>() {
            @Override
            public void onResponse(Call<PaymentConfirmation> call, Response<PaymentConfirmation> response) {
                PaymentConfirmation confirmation = response.body();
                // A non-2xx response has no parsed body, so confirmation is null and the order
                // counts as unpaid.
                if (confirmation != null && "paid".equals(confirmation.getStatus())) {
                    if (!paid) {
                        paid = true;
                        view.openThankYou(orderId);
                    }
                } else if (reportUnpaid) {
                    view.onPaymentMessage(confirmation != null ? confirmation.getMessage()
                            : "We could not confirm your payment");
                } else {
                    // For example, an error response with no body is reported as the status
                    // unknown.
                    view.onUpiStatus(confirmation != null ? confirmation.getStatus() : "unknown");
                }
            }

            @Override
            public void onFailure(Call<PaymentConfirmation> call, Throwable t) {
                // A failed poll tells the view nothing.
                if (reportUnpaid) {
                    view.onPaymentMessage("We could not confirm your payment");
                }
            }
        });
    }
}
