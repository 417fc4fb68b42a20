/*
 * Drives the home screen's chats panel under Robolectric after StandIn signs a member in, and
 * checks the recent-chat list, its unread header, the tab count, the empty state and what each
 * row's controls start. openChats builds MainActivity, clicks the chats menu item and waits for
 * the chats fragment, and every other helper reaches the list through panel(), so openChats must
 * run first in each test. rows() and row() read only the RecyclerView's attached children, so
 * assertions see what is laid out rather than the adapter's data. Started activities are read back
 * from the activity's shadow, and one test builds the chat window from such an intent to check it.
 */
package com.zalvara.android.feature.chat.presentation.recent_chat.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zalvara.android.R
import com.zalvara.android.StandIn
import com.zalvara.android.awaitMain
import com.zalvara.android.ui.chat.member_chat.PrivateChatActivity
import com.zalvara.android.ui.main.MainActivity
import com.zalvara.android.ui.matches.revamp.ProfileListContainerFragment
import com.zalvara.android.ui.profile_page.ProfileDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** A tall screen, so that the sample's chats fit on it and the list's end shows at once. */
@Config(qualifiers = "h900dp")
@RunWith(RobolectricTestRunner::class)
class RecentChatUpdatedFragmentTest {
    /**
     * The JUnit rule wraps each test; the tests sign in through it and read its server's chats and
     * reports.
     */
    @get:Rule
    val standIn = StandIn()
    /**
     * Set by openChats; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: MainActivity

    /** Signs [login] in, starts the home screen and opens its chats panel from the bottom menu. */
    private fun openChats(login: String) {
        standIn.signIn(login)
        // setup() runs create, start, resume and visible, so the bottom menu exists for the click
        // below.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.menu_chats).performClick()
        // The panel attaches the chats fragment after the click; polling until it is in the child
        // fragments with a view keeps recent() and list() from failing on a missing fragment.
        awaitMain { panel().childFragmentManager.fragments.any { it is RecentChatUpdatedFragment && it.view != null } }
    }

    /**
     * The cast throws if nothing has the tag CHAT, so a closed panel fails loudly rather than
     * returning null.
     */
    private fun panel() = activity.supportFragmentManager.findFragmentByTag("CHAT") as ProfileListContainerFragment
    /**
     * single() throws on none or on two recent-chat fragments, so a duplicate attach fails the
     * test.
     */
    private fun recent() = panel().childFragmentManager.fragments.filterIsInstance<RecentChatUpdatedFragment>().single()
    private fun list() = recent().requireView().findViewById<RecyclerView>(R.id.recycler_view)

    /** The rows shown: a chat by its profile's name, the unread header by its text, the loading row as "…". */
    private fun rows() = list().let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
            .map { (it.findViewById<TextView>(R.id.tv_name) ?: it as? TextView)?.text?.toString() ?: "…" }
    }

    /**
     * first() throws NoSuchElementException when no laid-out row shows that name, which is why
     * callers first wait for it through rows().
     */
    private fun row(name: String) = list().let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
        .first { it.findViewById<TextView>(R.id.tv_name)?.text == name }

    /**
     * The first tab shows the new-chat count in parentheses when there is one, as in "Recent (2)",
     * and plain "Recent" when there is none.
     */
    private fun tabTitle() = panel().requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(0)!!.text.toString()

    @Test
    fun listsTheMembersChatsNewestFirstWithTheUnreadHeaderAndTheNewChatCount() {
        openChats("ZA1001")
        // Five rows and no loading row mean the first page is in and bound; comparing earlier
        // would catch a half-filled list.
        awaitMain { rows().size == 5 && "…" !in rows() }
        // Newest chat first, then the header above the first chat with unread messages, then the
        // remaining chats.
        assertEquals(listOf("Divya M", "2 unread chats", "Karthik R", "Arun K", "Vikram N"), rows())
        assertEquals("Recent (2)", tabTitle())
        // The row after the header shows its own unread badge of 1.
        assertEquals("1", row("Karthik R").findViewById<TextView>(R.id.tv_unread).text.toString())
        assertEquals("Hi Divya, see you tomorrow.", row("Divya M").findViewById<TextView>(R.id.tv_last_message).text.toString())
    }

    @Test
    fun aRowOpensTheChatWindowOnThatMember() {
        openChats("ZA1001")
        awaitMain { rows().contains("Karthik R") }
        row("Karthik R").performClick()
        // nextStartedActivity pops the recorded intent; nothing is launched until the test builds
        // it.
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(PrivateChatActivity::class.java.name, chat.component!!.className)
        assertEquals("ZA1004", chat.getStringExtra("memberlogin"))
        // Building the window from that intent checks the memberlogin extra is enough to put the
        // member's name in the title.
        val window = Robolectric.buildActivity(PrivateChatActivity::class.java, chat).setup().get()
        awaitMain { window.supportActionBar?.title == "Karthik R" }
    }

    @Test
    fun withoutChatsTheEmptyStateLeadsToTheMatches() {
        // This member has no chats, so the list stays empty and the empty state shows.
        openChats("ZA1003")
        val empty = recent().requireView().findViewById<View>(R.id.empty_case)
        awaitMain { empty.visibility == View.VISIBLE }
        assertEquals("NO RECENT CHATS", empty.findViewById<TextView>(R.id.empty_case_title).text.toString())
        assertEquals("Recent", tabTitle())
        empty.findViewById<View>(R.id.empty_case_button).performClick()
        assertTrue(activity.findViewById<View>(R.id.menu_matches).isSelected)
        // After the button the CHAT fragment must be gone, detached or not added; takeIf maps each
        // of those to null.
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("CHAT")?.takeIf { it.isAdded && !it.isDetached })
    }

    @Test
    fun reportFromARowReportsToTheServer() {
        openChats("ZA1001")
        awaitMain { rows().contains("Arun K") }
        row("Arun K").findViewById<View>(R.id.btn_report).performClick()
        // The report screen is started for a result, carrying the row's login as profileid.
        val report = shadowOf(activity).nextStartedActivityForResult
        assertEquals("ZA1002", report.intent.getStringExtra("profileid"))
        // Answers as the report screen would, with a category and a message; the test expects the
        // fragment to send both to the server.
        shadowOf(activity).receiveResult(report.intent, Activity.RESULT_OK, Intent().putExtra("category", "Spam").putExtra("message", "Sends links"))
        awaitMain { standIn.server.chats.reports.isNotEmpty() }
        assertEquals("ZA1002", standIn.server.chats.reports.single().profile)
        assertEquals("Spam", standIn.server.chats.reports.single().fields["category"].asString)
    }

    @Test
    fun thePhotoOpensTheProfilePage() {
        openChats("ZA1001")
        awaitMain { rows().contains("Arun K") }
        row("Arun K").findViewById<View>(R.id.img_profile).performClick()
        val profile = shadowOf(activity).nextStartedActivity
        assertEquals(ProfileDetailActivity::class.java.name, profile.component!!.className)
        assertEquals("ZA1002", profile.getStringExtra("profile_id"))
    }

    @Test
    fun theMeetPermissionCardShowsWhenAndroidReportsThePermissionsMissing() {
        openChats("ZA1001")
        val card = recent().requireView().findViewById<View>(R.id.cv_permission)
        // Robolectric reports permissions as not granted unless a test grants them; idling one
        // second lets posts delayed within that time run before the card is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(View.VISIBLE, card.visibility)
        card.findViewById<View>(R.id.btn_meet_permissions).performClick()
        val asked = shadowOf(activity).lastRequestedPermission
        // Both permissions in one request, in this order.
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), asked.requestedPermissions.toList())
    }
}
