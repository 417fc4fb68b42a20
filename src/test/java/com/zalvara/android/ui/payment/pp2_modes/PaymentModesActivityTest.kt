/*
 * Robolectric tests that drive the payment modes screen from its intent extras through cart
 * creation, mode buttons, the gateway's dialog page, UPI app intents and the server's payment
 * status, then check the amount shown, error text, toasts, analytics events and which activity
 * starts next. `open` sets up the activity and waits until it either finishes or shows its root
 * layout, so one helper serves both the redirect cases and the normal ones. Most payment tests
 * click a mode button found by its tag, tap a label in the gateway dialog, and then wait for the
 * thank-you screen. Outcomes are arranged before the tap that triggers them: the rule signs a
 * member in, the server's downtime or payment status is set, and `succeedNextPayment` makes the
 * next gateway payment succeed.
 */
package com.zalvara.android.ui.payment.pp2_modes

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.razorpay.Razorpay
import com.zalvara.android.R
import com.zalvara.android.StandIn
import com.zalvara.android.awaitMain
import com.zalvara.android.data.paymenttemp.PaymentData
import com.zalvara.android.data.preference.PreferenceUtil
import com.zalvara.android.ui.payment.pp1_plans.PaymentPlansActivity
import com.zalvara.android.ui.payment.pp2_modes.event.PaymentResultEvent
import com.zalvara.android.ui.payment.pp2_modes.upi.BottomSheetInstalledUPIApps
import com.zalvara.android.ui.payment.pp2_modes.upi.installed_apps.InstalledUpiAppsSheet
import com.zalvara.android.ui.payment.thank_you.ThankYouActivity
import com.zalvara.android.utils.PaymentReferralModel
import org.greenrobot.eventbus.EventBus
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
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast
import standin.analytics.AnalyticsSink
import standin.gateway.Juspay

@RunWith(RobolectricTestRunner::class)
class PaymentModesActivityTest {
    /**
     * Every test signs a member in through this rule, and its `server` holds the downtime, payment
     * status and cart data that the screen reads.
     */
    @get:Rule
    val standIn = StandIn()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * All extras go into one bundle. Values are typed `Any?` so that strings and booleans can be
     * mixed in a single call.
     */
    private fun open(vararg extras: Pair<String, Any?>): PaymentModesActivity {
        val intent = Intent(app, PaymentModesActivity::class.java).putExtras(bundleOf(*extras))
        val screen = Robolectric.buildActivity(PaymentModesActivity::class.java, intent).setup().get()
        // Waiting for either condition keeps redirect tests from hanging. An unknown plan finishes
        // the screen without ever showing the root layout, while a valid cart makes it visible.
        awaitMain { screen.isFinishing || screen.findViewById<View>(R.id.ll_rootview).visibility == View.VISIBLE }
        return screen
    }

    private fun PaymentModesActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Mode buttons carry their mode code ("upi", "card", "netbanking") as their view tag, so a
     * test can find a mode without relying on its label or its position.
     */
    private fun PaymentModesActivity.mode(code: String) = findViewById<View>(R.id.ll_payment_modes).findViewWithTag<Button>(code)
    /**
     * Returns null while the error view is hidden. Because of this, `assertNull(error())` proves
     * the error was cleared and not just left with empty text.
     */
    private fun PaymentModesActivity.error() = findViewById<TextView>(R.id.tv_payment_error).takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    /** Taps [text] on the gateway's page that a tap on a mode opened. */
    private fun PaymentModesActivity.tapInGateway(text: String) {
        // Lets the fragment transaction started by the mode click run, so the dialog tagged
        // "juspay_page" exists and has a view before the lookup below.
        shadowOf(Looper.getMainLooper()).idle()
        val page = (supportFragmentManager.findFragmentByTag("juspay_page") as DialogFragment).requireView()
        // `FIND_VIEWS_WITH_TEXT` matches on a case-insensitive substring, so "Pay" would also
        // match "Pay with a UPI app". The exact-equality `first` picks the intended label.
        ArrayList<View>().also { page.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
            .first { (it as TextView).text == text }.performClick()
    }

    /**
     * Robolectric's `nextStartedActivity` removes the intent it returns. Each call therefore sees
     * the next activity started, not the same one again.
     */
    private fun thankYouOrder(screen: PaymentModesActivity): String? {
        awaitMain { screen.isFinishing }
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(ThankYouActivity::class.java.name, next.component!!.className)
        return next.getStringExtra("order_id")
    }

    private fun installUpiApp(label: String, pkg: String) =
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")),
            ResolveInfo().apply {
                activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Pay" }
                nonLocalizedLabel = label
            })

