package com.zalvara.android.ui.horoscope

import android.app.Activity
import android.app.TimePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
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

@RunWith(RobolectricTestRunner::class)
class AstroDetailFragmentTest {
    @get:Rule
    val standIn = StandIn()

    private val app get() = RuntimeEnvironment.getApplication()

    private fun open(memberLogin: String, vararg args: Pair<String, Any?>): AstroDetailActivity {
        standIn.signIn(memberLogin)
        val intent = Intent(app, AstroDetailActivity::class.java).putExtras(bundleOf(*args))
        return Robolectric.buildActivity(AstroDetailActivity::class.java, intent).setup().get()
    }

    private fun AstroDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun AstroDetailActivity.click(id: Int) = findViewById<View>(id).performClick()
    private fun AstroDetailActivity.saveShown() = findViewById<View>(R.id.btn_save_astro_dtl).visibility == View.VISIBLE
    private fun AstroDetailActivity.loaded(country: String) = awaitMain { text(R.id.txt_country) == country }

    /** Opens the selection screen from [id] and returns [value] as its "DATA". */
    private fun AstroDetailActivity.select(id: Int, value: String): Intent {
        click(id)
        val started = shadowOf(this).nextStartedActivity
        assertEquals(AstroViewsSelectionActivity::class.java.name, started.component!!.className)
        shadowOf(this).receiveResult(started, Activity.RESULT_OK, Intent().putExtra("DATA", value))
        return started
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Checks [position] of the latest list dialog and, unless it applies at once, presses OK. */
    private fun choose(position: Int, ok: Boolean = true) {
        val dialog = latestDialog()
        dialog.listView.performItemClick(null, position, position.toLong())
        if (ok) dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun AstroDetailActivity.pickTime(position: Int, hour: Int, minute: Int) {
        click(R.id.txt_birth_time)
        choose(position)
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(hour, minute)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun alertShown(message: String) =
        ShadowDialog.getShownDialogs().any { it is AlertDialog && it.isShowing && shadowOf(it).let { true } &&
            it.findViewById<TextView>(android.R.id.message)?.text?.toString() == message }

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
        assertNull(shadowOf(screen).nextStartedActivity)

        // Edit, change the country (which clears the city), then home: the edit is dropped.
        shadowOf(screen).clickMenuItem(R.id.menu_edit)
        assertTrue(screen.saveShown())
        screen.select(R.id.option_country, "Nepal")
        assertEquals("Select", screen.text(R.id.txt_city))
        shadowOf(screen).clickMenuItem(android.R.id.home)
        assertEquals("India", screen.text(R.id.txt_country))
        assertEquals("Chennai", screen.text(R.id.txt_city))
        assertFalse(screen.saveShown())

        shadowOf(screen).clickMenuItem(android.R.id.home)
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val result = shadowOf(screen).resultIntent
        assertEquals("When I Contact", result.getStringExtra("current_privacy_setting"))
        assertEquals("VIEW", result.getStringExtra("OPENFRAGMENT"))
        assertFalse(result.getBooleanExtra("IS_HOROSCOPE_JUST_ADDED", true))
        assertEquals("Visible to members I contact or accept", AstroDetailFragment.selectedPrivacyLabel)
    }
}
