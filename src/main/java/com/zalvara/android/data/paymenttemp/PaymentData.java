package com.zalvara.android.data.paymenttemp;

/** Posted on the event bus when the amount due changes. */
public class PaymentData {
    private final String strTotalAmount;

    public PaymentData(String strTotalAmount) {
        this.strTotalAmount = strTotalAmount;
    }

    public String getStrTotalAmount() {
        return strTotalAmount;
    }
}
