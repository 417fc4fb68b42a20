package standin.gateway;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Juspay payment SDK (cards, net banking), a billing service: it takes a payment
 * request and, on a later turn of the main looper, answers that the payment was not completed. A
 * payment goes through only after a test's own call to {@link #succeedNextPayment()}.
 */
public final class Juspay {
    private static boolean nextPaymentSucceeds;

    private Juspay() {
    }

    public interface Callback {
        void onResult(boolean charged, JSONObject result);
    }

    /** For tests only: the next payment request is charged. */
    public static synchronized void succeedNextPayment() {
        nextPaymentSucceeds = true;
    }

    private static synchronized boolean takeSuccess() {
        boolean charged = nextPaymentSucceeds;
        nextPaymentSucceeds = false;
        return charged;
    }

    /** request: order_id, amount, currency, payment_method. */
    public static void process(JSONObject request, Callback callback) {
        boolean charged = takeSuccess();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                JSONObject info = new JSONObject()
                        .put("order_id", request.optString("order_id"))
                        .put("payment_method", request.optString("payment_method"))
                        .put("status", charged ? "CHARGED" : "AUTHORIZATION_FAILED");
                if (charged) {
                    callback.onResult(true, new JSONObject().put("event", "process_result").put("otherInfo", info));
                } else {
                    info.put("description", "Your payment was not completed");
                    callback.onResult(false, new JSONObject().put("event", "process_result").put("error", true).put("payload", info));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
