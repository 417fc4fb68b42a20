/*
 * Exercises NewNumberVerificationActivity under Robolectric in the modes chosen by the
 * number_verification_reg_type extra, against the StandIn rule's server, which issues PINs (read
 * back with lastOtp) and stores member records. open() signs in, builds the intent, keeps the
 * ActivityController for later lifecycle steps and returns the set-up screen. The helpers then
 * request a PIN, type and submit it, edit the number through its dialog, or broadcast SMS
 * Retriever results. Server answers arrive asynchronously, so steps wait with awaitMain or
 * awaitDialog before checking views, preferences, the member record, the result, started
 * activities and the events held in AnalyticsSink.
 */
package com.zalvara.android.ui.number_verification

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.zalvara.android.R
import com.zalvara.android.StandIn
import com.zalvara.android.awaitMain
import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.data.preference.PreferenceUtil
import com.zalvara.android.ui.main.MainActivity
import com.zalvara.android.ui.rog.ROGStopPageActivity
import com.zalvara.android.ui.splitpage.SplitPageActivity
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.analytics.AnalyticsSink
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NewNumberVerificationActivityTest {
    @get:Rule
    val standIn = StandIn()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set by each open() call, so after a second open it refers to the newer screen; the SMS test
     * uses it to pause, stop and destroy the screen.
     */
    private lateinit var controller: ActivityController<NewNumberVerificationActivity>

    private fun open(login: String, regType: Int, extras: Intent.() -> Unit = {}): NewNumberVerificationActivity {
        standIn.signIn(login)
        val intent = Intent(app, NewNumberVerificationActivity::class.java)
            .putExtra("number_verification_reg_type", regType).apply(extras)
        controller = Robolectric.buildActivity(NewNumberVerificationActivity::class.java, intent).setup()
        return controller.get()
    }

    private val NewNumberVerificationActivity.number get() = binding.tvMobileNumber.text.toString()

    private fun NewNumberVerificationActivity.requestPin() {
        binding.btnResendOtp.performClick()
        // The auto-reading row becomes visible only once the PIN request has been answered, so it
        // marks that a PIN exists on the server.
        awaitMain { binding.llAutoReadingOtpAndResendtime.visibility == View.VISIBLE }
    }

    /** Runs [action] and waits for the dialog it opens. */
    private fun awaitDialog(action: () -> Unit): AlertDialog {
        val before = ShadowDialog.getLatestDialog()
        action()
        // Comparing by identity with the dialog seen before keeps an older dialog from counting,
        // even one still showing, and the new one must be showing, not just created.
        awaitMain { ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing } }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /**
     * When there is no message view, the safe call yields null and toString turns it into the text
     * "null".
     */
    private val AlertDialog.message get() = findViewById<TextView>(android.R.id.message)?.text.toString()

    private fun AlertDialog.click(button: Int) {
        getButton(button).performClick()
        // Idling runs the work the button posts, such as dismissal callbacks and whatever they
        // start.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun NewNumberVerificationActivity.verify(pin: String?) = awaitDialog {
        binding.edtOtp.setText(pin)
        binding.btnVerify.performClick()
    }

    private fun NewNumberVerificationActivity.editNumber(countryAndCode: String, number: String) {
        val dialog = awaitDialog { binding.tvEditMobileNumber.performClick() }
        // The country field takes the country name and code as one text, for example "United
        // Kingdom +44".
        dialog.findViewById<EditText>(R.id.etCountryCode)!!.setText(countryAndCode)
        dialog.findViewById<EditText>(R.id.etMobileNumber)!!.setText(number)
        dialog.click(DialogInterface.BUTTON_POSITIVE)
    }

    /** Delivers what the SMS Retriever broadcasts when it has read an SMS for the app, or timed out. */
    private fun sms(status: Status, text: String? = null) {
        // The broadcast carries the SMS Retriever's send permission, so a receiver that requires
        // that permission still gets it.
        app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, status)
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, text), SmsRetriever.SEND_PERMISSION)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun member(login: String) = standIn.server.member(login)!!
    /**
     * The text AnalyticsSink.events() gives for one number_verification event;
     * event("verification_success") yields "number_verification
     * Bundle[{event_type=verification_success}]".
     */
    private fun event(name: String) = "number_verification Bundle[{event_type=$name}]"

    @Test
    fun requestsAPinAndVerifiesTheNumber() {
        val screen = open("ZA1001", 1002)
        assertEquals("+91 9876543210", screen.number)
        assertEquals(View.VISIBLE, screen.binding.llRoot.visibility)
        screen.requestPin()
        // While a PIN is pending, both resending and editing the number are blocked.
        assertFalse(screen.binding.btnResendOtp.isEnabled)
        assertFalse(screen.binding.tvEditMobileNumber.isClickable)
        val success = screen.verify(standIn.server.lastOtp("ZA1001"))
        assertTrue(member("ZA1001")["mobile_verified"].asBoolean)
        // Success is stored on the server record and, as "Y", in the local preferences.
        assertEquals("Y", PreferenceUtil.getInstance(app).getPreference("mobile_verified"))
        success.click(DialogInterface.BUTTON_POSITIVE)
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // Success returns RESULT_OK and echoes the reg type, 1002 here, in the result intent.
        assertEquals(1002, shadowOf(screen).resultIntent.getIntExtra("number_verification_reg_type", 0))
        assertEquals(listOf(event("user_clicked_on_verify_page"), event("verification_success")), AnalyticsSink.events())
    }

    @Test
    fun theCountdownBlocksResendForThirtySecondsOrUntilFourDigitsAreTyped() {
        val screen = open("ZA1001", 1002)
        screen.requestPin()
        val counter = screen.binding.tvCounterAndResend
        // Ten seconds in, the counter shows 20 secs left, so it started at 30; after 21 s more, 31
        // in all, the row hides and resend and edit work again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals("Reading the PIN automatically. Resend in 20 secs", counter.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))
        assertEquals(View.GONE, screen.binding.llAutoReadingOtpAndResendtime.visibility)
        assertTrue(screen.binding.btnResendOtp.isEnabled)
        assertTrue(screen.binding.tvEditMobileNumber.isClickable)

        screen.requestPin()
        assertFalse(screen.binding.btnResendOtp.isEnabled)
        screen.binding.edtOtp.setText("12")
        assertFalse(screen.binding.btnResendOtp.isEnabled)
        // Two digits changed nothing, but a full four-digit PIN ends the countdown early: the row
        // hides and resend is enabled at once.
        screen.binding.edtOtp.setText("1234")
        assertTrue(screen.binding.btnResendOtp.isEnabled)
        assertEquals(View.GONE, screen.binding.llAutoReadingOtpAndResendtime.visibility)
    }

    @Test
    fun aShortUnrequestedOrWrongPinIsRefused() {
        val screen = open("ZA1001", 1002)
        screen.binding.edtOtp.setText("12")
        screen.binding.btnVerify.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val snackbar = screen.window.decorView.findViewById<TextView>(R.id.snackbar_text)
        // A PIN shorter than four digits is refused on the screen with a snackbar, before any
        // dialog or request.
        assertEquals("Please enter the 4-digit PIN", snackbar.text.toString())

        assertEquals("Please request a PIN first", screen.verify("1234").message)
        screen.requestPin()
        // Adding one and wrapping at 10000 always gives a different four-digit PIN, e.g. "9999"
        // becomes "0000" and "0042" becomes "0043".
        val wrong = "%04d".format((standIn.server.lastOtp("ZA1001")!!.toInt() + 1) % 10000)
        assertEquals("The PIN you entered is incorrect", screen.verify(wrong).message)
        assertEquals("The PIN could not be verified", screen.binding.tvHeader.text.toString())
        assertFalse(member("ZA1001")["mobile_verified"].asBoolean)
        // A wrong PIN changes the header but leaves the number unverified and the screen open.
        assertFalse(screen.isFinishing)
    }

    @Test
    fun theSmsRetrieverFillsInThePinAndVerifiesIt() {
        val screen = open("ZA1001", 1002)
        screen.requestPin()
        // The member looks at the messages in another app and comes back.
        controller.pause().stop().restart().resume()
        // A timeout and a message with no PIN in it are each recorded as an event (timeout, then
        // error) and leave the field untouched.
        sms(Status(CommonStatusCodes.TIMEOUT))
        sms(Status.RESULT_SUCCESS, "Your verification code is ready")
        val pin = standIn.server.lastOtp("ZA1001")!!
        // The PIN is read out of the message text, written into the field and submitted with no
        // click, which opens the result dialog.
        awaitDialog { sms(Status.RESULT_SUCCESS, "$pin is your Zalvara verification PIN") }
        assertEquals(pin, screen.binding.edtOtp.text.toString())
        assertTrue(member("ZA1001")["mobile_verified"].asBoolean)
        // drop(1) leaves out the first event this screen recorded; the rest must come in exactly
        // this order.
        assertEquals(listOf("sms_receiver_timeout", "sms_receiver_error", "sms_receiver_success", "verification_success").map(::event),
            AnalyticsSink.events().drop(1))
        controller.pause().stop().destroy()
        // Once the screen is destroyed, no receiver for SMS_RETRIEVED_ACTION is left registered on
        // the application.
        assertTrue(shadowOf(app).registeredReceivers.none { it.intentFilter.hasAction(SmsRetriever.SMS_RETRIEVED_ACTION) })
    }

    @Test
    fun anEditedNumberGetsThePinAndBecomesTheVerifiedNumber() {
        val screen = open("ZA1001", 1002)
        screen.editNumber("United Kingdom +44", "12")
        // A two-digit number is refused with a dialog, and the shown number stays the old one.
        awaitMain { (ShadowDialog.getLatestDialog() as AlertDialog).message == "Please enter a valid mobile number" }
        assertEquals("+91 9876543210", screen.number)

        screen.editNumber("United Kingdom +44", "7700900456")
        awaitMain { screen.binding.tvMessage.text.toString() == "+44 7700900456" }
        // The preference joins code and number with a dash, while the screen joins them with a
        // space.
        assertEquals("+44-7700900456", PreferenceUtil.getInstance(app).getPreference("logger_mobile"))
        // Saving the edited number already requested a PIN for it, so resend is blocked and the
        // test can verify straight away.
        assertFalse(screen.binding.btnResendOtp.isEnabled)
        screen.verify(standIn.server.lastOtp("ZA1001"))
        assertEquals("+44 7700900456", screen.number)
        val record = member("ZA1001")
        // After verification the server record holds the new code, number and country, with
        // mobile_verified true.
        assertEquals(listOf("+44", "7700900456", "United Kingdom", "true"),
            listOf("country_code", "mobile", "country", "mobile_verified").map { record[it].asString })
    }

    /**
     * Two options in the shape the screen reads; the second one starts selected.
     */
    private val privacyLayer = """{"list":[{"id":"show_all","text":"Visible to all members","isSelected":false},
        {"id":"show_premium","text":"Visible to Premium members","isSelected":true}]}"""

    private fun NewNumberVerificationActivity.privacyRows(): List<RadioButton> {
        val list = binding.rvPrivacy
        // Measuring and laying out the list at 1000 by 1000 makes the RecyclerView bind its rows;
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView as RadioButton }
    }

    @Test
    fun numberSettingsSaveWhoCanSeeTheNumberOnLeaving() {
        val screen = open("ZA1002", 1004) { putExtra("privacyPhoneSettingsLayer", privacyLayer) }
        assertEquals(View.VISIBLE, screen.binding.rvPrivacy.visibility)
        assertEquals(View.GONE, screen.binding.tvEditMobileNumber.visibility)
        assertEquals(listOf(false, true), screen.privacyRows().map { it.isChecked })
        screen.privacyRows()[0].performClick()
        // The rows act as one radio group: checking the first unchecks the second.
        assertEquals(listOf(true, false), screen.privacyRows().map { it.isChecked })

        // Leaving with a changed choice asks for confirmation, and the positive button saves it.
        awaitDialog { screen.onBackPressed() }.click(DialogInterface.BUTTON_POSITIVE)
        assertTrue(screen.isFinishing)
        awaitMain { member("ZA1002")["phone_privacy"].asString == "show_all" }
        val stored = AppPreferenceHelper.getInstance(app).settingsInfo.phoneDetailSettings
        // The stored settings keep the shape of the layer passed in, with the new row selected.
        assertTrue(stored, stored.contains("""{"id":"show_all","text":"Visible to all members","isSelected":true}"""))
        val result = shadowOf(screen).resultIntent
        // The result code stays RESULT_CANCELED even after saving; the number and privacy come
        // back in extras, the privacy with label and value keys in place of text and id.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
        assertEquals("+44 7700900123", result.getStringExtra("current_number"))
        assertEquals("""{"label":"Visible to all members","value":"show_all","isSelected":true}""", result.getStringExtra("current_privacy"))

        // Opened again from the stored choices; leaving by up and discarding sends nothing.
        val again = open("ZA1002", 1004)
        assertEquals(listOf(true, false), again.privacyRows().map { it.isChecked })
        again.privacyRows()[1].performClick()
        awaitDialog { again.onOptionsItemSelected(RoboMenuItem(android.R.id.home)) }.click(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(again.isFinishing)
        // Discarding puts no privacy in the result, which reads back as the text "null", and the
        // server keeps show_all.
        assertEquals("null", shadowOf(again).resultIntent.getStringExtra("current_privacy"))
        assertEquals("show_all", member("ZA1002")["phone_privacy"].asString)
    }

    @Test
    fun numberSettingsOfAnUnverifiedNumberAskForVerificationAndTellTheApp() {
        val verified = mutableListOf<Boolean>()
        // Registered on the app's LocalBroadcastManager before the screen opens, so every
        // batch_update it sends is collected.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                verified += intent.getBooleanExtra("verified", false)
            }
        }, IntentFilter("batch_update"))
        val screen = open("ZA1001", 1004) { putExtra("privacyPhoneSettingsLayer", privacyLayer) }
        // For ZA1001 in mode 1004 the privacy choices stay hidden and the number can be edited.
        assertEquals(View.GONE, screen.binding.rvPrivacy.visibility)
        assertEquals("Verify your number to choose who can see it", screen.binding.tvHeader.text.toString())
        assertEquals(View.VISIBLE, screen.binding.tvEditMobileNumber.visibility)
        screen.requestPin()
        screen.verify(standIn.server.lastOtp("ZA1001"))
        // Exactly one batch_update with verified true is expected once the PIN is accepted.
        awaitMain { verified == listOf(true) }
        assertEquals(View.GONE, screen.binding.tvEditMobileNumber.visibility)
    }

    @Test
    fun aStopPageNeedsTwoBacksAndAskTheAppToExit() {
        val screen = open("ZA1001", 1003)
        // With reg type 1003 the first back press only shows a toast.
        screen.onBackPressed()
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        // Five seconds later a back press counts as a first one again, so the window for the
        // second press is shorter than that; the next back press right away finishes with EXIT_APP
        // in the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        screen.onBackPressed()
        assertFalse(screen.isFinishing)
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
        assertTrue(shadowOf(screen).resultIntent.getBooleanExtra("EXIT_APP", false))
    }

    @Test
    fun aFirstRegistrationGoesHomeLaterOrOnceVerified() {
        val later = open("ZA1001", 1001)
        assertEquals("Do this later and go to home", later.binding.tvDoThisLater.text.toString())
        // With reg type 1001, doing it later finishes with RESULT_CANCELED and opens MainActivity.
        later.binding.tvDoThisLater.performClick()
        assertTrue(later.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(later).resultCode)
        assertEquals(MainActivity::class.java.name, shadowOf(later).nextStartedActivity.component!!.className)

        val screen = open("ZA1001", 1001)
        screen.requestPin()
        screen.verify(standIn.server.lastOtp("ZA1001")).click(DialogInterface.BUTTON_POSITIVE)
        assertTrue(screen.isFinishing)
        // Home does not open as soon as the success dialog is dismissed; MainActivity starts
        // within 600 ms of looper time.
        assertNull(shadowOf(screen).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun inRegistrationAVerifiedNumberCompletesIt() {
        val screen = open("ZA1002", 1001) { putExtra("rogPage", "cnfrmNumber") }
        // With rogPage set to cnfrmNumber the later option is hidden, and a resend shows a dialog
        // saying the PIN was sent.
        assertEquals(View.GONE, screen.binding.tvDoThisLater.visibility)
        awaitDialog { screen.binding.btnResendOtp.performClick() }
        assertEquals("A verification PIN has been sent to your number", (ShadowDialog.getLatestDialog() as AlertDialog).message)
        screen.binding.edtOtp.setText(standIn.server.lastOtp("ZA1002"))
        screen.binding.btnVerify.performClick()
        // No success dialog comes here: verifying starts SplitPageActivity with a
        // payment_reference extra, the server marks registration_complete and an abc_token
        // preference is stored.
        awaitMain { shadowOf(screen).peekNextStartedActivity() != null }
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(SplitPageActivity::class.java.name, next.component!!.className)
        assertEquals("number_verification", next.getStringExtra("payment_reference"))
        assertTrue(member("ZA1002")["registration_complete"].asBoolean)
        assertTrue(PreferenceUtil.getInstance(app).getPreference("abc_token").isNotEmpty())

        // A member without a number enters one; the server's stop page follows the registration.
        val noNumber = open("ZA1003", 1001) { putExtra("rogPage", "cnfrmNumber") }
        // ZA1003 has no number, so one is entered; saving it sends a PIN, with the same dialog as
        // the resend above.
        noNumber.editNumber("India +91", "9123456780")
        awaitMain { (ShadowDialog.getLatestDialog() as AlertDialog).message == "A verification PIN has been sent to your number" }
        noNumber.binding.edtOtp.setText(standIn.server.lastOtp("ZA1003"))
        noNumber.binding.btnVerify.performClick()
        awaitMain { noNumber.isFinishing }
        val stopPage = shadowOf(noNumber).nextStartedActivity
        assertEquals(ROGStopPageActivity::class.java.name, stopPage.component!!.className)
        // The next screen is ROGStopPageActivity, whose rogData names photo_upload as the stop
        // page.
        assertTrue(stopPage.getStringExtra("rogData")!!.contains("\"stop_page\":\"photo_upload\""))
    }

    @Test
    fun numberSettingsStoreAVerifiedMembersNewNumberWithoutAPin() {
        val screen = open("ZA1002", 1004)
        screen.editNumber("United Kingdom +44", "7700900999")
        // For ZA1002 in mode 1004, an edited number is stored on the server and in preferences at
        // once, marked unverified and with no PIN issued, while the screen keeps showing the old
        // number.
        awaitMain { member("ZA1002")["mobile"].asString == "7700900999" }
        awaitMain { PreferenceUtil.getInstance(app).getPreference("logger_mobile") == "+44-7700900999" }
        assertFalse(member("ZA1002")["mobile_verified"].asBoolean)
        assertEquals("N", PreferenceUtil.getInstance(app).getPreference("mobile_verified"))
        assertNull(standIn.server.lastOtp("ZA1002"))
        assertEquals("+44 7700900123", screen.number)
    }
}
