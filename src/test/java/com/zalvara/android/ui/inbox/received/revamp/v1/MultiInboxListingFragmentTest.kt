/*
 * Covers the received-requests inbox on the home screen for ZA1001: its tabs, cards,
 * expiring-requests card, filter, menu actions and error alerts. openInbox signs in, builds
 * MainActivity and opens the inbox panel. The helpers then find the listing fragment on the
 * panel's current page and read the cards its RecyclerView has laid out. Every action is followed
 * by awaitAsTimePasses, which moves the main looper on while the server answers on its own
 * threads. Results are checked both on screen and in the server's relationship and member records.
 */
package com.zalvara.android.ui.inbox.received.revamp.v1

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.zalvara.android.MyApplication
import com.zalvara.android.R
import com.zalvara.android.StandIn
import com.zalvara.android.data.preference.PreferenceUtil
import com.zalvara.android.ui.inbox.expiring.listing.ExpiringListInboxActivity
import com.zalvara.android.ui.inbox.received.revamp.INBOX_SCREEN
import com.zalvara.android.ui.inbox.received.revamp.v2.InboxListCardViewV2
import com.zalvara.android.ui.inbox.stack.ExpiringInboxContainerFragment
import com.zalvara.android.ui.inbox.stack.IExtNavigationManager
import com.zalvara.android.ui.inbox.stack.StackInboxActivity
import com.zalvara.android.ui.main.MainActivity
import com.zalvara.android.ui.profile_page.ProfileDetailActivity
import com.zalvara.android.ui.matches.revamp.ProfileListContainerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPopupMenu
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * Runs the main looper, time moving on (delayed posts, animations), until [condition] holds, while
 * the server answers on its own threads.
 */
