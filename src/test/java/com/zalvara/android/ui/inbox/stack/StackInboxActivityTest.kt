/*
 * Robolectric tests that drive StackInboxActivity, a swipeable stack of received requests, against
 * the server held by the StandIn rule. Each test signs a member in through open, waits with
 * awaitAsTimePasses for the screen to settle, and then swipes, taps or feeds back activity
 * results. It checks both the views and the relationship status that the server now holds. The
 * view helpers read the top card through the CardStackLayoutManager's topPosition, so each read
 * follows whichever card is currently on top. open must run before any view helper, because they
 * all read the lateinit activity.
 */
package com.zalvara.android.ui.inbox.stack

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackView
import com.zalvara.android.R
import com.zalvara.android.StandIn
import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.model.relationship.ACTIONS
import com.zalvara.android.ui.inbox.received.revamp.v1.awaitAsTimePasses
import com.zalvara.android.ui.inbox.stack.accepts.adapter.viewholders.QRAcceptsViewHolder
import com.zalvara.android.ui.inbox.stack.accepts.adapter.viewholders.QRUpgradeBannerViewHolder
import com.zalvara.android.ui.main.MainActivity
import com.zalvara.android.ui.payment.pp1_plans.PaymentPlansActivity
import com.zalvara.android.ui.profile_page.ProfileDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import standin.server.Relationships

@RunWith(RobolectricTestRunner::class)
class StackInboxActivityTest {
    /**
     * The rule gives each test its own server and sign-in. Tests that seed requests or change
     * members do so before calling open, so the first load of the activity sees them.
     */
    @get:Rule
    val standIn = StandIn()
    private lateinit var activity: StackInboxActivity
    /**
     * A getter, not a stored value: each access asks AppPreferenceHelper again for the instance
     * tied to the current application.
     */
    private val preferences get() = AppPreferenceHelper.getInstance(RuntimeEnvironment.getApplication())

    /** Signs [member] in and opens the quick response as the inbox does; its coach is still due only if [coach]. */
    private fun open(member: String = "ZA1001", coach: Boolean = false) {
        standIn.signIn(member)
        // The flag is written before the activity is built so that its first setup reads it; the
        // default false keeps the coach from playing in most tests.
        preferences.setShouldShowInboxAnimation(coach)
        // setup() takes the activity through create, start and resume, so its views exist once
        // open returns.
        activity = Robolectric.buildActivity(StackInboxActivity::class.java).setup().get()
    }

    private fun stack() = activity.findViewById<CardStackView>(R.id.cardStack)
    /**
     * Null when the layout manager is not a CardStackLayoutManager or the top position has no
     * laid-out view; callers use !! only after an await has shown a name.
     */
    private fun top(): View? = (stack().layoutManager as? CardStackLayoutManager)?.let { it.findViewByPosition(it.topPosition) }
    /**
     * Gives null instead of failing when the view or id is missing, so await conditions can keep
     * comparing with the expected string until the card is bound.
     */
    private fun text(id: Int, view: View? = top()) = view?.findViewById<TextView>(id)?.text?.toString()
    private fun name() = text(R.id.tvProfileName)
    /**
     * The count heading sits outside the cards, so it is read from the window's decor view rather
     * than from the top card.
     */
    private fun heading() = text(R.id.tvCountHeading, activity.window.decorView)
    /**
     * Looks up a CTA by its label among the children of the top card's ctaView row. The cast
     * assumes every child of that row is a TextView, and the result stays null until a child with
     * that label exists.
     */
    private fun button(label: String) = top()?.findViewById<ViewGroup>(R.id.ctaView)?.let { row ->
        List(row.childCount) { row.getChildAt(it) as TextView }.firstOrNull { it.text.toString() == label } }
    /**
     * Status of the relationship from the sender to the receiver, or null when the server has
     * none.
     */
    private fun status(from: String, to: String) = standIn.server.relationships.between(from, to)?.status
    /**
     * Appends a pending interest dated today straight onto the server, without going through any
     * activity.
     */
    private fun received(from: String, to: String) = standIn.server.relationships.run { interests += Relationships.Interest(from, to, "pending", today, null) }

