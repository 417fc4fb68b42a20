package com.zalvara.android.ui.profile.card.v2

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.zalvara.android.R
import com.zalvara.android.utils.PaymentUtils
import com.zalvara.android.utils.ZalvaraUtils

/**
 * Tells the member, on a card of a profile they are in touch with, how to go on: a free member is
 * offered the plans, a premium member reminded of chat and contact details.
 */
object ProfileUpgradeNavigator {
    fun interface Nudge {
        fun show()
    }

    fun forFreeMember(card: View) = Nudge {
        val profile = (card as? ProfileCardView2)?.currentProfile
        Snackbar.make(card, card.context.getString(R.string.upgrade_to_contact, profile?.basic?.displayName.orEmpty()), Snackbar.LENGTH_LONG)
            .setAction(R.string.upgrade) {
                ZalvaraUtils.showPaymentActivityReferral(card.context, "app_card_upgrade", profile?.id,
                    PaymentUtils.getPaymentReferralModel((card as ProfileCardView2).eventJourney))
            }.show()
    }

    fun forPremiumMember(card: View) = Nudge {
        val name = (card as? ProfileCardView2)?.currentProfile?.basic?.displayName.orEmpty()
        Snackbar.make(card, card.context.getString(R.string.premium_can_contact, name), Snackbar.LENGTH_LONG).show()
    }
}
