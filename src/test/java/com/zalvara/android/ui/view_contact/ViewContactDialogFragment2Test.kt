/*
 * Tests ViewContactDialogFragment2 hosted in ViewContactActivity against the rule's server. A
 * premium member sees the contact and an allowance count, each profile being counted once. Members
 * who are not premium or have used their allowance get the server's error, and a failed load gets
 * its own error. Filtered-out members get a communication sheet, unverified contacts are hidden
 * but can be requested, and action buttons start their handling apps. open() drives the host's
 * lifecycle step by step so listeners attach before the view loads. viewed records each value
 * passed to the viewed listener, and awaitMain waits for main-thread results.
 */
package com.zalvara.android.ui.view_contact

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zalvara.android.R
import com.zalvara.android.StandIn
import com.zalvara.android.awaitMain
import com.zalvara.android.model.relationship.MetaKey
import com.zalvara.android.model.relationship.RelationshipStatus
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.ui.filtered_out_communication.FOCViewContactConnectUpdatedCommBottomSheet
import com.zalvara.android.ui.filtered_out_communication.FOCViewContactUpdatedCommBottomSheet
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
import standin.analytics.AnalyticsSink

@RunWith(RobolectricTestRunner::class)
class ViewContactDialogFragment2Test {
    @get:Rule
    val standIn = StandIn()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Collects what the sheet reports: true after a contact was shown, false when it was not.
     */
    private val viewed = mutableListOf<Boolean>()
    /**
     * Replaced on each open(), so tests that open twice look up later sheets in the newest host.
     */
    private lateinit var host: ViewContactActivity

    /**
     * Defaults give an uncontacted member, the default view type and no posted-by label, and
     * actions lets a test set callbacks on the sheet before it starts.
     */
    private fun open(
        profileId: String, status: RelationshipStatus = RelationshipStatus.NOT_CONTACTED,
        type: ViewContactType = ViewContactType.DEFAULT, postedBy: String? = null,
        actions: ViewContactDialogFragment2.() -> Unit = {}
    ): ViewContactDialogFragment2 {
        val intent = Intent(app, ViewContactActivity::class.java).putExtra("profile_id", profileId)
            .putExtra("relationship_status", status.name).putExtra("view_contact_type", type.name)
            .putExtra("meta_key", MetaKey(EventJourney(category = "app_profile"))).putExtra("posted_by", postedBy)
        // The host's callbacks are set once the sheet is added, before its view loads the contact.
        val controller = Robolectric.buildActivity(ViewContactActivity::class.java, intent).create()
        host = controller.get()
        // Running pending transactions attaches the sheet added during create, so
        // findFragmentByTag can find it before start.
        host.supportFragmentManager.executePendingTransactions()
        // The cast throws if no fragment of this type is tagged "view_contact".
        val sheet = (host.supportFragmentManager.findFragmentByTag("view_contact") as ViewContactDialogFragment2)
            .apply { setViewedListener { viewed += it }; actions() }
        // The remaining lifecycle runs only after the listener and actions are set, which is why
        // create is split from start.
        controller.start().postCreate(null).resume().visible()
        return sheet
    }

