/*
 * Builds and updates the payment-modes part of a PaymentModesActivity. addLayout must run first,
 * because it inflates the layout into the given root and keeps the views that every other method
 * writes to. showPaymentModes then stores the cart and makes one button per mode, keyed by its
 * code, so that showDowntimeModes can later disable them. A tap goes through pay: UPI opens the
 * activity's installed-apps sheet with a JSON form of the cart, and any other code goes to the
 * presenter. Gateway results, whether from the event bus or given as a PaymentResultHandler, go to
 * the activity's upiHandler for confirmation or are shown as an error.
 */
package com.zalvara.android.ui.payment.pp2_modes;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tamilshaadi.android.R;
import com.zalvara.android.data.network.soa_api.pages.premiumbanner.model.CartDetails;
import com.zalvara.android.data.network.soa_api.pages.premiumbanner.model.ModeOfPayment;
import com.zalvara.android.ui.payment.pp2_modes.downtimeaware.data.model.DownTimeMOP;
import com.zalvara.android.ui.payment.pp2_modes.fallback.FallbackPaymentHandler;
import com.zalvara.android.ui.payment.pp2_modes.gateway.PaymentResultHandler;
import com.zalvara.android.ui.payment.pp2_modes.gateway.PaymentSession;
import com.zalvara.android.ui.payment.utils.PaymentContants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws the cart's amount and modes of payment into the screen, and starts a payment in the mode
 * the member taps: UPI through the installed-apps sheet, card and net banking through the presenter,
 * which hands the screen the order's payment response for its gateway session. A gateway's result
 * for an order is confirmed with the server.
 */
public class PaymentLayoutManager implements PaymentResultHandler {
    /**
     * Wraps this manager, so that a success with no order_id is dropped before it reaches
     * onSuccess.
     */
    FallbackPaymentHandler fallbackPaymentHandler = new FallbackPaymentHandler(this);
    private final PaymentModesActivity activity;
    private final String layerColor;
    private final String refundTooltip;
    /**
     * Refilled by each showPaymentModes. If two modes share a code, the later button stays in the
     * map.
     */
    private final Map<String, Button> modeButtons = new HashMap<>();
    private TextView amountView, addOnsView, errorView;
    private LinearLayout modesView;
    private CartDetails cart;

    public PaymentLayoutManager(PaymentModesActivity activity, String layerColor, String refundTooltip) {
        this.activity = activity;
        this.layerColor = layerColor;
        this.refundTooltip = refundTooltip;
    }

    public void addLayout(LinearLayout root) {
        View content = LayoutInflater.from(activity).inflate(R.layout.layout_payment_modes, root, true);
        amountView = content.findViewById(R.id.tv_payment_amount);
        addOnsView = content.findViewById(R.id.tv_payment_addons);
        modesView = content.findViewById(R.id.ll_payment_modes);
        errorView = content.findViewById(R.id.tv_payment_error);
        TextView tooltipView = content.findViewById(R.id.tv_refund_tooltip);
        tooltipView.setText(refundTooltip);
        // Hidden when the tooltip is null or empty.
        tooltipView.setVisibility(TextUtils.isEmpty(refundTooltip) ? View.GONE : View.VISIBLE);
        try {
            // parseColor accepts values such as "#FF5722". A null, empty or malformed colour
            // throws, and the catch keeps the default colour.
            amountView.setTextColor(Color.parseColor(layerColor));
        } catch (Exception ignored) {
            // No or no valid layer colour: the default text colour stays.
        }
    }