    @Test
    fun aNewCartShowsItsAmountAddOnsAndModes() {
        standIn.signIn("ZA1001")
        val screen = open("productcode" to "P3M", "discountcode" to "DIWALI20", "isZalvaraCareSelected" to true,
            "zalvaraCareAmount" to "INR 500", "source" to "plans", "refundTooltip" to "Refunds within 7 days",
            "layer_color" to "#AA3366", "isBoosterSelected" to true, "boosterAmount" to "INR 200")
        assertEquals("Amount to pay: INR 2900", screen.text(R.id.tv_payment_amount))
        assertEquals("Zalvara Care: INR 500\nBooster: INR 200", screen.text(R.id.tv_payment_addons))
        assertEquals("Refunds within 7 days", screen.text(R.id.tv_refund_tooltip))
        assertEquals(listOf("UPI", "Credit / Debit card", "Net banking"),
            listOf("upi", "card", "netbanking").map { screen.mode(it).text.toString() })
        assertEquals(View.GONE, screen.findViewById<View>(R.id.progress_payment).visibility)
        // The `layer_color` extra is parsed and applied as the status bar colour.
        assertEquals(Color.parseColor("#AA3366"), screen.window.statusBarColor)
        val events = AnalyticsSink.events()
        // The start event must be the very first one recorded, ahead of the cart creation event.
        assertEquals("payment_modes_page_EventStart", events[0])
        // The cart event must carry both the new cart id and the `source` extra.
        assertTrue(events.any { it.startsWith("cart_created") && it.contains("CART-1") && it.contains("plans") })
        assertTrue(events.contains("screen_payment_modes_EventEnd"))
    }

    @Test
    fun downtimeModesCannotBeChosen() {
        standIn.signIn("ZA1001")
        standIn.server.setDowntime("netbanking", "Net banking is down for maintenance")
        val screen = open("productcode" to "P6M", "totalAmount" to "INR 5,000")
        // A `totalAmount` extra is shown exactly as given, comma included.
        assertEquals("Amount to pay: INR 5,000", screen.text(R.id.tv_payment_amount))
        assertFalse(screen.mode("netbanking").isEnabled)
        assertEquals("Net banking\nNet banking is down for maintenance", screen.mode("netbanking").text.toString())
        assertTrue(screen.mode("card").isEnabled)
    }

    @Test
    fun anUnknownPlanOrNoCartGoesBackToThePlans() {
        standIn.signIn("ZA1001")
        // The arrays are typed explicitly so that the spread into `open`'s vararg of `Pair<String,
        // Any?>` compiles.
        for ((extras, data) in listOf(arrayOf<Pair<String, Any?>>("productcode" to "P9Y") to "P9Y is not a plan on sale",
            arrayOf<Pair<String, Any?>>("source" to "plans") to "We could not create your cart. Please choose a plan again.")) {
            val screen = open(*extras)
            assertTrue(screen.isFinishing)
            val next = shadowOf(screen).nextStartedActivity
            assertEquals(PaymentPlansActivity::class.java.name, next.component!!.className)
            assertEquals(data, next.getStringExtra("data"))
            assertEquals("payment_new_activity", next.getStringExtra("source"))
            assertEquals("failed_to_generate_cart", next.getParcelableExtra<PaymentReferralModel>("payment_referral")!!.subCategory)
        }
    }

