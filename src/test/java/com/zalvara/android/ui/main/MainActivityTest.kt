/*
 * Signs a member in, starts the main activity under Robolectric and checks the home screen: both
 * sub-tabs, the selected matches item, and a shown bottom menu that is the very view the tabs
 * helper singleton holds. It then clicks bottom menu items in turn, and after each click the local
 * shown() check confirms that exactly one ProfileListContainerFragment is attached, that its view
 * is the first child of the panel container, and that its tag matches the clicked item.
 */
package com.zalvara.android.ui.main

import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import com.zalvara.android.R
import com.zalvara.android.StandIn
import com.zalvara.android.ui.matches.revamp.ProfileListContainerFragment
import com.zalvara.android.utils.tabshelper.TabsAndBottomHelperSingleton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val standIn = StandIn()

    @Test
    fun homeShowsTheMatchesPanelWithItsSubTabsAndTheBottomMenuSwitchesPanels() {
        standIn.signIn("ZA1001")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("My Matches", "More Matches"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertTrue(activity.findViewById<View>(R.id.menu_matches).isSelected)
        val menu = activity.findViewById<View>(R.id.ll_bottom_menu)
        assertTrue(menu.isShown)
        // assertSame compares identity, so this fails if the singleton holds any view other than
        // this activity's own bottom menu.
        assertSame(menu, TabsAndBottomHelperSingleton.getInstance().ll_bottom_menu)

        // Only the panel shown is in the activity's fragment manager, and its view fills the panel area.
        fun shown(): String {
            val panel = activity.supportFragmentManager.fragments.filterIsInstance<ProfileListContainerFragment>().single()
            assertSame(panel.view, activity.findViewById<ViewGroup>(R.id.panel_container).getChildAt(0))
            // single() throws when no panel or more than one is attached, so a panel left behind
            // after a switch fails the test; the tag links a panel to its menu item: MY_MATCHES,
            // INBOX or CHAT.
            return panel.tag!!
        }
        assertEquals("MY_MATCHES", shown())
        activity.findViewById<View>(R.id.menu_inbox).performClick()
        assertEquals("INBOX", shown())
        assertTrue(activity.findViewById<View>(R.id.menu_inbox).isSelected)
        activity.findViewById<View>(R.id.menu_chats).performClick()
        assertEquals("CHAT", shown())
        activity.findViewById<View>(R.id.menu_matches).performClick()
        assertEquals("MY_MATCHES", shown())
    }
}
