/*
 * Checks that CannotMeetBottomSheet words its heading and descriptions from the name and gender it
 * is given, shows or hides the preferred-time group, and runs its dismiss callback when it closes.
 * Each test builds a sheet with newInstance, shows it over the signed-in home screen through show,
 * and reads its text views by id.
 */
package com.zalvara.android.ui.chat

import com.zalvara.android.StandIn
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.zalvara.android.R
import com.zalvara.android.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CannotMeetBottomSheetTest {
    @get:Rule
    val standIn = StandIn()

    // The home screen shows the signed-in member's matches.
    private val activity by lazy {
        // The lazy block makes the sign-in happen before the activity is built, on first use, and
        // it builds one activity per test instance.
        standIn.signIn("ZA1001")
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun show(sheet: CannotMeetBottomSheet): View {
        sheet.show(activity.supportFragmentManager, "cannot_meet")
        // Idling the main looper lets the transaction started by show commit, so requireView has a
        // view to return.
        shadowOf(Looper.getMainLooper()).idle()
        return sheet.requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun wordsTheSheetByGenderAndDismissesWithItsCallback() {
        // The gender goes in lower case here and in upper case in the next test, and each gives
        // the matching pronoun.
        val sheet = CannotMeetBottomSheet.newInstance("Priya", "female", "7 PM - 9 PM", false)
        var dismissed = 0
        sheet.setDismissCallback { dismissed++ }
        val view = show(sheet)
        assertEquals("Priya can't meet with you right now", view.text(R.id.tv_heading))
        assertEquals("Let her know when you are free, and try again later.", view.text(R.id.tv_description))
        assertEquals("Her preferred time to receive calls", view.text(R.id.tv_description2))
        assertEquals("7 PM - 9 PM", view.text(R.id.tv_setting))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tv_setting).visibility)

        view.findViewById<View>(R.id.btn_dismiss).performClick()
        // Idling before the checks lets any dismissal work queued on the main looper finish, so
        // the callback count and isAdded are final.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, dismissed)
        assertFalse(sheet.isAdded)
    }

    @Test
    fun hidesTheTimingGroupForAMaleProfileWithoutTimes() {
        // An empty time string hides both the caption and the time itself, while the heading and
        // description are still worded by gender.
        val view = show(CannotMeetBottomSheet.newInstance("Arun", "MALE", "", true))
        assertEquals("Let him know when you are free, and try again later.", view.text(R.id.tv_description))
        assertEquals(View.GONE, view.findViewById<View>(R.id.tv_description2).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.tv_setting).visibility)
    }
}
