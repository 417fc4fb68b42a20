/*
 * Robolectric tests of the private chat window against the server that StandIn starts with sample
 * data. Each test signs in as ZA1001, opens PrivateChatActivity for one profile and waits until
 * the toolbar has a title and the send button a listener. It then drives the views and checks the
 * screen, the activities started with their extras, and what the server stored. Server state is
 * changed before opening, or meanwhile through post, which calls the server as a given member.
 */
package com.zalvara.android.feature.chat.presentation.chat_window.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.zalvara.android.R
import com.zalvara.android.StandIn
import com.zalvara.android.awaitMain
import com.zalvara.android.di.AppInjector
import com.zalvara.android.ui.chat.CannotMeetBottomSheet
import com.zalvara.android.ui.chat.member_chat.PrivateChatActivity
import com.zalvara.android.ui.payment.pp1_plans.PaymentPlansActivity
import com.zalvara.android.ui.profile_page.ProfileDetailActivity
import com.zalvara.android.ui.report_misuse.ReportMisuseActivity
import com.zalvara.android.utils.constants.AppConstants
import org.junit.Assert.assertEquals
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
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ChatWindowFragmentV2Test {
    /**
     * A fresh server with the sample data for each test, stopped afterwards, so state one test
     * changes does not carry into the next.
     */
    @get:Rule
    val standIn = StandIn()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: PrivateChatActivity

    /** Opens the chat as the lists and cards do: PrivateChatActivity with the profile's login among the extras. */
    private fun open(profileId: String, vararg extras: Pair<String, Any?>) {
        standIn.signIn("ZA1001")
        val intent = Intent(app, PrivateChatActivity::class.java).putExtras(bundleOf("memberlogin" to profileId, *extras))
        // setup() takes the activity through create, start and resume, so its views exist before
        // the wait.
        activity = Robolectric.buildActivity(PrivateChatActivity::class.java, intent).setup().get()
        // Loaded: the toolbar names the member, and the window is set up for the conversation.
        awaitMain { toolbar().title?.isNotEmpty() == true && find<View>(R.id.send_button).hasOnClickListeners() }
    }

    /** Asks the server as [login] would, e.g. to change what the test starts from. */
    private fun post(login: String, path: String) = (URL(standIn.server.url + path).openConnection() as HttpURLConnection).run {
        requestMethod = "POST"
        setRequestProperty("memberlogin", login)
        // Reading responseCode is what sends the request; the status itself is returned to
        // callers.
        responseCode
    }

    /**
     * Throws if no CTA button has this text, which fails the test.
     */
    private fun ctaButton(text: String) = find<ViewGroup>(R.id.cta_view).children.first { (it as TextView).text == text }

    /**
     * The app's toasts carry a custom view, so the text is read from it; null when there is no
     * toast.
     */
    private fun lastToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.textView_dynamic_message)?.text?.toString()
    private fun <T : View> find(id: Int): T = activity.findViewById(id)
    private fun toolbar() = find<Toolbar>(R.id.toolbar)
    private fun banner() = find<TextView>(R.id.both_party_pay_upgrade_banner)
    /**
     * Reads the rows laid out on screen, not the adapter's data.
     */
    private fun messages() = find<RecyclerView>(R.id.rv_messages).let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_message).text.toString() }
    }
    /**
     * Fails unless exactly one conversation has exactly these two members.
     */
    private fun stored(between: Set<String>) = standIn.server.chats.conversations.single { it.members == between }.messages.map { it.text }

    private fun send(text: String) {
        find<EditText>(R.id.msgtext).setText(text)
        find<View>(R.id.send_button).performClick()
    }

    @Test
    fun showsTheMemberAndTheConversationFromTheServer() {
        open("ZA1002")
        // Waits for the sample conversation's two messages to be laid out.
        awaitMain { messages().size == 2 }
        assertEquals("Arun K", toolbar().title)
        assertEquals("Offline", toolbar().subtitle)
        assertEquals(listOf("Hi Priya, I liked your profile.", "Are you free to talk this weekend?"), messages())
    }

    @Test
    fun sendsTheTrimmedMessageToTheServerAndShowsItButNotABlankOne() {
        open("ZA1002")
        // Spaces around the text are removed before it is shown and sent.
        send("  Shall we talk on Saturday?  ")
        awaitMain { messages().size == 3 }
        assertEquals("Shall we talk on Saturday?", messages().last())
        assertEquals("Shall we talk on Saturday?", stored(setOf("ZA1001", "ZA1002")).last())
        // The field is emptied after a message is sent.
        assertEquals("", find<EditText>(R.id.msgtext).text.toString())

        // Neither a blank message nor one of 1024 characters reaches the server.
        send("   ")
        send("x".repeat(1024))
        // The sleep gives any request these sends might have started time to land; the always-true
        // wait then runs the main looper once.
        Thread.sleep(300)
        awaitMain { true }
        assertEquals(3, stored(setOf("ZA1001", "ZA1002")).size)
        assertEquals(1024, find<EditText>(R.id.msgtext).text.length)
        // 1023 characters is accepted: sent, stored whole and cleared from the field.
        send("x".repeat(1023))
        awaitMain { find<EditText>(R.id.msgtext).text.isEmpty() }
        assertEquals(1023, stored(setOf("ZA1001", "ZA1002")).last().length)
    }

    @Test
    fun connectFromTheBarIsStoredOnTheServer() {
        open("ZA1006")
        // Typing watchers are counted before the reload, to compare after it.
        val watchers = shadowOf(find<EditText>(R.id.msgtext)).watchers.size
        // The CTA bar fills once the relationship has loaded.
        awaitMain { find<ViewGroup>(R.id.cta_view).childCount > 0 }
        ctaButton("Connect Now").performClick()
        awaitMain { lastToast() == "Interest Sent" }
        // The server's relationship status shows the interest was sent today.
        assertEquals("MEMBER_CONTACTED_TODAY", standIn.server.relationships.status(standIn.server.member("ZA1001")!!, standIn.server.member("ZA1006")!!))
        // The window reloads for the new relationship without setting itself up again: one typing watcher.
        Thread.sleep(300)
        awaitMain { true }
        assertEquals(watchers, shadowOf(find<EditText>(R.id.msgtext)).watchers.size)
    }

    @Test
    fun theUpgradeBannerOpensThePaymentPlansForAMemberWhoIsNotPremium() {
        open("ZA1002")
        assertEquals(View.VISIBLE, find<View>(R.id.upgrade_banner_rl).visibility)
        assertEquals("Upgrade to Premium to chat without limits", banner().text.toString())
        banner().performClick()
        // The banner starts the plans screen with the chat window as source and the profile's
        // login.
        val plans = shadowOf(activity).nextStartedActivity
        assertEquals(PaymentPlansActivity::class.java.name, plans.component!!.className)
        assertEquals("app_chat_window", plans.getStringExtra("source"))
        assertEquals("ZA1002", plans.getStringExtra("profile_id"))
        find<View>(R.id.upgrade_button).performClick()
        assertEquals("app_chat_window", shadowOf(activity).nextStartedActivity.getStringExtra("source"))
    }

    @Test
    fun aPremiumMemberSeesNoUpgradeBanner() {
        // Premium is set on the server before opening, so the window loads the member as premium
        // and hides both upgrade views.
        standIn.server.setPremium("ZA1001", 5)
        open("ZA1002")
        assertEquals(View.GONE, find<View>(R.id.upgrade_banner_rl).visibility)
        assertEquals(View.GONE, find<View>(R.id.upgrade_layout).visibility)
    }

    @Test
    fun reportMisuseFromTheMenuReportsToTheServer() {
        open("ZA1002")
        toolbar().menu.performIdentifierAction(R.id.menu_report_misuse, 0)
        // The menu item starts the report screen for a result, naming the profile.
        val report = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ReportMisuseActivity::class.java.name, report.intent.component!!.className)
        assertEquals("ZA1002", report.intent.getStringExtra("profileid"))
        // Returning the report screen's result makes the window send the report, with its category
        // and message, to the server.
        shadowOf(activity).receiveResult(report.intent, Activity.RESULT_OK,
            Intent().putExtra("category", "Fake profile").putExtra("message", "Asked for money"))
        awaitMain { standIn.server.chats.reports.isNotEmpty() }
        val stored = standIn.server.chats.reports.single()
        assertEquals("ZA1002", stored.profile)
        assertEquals("Fake profile", stored.fields["category"].asString)
        assertEquals("Asked for money", stored.fields["message"].asString)
    }

    @Test
    fun theServersRefusalIsShownAndNothingIsSent() {
        open("ZA1002")
        // The signed-in member blocks the profile on the server after the window has loaded, so
        // the window still lets them send.
        post("ZA1001", "relationship/ZA1002/block")
        send("Hello?")
        awaitMain { ShadowToast.getTextOfLatestToast() == "Arun K's profile is not available" }
        // Nothing new is stored, and the text stays in the field for another try.
        assertEquals(2, stored(setOf("ZA1001", "ZA1002")).size)
        assertEquals("Hello?", find<EditText>(R.id.msgtext).text.toString())
    }

    @Test
    fun aMeetCallAcceptsTheProfilesInterestFirstThenStartsThroughTheSdk() {
        standIn.server.setPremium("ZA1001", 5)
        // Granted permissions let the call go ahead without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        open("ZA1004")
        toolbar().menu.performIdentifierAction(R.id.menu_meet_call, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The injected Meet client lists the calls it launched.
        val meet = AppInjector.getComponent().zalvaraMeet
        awaitMain { meet.launchedCalls.isNotEmpty() }
        // The profile's interest is accepted first, as the toast and the server's status show,
        // before the call is launched.
        assertEquals("Accepted", lastToast())
        assertEquals("MEMBER_ACCEPTED", standIn.server.relationships.status(standIn.server.member("ZA1001")!!, standIn.server.member("ZA1004")!!))
        assertEquals("ZA1004", meet.launchedCalls.single().profileId)
    }

    @Test
    fun aMeetCallToAProfileWithoutMeetShowsTheCannotMeetSheet() {
        standIn.server.setPremium("ZA1001", 5)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // The interest is accepted beforehand, so no accept step comes first; this profile lacks
        // Meet, so the sheet shows instead of a call.
        post("ZA1001", "relationship/ZA1005/accept")
        open("ZA1005")
        toolbar().menu.performIdentifierAction(R.id.menu_meet_call, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.chat_container)!!
        awaitMain { fragment.childFragmentManager.findFragmentByTag("cannot_meet") is CannotMeetBottomSheet }
        assertTrue(AppInjector.getComponent().zalvaraMeet.launchedCalls.isEmpty())
    }

    @Test
    fun openingTheProfileGoesBackToTheProfilePageItCameFrom() {
        open("ZA1002")
        // Tapping the toolbar opens the profile page of the member chatted with.
        toolbar().performClick()
        val profile = shadowOf(activity).nextStartedActivity
        assertEquals(ProfileDetailActivity::class.java.name, profile.component!!.className)
        assertEquals("ZA1002", profile.getStringExtra("profile_id"))

        // Reopens the chat as if from a profile page, by passing the PROFILE_DATA source ordinal.
        open("ZA1002", "source" to AppConstants.PARENT_SOURCE.PROFILE_DATA.ordinal)
        toolbar().performClick()
        // This time the tap finishes the chat, going back to that page rather than starting
        // another.
        assertTrue(activity.isFinishing)
    }
}
