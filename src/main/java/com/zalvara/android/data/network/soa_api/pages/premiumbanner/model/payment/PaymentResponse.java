package com.zalvara.android.data.network.soa_api.pages.premiumbanner.model.payment;

/** What a gateway needs to take a payment: the order, its amount and the mode chosen. */
public class PaymentResponse {
    private final String mode;
    private final String amount;
    private final String currency;

    public PaymentResponse(String mode, String amount, String currency) {
        this.mode = mode;
        this.amount = amount;
        this.currency = currency;
    }

    public String getMode() {
        return mode;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }
}
