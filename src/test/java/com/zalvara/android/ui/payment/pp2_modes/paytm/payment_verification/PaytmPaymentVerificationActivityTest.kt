/*
 * Robolectric tests that open the verification screen with a gateway parameter map and an optional
 * reference under `PaymentContants` keys. Each test lets the screen ask the server for the order's
 * status and checks the outcome. A received payment starts `ThankYouActivity` with the order id
 * and the reference passed through. An unpaid, pending or id-less request toasts, records its
 * event and finishes with no next activity. Back is refused while verification is still under way.
 */
package com.zalvara.android.ui.payment.pp2_modes.paytm.payment_verification

import android.content.Intent
import com.zalvara.android.StandIn
import com.zalvara.android.awaitMain
import com.zalvara.android.ui.payment.thank_you.ThankYouActivity
import com.zalvara.android.ui.payment.utils.PaymentContants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.analytics.AnalyticsSink

@RunWith(RobolectricTestRunner::class)
class PaytmPaymentVerificationActivityTest {
    @get:Rule
    val standIn = StandIn()

    /**
     * The map is copied into a `HashMap` so that it goes into the intent as a `Serializable`
     * extra. A null reference is put as a null extra.
     */
    private fun verify(params: Map<String, String>, reference: String? = null): PaytmPaymentVerificationActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PaytmPaymentVerificationActivity::class.java)
            .putExtra(PaymentContants.paymentParamsKey(), HashMap(params))
            .putExtra(PaymentContants.paymentReferenceKey(), reference)
        return Robolectric.buildActivity(PaytmPaymentVerificationActivity::class.java, intent).setup().get()
    }

    @Test
    fun aReceivedPaymentOpensThankYouWithTheResult() {
        standIn.signIn("ZA1001")
        standIn.server.setPaymentStatus("ORD-1", "TXN_SUCCESS")
        // The reference given here must come out unchanged on the thank-you intent.
        val screen = verify(mapOf("ORDERID" to "ORD-1"), reference = "stoppage")
        awaitMain { screen.isFinishing }
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(ThankYouActivity::class.java.name, next.component!!.className)
        assertEquals("ORD-1", next.getStringExtra(PaymentContants.paymentResultKey()))
        assertEquals("stoppage", next.getStringExtra(PaymentContants.paymentReferenceKey()))
        assertEquals(listOf("patym_successful_payment"), AnalyticsSink.events())
    }

    @Test
    fun unpaidPendingAndUnverifiableEachToastAndClose() {
        standIn.signIn("ZA1001")
        standIn.server.setPaymentStatus("ORD-3", "PENDING")
        // Each `a to b to c` builds `((params to event) to toast)`, which the loop below
        // destructures into the params-and-event pair and the expected toast.
        val cases = listOf(
            mapOf("ORDERID" to "ORD-2") to "patym_failed_payment" to "Payment for order ORD-2 was not received",
            mapOf("ORDERID" to "ORD-3") to "patym_successful_incomplete_payment" to "Payment for order ORD-3 is still being processed",
            mapOf("TXNID" to "T-4") to "patym_undefined_value" to "ORDERID is missing"
        )
        for ((paramsAndEvent, toast) in cases) {
            AnalyticsSink.clear()
            val screen = verify(paramsAndEvent.first)
            awaitMain { screen.isFinishing }
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            // Every failure records its own event, followed by the same gateway end event.
            assertEquals(listOf(paramsAndEvent.second, "gateway_PAYTM_EventEnd"), AnalyticsSink.events())
            // None of the three cases starts another activity.
            assertNull(shadowOf(screen).nextStartedActivity)
        }
    }

    @Test
    fun backIsRefusedWhileVerifying() {
        standIn.signIn("ZA1001")
        // Only `create()` runs, so the screen is still verifying when back is pressed. It refuses,
        // toasts, and still records the gateway end event.
        val screen = Robolectric.buildActivity(PaytmPaymentVerificationActivity::class.java,
            Intent().putExtra(PaymentContants.paymentParamsKey(), hashMapOf("ORDERID" to "ORD-5"))).create().get()
        screen.onBackPressed()
        assertFalse(screen.isFinishing)
        assertEquals("Please wait while we verify your payment.", ShadowToast.getTextOfLatestToast())
        assertTrue(AnalyticsSink.events().contains("gateway_PAYTM_EventEnd"))
    }
}
