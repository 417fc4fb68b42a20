/*
 * Drives the horoscope-detail screen through its view, edit and add flows, and checks what it
 * shows, what it saves to the server of the StandIn rule and what it hands back to its caller.
 * open signs a member in and launches AstroDetailActivity with extras. select, choose and pickTime
 * feed in values the way the selection screen, list dialogs and time picker would. After a save
 * the tests read the member's stored horoscope, preferences, local broadcasts and analytics
 * events. Waits go through awaitMain, because loading and saving finish after the click returns.
 */
package com.zalvara.android.ui.horoscope

import android.app.Activity
import android.app.TimePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tamilshaadi.android.R
import com.zalvara.android.StandIn
import com.zalvara.android.awaitMain
import com.zalvara.android.data.preference.PreferenceUtil
import com.zalvara.android.ui.astro.AstroViewsSelectionActivity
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.analytics.AnalyticsSink

@RunWith(RobolectricTestRunner::class)
class AstroDetailFragmentTest {
    @get:Rule
    val standIn = StandIn()

    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * bundleOf turns the pairs into intent extras, so a value may be a string, a boolean or a
     * nested bundle, as the tests pass.
     */
    private fun open(memberLogin: String, vararg args: Pair<String, Any?>): AstroDetailActivity {
        standIn.signIn(memberLogin)
        val intent = Intent(app, AstroDetailActivity::class.java).putExtras(bundleOf(*args))
        return Robolectric.buildActivity(AstroDetailActivity::class.java, intent).setup().get()
    }

    private fun AstroDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun AstroDetailActivity.click(id: Int) = findViewById<View>(id).performClick()
    private fun AstroDetailActivity.saveShown() = findViewById<View>(R.id.btn_save_astro_dtl).visibility == View.VISIBLE
    /**
     * The country text is used as the sign that the saved details have arrived and been bound.
     */
    private fun AstroDetailActivity.loaded(country: String) = awaitMain { text(R.id.txt_country) == country }

    /** Opens the selection screen from [id] and returns [value] as its "DATA". */
    private fun AstroDetailActivity.select(id: Int, value: String) {
        click(id)
        // nextStartedActivity takes the intent off the queue, so each select sees only the
        // activity its own click started. The class check catches a click that opened something
        // else.
        val started = shadowOf(this).nextStartedActivity
        assertEquals(AstroViewsSelectionActivity::class.java.name, started.component!!.className)
        // Delivering RESULT_OK with "DATA" through the activity feeds the value in as if it had
        // been picked on the selection screen.
        shadowOf(this).receiveResult(started, Activity.RESULT_OK, Intent().putExtra("DATA", value))
    }

    /** Checks [position] of the latest list dialog and, unless it applies at once, presses OK. */
    private fun choose(position: Int, ok: Boolean = true) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // A null view is enough to check the row. Dialogs that act as soon as a row is picked need
        // no OK, hence ok = false for the Manglik choice.
        dialog.listView.performItemClick(null, position, position.toLong())
        if (ok) dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs the dialog's listeners and lets any dialog they open appear before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun AstroDetailActivity.pickTime(position: Int, hour: Int, minute: Int) {
        click(R.id.txt_birth_time)
        // The position picks the time quality from the list shown before the picker. Position 1
        // gives "approx" in the add test and position 0 gives "exact" in the missing-field test.
        choose(position)
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        // Hours are in 24-hour form: 18 and 5 show as "06:05 PM", and 6 and 30 show as "06:30 AM".
        picker.updateTime(hour, minute)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun alertShown(message: String) = ShadowDialog.getShownDialogs().any {
        // Only dialogs still showing count, so an alert from an earlier step that has since closed
        // cannot satisfy the wait.
        it is AlertDialog && it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text?.toString() == message
    }

    /**
     * The screen hosts AstroDetailFragment as its first fragment, and the cast fails otherwise.
     */
    private fun AstroDetailActivity.fragment() = supportFragmentManager.fragments[0] as AstroDetailFragment

    /**
     * Gives the member's stored horoscope object, or null when none has been saved, which the
     * missing-field test asserts.
     */
    private fun horoscope(login: String) = standIn.server.member(login)!!["horoscope"]?.asJsonObject