    /** A finger drags the top card [by] its stack's width sideways and lets go. */
    private fun swipe(by: Float) {
        val view = stack()
        // A single down time is shared by every event of the gesture, as one continuous finger
        // drag needs.
        val time = SystemClock.uptimeMillis()
        val y = view.height / 2f
        fun touch(action: Int, x: Float) = view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, view.width / 2f)
        // Five equal moves. For example, by = 0.4 on a width of 1000 moves x to 580, 660, 740, 820
        // and 900, and the finger then lifts at 900.
        for (step in 1..5) touch(MotionEvent.ACTION_MOVE, view.width * (0.5f + by * step / 5))
        touch(MotionEvent.ACTION_UP, view.width * (0.5f + by))
        // Runs the posted swipe animation and its callbacks before the caller checks anything.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun theStackShowsTheMembersReceivedRequests() {
        open()
        // Waiting on the name and the received time together means the later reads run against a
        // fully bound top card.
        awaitAsTimePasses { name() == "Arun K" && text(R.id.tvReceivedTime) == "Received yesterday" }
        assertEquals(listOf("30, 70.0", "Doctor", "Tamil", "London"), listOf(R.id.tvAgeHeight, R.id.tvOccupation, R.id.tvCastLanguage, R.id.tvLocation).map { text(it) })
        // ZA1001 isn't premium: the message is locked, and its Upgrade opens the plans with the referral.
        assertEquals("Arun K sent you a personal message", text(R.id.tvMessage))
        // ZA1001 is not premium, so the button leads to the plans screen, which must get the
        // source quickresponse_accept and a payment_referral parcel.
        top()!!.findViewById<View>(R.id.btnUpgradeToViewMsg).performClick()
        val plans = shadowOf(activity).nextStartedActivity
        assertEquals(PaymentPlansActivity::class.java.name, plans.component!!.className)
        assertEquals("quickresponse_accept", plans.getStringExtra("source"))
        assertNotNull(plans.getParcelableExtra("payment_referral"))
        // The cards behind: Karthik R's request expires in two days.
        val next = stack().layoutManager!!.findViewByPosition(1)
        awaitAsTimePasses { text(R.id.txtExpiringTag, next) == "2d" }
        assertEquals("Karthik R", text(R.id.tvProfileName, next))
    }

    @Test
    fun aRightSwipeAcceptsAndALeftSwipeDeclines() {
        open()
        awaitAsTimePasses { name() == "Arun K" && activity.findViewById<View>(R.id.cardExpiringInterest).isShown }
        assertEquals("2 Requests Expiring Soon", text(R.id.txtExpiringCardCount, activity.window.decorView))
        // A positive fraction drags right; 0.4 of the stack's width is enough to count as a swipe.
        swipe(0.4f)
        awaitAsTimePasses { status("ZA1002", "ZA1001") == "accepted" && name() == "Karthik R" }
        assertEquals("2 Members are awaiting your reply", heading())
        // A free member's accept is celebrated.
        awaitAsTimePasses { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertEquals("It's a Match!", ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // A negative fraction drags left, which declines.
        swipe(-0.4f)
        awaitAsTimePasses { status("ZA1004", "ZA1001") == "declined" && ShadowToast.getTextOfLatestToast() == "Karthik R is hidden from your requests" }
        assertEquals("1 Member are awaiting your reply", heading())
        // The container counts what is left to expire.
        awaitAsTimePasses { text(R.id.txtExpiringCardCount, activity.window.decorView) == "1 Request Expiring Soon" }
        assertEquals("1 request expires today", text(R.id.txtExpiringTodayCardCount, activity.window.decorView))
    }

    @Test
    fun acceptAndDeclineButtonsSwipeTheTopCard() {
        open()
        // The CTA row is filled only once the card is bound, so the button is awaited before it is
        // dereferenced with !!.
        awaitAsTimePasses { name() == "Arun K" && button("Decline") != null }
        button("Decline")!!.performClick()
        awaitAsTimePasses { status("ZA1002", "ZA1001") == "declined" && name() == "Karthik R" && button("Accept") != null }
        button("Accept")!!.performClick()
        awaitAsTimePasses { status("ZA1004", "ZA1001") == "accepted" && name() == "Vikram N" }
        // Only two cards were answered, so the third request, from ZA1005, is still pending.
        assertEquals("pending", status("ZA1005", "ZA1001"))
    }

    @Test
    fun anEmptyStackRedirectsToTheInboxSubTab() {
        // ZA1006 has no request waiting, nor accepted any now: the way on is to the requests.
        open("ZA1006")
        awaitAsTimePasses { text(R.id.btnGotoNext, activity.window.decorView) == "Go to Requests" }
        assertEquals("Check out your Requests", text(R.id.txtCheckoutNext, activity.window.decorView))
        // The button finishes the activity with RESULT_OK and a redirectTo extra of REQUEST, which
        // the caller uses to route.
        activity.findViewById<View>(R.id.btnGotoNext).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("REQUEST", shadowOf(activity).resultIntent.getStringExtra(IExtNavigationManager.IntentKeys.redirectTo.name))
    }

    @Test
    fun theAcceptedListShowsTheAcceptedProfiles() {
        // ZA1002 is in the quick response's B arm and accepted Divya M's request.
        open("ZA1002")
        val list = activity.findViewById<RecyclerView>(R.id.rv_accepted)
        // Two children: the upgrade banner at position 0 and the single accepted profile at
        // position 1.
        awaitAsTimePasses { list.isShown && list.childCount == 2 }
        assertEquals("Members you accepted (1)", text(R.id.tv_accepted_title, activity.window.decorView))
        assertTrue(list.findViewHolderForAdapterPosition(0) is QRUpgradeBannerViewHolder)
        assertEquals("Upgrade to call or chat with them", text(R.id.tv_upgrade_proposition, list.getChildAt(0)))
        val row = list.findViewHolderForAdapterPosition(1) as QRAcceptsViewHolder
        assertEquals("Divya M", text(R.id.tv_profile_name, row.itemView))
        // Her page, declined there, answers 255: she is declined and leaves the list.
        row.itemView.performClick()
        val page = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ProfileDetailActivity::class.java.name, page.intent.component!!.className)
        assertEquals("ZA1006", page.intent.getStringExtra("profile_id"))
        // Result code 255 with member_id is the answer a page gives when she is declined there.
        // The activity then declines ZA1006 on the server and drops her row, leaving only the
        // banner.
        shadowOf(activity).receiveResult(page.intent, 255, Intent().putExtra("member_id", "ZA1006"))
        awaitAsTimePasses { list.childCount == 1 && status("ZA1006", "ZA1002") == "declined" }
        assertEquals("Members you accepted (0)", text(R.id.tv_accepted_title, activity.window.decorView))
    }

    @Test
    fun theAcceptedListShowsAHiddenPhotoAsThePlaceholder() {
        // Divya M now shows her photo to premium members only, and ZA1002 isn't one.
        standIn.server.members["ZA1006"]!!.addProperty("photo_visibility", "premium")
        open("ZA1002")
        val list = activity.findViewById<RecyclerView>(R.id.rv_accepted)
        awaitAsTimePasses { list.isShown && list.childCount == 2 }
        assertEquals("Divya M", text(R.id.tv_profile_name, list.getChildAt(1)))
        val avatar = list.getChildAt(1).findViewById<ImageView>(R.id.iv_accepted_profile_pic)
        // createdFromResId shows that the placeholder resource was set, not a loaded photo.
        assertEquals(R.drawable.ic_female_round_placeholder_56dp, shadowOf(avatar.drawable).createdFromResId)
    }

    @Test
    fun theCoachPlaysOnceOnTheFirstCard() {
        open(coach = true)
        // The coach is finished when the activity clears the preference flag, so the test waits on
        // that flag instead of on a timer.
        awaitAsTimePasses { !preferences.shouldShowInboxAnimation() }
        // The coach's last steps leave its overlay blown up and the close button shown.
        assertEquals(4f, top()!!.findViewById<View>(R.id.card_overlay).scaleX)
        assertTrue(activity.findViewById<View>(R.id.btn_stack_close).isShown)
        activity.finish()
        // A second activity built with the flag already cleared runs no coach, so its overlay
        // keeps its normal scale of 1.
        activity = Robolectric.buildActivity(StackInboxActivity::class.java).setup().get()
        awaitAsTimePasses { name() == "Arun K" && activity.findViewById<View>(R.id.btn_stack_close).isShown }
        assertEquals(1f, top()!!.findViewById<View>(R.id.card_overlay).scaleX)
    }

    @Test
    fun theNextPageLoadsWhenTwoCardsAreLeft() {
        // Four more requests to ZA1001 on top of the three the server already holds make seven, or
        // two pages of five.
        listOf("ZA1007", "ZA1003", "ZA1009", "ZA1010").forEach { received(it, "ZA1001") }
        open()
        awaitAsTimePasses { name() == "Rahul M" }
        // Seven requests, five a page.
        repeat(2) { swipe(-0.4f); ShadowLooper.idleMainLooper() }
        awaitAsTimePasses { heading() == "5 Members are awaiting your reply" }
        assertEquals(5, stack().adapter!!.itemCount)
        // The third decline leaves two cards of the first page, which triggers the load of the
        // next page; the adapter then holds all 7 and the heading counts 4.
        swipe(-0.4f)
        awaitAsTimePasses { stack().adapter!!.itemCount == 7 }
        assertEquals("4 Members are awaiting your reply", heading())
        repeat(2) { swipe(0.4f); ShadowLooper.idleMainLooper() }
        // The statuses follow the stack's order: ZA1007, ZA1003 and ZA1009 were declined, then
        // ZA1010 and ZA1002 were accepted, which leaves Karthik R on top.
        awaitAsTimePasses { name() == "Karthik R" && listOf("ZA1007", "ZA1003", "ZA1009", "ZA1010", "ZA1002").map { status(it, "ZA1001") } ==
            listOf("declined", "declined", "declined", "accepted", "accepted") }
    }

    @Test
    fun theRequestsFilteredOutFollowAndThenTheMatches() {
        // ZA1002 filters ZA1003 out; Priya S's request comes first.
        received("ZA1001", "ZA1002")
        received("ZA1003", "ZA1002")
        open("ZA1002")
        awaitAsTimePasses { name() == "Priya S" }
        swipe(0.4f)
        // Between sections, the stack hides while the heading announces the filtered-out requests.
        awaitAsTimePasses { heading() == "1 Request that is Filtered Out. \nRespond Now" && !stack().isShown }
        awaitAsTimePasses { name() == "ZA1003" && stack().isShown }
        // Their cards go only with the buttons.
        swipe(0.9f)
        assertEquals("ZA1003", name())
        awaitAsTimePasses { button("Decline") != null }
        button("Decline")!!.performClick()
        // Once the last filtered-out request is answered, the screen announces the matches,
        // finishes, and starts MainActivity.
        awaitAsTimePasses { text(R.id.txtCheckoutNext, activity.window.decorView) == "Moving to My Matches" }
        assertEquals(listOf("accepted", "declined"), listOf(status("ZA1001", "ZA1002"), status("ZA1003", "ZA1002")))
        awaitAsTimePasses { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /** Taps the top card, and its profile page answers with [code] and [data]. */
    private fun pageAnswers(code: Int, data: Intent?): Intent {
        top()!!.findViewById<View>(R.id.profileInfoContainer).performClick()
        val page = shadowOf(activity).nextStartedActivityForResult
        // receiveResult delivers the code and data as if the page had finished with them. The page
        // intent is returned so that callers can check its extras.
        shadowOf(activity).receiveResult(page.intent, code, data)
        return page.intent
    }

    @Test
    fun theProfilePagesAnswersSwipeTheCard() {
        open()
        awaitAsTimePasses { name() == "Arun K" }
        // Accepted on the page: the card goes, and the stack sends nothing itself.
        val page = pageAnswers(254, Intent().putExtra("inbox_response_action", ACTIONS.ACCEPT.ordinal))
        assertEquals(ProfileDetailActivity::class.java.name, page.component!!.className)
        // The page opens as a static received_inbox profile for ZA1002, with the event reference
        // of the stack and a one-item profiles list.
        assertEquals(listOf("received_inbox", "ZA1002", "inbox-interest_stack"), listOf("profile_type", "profile_id", "evt_ref").map { page.getStringExtra(it) })
        assertEquals(arrayListOf("ZA1002"), page.getStringArrayListExtra("profiles"))
        assertTrue(page.getBooleanExtra("static", false))
        awaitAsTimePasses { name() == "Karthik R" }
        // A page left without a word keeps the card; one where the member blocked takes it off.
        pageAnswers(Activity.RESULT_CANCELED, null)
        // Idling once and then reading the name shows that the card stayed after a bare cancel.
        ShadowLooper.idleMainLooper()
        assertEquals("Karthik R", name())
        pageAnswers(Activity.RESULT_CANCELED, Intent().putExtra("inbox_profile_action", "block"))
        awaitAsTimePasses { name() == "Vikram N" }
        // Both cards that the page answers removed are still pending on the server.
        assertEquals(listOf("pending", "pending"), listOf(status("ZA1002", "ZA1001"), status("ZA1004", "ZA1001")))
        // The next swipe by hand answers on the server again.
        swipe(0.4f)
        awaitAsTimePasses { status("ZA1005", "ZA1001") == "accepted" }
    }
}
