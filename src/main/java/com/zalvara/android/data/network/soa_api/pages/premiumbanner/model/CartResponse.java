package com.zalvara.android.data.network.soa_api.pages.premiumbanner.model;

import com.zalvara.android.ui.payment.pp2_modes.downtimeaware.data.model.DownTimeMOP;

import java.util.List;

/** The server's answer to a cart request: the cart, its modes of payment and those that are down. */
public class CartResponse {
    private CartDetails cart;
    private ModeOfPayment[] modes;
    private List<DownTimeMOP> downtime;

    public CartDetails getCart() {
        return cart;
    }

    public ModeOfPayment[] getModes() {
        return modes;
    }

    public List<DownTimeMOP> getDowntime() {
        return downtime;
    }
}