    @Test
    fun viewModeShowsTheSavedDetailsAndHomeReturnsThem() {
        val screen = open("ZA1001", "OPENFRAGMENT" to "VIEW", "FROM_PROFILE" to true)
        screen.loaded("India")
        awaitMain { screen.text(R.id.privacy_txt) == "Visible to members I contact or accept" }
        assertEquals("Chennai", screen.text(R.id.txt_city))
        assertEquals("09:15 PM approx", screen.text(R.id.txt_birth_time))
        assertEquals("Tamil", screen.text(R.id.txt_language))
        assertEquals("South Indian", screen.text(R.id.txt_astro_format))
        assertEquals("No", screen.text(R.id.txt_astro_manglik))
        assertFalse(screen.saveShown())
        assertEquals("Horoscope Details", screen.supportActionBar!!.title)
        screen.click(R.id.option_country)
        // A null next activity means the click started nothing, because rows are inactive in view
        // mode.
        assertNull(shadowOf(screen).nextStartedActivity)

        // Edit, change the country (which clears the city), then home: the edit is dropped.
        shadowOf(screen).clickMenuItem(R.id.menu_edit)
        assertTrue(screen.saveShown())
        screen.select(R.id.option_country, "Nepal")
        // Moving to another country resets the city to the "Select" placeholder.
        assertEquals("Select", screen.text(R.id.txt_city))
        // Home while editing restores the loaded values and leaves edit mode instead of finishing.
        // Only the second home, below, finishes the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home)
        assertEquals("India", screen.text(R.id.txt_country))
        assertEquals("Chennai", screen.text(R.id.txt_city))
        assertFalse(screen.saveShown())

        shadowOf(screen).clickMenuItem(android.R.id.home)
        assertTrue(screen.isFinishing)
        // The result carries the privacy value as stored ("When I Contact"), while the screen
        // shows its label. IS_HOROSCOPE_JUST_ADDED is false because nothing was saved.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val result = shadowOf(screen).resultIntent
        assertEquals("When I Contact", result.getStringExtra("current_privacy_setting"))
        assertEquals("VIEW", result.getStringExtra("OPENFRAGMENT"))
        assertFalse(result.getBooleanExtra("IS_HOROSCOPE_JUST_ADDED", true))
        // The label is read through the class, not an instance, so it is still set after the
        // screen has finished.
        assertEquals("Visible to members I contact or accept", AstroDetailFragment.selectedPrivacyLabel)
    }