    @Test
    fun aRetriedCartShowsTheDeclineReasonAndItsModes() {
        standIn.signIn("ZA1001")
        // Opening a plan first creates the cart "CART-1" on the server, which the reopens below
        // refer to by id.
        open("productcode" to "P3M")
        // Clears the toasts from the first open, so the count below covers only the retried cart.
        ShadowToast.reset()
        val screen = open("cartid" to "CART-1", "errcode" to "7")
        // Reopening a cart with an error code raises two toasts, and the last of them is the
        // message that `getErrorMessage` gives for that code.
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals(screen.getErrorMessage("7"), ShadowToast.getTextOfLatestToast())
        assertEquals("Amount to pay: INR 3000", screen.text(R.id.tv_payment_amount))
        // Reopening by the order id of that cart restores the same amount.
        assertEquals("Amount to pay: INR 3000", open("responseOrderid" to "ORD-1").text(R.id.tv_payment_amount))
        // A cart id the server does not know makes the screen finish at once.
        assertTrue(open("cartid" to "CART-9").isFinishing)
    }

    @Test
    fun declineCodesMapToTheirMessages() {
        standIn.signIn("ZA1001")
        val screen = open("productcode" to "P3M")
        assertEquals("Please enter valid cvv number.", screen.getErrorMessage("2"))
        assertTrue(screen.getErrorMessage("stoppayment").startsWith("Your last payment is in process"))
        // Any code without a message of its own falls back to this one default text.
        val default = "You transaction was declined. Please try again later."
        assertEquals(listOf(default, default, default), listOf("", "11", "other").map(screen::getErrorMessage))
    }

    @Test
    fun aCardPaymentNeedsTheGatewayAndTheServerToAgree() {
        standIn.signIn("ZA1001")
        val screen = open("productcode" to "P3M")
        // Clicking a mode marks a payment as in progress. While it is, back is refused, as the
        // next two lines check.
        screen.mode("card").performClick()
        assertTrue(screen.isPaymentInProgress)
        screen.onBackPressed()
        assertFalse(screen.isFinishing)
        screen.tapInGateway("Pay")
        // With no success armed, the gateway reports failure. The error is shown and the
        // in-progress flag is cleared.
        assertEquals("Your payment was not completed", screen.error())
        assertFalse(screen.isPaymentInProgress)

        Juspay.succeedNextPayment()
        screen.mode("card").performClick()
        screen.tapInGateway("Pay")
        // The gateway now succeeds, but confirming with the server happens asynchronously. The
        // test waits for the resulting error instead of reading it at once.
        awaitMain { screen.error() != null }
        // The server has no successful status for the order, so a gateway success alone still ends
        // in an error. The same order id "ORD-1" is reused on every retry.
        assertEquals("Payment for order ORD-1 was not received", screen.error())

        // Only when both the gateway and the server report success does the screen move to the
        // thank-you page with the order id.
        standIn.server.setPaymentStatus("ORD-1", "TXN_SUCCESS")
        Juspay.succeedNextPayment()
        screen.mode("card").performClick()
        screen.tapInGateway("Pay")
        assertEquals("ORD-1", thankYouOrder(screen))
    }

