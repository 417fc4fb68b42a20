/*
 * Drives the matches list inside the main activity under Robolectric against the StandIn rule's
 * server, which answers on its own threads while the test runs the main looper. Each test signs a
 * member in, launches MainActivity and reaches the MatchesFragment2 for a profile type through the
 * MY_MATCHES panel's child fragment manager. It then reads the RecyclerView's MatchesAdapter items
 * or looks up shown views by their text. Actions on cards are checked on screen and in the
 * server's stored relationships, photo requests and reports. Started activities are read from
 * Robolectric's record of started intents and never run on their own.
 */
package com.zalvara.android.ui.matches.revamp

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zalvara.android.R
import com.zalvara.android.StandIn
import com.zalvara.android.data.preference.PreferenceUtil
import com.zalvara.android.ui.main.MainActivity
import com.zalvara.android.ui.matches.revamp.adapters.LoadingItem
import com.zalvara.android.ui.matches.revamp.adapters.MatchesAdapter
import com.zalvara.android.ui.matches.revamp.data.ProfileId
import com.zalvara.android.ui.payment.pp1_plans.PaymentPlansActivity
import com.zalvara.android.ui.profile.card.v2.ProfileCardView2
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.ui.profile_page.ProfileDetailActivity
import com.zalvara.android.ui.report_misuse.ReportMisuseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MatchesFragment2Test {
    @get:Rule
    val standIn = StandIn()

    private fun launch(member: String): MainActivity {
        standIn.signIn(member)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Runs the main looper, frames included, until [condition] holds, while the server answers on its own threads. */
    private fun await(condition: () -> Boolean) {
        // The 5 s deadline is wall-clock time because answers come from other threads; each pass
        // moves the looper's clock on by 20 ms, then sleeps 10 ms of real time so those threads
        // can deliver.
        val deadline = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    /** Runs the main looper for a second, so what was sent gets its answer. */
    private fun settle() = repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10) }

    /**
     * Finds the MY_MATCHES panel by tag and takes the first child MatchesFragment2 with the wanted
     * profileType; the cast throws if another panel is shown, and first throws if that page has
     * not been created yet.
     */
    private fun MainActivity.matches(type: ProfileTypeConstants = ProfileTypeConstants.matches): MatchesFragment2 =
        (supportFragmentManager.findFragmentByTag("MY_MATCHES") as ProfileListContainerFragment).childFragmentManager.fragments
            .filterIsInstance<MatchesFragment2>().first { it.profileType == type }

    private fun MainActivity.list(type: ProfileTypeConstants = ProfileTypeConstants.matches): RecyclerView =
        matches(type).requireView().findViewById(R.id.rv_matches)

    /**
     * Only ProfileId rows count, so loading rows such as LoadingItem are skipped; items is
     * asserted non-null.
     */
    private fun RecyclerView.ids() = (adapter as MatchesAdapter).items!!.filterIsInstance<ProfileId>().map { it.id }

    private fun RecyclerView.card(name: String): ProfileCardView2 {
        // Waiting until the name is shown makes sure the card is bound and laid out, because only
        // the RecyclerView's current children are searched next.
        await { find(name) != null }
        // Only direct children that are ProfileCardView2 are checked, and the first whose name
        // text equals the given name is returned.
        return (0 until childCount).map(::getChildAt).filterIsInstance<ProfileCardView2>().first { it.binding.tvName.text == name }
    }

    /** The view shown with that text. */
    private fun View.find(text: String): View? = if (this is TextView && this.text.toString() == text && isShown) this
    else (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).find(text) } }

    /** Rahul V (ZA1009) is on the second page: loads it and scrolls to his card. */
    private fun RecyclerView.showRahulV() {
        // The first page holds five profiles and ends with the loading row; scrolling to that row
        // asks for the next page, and the later scroll brings ZA1009's row on screen so card() can
        // find it.
        await { ids().size == 5 }
        scrollToPosition((adapter as MatchesAdapter).items!!.size - 1)
        await { "ZA1009" in ids() }
        scrollToPosition((adapter as MatchesAdapter).items!!.indexOfFirst { (it as? ProfileId)?.id == "ZA1009" })
    }

    @Test
    fun listShowsTheSignedInMembersMatchesFromTheServer() {
        // buildActivity only creates the controller and onCreate runs in setup, so signing in here
        // still comes before the first load.
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        standIn.signIn("ZA1001")
        val activity = controller.setup().get()
        await { activity.list().ids().isNotEmpty() }
        // The men who match her, first page: nobody she or they blocked, declined or hid.
        assertEquals(listOf("ZA1002", "ZA1003", "ZA1004", "ZA1005", "ZA1007"), activity.list().ids())
        val card = activity.list().card("Arun K")
        assertEquals("30 yrs, 5' 10\" · Tamil · London · Doctor", card.binding.tvBriefInfo.text.toString())
        assertTrue(card.find("No photo added yet") != null)
        // The first activity is torn down before the second member signs in, so only one
        // MainActivity is live when ZA1002's list is read.
        controller.pause().stop().destroy()

        val other = launch("ZA1002")
        await { other.list().ids().isNotEmpty() }
        assertEquals(listOf("ZA1001", "ZA1006"), other.list().ids())
        other.list().card("Priya S")
    }

    @Test
    fun connectFromACardIsStoredAndTheCardShowsIt() {
        val list = launch("ZA1006").list()
        val card = list.card("Karthik R")
        card.find("Connect Now")!!.performClick()
        await { card.find("Cancel Interest") != null }
        // The click is also checked on the server: a pending interest from ZA1006 to ZA1004, the
        // profile behind the card.
        assertTrue(standIn.server.relationships.interests.any { it.from == "ZA1006" && it.to == "ZA1004" && it.status == "pending" })
        assertEquals(null, card.find("Connect Now"))
    }

    @Test
    fun requestForAPhotoIsStoredAndTheCardShowsIt() {
        val card = launch("ZA1001").list().card("Arun K")
        card.find("Request Photo")!!.performClick()
        await { card.find("You asked him for a photo") != null }
        // photoRequests holds (from, to) pairs, so this looks for a request from ZA1001 to ZA1002.
        assertTrue("ZA1001" to "ZA1002" in standIn.server.matches.photoRequests)
    }

    @Test
    fun thePhotoForPremiumMembersOffersTheFreeMemberThePlans() {
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        standIn.signIn("ZA1001")
        val list = controller.setup().get().list()
        list.showRahulV()
        list.card("Rahul V").find("Upgrade")!!.performClick()
        // Robolectric does not start the next activity; nextStartedActivity returns and removes
        // the intent that the click recorded.
        val intent = shadowOf(controller.get()).nextStartedActivity
        assertEquals(PaymentPlansActivity::class.java.name, intent.component!!.className)
        assertEquals("app_photo_visible_on_upgrade", intent.getStringExtra("source"))
        assertEquals("ZA1009", intent.getStringExtra("profile_id"))
        controller.pause().stop().destroy()

        // A premium member sees the photo.
        standIn.server.setPremium("ZA1001", 10)
        // The first controller was destroyed above, so a new activity loads the list again with
        // the premium status the server now has for ZA1001.
        val premium = launch("ZA1001").list()
        premium.showRahulV()
        assertEquals(null, premium.card("Rahul V").find("Upgrade"))
    }

    @Test
    fun cardTapOpensTheProfilePageWithTheListsProfiles() {
        val activity = launch("ZA1001")
        val list = activity.list()
        list.card("Karthik R").performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ProfileDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("ZA1004", intent.getStringExtra("profile_id"))
        assertEquals(3, intent.getIntExtra("selected_position", -1))
        // The profiles extra must equal every id loaded so far, in list order, not only the tapped
        // one.
        assertEquals(list.ids(), intent.getStringArrayListExtra("profiles"))
        assertEquals("matches", intent.getStringExtra("profile_type"))
    }

    @Test
    fun aProfilePageClosedWithoutAResultLeavesTheNextPageLoading() {
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        standIn.signIn("ZA1001")
        val list = controller.setup().get().list()
        list.card("Karthik R").performClick()
        // The card tap starts the profile page for a result; its recorded intent is needed to send
        // that result back.
        val started = shadowOf(controller.get()).nextStartedActivityForResult
        // The profile page covers the list, then closes without telling it which profile it showed last.
        controller.pause().stop().restart()
        // The cancelled result with no data arrives between restart and resume, the order a
        // returning activity sees; the scroll that follows checks that the list still loads page
        // two, up to seven ids.
        shadowOf(controller.get()).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        controller.resume()
        list.scrollToPosition((list.adapter as MatchesAdapter).items!!.size - 1)
        await { list.ids().size == 7 }
    }

    @Test
    fun aReportFromACardReachesTheServerThroughTheReportScreen() {
        val activity = launch("ZA1001")
        val card = activity.list().card("Karthik R")
        card.findViewById<View>(R.id.ib_options).performClick()
        // Fragment transactions run on the looper, so idling lets the options fragment be added
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val options = activity.supportFragmentManager.findFragmentByTag("profile_options")!!.requireView()
        options.find("Report Profile")!!.performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        // The report screen is built from the recorded intent, so it gets the extras the list
        // sent, and its result is passed back by hand with receiveResult.
        val report = Robolectric.buildActivity(ReportMisuseActivity::class.java, started.intent).setup().get()
        report.window.decorView.find("Asked for money")!!.performClick()
        report.findViewById<EditText>(R.id.et_report_message).setText("Wants money for a visa")
        report.findViewById<View>(R.id.btn_report_submit).performClick()
        assertTrue(report.isFinishing)
        shadowOf(activity).receiveResult(started.intent, shadowOf(report).resultCode, shadowOf(report).resultIntent)
        // The report reaches the server only after the list gets the result, and on another
        // thread, hence the wait.
        await { standIn.server.chats.reports.isNotEmpty() }
        val stored = standIn.server.chats.reports.single()
        assertEquals("ZA1004", stored.profile)
        assertEquals("Asked for money", stored.fields["category"].asString)
        assertEquals("Wants money for a visa", stored.fields["message"].asString)
        assertEquals("Karthik R", stored.fields["display_name"].asString)
    }

    @Test
    fun emptyListsButtonSwitchesTheSubTab() {
        val activity = launch("ZA1002")
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        // Clicking the tab's view goes through the TabLayout click path that moves the ViewPager.
        activity.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.view.performClick()
        assertEquals(1, pager.currentItem)
        // Nobody who matches him joined in the last month.
        val page = activity.matches(ProfileTypeConstants.recently_joined).requireView()
        // The button appears only after the empty answer arrives, so the page is read once it
        // shows.
        await { page.find("See My Matches") != null }
        assertTrue(page.find("No new members who match you have joined in the last month.") != null)
        page.find("See My Matches")!!.performClick()
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun theNextPageLoadsAtTheEndOfTheList() {
        val list = launch("ZA1001").list()
        await { list.ids().size == 5 }
        val rows = { (list.adapter as MatchesAdapter).items!! }
        // While more pages remain, the adapter ends with a LoadingItem; scrolling to it loads the
        // next page.
        assertEquals(LoadingItem, rows().last())
        list.scrollToPosition(rows().size - 1)
        await { list.ids().size == 7 }
        assertEquals("ZA1010", list.ids().last())
        // Once the last page is in (seven ids, ending with ZA1010), the loading row is removed.
        assertFalse(rows().contains(LoadingItem))
    }

    @Test
    fun anErrorFromTheServerIsShown() {
        standIn.signIn("ZA1001")
        // The server no longer knows the member.
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setPreference("logger_memberlogin", "ZA9999")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Please log in again", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertTrue(activity.list().ids().isEmpty())

        activity.findViewById<View>(R.id.menu_chats).performClick()
        // settle runs 50 passes of 20 ms, one second of looper time, so anything the chats switch
        // sends gets its answer before the dialog record is cleared.
        settle()
        // reset clears Robolectric's record of dialogs, so the count below covers only what
        // follows the return to matches.
        ShadowDialog.reset()
        // Back on the matches panel, its list loads again and the error comes once.
        activity.findViewById<View>(R.id.menu_matches).performClick()
        await { ShadowDialog.getLatestDialog() != null }
        settle()
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }
}
