package com.zalvara.android.data.network.soa_api.pages.premiumbanner.model;

/** A way to pay that the server offers for a cart: "card", "upi" or "netbanking". */
public class ModeOfPayment {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
