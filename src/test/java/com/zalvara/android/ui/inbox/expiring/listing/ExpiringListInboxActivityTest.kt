/*
 * Checks the expiring-requests list of ZA1001: which requests it lists and in what order, and its
 * accept-all button. The first tap on that button offers premium, and the second accepts every
 * expiring request on the server. The list is read straight from the children of the RecyclerView,
 * so only cards that have been laid out count. The tall h2000dp screen leaves room for all of
 * them. awaitAsTimePasses runs the looper while the server answers on other threads.
 */
package com.zalvara.android.ui.inbox.expiring.listing

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.zalvara.android.R
import com.zalvara.android.StandIn
import com.zalvara.android.ui.inbox.received.revamp.v1.awaitAsTimePasses
import com.zalvara.android.ui.inbox.received.revamp.v2.InboxListCardViewV2
import com.zalvara.android.ui.payment.pp1_plans.PaymentPlansActivity
import com.zalvara.android.utils.PaymentReferralModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ExpiringListInboxActivityTest {
    @get:Rule
    val standIn = StandIn()

    @Test
    fun listsTheExpiringRequestsAndAcceptsThemAll() {
        standIn.signIn("ZA1001")
        val activity = Robolectric.buildActivity(ExpiringListInboxActivity::class.java).setup().get()
        // Gives an empty list until the RecyclerView exists, so a wait on it can start before the
        // layout is inflated.
        fun names() = activity.findViewById<RecyclerView>(R.id.recycler_view)?.let { list ->
            List(list.childCount) { list.getChildAt(it) }.filterIsInstance<InboxListCardViewV2>().map { it.binding.tvName.text.toString() }
        }.orEmpty()
        fun heading() = activity.findViewById<TextView>(R.id.tv_expiring_heading).text.toString()
        val acceptAll = activity.findViewById<View>(R.id.btnAccept)

        // Soonest first; Arun K's request has nine days left.
        awaitAsTimePasses { names() == listOf("Vikram N", "Karthik R") && acceptAll.isShown }
        assertEquals("These requests expire soon. Respond before they do.", heading())

        // Accept all first pitches premium; its upgrade opens the plans with the referral.
        acceptAll.performClick()
        awaitAsTimePasses { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val pitch = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Accept all expiring requests", pitch.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals("• Premium members can message the members they accept", pitch.findViewById<TextView>(android.R.id.message)!!.text.lines()[0])
        // The positive button of the pitch is the upgrade.
        pitch.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val plans = shadowOf(activity).nextStartedActivity
        assertEquals(PaymentPlansActivity::class.java.name, plans.component!!.className)
        // The plans screen gets a PaymentReferralModel under "payment_referral".
        assertNotNull(plans.getParcelableExtra<PaymentReferralModel>("payment_referral"))

        // Its accept accepts every expiring request on the server; the list starts again, empty.
        acceptAll.performClick()
        // Comparing against pitch makes the wait hold out for the new dialog from the second tap,
        // not the earlier one.
        awaitAsTimePasses { ShadowDialog.getLatestDialog() !== pitch && ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        awaitAsTimePasses { heading() == "No requests are expiring" }
        assertEquals(View.GONE, acceptAll.visibility)
        // ZA1005 and ZA1004 were expiring and are now accepted. ZA1002 was not expiring, so it
        // stays pending.
        assertEquals(listOf("accepted", "accepted", "pending"),
            listOf("ZA1005", "ZA1004", "ZA1002").map { standIn.server.relationships.between("ZA1001", it)!!.status })
    }
}
