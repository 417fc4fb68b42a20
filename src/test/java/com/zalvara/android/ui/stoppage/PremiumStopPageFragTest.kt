/*
 * Checks the premium stop page for three members. The greeting uses the member's name, or "User"
 * for ZA1003. The photo placeholder changes with the member. View Plans starts
 * PaymentPlansActivity with a source string and a payment referral and then finishes, and Skip
 * finishes. open() signs the member in before building the activity, since the page reads that
 * member during setup.
 */
package com.zalvara.android.ui.stoppage

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zalvara.android.R
import com.zalvara.android.StandIn
import com.zalvara.android.ui.payment.pp1_plans.PaymentPlansActivity
import com.zalvara.android.utils.PaymentReferralModel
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
class PremiumStopPageFragTest {
    @get:Rule
    val standIn = StandIn()

    private fun open(memberLogin: String): PremiumStopPageActivity {
        standIn.signIn(memberLogin)
        return Robolectric.buildActivity(PremiumStopPageActivity::class.java).setup().get()
    }

    /**
     * The expected text keeps its trailing ", ", so the name is compared with the punctuation
     * around it.
     */
    private fun PremiumStopPageActivity.greeting() = findViewById<TextView>(R.id.tvName).text.toString()

    /**
     * Robolectric's shadow records which resource the ImageView's drawable came from, and that id
     * tells which placeholder was picked.
     */
    private fun PremiumStopPageActivity.photoPlaceholder() =
        shadowOf(findViewById<ImageView>(R.id.imgProfile).drawable).createdFromResId

    @Test
    fun greetsTheMemberAndViewPlansOpensThePlansWithTheReferral() {
        val screen = open("ZA1001")
        assertEquals("Hi Priya S, ", screen.greeting())
        assertEquals(R.drawable.dashboard_female_icon, screen.photoPlaceholder())

        screen.findViewById<View>(R.id.btnViewPlans).performClick()
        // The application shadow's next started activity picks up the start, and the intent is
        // read from there.
        val plans = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PaymentPlansActivity::class.java.name, plans.component!!.className)
        assertEquals("premium-proposition-stoppage", plans.getStringExtra("source"))
        // The referral travels as a parcelable under "payment_referral", and its category and
        // extra are checked separately.
        val referral = plans.getParcelableExtra<PaymentReferralModel>("payment_referral")!!
        assertEquals("app_stoppage", referral.category)
        assertEquals("viewplan", referral.extra)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun photoPlaceholderFollowsTheMembersPhotoStatusAndGender() {
        // ZA1003 gets the male coming-soon icon and ZA1002 the male round placeholder, so the two
        // members take different branches.
        val comingSoon = open("ZA1003")
        assertEquals("Hi User, ", comingSoon.greeting())
        assertEquals(R.drawable.dashboard_male_coming_soon_icon, comingSoon.photoPlaceholder())
        assertEquals(R.drawable.wrapped_ic_male_round_placeholder, open("ZA1002").photoPlaceholder())
    }

    @Test
    fun skipCloses() {
        val screen = open("ZA1002")
        screen.findViewById<View>(R.id.clSkip).performClick()
        assertTrue(screen.isFinishing)
    }
}