    @Test
    fun aGatewayCancelShowsTheToastAndAUpiAppsFailureIsAnError() {
        standIn.signIn("ZA1001")
        // Keeps the controller so the activity can be destroyed when the test ends.
        val controller = Robolectric.buildActivity(PaymentModesActivity::class.java,
            Intent(app, PaymentModesActivity::class.java).putExtra("productcode", "P3M")).setup()
        val screen = controller.get()
        awaitMain { screen.findViewById<View>(R.id.ll_rootview).visibility == View.VISIBLE }
        screen.mode("card").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (screen.supportFragmentManager.findFragmentByTag("juspay_page") as DialogFragment).requireDialog().onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Your transaction was cancelled.", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isPaymentInProgress)

        screen.mode("card").performClick()
        // This label in the gateway page starts a UPI app for a result. The app's data URI carries
        // the order id as `tr` and the amount as `am`.
        screen.tapInGateway("Pay with a UPI app")
        val upi = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals("upi://pay?tr=ORD-1&am=3000", upi.dataString)
        // A cancelled app result becomes the same "not completed" error as a failed card payment.
        shadowOf(screen).receiveResult(upi, Activity.RESULT_CANCELED, null)
        assertEquals("Your payment was not completed", screen.error())
        controller.destroy()
    }

    @Test
    fun aPaymentResponseStartsTheConfirmationPolling() {
        standIn.signIn("ZA1001")
        val controller = Robolectric.buildActivity(PaymentModesActivity::class.java,
            Intent(app, PaymentModesActivity::class.java).putExtra("productcode", "P3M")).setup()
        val screen = controller.get()
        awaitMain { screen.findViewById<View>(R.id.ll_rootview).visibility == View.VISIBLE }
        // Net banking also offers the UPI app route on the gateway page.
        screen.mode("netbanking").performClick()
        screen.tapInGateway("Pay with a UPI app")
        // The gateway has no word from the app, but the server has the money for this order.
        standIn.server.setPaymentStatus("ORD-1", "TXN_SUCCESS")
        // The result comes back OK with no data. Only the status the server holds decides the
        // thank-you page.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        assertEquals("ORD-1", thankYouOrder(screen))
        controller.destroy()
    }

    @Test
    fun netBankingGoesThroughTheFallbackHandler() {
        standIn.signIn("ZA1001")
        // With this preference set to "A", `isJuspayNetBankingDisabled` stays false, and net
        // banking goes through the gateway dialog like cards do.
        PreferenceUtil.getInstance(app).setPreference("juspay_netbanking", "A")
        val screen = open("productcode" to "P3M")
        assertFalse(screen.isJuspayNetBankingDisabled)
        screen.mode("netbanking").performClick()
        screen.tapInGateway("Pay")
        assertEquals("Your payment was not completed", screen.error())
        standIn.server.setPaymentStatus("ORD-1", "TXN_SUCCESS")
        Juspay.succeedNextPayment()
        screen.mode("netbanking").performClick()
        screen.tapInGateway("Pay")
        assertEquals("ORD-1", thankYouOrder(screen))
    }

