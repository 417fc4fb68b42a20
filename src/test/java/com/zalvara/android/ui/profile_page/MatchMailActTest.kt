/*
 * Robolectric tests that open `MatchMailAct` with its event reference and listing extras, wait for
 * the profile to load, and check how the screen closes. Leaving through up navigation finishes
 * with result code 204 and echoes the `set_profiles_back` and `sort_type` extras back. Ignoring
 * the only profile shown also finishes with 204.
 */
package com.zalvara.android.ui.profile_page

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tamilshaadi.android.R
import com.zalvara.android.StandIn
import com.zalvara.android.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MatchMailActTest {
    @get:Rule
    val standIn = StandIn()

    @Test
    fun showsTheShortlistedProfileAndReturns204OnBack() {
        standIn.signIn("ZA1001")
        val intent = Intent(RuntimeEnvironment.getApplication(), MatchMailAct::class.java)
            .putExtra("evt_ref", "match_mail").putExtra("set_profiles_back", "Y").putExtra("sort_type", "recent")
        val activity = Robolectric.buildActivity(MatchMailAct::class.java, intent).setup().get()
        // Name and age/height fill in asynchronously, so each is awaited separately.
        awaitMain { activity.findViewById<TextView>(R.id.tv_name)?.text == "Karthik R" }
        awaitMain { activity.findViewById<TextView>(R.id.tv_age_height)?.text == "31 yrs, 5' 8\"" }
        // The arrow's background is a `GradientDrawable` whose alpha is set to 80.
        assertEquals(80, (activity.findViewById<ImageView>(R.id.img_arrow).background as GradientDrawable).alpha)

        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
        assertEquals(204, shadowOf(activity).resultCode)
        assertEquals("Y", shadowOf(activity).resultIntent.getStringExtra("set_profiles_back"))
        assertEquals("recent", shadowOf(activity).resultIntent.getStringExtra("sort_type"))
    }

    @Test
    fun anActionOnTheLastProfileGoesBack() {
        standIn.signIn("ZA1001")
        val intent = Intent(RuntimeEnvironment.getApplication(), MatchMailAct::class.java).putExtra("evt_ref", "match_mail")
        val activity = Robolectric.buildActivity(MatchMailAct::class.java, intent).setup().get()
        awaitMain { activity.findViewById<TextView>(R.id.tv_name)?.text == "Karthik R" }
        // The refine options menu is opened first. The page's overflow menu is then driven by id
        // rather than through a popup.
        activity.findViewById<View>(R.id.menu_profile_refine_options).performClick()
        val page = activity.matchMailFragment.childFragmentManager.fragments.filterIsInstance<ProfileDataFragment>().first()
        // Ignoring the last profile leaves nothing to move on to, so the activity finishes instead
        // of paging.
        page.overflowMenu.menu.performIdentifierAction(R.id.menu_ignore, 0)
        awaitMain { activity.isFinishing }
        assertEquals(204, shadowOf(activity).resultCode)
    }
}
