package com.zalvara.android.ui.payment.pp2_modes.event;

/** Posted on the event bus when a gateway reports a payment's result (JSON payload). */
public class PaymentResultEvent {
    private final String payload;

    public PaymentResultEvent(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }
}
