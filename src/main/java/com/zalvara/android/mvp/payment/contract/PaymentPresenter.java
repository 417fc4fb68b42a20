package com.zalvara.android.mvp.payment.contract;

import com.zalvara.android.data.network.soa_api.pages.premiumbanner.model.CartDetails;

import java.util.Map;

public interface PaymentPresenter {
    void requestPayment(Map<String, String> params, boolean isPtp);

    void retryPayment(String cartId, String errcode);

    /** Pays the cart in a mode of the gateway: the view gets the order's payment response. */
    void payWith(String mode, CartDetails cart);
}
