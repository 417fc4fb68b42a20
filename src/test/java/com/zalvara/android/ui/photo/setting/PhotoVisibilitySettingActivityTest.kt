/*
 * Robolectric tests that open the photo visibility screen, read its radio rows, pick one, and
 * confirm or cancel. They then check the result code and the value the server stored for the
 * member. The screen loads its choices from the server for the signed-in member and shows a first
 * set, with a "more" control that reveals further choices. OK saves the pick and finishes with
 * `RESULT_OK`. Cancel finishes without saving. A refused save, or a failed load when no one is
 * signed in, finishes with result code -10 and the server's message in "data".
 */
package com.zalvara.android.ui.photo.setting

import android.app.Activity
import android.view.View
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.tamilshaadi.android.R
import com.zalvara.android.StandIn
import com.zalvara.android.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PhotoVisibilitySettingActivityTest {
    @get:Rule
    val standIn = StandIn()

    private fun open(): PhotoVisibilitySettingActivity =
        Robolectric.buildActivity(PhotoVisibilitySettingActivity::class.java).setup().get()

    private val PhotoVisibilitySettingActivity.list get() = findViewById<RecyclerView>(R.id.actPhotoVisibility_recyclerView)

    /**
     * Waits for the adapter, then forces a layout 1000 by 2000 so that every item gets a view
     * holder. `findViewHolderForAdapterPosition` returns null for rows not laid out, and the `!!`
     * would throw then.
     */
    private fun PhotoVisibilitySettingActivity.rows(): List<RadioButton> {
        awaitMain { list.adapter != null }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView as RadioButton
        }
    }

    private fun PhotoVisibilitySettingActivity.checked() = rows().filter { it.isChecked }.map { it.text.toString() }

    @Test
    fun picksAMoreOptionAndTheServerKeepsIt() {
        standIn.signIn("ZA1001")
        val screen = open()
        // Before "more" is tapped, only two rows are listed and the first one is checked.
        assertEquals(listOf("Visible to all members", "Visible to members I accept or contact"), screen.rows().map { it.text.toString() })
        assertEquals(listOf("Visible to all members"), screen.checked())

        // The "more" control hides itself once tapped, and further rows are added to the list.
        screen.findViewById<View>(R.id.actPhotoVisibility_groupMore).performClick()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.actPhotoVisibility_groupMore).visibility)
        // Index 3 is the fourth row, one of the added choices. Checking it unchecks the first row,
        // so only one row is checked at a time.
        screen.rows()[3].performClick()
        assertEquals(listOf("Hidden from everyone"), screen.checked())
        screen.findViewById<View>(R.id.actPhotoVisibility_btnOK).performClick()
        awaitMain { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The server stores the pick by its key, not by its label.
        assertEquals("hidden", standIn.server.member("ZA1001")!!["photo_visibility"].asString)

        // Reopened, the member's pick is among the "more" choices: all are shown at once.
        val again = open()
        assertEquals(listOf("Hidden from everyone"), again.checked())
        assertEquals(View.GONE, again.findViewById<View>(R.id.actPhotoVisibility_groupMore).visibility)
    }

    @Test
    fun cancelLeavesTheSettingAsItWas() {
        standIn.signIn("ZA1002")
        val screen = open()
        // This member starts on a different stored pick.
        assertEquals(listOf("Visible to Premium members"), screen.checked())
        screen.rows()[0].performClick()
        screen.findViewById<View>(R.id.actPhotoVisibility_btnCancel).performClick()
        assertEquals(true, screen.isFinishing)
        assertEquals("premium", standIn.server.member("ZA1002")!!["photo_visibility"].asString)
    }

    @Test
    fun aRefusedChoiceEndsWithTheServersMessage() {
        standIn.signIn("ZA1001")
        val screen = open()
        screen.rows()[1].performClick()
        // The option is removed after the rows have loaded, so the row is still shown but the
        // server rejects it when OK is pressed.
        standIn.server.removePhotoOption("contacted")
        screen.findViewById<View>(R.id.actPhotoVisibility_btnOK).performClick()
        awaitMain { screen.isFinishing }
        assertEquals(-10, shadowOf(screen).resultCode)
        assertEquals("contacted is not a photo visibility option", shadowOf(screen).resultIntent.getStringExtra("data"))
    }

    @Test
    fun aSignedOutMemberGetsTheLoadErrorBack() {
        // With no member signed in, the load fails and the screen closes with the message.
        val screen = open()
        awaitMain { screen.isFinishing }
        assertEquals(-10, shadowOf(screen).resultCode)
        assertEquals("Please log in again", shadowOf(screen).resultIntent.getStringExtra("data"))
    }

    @Test
    fun withNoChoicesOkDoesNothing() {
        standIn.signIn("ZA1001")
        // Removing all four options leaves an empty list, and OK then neither saves nor closes.
        listOf("all", "contacted", "premium", "hidden").forEach(standIn.server::removePhotoOption)
        val screen = open()
        assertEquals(emptyList<RadioButton>(), screen.rows())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.actPhotoVisibility_groupMore).visibility)
        screen.findViewById<View>(R.id.actPhotoVisibility_btnOK).performClick()
        assertFalse(screen.isFinishing)
    }
}
