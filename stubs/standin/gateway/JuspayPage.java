/*
 * Builds the payment dialog in code and sends each way out of it (Pay, the return from the UPI
 * app, back, dismissal) through answer(), which hands over the callback once and clears it. The
 * onDismiss that dismiss() then triggers finds no callback and sends nothing more.
 */
package standin.gateway;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Juspay SDK's payment page, shown over the merchant's screen: the amount, "Pay"
 * (card or bank) and "Pay with a UPI app", which opens the member's UPI app with a real upi://pay
 * intent and answers with the app's result when the member returns. Answers go to the request's
 * callback once; closing the page before then is a dismissal.
 */
public class JuspayPage extends DialogFragment {
    private static final int UPI_REQUEST = 11;
    JSONObject request;
    Juspay.Callback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(requireContext());
        page.setOrientation(LinearLayout.VERTICAL);
        TextView amount = new TextView(requireContext());
        amount.setText(request.optString("currency") + " " + request.optString("amount"));
        page.addView(amount);
        page.addView(button("Pay", v -> {
            boolean charged = Juspay.takeSuccess();
            answer(charged, Juspay.answer(charged, "process_result", request, charged ? "CHARGED" : "AUTHORIZATION_FAILED"));
        }));
        page.addView(button("Pay with a UPI app", v -> startActivityForResult(new Intent(Intent.ACTION_VIEW,
                Uri.parse("upi://pay").buildUpon().appendQueryParameter("tr", request.optString("order_id"))
                        .appendQueryParameter("am", request.optString("amount")).build()), UPI_REQUEST)));
        return page;
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(requireContext());
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != UPI_REQUEST) {
            return;
        }
        JSONObject result = Juspay.answer(false, "upi_result", request, "PENDING_VBV");
        if (resultCode == Activity.RESULT_OK && Juspay.takeSuccess()) {
            try {
                result.getJSONObject("payload").put("upiTxn", "UPI-" + request.optString("order_id")).remove("description");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        answer(false, result);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        answer(false, Juspay.answer(false, "backpressed", request, "BACKPRESSED"));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        answer(false, Juspay.answer(false, "dismissed", request, "DISMISSED"));
    }

    private void answer(boolean charged, JSONObject result) {
        Juspay.Callback answered = callback;
        callback = null;
        if (answered == null) {
            return;
        }
        answered.onResult(charged, result);
        if (isAdded()) {
            dismiss();
        }
    }
}
