/*
 * Four outcomes, each a subclass holding one string behind an accessor: data for Successful, and a
 * message for Failed, Incomplete and Undefined. Because the class is sealed, a when over it can be
 * exhaustive.
 */
package com.zalvara.android.ui.payment.pp2_modes.paytm.payment_verification

/** The server's word on a Paytm payment. */
sealed class VerificationResult {
    class Successful(private val data: String) : VerificationResult() {
        fun data() = data
    }

    class Failed(private val message: String) : VerificationResult() {
        fun message() = message
    }

    class Incomplete(private val message: String) : VerificationResult() {
        fun message() = message
    }

    class Undefined(private val message: String) : VerificationResult() {
        fun message() = message
    }
}
