// Stand-in for the Razorpay Custom UI SDK (com.razorpay:customui), a billing service. A UPI intent
// payment opens the chosen UPI app with a real upi://pay intent; when the app returns, the payment
// is reported as not completed, unless a test's own call to succeedNextPayment() said otherwise.
package com.razorpay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class Razorpay extends BaseRazorpay {
    public static final int UPI_INTENT_REQUEST = 2001;
    private static boolean nextPaymentSucceeds;

    private final Activity activity;
    private WebView webView;
    private JSONObject pending;
    private PaymentResultListener listener;

    public Razorpay(Activity activity, String key) {
        this.activity = activity;
    }

    /** For tests only: the next payment is completed. */
    public static synchronized void succeedNextPayment() {
        nextPaymentSucceeds = true;
    }

    private static synchronized boolean takeSuccess() {
        boolean paid = nextPaymentSucceeds;
        nextPaymentSucceeds = false;
        return paid;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /** options: amount, currency, order_id, method "upi", upi_app_package_name. */
    public void submit(JSONObject options, PaymentResultListener listener) {
        pending = options;
        this.listener = listener;
        Uri uri = Uri.parse("upi://pay").buildUpon()
                .appendQueryParameter("tr", options.optString("order_id"))
                .appendQueryParameter("am", options.optString("amount"))
                .appendQueryParameter("cu", options.optString("currency"))
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(options.optString("upi_app_package_name"));
        activity.startActivityForResult(intent, UPI_INTENT_REQUEST);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != UPI_INTENT_REQUEST || pending == null) {
            return;
        }
        JSONObject options = pending;
        PaymentResultListener resultListener = listener;
        pending = null;
        listener = null;
        try {
            if (takeSuccess()) {
                resultListener.onPaymentSuccess(new JSONObject()
                        .put("razorpay_order_id", options.optString("order_id"))
                        .put("razorpay_payment_id", "pay_" + options.optString("order_id")).toString());
            } else {
                resultListener.onPaymentError(2, new JSONObject().put("error", new JSONObject()
                        .put("code", "BAD_REQUEST_ERROR")
                        .put("description", "Payment was not completed")).toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
