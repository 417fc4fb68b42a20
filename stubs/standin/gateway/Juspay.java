package standin.gateway;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Juspay payment SDK (cards, net banking), a billing service: it shows its payment
 * page ({@link JuspayPage}) over the screen for a request and answers how the member left it.
 * Paying there, by card or through a UPI app, is answered as not completed; a payment goes through
 * only after a test's own call to {@link #succeedNextPayment()}. Back on the page is the member's
 * cancel; a page closed without an answer is a dismissed gateway.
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

    static synchronized boolean takeSuccess() {
        boolean charged = nextPaymentSucceeds;
        nextPaymentSucceeds = false;
        return charged;
    }

    /** request: order_id, amount, currency, payment_method. */
    public static void process(FragmentActivity activity, JSONObject request, Callback callback) {
        JuspayPage page = new JuspayPage();
        page.request = request;
        page.callback = callback;
        page.show(activity.getSupportFragmentManager(), "juspay_page");
    }

    /** The answer the SDK gives for an event: the order's status and, unless charged, why. */
    static JSONObject answer(boolean charged, String event, JSONObject request, String status) {
        try {
            JSONObject info = new JSONObject().put("order_id", request.optString("order_id"))
                    .put("payment_method", request.optString("payment_method")).put("status", status);
            if (charged) {
                return new JSONObject().put("event", event).put("otherInfo", info);
            }
            return new JSONObject().put("event", event).put("error", true)
                    .put("payload", info.put("description", "Your payment was not completed"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
