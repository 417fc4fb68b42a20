/*
 * Sends the payment screen's cart requests through Retrofit and reports the results to its
 * PaymentView. requestPayment and retryPayment share one callback. On an answer, it hides the
 * progress and then either sends the member to the plans with the server's error, or shows the
 * root view, the modes and any modes that are down. A transport failure hides the progress and
 * reports a load error. payWith makes no request and answers the view at once.
 */
package com.zalvara.android.ui.payment.pp2_modes;

import com.zalvara.android.MyApplication;
import com.zalvara.android.data.network.soa_api.base.BaseAPI;
import com.zalvara.android.data.network.soa_api.pages.premiumbanner.model.CartDetails;
import com.zalvara.android.data.network.soa_api.pages.premiumbanner.model.CartResponse;
import com.zalvara.android.data.network.soa_api.pages.premiumbanner.model.payment.PaymentResponse;
import com.zalvara.android.data.network.soa_api.payment.PaymentModesAPI;
import com.zalvara.android.data.preference.PreferenceUtil;
import com.zalvara.android.mvp.payment.contract.PaymentPresenter;
import com.zalvara.android.mvp.payment.contract.PaymentView;
import com.zalvara.android.utils.ZalvaraUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server for a cart (a new one, or one made before) and its modes of payment. The answer
 * reaches the view on a later turn of the main looper.
 */
public class PaymentModesPresenter implements PaymentPresenter {
    private final PreferenceUtil preferences;
    private final PaymentView view;
    /**
     * Built once per presenter, with the application instance as its context.
     */
    private final PaymentModesAPI api = BaseAPI.create(MyApplication.getInstance(), PaymentModesAPI.class);

    public PaymentModesPresenter(PreferenceUtil preferences, PaymentView view) {
        this.preferences = preferences;
        this.view = view;
    }

    @Override
    public void requestPayment(Map<String, String> params, boolean isPtp) {
        // The params are copied, so the caller's map is left unchanged. "is_ptp" is set to "true"
        // or "false" and replaces any value already in params.
        Map<String, String> body = new HashMap<>(params);
        body.put("is_ptp", String.valueOf(isPtp));
        api.createCart(BaseAPI.getHeader(preferences), body).enqueue(cartCallback);
    }

    @Override
    public void retryPayment(String cartId, String errcode) {
        api.getCart(BaseAPI.getHeader(preferences), cartId, errcode).enqueue(cartCallback);
    }

    @Override
    public void payWith(String mode, CartDetails cart) {
        // The chosen mode is paired with the cart's amount and currency, and the view is called
        // synchronously.
        view.onPaymentResponse(new PaymentResponse(mode, cart.getAmount(), cart.getCurrency()), cart.getOrderId());
    }

    /** A refused cart sends the member back to the plans with the server's reason. */
    private final Callback<CartResponse> cartCallback = new Callback<CartResponse>() {
        @Override
        public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
            view.hideProgress();
            CartResponse body = response.body();
            // A 2xx answer with no body or no cart is treated like a refusal.
            if (!response.isSuccessful() || body == null || body.getCart() == null) {
                view.goToPlans(ZalvaraUtils.getErrorResponseData(response));
                return;
            }
            view.showRootView();
            view.onModesLoaded(body.getModes(), body.getCart());
            // Called after onModesLoaded, and skipped when the server sends no downtime list or an
            // empty one.
            if (body.getDowntime() != null && !body.getDowntime().isEmpty()) {
                view.onDowntimeModes(body.getDowntime());
            }
        }

        @Override
        public void onFailure(Call<CartResponse> call, Throwable t) {
            view.hideProgress();
            view.onLoadError();
        }
    };
}