    @Test
    fun upiThroughTheInstalledAppsSheet() {
        standIn.signIn("ZA1001")
        val controller = Robolectric.buildActivity(PaymentModesActivity::class.java,
            Intent(app, PaymentModesActivity::class.java).putExtra("productcode", "P3M")).setup()
        val screen = controller.get()
        awaitMain { screen.findViewById<View>(R.id.ll_rootview).visibility == View.VISIBLE }

        // With no UPI app installed, the sheet shows its "no apps" text and keeps the static "open
        // with" view hidden.
        screen.mode("upi").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        var sheet = screen.supportFragmentManager.findFragmentByTag("Upi Installed Apps") as InstalledUpiAppsSheet
        var view = sheet.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tv_no_upi_apps_found).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.tv_open_with_static).visibility)
        // Hiding the bottom sheet through its behaviour removes the fragment, so the next click
        // can add a fresh sheet under the same tag.
        BottomSheetBehavior.from(view.parent as View).state = BottomSheetBehavior.STATE_HIDDEN
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(sheet.isAdded)

        // After an app is installed, the next sheet built lists it.
        installUpiApp("Pay Lite", "org.example.paylite")
        screen.mode("upi").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        sheet = screen.supportFragmentManager.findFragmentByTag("Upi Installed Apps") as InstalledUpiAppsSheet
        view = sheet.requireView()
        val list = view.findViewById<RecyclerView>(R.id.list_upi_installed_apps)
        // Robolectric runs no layout pass by itself. Measuring and laying out the list makes the
        // RecyclerView create its rows so that `getChildAt(0)` exists.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        val row = list.getChildAt(0)
        assertEquals("Pay Lite", row.findViewById<TextView>(R.id.tv_text).text.toString())
        // Cleared right before the tap, so the three events asserted below are exactly the ones
        // the row click records, in order.
        AnalyticsSink.clear()
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("paytm_sdk_upi_app_click_with_installed_apps_sheet", "mode_UPI_EventStart", "upi_deep_linkPay_Lite"),
            AnalyticsSink.events())
        val upi = shadowOf(screen).nextStartedActivityForResult
        // The intent is limited to the chosen app's package. Its URI adds the currency, and `tr`
        // here is the order hash, not the order id.
        assertEquals("org.example.paylite", upi.intent.`package`)
        assertEquals("upi://pay?tr=order_hash_1&am=3000&cu=INR", upi.intent.dataString)

        // The app returns without payment: the gateway's decline ends the confirmation polling.
        shadowOf(screen).receiveResult(upi.intent, Activity.RESULT_CANCELED, null)
        // The cancelled result first toasts at once. Then the gateway's decline, arriving later,
        // shows the "cancelled" toast and records "upi_intent_cancelled".
        assertEquals("Payment was not completed", ShadowToast.getTextOfLatestToast())
        awaitMain { ShadowToast.getTextOfLatestToast() == "Your transaction was cancelled." }
        assertTrue(AnalyticsSink.events().contains("upi_intent_cancelled"))

        // Paid in the app, and the server has the payment: thank you.
        standIn.server.setPaymentStatus("ORD-1", "TXN_SUCCESS")
        Razorpay.succeedNextPayment()
        // Calling this directly starts the app intent again for the same package, hash, currency,
        // amount and order, without going back through the sheet.
        screen.onUpiIntentRequested("org.example.paylite", "order_hash_1", "INR", "3000", "ORD-1")
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        assertEquals("ORD-1", thankYouOrder(screen))
        controller.destroy()
    }

    @Test
    fun theOtherBucketListsTheGatewaysUpiApps() {
        // For this member the tag "Upi Installed Apps" holds a `BottomSheetInstalledUPIApps`, and
        // the cast below is what checks which sheet is used.
        standIn.signIn("ZA1002")
        installUpiApp("Pay Lite", "org.example.paylite")
        val screen = open("productcode" to "P3M")
        screen.mode("upi").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = screen.supportFragmentManager.findFragmentByTag("Upi Installed Apps") as BottomSheetInstalledUPIApps
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.list_upi_installed_apps)
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.getChildAt(0).performClick()
        val upi = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals("org.example.paylite", upi.`package`)
        // This sheet's intent also targets the tapped app and carries the order hash as `tr`.
        assertEquals("order_hash_1", upi.data!!.getQueryParameter("tr"))
    }

    @Test
    fun busEventsAndReturnsUpdateTheScreen() {
        standIn.signIn("ZA1001")
        val screen = open("productcode" to "P3M")
        // The assertions right after each post show that delivery and the view update finish
        // before `post` returns.
        EventBus.getDefault().post(PaymentData("INR 999"))
        assertEquals("Amount to pay: INR 999", screen.text(R.id.tv_payment_amount))
        // A FAILED result event shows its `description` as the error.
        EventBus.getDefault().post(PaymentResultEvent("{\"status\":\"FAILED\",\"description\":\"Bank declined\"}"))
        assertEquals("Bank declined", screen.error())
        // The empty intent only gives the shadow a pending request with code 111. `receiveResult`
        // then answers it with the `backTo` extra, and that answer clears the error.
        screen.startActivityForResult(Intent(), 111)
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("backTo", "paymentMethodsCollapsed"))
        assertNull(screen.error())
        screen.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(screen.isFinishing)
    }
}
