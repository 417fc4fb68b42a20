/*
 * Exercises ConnectBottomSheet2 shown over MainActivity for a signed-in member. The sheet opens
 * with the given draft. Sending trims the edited text and hands it to onSend, then shows "Message
 * Sent" on a disabled button and dismisses itself about two seconds later, calling onDismiss once.
 * A blank draft sends nothing and keeps the button enabled, while the close button removes the
 * sheet. The main looper only runs posted and delayed work when the test idles it, so each step
 * idles explicitly.
 */
package com.zalvara.android.ui.relationship.connect

import com.zalvara.android.StandIn
import android.os.Looper
import android.widget.EditText
import com.zalvara.android.R
import com.zalvara.android.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ConnectBottomSheet2Test {
    @get:Rule
    val standIn = StandIn()

    // The home screen shows the signed-in member's matches.
    private val activity by lazy {
        standIn.signIn("ZA1001")
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }
    private val looper = shadowOf(Looper.getMainLooper())

    /**
     * dismissed is a one-slot IntArray so the onDismiss lambda can count calls into storage the
     * test owns.
     */
    private fun show(content: String, sent: MutableList<String>, dismissed: IntArray): ConnectBottomSheet2 {
        val sheet = ConnectBottomSheet2.newInstance(content)
        sheet.onSend = { sent += it }
        sheet.onDismiss = { dismissed[0]++ }
        sheet.show(activity.supportFragmentManager, "connect")
        // Idling runs the pending show transaction, so the sheet's view and binding exist when
        // show returns.
        looper.idle()
        return sheet
    }

    @Test
    fun sendsTheEditedDraftMorphsAndClosesTwoSecondsLater() {
        val sent = mutableListOf<String>()
        val dismissed = IntArray(1)
        val sheet = show("Hi, I liked your profile.", sent, dismissed)
        val draft = sheet.binding.draftMessageTextLayout.editText as EditText
        assertEquals("Hi, I liked your profile.", draft.text.toString())
        assertEquals("Send Message", sheet.binding.sendButton.text.toString())

        draft.setText("  Hello, shall we talk?  ")
        sheet.binding.sendButton.performClick()
        looper.idle()
        // The spaces around the edited draft are trimmed: "  Hello, shall we talk?  " arrives as
        // "Hello, shall we talk?".
        assertEquals(listOf("Hello, shall we talk?"), sent)
        // Only the end of the label is checked, so text before "Message Sent" is allowed.
        assertTrue(sheet.binding.sendButton.text.endsWith("Message Sent"))
        assertFalse(sheet.binding.sendButton.isEnabled)

        // 2100 ms passes the two-second delay with 100 ms to spare, so the scheduled dismissal
        // runs.
        looper.idleFor(Duration.ofMillis(2100))
        assertEquals(1, dismissed[0])
        assertFalse(sheet.isAdded)
    }

    @Test
    fun aBlankDraftSendsNothingAndCloseDismisses() {
        val sent = mutableListOf<String>()
        val dismissed = IntArray(1)
        val sheet = show("", sent, dismissed)
        sheet.binding.sendButton.performClick()
        // Idling past the same two seconds gives any delayed send or dismissal time to run before
        // checking that nothing happened.
        looper.idleFor(Duration.ofMillis(2100))
        assertTrue(sent.isEmpty())
        assertTrue(sheet.binding.sendButton.isEnabled)

        sheet.requireView().findViewById<android.view.View>(R.id.close_button).performClick()
        looper.idle()
        assertFalse(sheet.isAdded)
    }
}
