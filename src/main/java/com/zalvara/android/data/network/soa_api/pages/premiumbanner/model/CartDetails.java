package com.zalvara.android.data.network.soa_api.pages.premiumbanner.model;

import com.google.gson.annotations.SerializedName;

/** The cart made for a purchase: its id, the order it pays for and the amount due. */
public class CartDetails {
    private String id;
    private String currency;
    private String amount;
    @SerializedName("order_id")
    private String orderId;
    /** The gateway's id of the order, which a UPI payment names. */
    @SerializedName("order_hash")
    private String orderHash;

    public String getId() {
        return id;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAmount() {
        return amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderHash() {
        return orderHash;
    }
}
