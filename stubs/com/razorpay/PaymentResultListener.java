// Stand-in for the Razorpay Custom UI SDK's result listener (see Razorpay.java).
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String result);

    void onPaymentError(int code, String response);
}