    public void showPaymentModes(ModeOfPayment[] modes, CartDetails cart, String totalAmount, PaymentSession session) {
        this.cart = cart;
        // With no total given, currency "INR" and amount 999 show as "INR 999".
        updateAmount(TextUtils.isEmpty(totalAmount) ? cart.getCurrency() + " " + cart.getAmount() : totalAmount, null, false);
        StringBuilder addOns = new StringBuilder();
        if (activity.isZalvaraCareSelected()) {
            addOns.append(activity.getString(R.string.payment_zalvara_care, activity.getZalvaraCareAmount()));
        }
        if (activity.isBoosterSelected()) {
            // The newline goes in only when the care line is already there, so a booster on its
            // own has no leading break.
            addOns.append(addOns.length() > 0 ? "\n" : "").append(activity.getString(R.string.payment_booster, activity.getBoosterAmount()));
        }
        addOnsView.setText(addOns);
        addOnsView.setVisibility(addOns.length() > 0 ? View.VISIBLE : View.GONE);
        // Cleared before rebuilding, so loading the modes again does not stack a second set of
        // buttons.
        modesView.removeAllViews();
        modeButtons.clear();
        for (ModeOfPayment mode : modes) {
            Button button = new Button(activity);
            button.setText(mode.getName());
            button.setTag(mode.getCode());
            button.setOnClickListener(v -> pay(mode.getCode()));
            modesView.addView(button);
            modeButtons.put(mode.getCode(), button);
        }
        errorView.setVisibility(View.GONE);
    }

    /** Modes that are down can't be chosen and say why. */
    public void showDowntimeModes(List<DownTimeMOP> modes) {
        for (DownTimeMOP mode : modes) {
            Button button = modeButtons.get(mode.getCode());
            if (button != null) {
                button.setEnabled(false);
                button.setText(button.getText() + "\n" + mode.getMessage());
            }
        }
    }

    private void pay(String code) {
        // Taps are ignored while the activity reports a payment in progress, so a second tap can't
        // start another payment.
        if (activity.isPaymentInProgress()) {
            return;
        }
        errorView.setVisibility(View.GONE);
        // The code must match exactly, case included.
        if ("upi".equals(code)) {
            activity.showUpiInstalledApps(cart.getOrderId(), formData());
            return;
        }
        // This static field is set before the presenter is called: "card" gives Card, and every
        // other non-UPI code gives NotSelected.
        PaymentModesActivity.juspayRequestedBy = "card".equals(code)
                ? PaymentContants.JuspayRequestedBy.Card : PaymentContants.JuspayRequestedBy.NotSelected;
        activity.presenter.payWith(code, cart);
    }

    private String formData() {
        try {
            // Yields {"id":…,"currency":…,"amount":…}. A JSONException, which arises only from a
            // null key or a non-finite number, is rethrown unchecked.
            return new JSONObject().put("id", cart.getOrderHash()).put("currency", cart.getCurrency())
                    .put("amount", cart.getAmount()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void updateAmount(String total, String note, boolean highlight) {
        amountView.setText(activity.getString(R.string.payment_total, total));
    }

    /** Back from a screen that asked for the methods to be collapsed: the list shows from its top. */
    public void collapsePaymentMethods() {
        errorView.setVisibility(View.GONE);
        activity.scrollVerticallyToPosition(amountView);
    }

    public void showError(String message) {
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    /** A gateway's result posted on the event bus. */
    public void handlePaymentEvent(String payload) {
        try {
            // Only a status of exactly "CHARGED" is a success. Any other or missing status goes to
            // onError, and an unparseable payload shows the cancelled message.
            if ("CHARGED".equals(new JSONObject(payload).optString("status"))) {
                onSuccess(payload);
            } else {
                onError(payload);
            }
        } catch (JSONException e) {
            showError(activity.getString(R.string.transaction_cancelled));
        }
    }

    /** json: the gateway's word on an order (order_id); the server says whether it was paid. */
    @Override
    public void onSuccess(String json) {
        try {
            // A missing order_id throws here and shows the cancelled message. Otherwise the whole
            // JSON goes along with the order id.
            activity.upiHandler.confirmPayment(new JSONObject(json).getString("order_id"), json);
        } catch (JSONException e) {
            showError(activity.getString(R.string.transaction_cancelled));
        }
    }

    @Override
    public void onError(String json) {
        String message;
        try {
            // Falls back to the cancelled text when the JSON has no description or can't be
            // parsed.
            message = new JSONObject(json).getString("description");
        } catch (JSONException e) {
            message = activity.getString(R.string.transaction_cancelled);
        }
        showError(message);
    }
}
