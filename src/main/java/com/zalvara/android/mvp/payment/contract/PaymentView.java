/*
 * Declares the callbacks the payment presenter makes to its screen: progress shown and hidden,
 * modes loaded or failed, downtime modes, and how a payment ended.
 */
package com.zalvara.android.mvp.payment.contract;

import com.zalvara.android.data.network.soa_api.pages.premiumbanner.model.CartDetails;
import com.zalvara.android.data.network.soa_api.pages.premiumbanner.model.ModeOfPayment;
import com.zalvara.android.data.network.soa_api.pages.premiumbanner.model.payment.PaymentResponse;
import com.zalvara.android.ui.payment.pp2_modes.downtimeaware.data.model.DownTimeMOP;

import java.util.List;

/** The payment-modes screen as its presenter sees it. */
public interface PaymentView {
    void showProgress();

    void hideProgress();

    void onLoadError();

    void onModesLoaded(ModeOfPayment[] modes, CartDetails cart);

    void goToPlans(String data);

    void onDowntimeModes(List<DownTimeMOP> modes);

    void showRootView();

    void openThankYou(String orderId);

    /**
     * Hands the screen the gateway's response for the order that payWith started.
     */
    void onPaymentResponse(PaymentResponse response, String orderId);

    void onPaymentMessage(String message);
}