fun awaitAsTimePasses(condition: () -> Boolean) {
    // Sets a 20-second wall-clock limit, so a condition that never holds ends in a "timed out"
    // failure instead of looping forever.
    val deadline = System.currentTimeMillis() + 20000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        // The sleep gives the server threads time to answer before the looper runs the callbacks
        // they posted.
        Thread.sleep(10)
        // Each round moves the looper clock on by 50 ms. A post delayed by 200 ms therefore runs
        // after four rounds.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class MultiInboxListingFragmentTest {
    @get:Rule
    val standIn = StandIn()
    private lateinit var activity: MainActivity

    /** Signs ZA1001 in and opens the home screen's inbox panel; the stack opens by itself only if [stackOnce]. */
    private fun openInbox(stackOnce: Boolean = false) {
        standIn.signIn("ZA1001")
        // The flag is set before the activity is built, so the home screen sees it when the inbox
        // opens.
        MyApplication.setOpenStackOnce(stackOnce)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.menu_inbox).performClick()
        // Watching children added to the content view catches each snackbar as it appears, even if
        // it is gone by the time a test looks.
        activity.findViewById<ViewGroup>(android.R.id.content).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) {
                // Only children that hold a snackbar text view are recorded, and any other view
                // gives null and is skipped.
                child.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.let { snackbars += it.text.toString() }
            }

            override fun onChildViewRemoved(parent: View, child: View) {}
        })
    }

    /**
     * The cast fails if the inbox panel is not added under the "INBOX" tag.
     */
    private fun panel() = activity.supportFragmentManager.findFragmentByTag("INBOX") as ProfileListContainerFragment
    /** The listing shown; the requests' sits in the container of the expiring requests' card. */
    private fun page() = panel().currentPage.let { it as? MultiInboxListingFragment
        ?: (it as? ExpiringInboxContainerFragment)?.childFragmentManager?.fragments?.firstOrNull() as? MultiInboxListingFragment }
    private fun rows(): List<View> = page()?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.let { list -> List(list.childCount) { list.getChildAt(it) } }.orEmpty()
    private fun cards() = rows().filterIsInstance<InboxListCardViewV2>()
    private fun names() = cards().map { it.binding.tvName.text.toString() }
    private fun card(name: String) = cards().first { it.binding.tvName.text.toString() == name }
    /**
     * Collects every TextView under view depth first, so labels nested inside a row can be matched
     * by their text.
     */
    private fun texts(view: View): List<TextView> =
        if (view is ViewGroup) List(view.childCount) { texts(view.getChildAt(it)) }.flatten() else listOfNotNull(view as? TextView)
    /**
     * first throws when no text matches, so each caller waits on shown before using it.
     */
    private fun row(text: String) = rows().flatMap(::texts).first { it.text.toString() == text }
    private fun shown(text: String) = rows().flatMap(::texts).any { it.text.toString() == text }
    private fun latestAlert() = ShadowDialog.getLatestDialog() as? AlertDialog
    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()
    /** The texts of the snackbars shown so far (a card's highlight lets time run on past them). */
    private val snackbars = mutableListOf<String>()
    /**
     * Positions as the tests use them: 1 is the filtered-out tab and 2 is the accepted tab.
     */
    private fun selectTab(position: Int) = panel().requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(position)!!.view.performClick()

    @Test
    fun requestTabListsTheMembersReceivedInterests() {
        openInbox()
        // Waiting for the expiring label as well as the names ensures the last card has also been
        // bound.
        awaitAsTimePasses { names() == listOf("Arun K", "Karthik R", "Vikram N") && card("Vikram N").binding.txtExpiring.isShown }
        assertTrue(shown("Requests (3)"))
        val arun = card("Arun K").binding
        assertEquals("30 yrs, 5' 10\", London, Doctor", arun.tvInfo.text.toString())
        // ZA1001 isn't premium: the message is locked.
        assertEquals("Arun K sent you a personal message", arun.txtMessage.text.toString())
        assertEquals("Upgrade to view message", arun.btnUpgrade.text.toString())
        arun.btnUpgrade.performClick()
        // The locked message's upgrade starts an activity with source "app_2waypay_invitation".
        assertEquals("app_2waypay_invitation", shadowOf(activity).nextStartedActivity.getStringExtra("source"))
        assertEquals(View.GONE, arun.txtExpiring.visibility)
        // Expiry labels: ZA1002's card has none, ZA1004's reads "2d" and ZA1005's reads "Expiring
        // Today".
        assertEquals("2d", card("Karthik R").binding.txtExpiring.text.toString())
        assertEquals("Expiring Today", card("Vikram N").binding.txtExpiring.text.toString())
        // Each card's buttons fit the request: accept and decline.
        awaitAsTimePasses { arun.ctaView.childCount == 2 }
        assertEquals("Accept", (arun.ctaView.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun theRequestsTabShowsTheExpiringCardWhoseRespondOpensTheExpiringList() {
        openInbox()
        // The coach mark points at the card first, once.
        awaitAsTimePasses { (ShadowDialog.getLatestDialog() as? BottomSheetDialog)?.isShowing == true }
        val coach = ShadowDialog.getLatestDialog()
        assertEquals("2 requests expire soon. Respond before they do.", coach.findViewById<TextView>(R.id.tv_expiring_coach_mark).text.toString())
        coach.findViewById<View>(R.id.btn_expiring_coach_mark).performClick()
        // The preference is written when the coach mark's button is pressed, which is what keeps
        // it to one showing.
        awaitAsTimePasses { PreferenceUtil.getInstance(activity).getBooleanPreference("expiring_coach_mark_shown") }
        val card = panel().requireView().findViewById<View>(R.id.cardExpiringInterest)
        awaitAsTimePasses { card.isShown && names().size == 3 }
        assertEquals(listOf("2 Requests Expiring Soon", "1 request expires today"),
            listOf(R.id.txtExpiringCardCount, R.id.txtExpiringTodayCardCount).map { card.findViewById<TextView>(it).text.toString() })
        // Soonest first: Vikram N shows no photo, so the placeholder of the gender ZA1001 looks for.
        val avatars = card.findViewById<View>(R.id.imgExpiringAvatarSize2)
        awaitAsTimePasses { avatars.isShown }
        // createdFromResId shows which placeholder drawable the first avatar was built from.
        assertEquals(R.drawable.ic_male_round_placeholder_18dp, shadowOf(avatars.findViewById<ImageView>(R.id.imgStack1).drawable).createdFromResId)
        card.findViewById<View>(R.id.btnRespond).performClick()
        val list = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ExpiringListInboxActivity::class.java.name, list.intent.component!!.className)
        // Vikram N's request is accepted there: back from it, the card and the listing load again.
        standIn.server.relationships.between("ZA1005", "ZA1001")!!.status = "accepted"
        shadowOf(activity).receiveResult(list.intent, Activity.RESULT_CANCELED, null)
        awaitAsTimePasses { card.findViewById<TextView>(R.id.txtExpiringCardCount).text.toString() == "1 Request Expiring Soon" && names() == listOf("Arun K", "Karthik R") }
    }

    @Test
    fun aCardTapOpensTheProfilePageWithTheListsProfiles() {
        openInbox()
        awaitAsTimePasses { names().contains("Karthik R") }
        card("Karthik R").binding.cardContainer.performClick()
        awaitAsTimePasses { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val page = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ProfileDetailActivity::class.java.name, page.intent.component!!.className)
        // profile_id is the member whose card was tapped, and profiles holds the listing's
        // members.
        assertEquals("ZA1004", page.intent.getStringExtra("profile_id"))
        assertEquals(arrayListOf("ZA1002", "ZA1004", "ZA1005"), page.intent.getStringArrayListExtra("profiles"))
        assertEquals(3, page.intent.getIntExtra("selected_position", -1))
    }

    @Test
    fun acceptingFromACardMovesTheInterestToTheAcceptedTab() {
        openInbox()
        awaitAsTimePasses { names().contains("Arun K") && card("Arun K").binding.ctaView.childCount == 2 }
        // The first button of the card is Accept.
        card("Arun K").binding.ctaView.getChildAt(0).performClick()
        // The snackbar is matched in the collected list, because it may have gone from the screen
        // before this check runs.
        awaitAsTimePasses { snackbars.contains("You accepted Arun K's interest") }
        assertEquals("accepted", standIn.server.relationships.between("ZA1001", "ZA1002")!!.status)
        // The card reloads: its buttons now offer the contact.
        awaitAsTimePasses { (card("Arun K").binding.ctaView.getChildAt(0) as? TextView)?.text?.toString() == "View Contact" }
        selectTab(2)
        // The screen of the listing tells which tab's list is current after the switch.
        awaitAsTimePasses { page()?.screen == INBOX_SCREEN.ACCEPTED && names() == listOf("Arun K") }
        assertTrue(shown("Accepted (1)"))
    }

    @Test
    fun blockingFromTheMenuIsStoredAndTakesTheProfileOffTheList() {
        openInbox()
        awaitAsTimePasses { names().contains("Karthik R") && card("Karthik R").binding.dropDownOptions.isShown }
        card("Karthik R").binding.dropDownOptions.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        val block = (0 until menu.menu.size()).map { menu.menu.getItem(it) }.first { it.title == "Block" }
        assertEquals(listOf("Decline", "Block", "Report Misuse"), (0 until menu.menu.size()).map { menu.menu.getItem(it).title.toString() })
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(block)
        // Block only, without a report.
        latestAlert()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The block is stored as ZA1004 in ZA1001's "blocked" array on the server.
        awaitAsTimePasses { standIn.server.member("ZA1001")!!["blocked"]?.asJsonArray?.any { it.asString == "ZA1004" } == true }
        awaitAsTimePasses { names() == listOf("Arun K", "Vikram N") }
    }

    @Test
    fun aRedirectFromTheStackSwitchesTheInboxSubTab() {
        openInbox()
        awaitAsTimePasses { shown("Respond to 3 requests one by one") }
        // The row opens StackInboxActivity for a result, and that result is delivered below.
        row("Respond to 3 requests one by one").performClick()
        val stack = shadowOf(activity).nextStartedActivityForResult
        assertEquals(StackInboxActivity::class.java.name, stack.intent.component!!.className)
        // A redirectTo of "ACCEPTED" moves the pager to item 2, the accepted tab.
        shadowOf(activity).receiveResult(stack.intent, Activity.RESULT_OK,
            Intent().putExtra(IExtNavigationManager.IntentKeys.redirectTo.name, "ACCEPTED"))
        awaitAsTimePasses { panel().requireView().findViewById<ViewPager>(R.id.pager).currentItem == 2 }
    }

    @Test
    fun theStackOpensByItselfOnceASessionWhenTheSwitcherIsOff() {
        openInbox(stackOnce = true)
        awaitAsTimePasses { names().isNotEmpty() }
        assertEquals(StackInboxActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
        // The flag is read back as the first open left it, and a second home screen built with it
        // starts no stack.
        openInbox(stackOnce = MyApplication.shouldOpenStackOnce())
        awaitAsTimePasses { names().isNotEmpty() }
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun aFilterNarrowsTheListAndAnEmptyListSaysSo() {
        openInbox()
        awaitAsTimePasses { shown("Filter: All") }
        row("Filter: All").performClick()
        val filters = latestAlert()!!
        assertEquals(listOf("All", "With a message", "Expiring soon"), List(filters.listView.adapter.count) { filters.listView.adapter.getItem(it).toString() })
        // Position 1 is "With a message", which leaves only ZA1002 and updates the tab count.
        filters.listView.performItemClick(null, 1, 1)
        awaitAsTimePasses { names() == listOf("Arun K") && shown("Filter: With a message") }
        assertTrue(shown("Requests (1)"))
        // ZA1001 filters nobody out.
        selectTab(1)
        // The filtered-out tab has no profiles for ZA1001, so it shows its empty text.
        awaitAsTimePasses { page()?.screen == INBOX_SCREEN.FILTERED_OUT && shown("No profiles here yet") }
        assertTrue(shown("Filtered Out (0)"))
    }

    @Test
    fun errorsFromTheServerAreShown() {
        openInbox()
        awaitAsTimePasses { names().contains("Arun K") && card("Arun K").binding.ctaView.childCount == 2 }
        // Arun K cancels his interest meanwhile: accepting it is refused, with the server's reason.
        (URL("${standIn.server.url}relationship/ZA1001/cancel").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            setRequestProperty("memberlogin", "ZA1002")
            doOutput = true
            outputStream.use { it.write("{}".toByteArray()) }
            assertEquals(200, responseCode)
        }
        card("Arun K").binding.ctaView.getChildAt(0).performClick()
        awaitAsTimePasses { latestAlert()?.isShowing == true }
        // The alert shows the reason the server gave for the refusal.
        assertEquals("Arun K has no interest waiting for you", latestAlert()!!.message())
        latestAlert()!!.dismiss()
        // The server can't be reached: a listing opened now says so.
        standIn.server.stop()
        selectTab(2)
        awaitAsTimePasses { latestAlert()?.isShowing == true }
        assertEquals("Sorry", latestAlert()!!.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        val message = latestAlert()!!.message()
        // The message is also the assertion message, and the same text must appear in the listing
        // itself.
        assertTrue(message, shown(message))
    }
}