    @Test
    fun aMemberWithoutDetailsAddsThem() {
        val broadcasts = mutableListOf<Intent>()
        // The receiver collects "batch_update" local broadcasts, so the test can check the single
        // one the save sends.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { broadcasts += intent }
        }, IntentFilter("batch_update"))
        // The evt_ref in notification_data is expected in every analytics event the flow records.
        val screen = open("ZA1003", "OPENFRAGMENT" to "VIEW", "notification_data" to bundleOf("evt_ref" to "push-7"))
        awaitMain { screen.saveShown() }
        screen.select(R.id.option_country, "India")
        screen.select(R.id.option_city, "Madurai")
        screen.pickTime(1, 6, 30)
        assertEquals("06:30 AM approx", screen.text(R.id.txt_birth_time))
        screen.select(R.id.option_display_language, "Tamil")
        screen.select(R.id.option_astro_format, "North Indian")
        screen.click(R.id.option_astro_manglik)
        // Position 0 applies at once, without OK, and is saved as "Yes".
        choose(0, ok = false)
        screen.click(R.id.ll_change_privacy)
        // Position 2 of the privacy list is stored as "Hidden" and shown as "Hidden from all
        // members".
        choose(2)
        assertEquals("Hidden from all members", screen.text(R.id.privacy_txt))

        screen.click(R.id.btn_save_astro_dtl)
        awaitMain { alertShown("You details have been saved") }
        assertFalse(screen.saveShown())
        val saved = horoscope("ZA1003")!!
        // The picked 06:30 AM is stored as "06:30:00", with the "approx" quality in its own field.
        assertEquals(listOf("India", "Madurai", "06:30:00", "approx", "Tamil", "North Indian", "Yes"),
            listOf("country_of_birth", "city_of_birth", "time_of_birth", "time_quality", "language_display",
                "horoscope_style", "manglik_dosham").map { saved[it].asString })
        assertEquals("Hidden", standIn.server.member("ZA1003")!!["horoscope_privacy"].asString)
        assertTrue(PreferenceUtil.getInstance(app).getBooleanPreference("own_horoscope_added"))
        assertEquals(listOf(true), broadcasts.map { it.getBooleanExtra("astro_added", false) })
        val events = AnalyticsSink.events().filter { it.startsWith("non_mandatory_notification") }
        // Seven such events are expected from this flow, each tagged with the push reference, the
        // member and the landing screen.
        assertEquals(7, events.size)
        assertTrue(events.all { "evt_ref=push-7" in it && "memberlogin=ZA1003" in it && "landing_screen=horoscope_detail" in it })
        assertTrue(events.any { "Time of Birth=06:30 AM approx" in it })

        shadowOf(screen).clickMenuItem(android.R.id.home)
        val result = shadowOf(screen).resultIntent
        assertTrue(result.getBooleanExtra("IS_HOROSCOPE_JUST_ADDED", false))
        assertEquals("Hidden", result.getStringExtra("current_privacy_setting"))
        // horoscopeAdded is set after the save answer arrives, so it is awaited rather than read
        // once.
        awaitMain { screen.fragment().profileDetailRepo!!.horoscopeAdded.value == true }
    }

    @Test
    fun saveReportsTheFirstMissingFieldAndSendsNothing() {
        val screen = open("ZA1003")
        // Waiting for the details object makes sure the first save is judged on empty fields, not
        // on an unloaded screen.
        awaitMain { screen.fragment().getHoroscopeDetails() != null }
        // Each pair holds the toast for a missing field and the action that fills it. Fields are
        // checked in this order, so each save reports the next gap. The last step fills nothing
        // because the test ends there.
        val steps = listOf(
            "Please select country" to { screen.select(R.id.option_country, "India") },
            "Please select city" to { screen.select(R.id.option_city, "Madurai") },
            "Please select birth time" to { screen.pickTime(0, 18, 5) },
            "Please select language" to { screen.select(R.id.option_display_language, "Tamil") },
            "Please select format" to { screen.select(R.id.option_astro_format, "North Indian") },
            "Please specify Manglik/Dosham Yes or No" to { }
        )
        for ((toast, fill) in steps) {
            screen.click(R.id.btn_save_astro_dtl)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertTrue(screen.saveShown())
            // Filling the field after the check means the next pass's save stops at the following
            // field.
            fill()
        }
        assertEquals("06:05 PM exact", screen.text(R.id.txt_birth_time))
        // The same country keeps the city, another clears it; an empty pick shows the placeholder.
        screen.select(R.id.option_country, "India")
        // Picking the same country again keeps the city.
        assertEquals("Madurai", screen.text(R.id.txt_city))
        // An empty pick clears both the country and the city to the placeholder.
        screen.select(R.id.option_country, "")
        assertEquals(listOf("Select", "Select"), listOf(screen.text(R.id.txt_country), screen.text(R.id.txt_city)))
        // No horoscope reached the server, because every save stopped at validation.
        assertNull(horoscope("ZA1003"))
    }

    @Test
    fun aSaveSendsOnlyWhatChanged() {
        val screen = open("ZA1001", "OPENFRAGMENT" to "VIEW")
        screen.loaded("India")
        // The member's privacy setting ("When I Contact") has come from the privacy settings answer.
        awaitMain { screen.text(R.id.privacy_txt) == "Visible to members I contact or accept" }
        val before = horoscope("ZA1001")

        shadowOf(screen).clickMenuItem(R.id.menu_edit)
        // With nothing changed, save leaves edit mode without sending a request or showing a
        // dialog.
        screen.click(R.id.btn_save_astro_dtl)
        assertNull(ShadowDialog.getLatestDialog())
        assertFalse(screen.saveShown())

        shadowOf(screen).clickMenuItem(R.id.menu_edit)
        screen.click(R.id.btnChangePrivacySetting)
        // Position 0 of the privacy list is stored as "Show All".
        choose(0)
        screen.click(R.id.btn_save_astro_dtl)
        awaitMain { alertShown("Your privacy setting saved") }
        assertEquals("Show All", standIn.server.member("ZA1001")!!["horoscope_privacy"].asString)
        // A change to privacy only leaves the stored horoscope as it was and does not set
        // own_horoscope_added.
        assertEquals(before, horoscope("ZA1001"))
        assertFalse(PreferenceUtil.getInstance(app).getBooleanPreference("own_horoscope_added"))

        shadowOf(screen).clickMenuItem(R.id.menu_edit)
        // Here the click goes to the format text rather than its row, and it still opens the
        // selection screen.
        screen.select(R.id.txt_astro_format, "North Indian")
        screen.click(R.id.btn_save_astro_dtl)
        awaitMain { alertShown("You details have been saved") }
        assertEquals("North Indian", horoscope("ZA1001")!!["horoscope_style"].asString)
        // The unchanged birth time stays "21:15:00", the 24-hour form of the "09:15 PM" shown.
        assertEquals("21:15:00", horoscope("ZA1001")!!["time_of_birth"].asString)
    }

    @Test
    fun aFailedSaveAsksToTryAgain() {
        val screen = open("ZA1001", "OPENFRAGMENT" to "VIEW")
        screen.loaded("India")
        shadowOf(screen).clickMenuItem(R.id.menu_edit)
        screen.click(R.id.txt_astro_manglik)
        choose(0, ok = false)
        // With the server stopped the save fails, and the screen stays in edit mode with save
        // still shown.
        standIn.server.stop()
        screen.click(R.id.btn_save_astro_dtl)
        awaitMain { alertShown("Please try again in some time.") }
        assertTrue(screen.saveShown())
        assertFalse(PreferenceUtil.getInstance(app).getBooleanPreference("own_horoscope_added"))
    }
}
