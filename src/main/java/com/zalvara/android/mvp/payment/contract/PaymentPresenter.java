package com.zalvara.android.mvp.payment.contract;

import java.util.Map;

public interface PaymentPresenter {
    void requestPayment(Map<String, String> params, boolean isPtp);

    void retryPayment(String cartId, String errcode);
}
