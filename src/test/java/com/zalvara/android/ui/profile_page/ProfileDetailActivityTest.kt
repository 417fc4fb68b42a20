/*
 * Robolectric tests that open the profile detail screen the way a listing does: a list of member
 * ids, the one tapped, and the listing type. They act on the page shown through its buttons,
 * menus, dialogs and snackbars. The pager fragment tagged "current_fragment" holds one
 * `ProfileDataFragment` per nearby profile, and `page` picks the one whose visible hint is set.
 * Actions are checked in two places, in what the server stored for the signed-in member and in
 * where the pager moved. The screens that open this activity get back a result code and extras
 * that the final tests check.
 */
package com.zalvara.android.ui.profile_page

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonPrimitive
import com.tamilshaadi.android.R
import com.zalvara.android.StandIn
import com.zalvara.android.awaitMain
import com.zalvara.android.ui.main.MainActivity
import com.zalvara.android.ui.matches.revamp.MatchesFragment2
import com.zalvara.android.ui.matches.revamp.ProfileListContainerFragment
import com.zalvara.android.ui.payment.pp1_plans.PaymentPlansActivity
import com.zalvara.android.ui.profile.card.v2.ProfileCardView2
import com.zalvara.android.ui.profile.detail.ProfileDetailsIntentHandler
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.ui.view_contact.ViewContactDialogFragment2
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProfileDetailActivityTest {
    @get:Rule
    val standIn = StandIn()
    private val app = RuntimeEnvironment.getApplication()

    /** The profile page as a listing opens it: its list of ids and the one tapped. */
    private fun open(vararg ids: String, selected: String = ids[0], type: String = "matches", extras: Intent.() -> Unit = {}): ProfileDetailActivity {
        val intent = ProfileDetailsIntentHandler(app).createIntent().putExtra("profile_type", type).putExtra("profile_id", selected)
            .putStringArrayListExtra("profiles", arrayListOf(*ids)).putExtra("selected_position", ids.indexOf(selected)).apply(extras)
        return Robolectric.buildActivity(ProfileDetailActivity::class.java, intent).setup().get()
    }

    /**
     * Throws a cast exception if no fragment holds this tag yet.
     */
    private val ProfileDetailActivity.pager get() = supportFragmentManager.findFragmentByTag("current_fragment") as ProfileDetailFragment

    private val ProfileDetailActivity.page
        get() = pager.childFragmentManager.fragments.filterIsInstance<ProfileDataFragment>().first { it.userVisibleHint }

    /**
     * Null while the page has no view or lacks this id, so waits built on it keep polling instead
     * of failing.
     */
    private fun ProfileDetailActivity.text(id: Int) = page.view?.findViewById<TextView>(id)?.text?.toString()

    /** Waits for the page shown to have loaded the named member. */
    private fun ProfileDetailActivity.shows(name: String) =
        awaitMain { text(R.id.tv_name) == name && page.view!!.findViewById<View>(R.id.intag_complete_profile_loader_view).visibility == View.GONE }

    private fun ProfileDetailActivity.tap(label: String) {
        // Depth-first search for a shown `TextView` whose text equals the label exactly. `isShown`
        // skips copies whose view or parent is hidden.
        fun find(view: View): View? = if (view is TextView && view.text == label && view.isShown) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        // Throws if no shown view carries the label. The idle afterwards lets the dialogs and
        // fragments the tap opens appear.
        find(page.requireView())!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits for the snackbar that tells of an action's result, then for the page's move after it. */
    private fun ProfileDetailActivity.moveOnAfter(message: String) {
        awaitMain { findViewById<TextView>(R.id.snackbar_text)?.text == message }
        // Advances the main looper's clock by one second, so the pager's delayed move after the
        // snackbar has happened by the time the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun opensOnTheSelectedProfileWithItsFullProfileAndNextMovesOn() {
        standIn.signIn("ZA1001")
        // Opens on the middle of three ids, so one tap of next reaches the last one, where the
        // next button is hidden.
        val activity = open("ZA1004", "ZA1007", "ZA1005", selected = "ZA1007")
        activity.shows("Rahul M")
        assertEquals("30 yrs, 5' 9\"", activity.text(R.id.tv_age_height))
        assertEquals("Tamil, Mudaliar", activity.text(R.id.tv_community))
        assertEquals("About\nCalm, curious and close to my family. I enjoy long drives and Carnatic music.", activity.text(R.id.tv_about))
        assertEquals("Education\nB.Com, Loyola College; CA, ICAI", activity.text(R.id.intag_complete_profile_education))
        // Viewing a profile is reported to the server, which records it in the viewer's
        // "viewed_profiles".
        awaitMain { standIn.server.member("ZA1001")!!["viewed_profiles"]?.asJsonArray?.contains(JsonPrimitive("ZA1007")) == true }

        activity.findViewById<View>(R.id.fragmentProfileDetail_btnNext).performClick()
        activity.shows("Vikram N")
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fragmentProfileDetail_btnNext).visibility)
    }

    @Test
    fun connectIsStoredOnTheServerAndThePagerMovesOn() {
        standIn.signIn("ZA1001")
        val activity = open("ZA1007", "ZA1005")
        activity.shows("Rahul M")
        activity.tap("Connect Now")
        confirm()
        // Sending interest is confirmed in a dialog. The relationship is stored as "pending", and
        // the pager moves to the next index.
        activity.moveOnAfter("Interest sent")
        assertEquals("pending", standIn.server.relationships.between("ZA1001", "ZA1007")?.status)
        assertEquals(1, activity.pager.viewPager.currentItem)
        activity.shows("Vikram N")
    }

    @Test
    fun theContactCtaPitchesPremiumToAMemberWhoIsNotAndShowsThePremiumMemberTheContact() {
        standIn.signIn("ZA1001")
        val activity = open("ZA1007")
        activity.shows("Rahul M")
        // For a member without premium, the call action opens a "Go Premium" dialog. Confirming it
        // starts the plans screen with a source naming the call action.
        activity.tap("Call")
        val pitch = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Go Premium", pitch.findViewById<TextView>(R.id.alertTitle)!!.text)
        confirm()
        val plans = shadowOf(activity).nextStartedActivity
        assertEquals(PaymentPlansActivity::class.java.name, plans.component!!.className)
        assertEquals("app_premiumcta_call", plans.getStringExtra("source"))

        standIn.server.setPremium("ZA1001", 5)
        // The member is signed in again after being made premium, and the screen opened next shows
        // the contact sheet instead of the pitch.
        standIn.signIn("ZA1001")
        val premium = open("ZA1007")
        premium.shows("Rahul M")
        premium.tap("Call")
        // The tag is matched exactly as the screen sets it, including its capitals.
        assertTrue(premium.supportFragmentManager.findFragmentByTag("View COntact new") is ViewContactDialogFragment2)
    }

    @Test
    fun theContactSheetAfterPagingIsThePageShown() {
        standIn.server.setPremium("ZA1001", 5)
        standIn.signIn("ZA1001")
        // The page opens as the matches list opens it: Karthik R's card among five.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = (home.supportFragmentManager.findFragmentByTag("MY_MATCHES") as ProfileListContainerFragment).childFragmentManager.fragments
            .filterIsInstance<MatchesFragment2>().first { it.profileType == ProfileTypeConstants.matches }.requireView().findViewById<RecyclerView>(R.id.rv_matches)
        fun card() = list.children.filterIsInstance<ProfileCardView2>().firstOrNull { it.binding.tvName.text == "Karthik R" }
        awaitMain { card() != null }
        card()!!.performClick()
        val activity = Robolectric.buildActivity(ProfileDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        activity.findViewById<View>(R.id.fragmentProfileDetail_btnNext).performClick()
        activity.shows("Vikram N")
        // Waits for the paged-to profile's details, so the call action is not tapped before its
        // data loaded.
        awaitMain { !activity.text(R.id.tv_age_height).isNullOrEmpty() }
        activity.tap("Call")
        val sheet = activity.supportFragmentManager.findFragmentByTag("View COntact new") as ViewContactDialogFragment2
        // The contact sheet must name the member whose page is shown. Paging back and calling
        // again must then show the earlier member.
        awaitMain { sheet.view?.findViewById<TextView>(R.id.tv_display_name)?.text == "Vikram N" }
        sheet.dismiss()
        activity.findViewById<View>(R.id.fragmentProfileDetail_btnPrev).performClick()
        activity.shows("Karthik R")
        activity.tap("Call")
        val back = activity.supportFragmentManager.findFragmentByTag("View COntact new") as ViewContactDialogFragment2
        awaitMain { back.view?.findViewById<TextView>(R.id.tv_display_name)?.text == "Karthik R" }
    }

    @Test
    fun blockWithItsConfirmDialogIsStored() {
        standIn.signIn("ZA1001")
        val activity = open("ZA1007")
        activity.shows("Rahul M")
        activity.findViewById<View>(R.id.menu_profile_refine_options).performClick()
        activity.page.overflowMenu.menu.performIdentifierAction(R.id.menu_block, 0)
        confirm()
        // Blocking is confirmed in a dialog and stored in the member's "blocked" list on the
        // server. The call-to-action header then reads as blocked.
        awaitMain { standIn.server.member("ZA1001")!!["blocked"]?.asJsonArray?.contains(JsonPrimitive("ZA1007")) == true }
        awaitMain { activity.text(R.id.tv_cta_header) == "You have blocked Rahul M" }
    }

    @Test
    fun anIgnoreIsSentOnlyWhenItIsNotUndone() {
        standIn.signIn("ZA1001")
        val activity = open("ZA1007", "ZA1005")
        activity.shows("Rahul M")
        activity.findViewById<View>(R.id.menu_profile_refine_options).performClick()
        activity.page.overflowMenu.menu.performIdentifierAction(R.id.menu_ignore, 0)
        activity.moveOnAfter("Profile ignored")
        // An ignore moves the pager on at once, before anything reaches the server.
        assertEquals(1, activity.pager.viewPager.currentItem)
        activity.findViewById<View>(R.id.snackbar_action).performClick()
        // Undo returns to the first page. Idling five seconds lets any delayed send run, so the
        // missing "ignored" entry shows that nothing was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(0, activity.pager.viewPager.currentItem)
        assertEquals(null, standIn.server.member("ZA1001")!!["ignored"])

        activity.findViewById<View>(R.id.menu_profile_refine_options).performClick()
        activity.page.overflowMenu.menu.performIdentifierAction(R.id.menu_ignore, 0)
        // Without undo, the ignore is sent once the delay has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        awaitMain { standIn.server.member("ZA1001")!!["ignored"]?.asJsonArray?.contains(JsonPrimitive("ZA1007")) == true }
    }

    @Test
    fun theRequestBannerSendsThePhotoPasswordTheProfileAskedFor() {
        standIn.signIn("ZA1001")
        val activity = open("ZA1007")
        // The banner shows because the viewed member asked for the signed-in member's photo
        // password.
        awaitMain { activity.text(R.id.txt_profile_notification_info) == "He has asked for your photo password" }
        // Sending records the profile in "photo_password_sent" and hides the request banner.
        activity.tap("Send Now")
        awaitMain { standIn.server.member("ZA1001")!!["photo_password_sent"]?.asJsonArray?.contains(JsonPrimitive("ZA1007")) == true }
        assertEquals(View.GONE, activity.page.requireView().findViewById<View>(R.id.notification_request).visibility)
    }

    @Test
    fun theStartersGetTheirResults() {
        standIn.signIn("ZA1001")
        // The quick-response stack opens its card's profile and hears of the answer (254).
        val stack = open("ZA1002", type = "received_inbox") { putExtra("static", true) }
        stack.shows("Arun K")
        stack.page.requireView().findViewById<View>(R.id.btn_accept).performClick()
        confirm()
        stack.moveOnAfter("Interest accepted")
        // The accept is also stored on the server as an "accepted" relationship.
        assertEquals("accepted", standIn.server.relationships.between("ZA1001", "ZA1002")?.status)
        assertTrue(stack.isFinishing)
        assertEquals(254, shadowOf(stack).resultCode)
        assertEquals(1, shadowOf(stack).resultIntent.getIntExtra("inbox_response_action", -1))

        // The listing learns which profile was shown last (924).
        val listing = open("ZA1004", "ZA1005")
        listing.shows("Karthik R")
        listing.findViewById<View>(R.id.fragmentProfileDetail_btnNext).performClick()
        listing.shows("Vikram N")
        listing.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(listing).resultCode)
        // Backing out after paging returns the index and id of the profile shown last.
        assertEquals(1, shadowOf(listing).resultIntent.getIntExtra("selected_position", -1))
        assertEquals("ZA1005", shadowOf(listing).resultIntent.getStringExtra("profile_id"))

        // The accepted list hears that an accepted member was declined (255).
        standIn.signIn("ZA1002")
        // The `source` extra is the enum ordinal for the quick-response accepts listing. Declining
        // from there finishes with code 255, the member id and "member_declined".
        val accepted = open("ZA1006") { putExtra("source", AppConstants.PANEL_ITEMS.INBOX_QUICK_RESPONSE_ACCEPTS_LISTING.ordinal) }
        accepted.shows("Divya M")
        accepted.findViewById<View>(R.id.menu_profile_refine_options).performClick()
        accepted.page.overflowMenu.menu.performIdentifierAction(R.id.menu_decline_request, 0)
        awaitMain { accepted.isFinishing }
        assertEquals(255, shadowOf(accepted).resultCode)
        assertEquals("ZA1006", shadowOf(accepted).resultIntent.getStringExtra("member_id"))
        assertEquals("member_declined", shadowOf(accepted).resultIntent.getStringExtra("contact_status"))
    }

    @Test
    fun aHiddenProfileShowsWhyAndNoActions() {
        standIn.signIn("ZA1001")
        val activity = open("ZA1008")
        awaitMain { activity.text(R.id.tv_hidden_profile) == "Sanjay T's profile is hidden" }
        // A hidden profile shows its notice instead of the scrolling details and adds no action
        // buttons.
        assertEquals(View.GONE, activity.page.requireView().findViewById<View>(R.id.observableScrollview).visibility)
        assertEquals(0, activity.page.requireView().findViewById<ViewGroup>(R.id.ll_cta_buttons).childCount)
    }

    @Test
    fun aProfileTheServerRefusesShowsItsReason() {
        standIn.signIn("ZA1001")
        val activity = open("ZA9999")
        // An id the server refuses shows the server's reason in a snackbar.
        awaitMain { activity.findViewById<TextView>(R.id.snackbar_text)?.text == "No such member" }
    }
}