    /**
     * The display name view appears only once the contact has loaded, so waiting for it means the
     * details are bound.
     */
    private fun ViewContactDialogFragment2.shown(): View {
        awaitMain { view?.findViewById<View>(R.id.tv_display_name) != null }
        return requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.visibility(id: Int) = findViewById<View>(id).visibility

    /**
     * Waits for any dialog, then reads the message of the latest one; the cast fails if that
     * dialog is not an AlertDialog.
     */
    private fun errorShown(): String {
        awaitMain { ShadowDialog.getLatestDialog() != null }
        return (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()
    }

    @Test
    fun showsThePremiumMembersContactAndCountsEachContactOnce() {
        standIn.signIn("ZA1001")
        // An allowance of 5 is what the "of 5" in the count text reflects.
        standIn.server.setPremium("ZA1001", 5)
        val view = open("ZA1002").shown()
        assertEquals("Arun K", view.text(R.id.tv_display_name))
        assertEquals("Parent", view.text(R.id.tv_profile_created_by))
        assertEquals(View.VISIBLE, view.visibility(R.id.tv_profile_created_by))
        assertEquals("447700900123", view.text(R.id.tv_mobile))
        assertEquals("arun.k@example.com", view.text(R.id.tv_email))
        assertEquals("Contacts viewed: 1 of 5", view.text(R.id.tv_contacts_viewed))
        assertEquals(R.drawable.ic_male_round_placeholder_56dp,
            shadowOf(view.findViewById<ImageView>(R.id.profile_image).drawable).createdFromResId)
        assertTrue(AnalyticsSink.events().any { it.startsWith("view_contact_shown") && "category=app_profile" in it })
        view.findViewById<View>(R.id.close_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Closing reports true exactly once.
        assertEquals(listOf(true), viewed)

        // A second open of the same profile keeps the count at 1, and the posted_by extra replaces
        // the created-by text ("Parent" becomes "Brother").
        val again = open("ZA1002", postedBy = "Brother").shown()
        assertEquals("Brother", again.text(R.id.tv_profile_created_by))
        assertEquals("Contacts viewed: 1 of 5", again.text(R.id.tv_contacts_viewed))
        // The server holds ZA1002 once in the viewer's contacts_viewed list.
        assertEquals(listOf("ZA1002"), standIn.server.member("ZA1001")!!["contacts_viewed"].asJsonArray.map { it.asString })
    }

    @Test
    fun aMemberWhoIsNotPremiumOrHasNoViewsLeftGetsTheServersErrorAndNothingIsShown() {
        standIn.signIn("ZA1001")
        // Without setPremium the member is refused, and the sheet is removed after showing the
        // error.
        val sheet = open("ZA1002")
        assertEquals("Contact details are for Premium members. Upgrade to call, message or email this member.", errorShown())
        assertFalse(sheet.isAdded)
        assertEquals(listOf(false), viewed)
        // A refused view leaves no contacts_viewed field at all.
        assertNull(standIn.server.member("ZA1001")!!["contacts_viewed"])

        standIn.server.setPremium("ZA1001", 0)
        open("ZA1002")
        // Waiting for the second report keeps errorShown from reading the first open's dialog,
        // which would still be the latest one.
        awaitMain { viewed.size == 2 }
        assertEquals("You have viewed all the contacts your plan includes.", errorShown())
        // With an allowance of 0 the field exists but stays empty.
        assertEquals(0, standIn.server.member("ZA1001")!!["contacts_viewed"].asJsonArray.size())
    }

    @Test
    fun aContactThatFailsToLoadIsToldAndNotCountedAsViewed() {
        standIn.signIn("ZA1001")
        standIn.server.setPremium("ZA1001", 5)
        // ZA9999 fails to load from the server, so the error below follows and nothing is counted.
        val sheet = open("ZA9999")
        awaitMain { viewed.isNotEmpty() }
        assertEquals("The contact details could not be loaded. Please try again.", errorShown())
        assertFalse(sheet.isAdded)
        assertEquals(listOf(false), viewed)
    }

    @Test
    fun aFilteredOutMemberGetsTheCommunicationSheetForTheCallToAction() {
        standIn.signIn("ZA1003")
        val actions = mutableListOf<String>()
        // For ZA1003 with the default status the connect sheet is shown, and its connect button
        // runs connectAction.
        open("ZA1002") { newCardAction = { actions += "new card" }; connectAction = { actions += "connect" } }
        awaitMain { host.supportFragmentManager.findFragmentByTag("view_contact_new_card") != null }
        val connectSheet = host.supportFragmentManager.findFragmentByTag("view_contact_new_card")
        assertTrue(connectSheet is FOCViewContactConnectUpdatedCommBottomSheet)
        connectSheet!!.requireView().findViewById<View>(R.id.btn_connect).performClick()
        assertEquals(listOf(false), viewed)

        standIn.signIn("ZA1001")
        // A MEMBER_FILTERED status with CALL_NOW gives the sheet without a connect button, whose
        // new card button runs newCardAction.
        open("ZA1002", RelationshipStatus.MEMBER_FILTERED, ViewContactType.CALL_NOW) { newCardAction = { actions += "new card" } }
        awaitMain { host.supportFragmentManager.findFragmentByTag("view_contact_new_card") != null }
        val sheet = host.supportFragmentManager.findFragmentByTag("view_contact_new_card")!!
        assertEquals(FOCViewContactUpdatedCommBottomSheet::class.java, sheet.javaClass)
        assertEquals(View.GONE, sheet.requireView().visibility(R.id.btn_connect))
        sheet.requireView().findViewById<View>(R.id.btn_new_card).performClick()
        // The order shows the first sheet's connect ran before the second sheet's new card.
        assertEquals(listOf("connect", "new card"), actions)
    }

    @Test
    fun unverifiedContactsAreNotShownOrCountedAndCanBeRequested() {
        standIn.signIn("ZA1001")
        standIn.server.setPremium("ZA1001", 5)
        // ZA1003's contact is unverified, so the created-by label and every contact field and
        // action are hidden.
        val view = open("ZA1003").shown()
        assertEquals(View.GONE, view.visibility(R.id.tv_profile_created_by))
        listOf(R.id.tv_mobile, R.id.btn_call, R.id.btn_sms, R.id.btn_whatsapp, R.id.tv_email).forEach {
            assertEquals(View.GONE, view.visibility(it))
        }
        // The count stays at 0 of 5 and notes that this view is not counted.
        assertEquals("Contacts viewed: 0 of 5 (this one is not counted)", view.text(R.id.tv_contacts_viewed))
        view.findViewById<View>(R.id.btn_request_contact).performClick()
        // The request is written asynchronously, so the test waits until ZA1003 has a
        // contact_requests entry.
        awaitMain { standIn.server.member("ZA1003")!!["contact_requests"] != null }
        assertEquals("ZA1001", standIn.server.member("ZA1003")!!["contact_requests"].asJsonArray[0].asString)
    }

    @Test
    fun actionsStartTheAppsThatHandleThemAndCloseTheSheet() {
        standIn.signIn("ZA1001")
        standIn.server.setPremium("ZA1001", 5)
        val pm = shadowOf(app.packageManager)
        // Each action closes its sheet, so click opens a fresh one, idles until it is removed and
        // returns the next started intent, or null.
        fun click(id: Int): Intent? {
            val sheet = open("ZA1002")
            sheet.shown().findViewById<View>(id).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(sheet.isAdded)
            return shadowOf(app).nextStartedActivity
        }
        // Without the com.whatsapp package installed the WhatsApp button is gone.
        assertEquals(View.GONE, open("ZA1002").shown().visibility(R.id.btn_whatsapp))
        // With no SMS handler registered nothing is started, yet click has still checked that the
        // sheet closed.
        assertNull(click(R.id.btn_sms))

        pm.installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        // Registers one handler activity for each action and scheme pair, so the dial, SMS and
        // mail intents each resolve to a handler.
        listOf(Intent.ACTION_DIAL to "tel", Intent.ACTION_SENDTO to "smsto", Intent.ACTION_SENDTO to "mailto").forEach { (action, scheme) ->
            val handler = ComponentName("handler.$scheme", "Handler")
            pm.addActivityIfNotPresent(handler)
            pm.addIntentFilterForActivity(handler, IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme(scheme) })
        }
        val message = "Hi Arun K, I saw your profile and would like to get in touch."
        val whatsApp = click(R.id.btn_whatsapp)!!
        assertEquals("com.whatsapp", whatsApp.`package`)
        // The expected address carries the message unencoded after text=, with the number from the
        // contact.
        assertEquals("https://api.whatsapp.com/send?phone=447700900123&text=$message", whatsApp.dataString)
        assertTrue(AnalyticsSink.events().any { it.startsWith("whatsapp") && "profile_id=ZA1002" in it })
        assertEquals("tel:447700900123", click(R.id.btn_call)!!.dataString)
        val sms = click(R.id.btn_sms)!!
        assertEquals("smsto:447700900123", sms.dataString)
        assertEquals(message, sms.getStringExtra("sms_body"))
        assertEquals("mailto:arun.k@example.com", click(R.id.btn_email)!!.dataString)
    }
}
