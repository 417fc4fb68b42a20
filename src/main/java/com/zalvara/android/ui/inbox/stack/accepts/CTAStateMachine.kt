/*
 * Reads an account's membership string, ignoring case, into a membership type. It then maps that
 * type to a CTA layout and returns both together as a CtaState.
 */
package com.zalvara.android.ui.inbox.stack.accepts

import com.zalvara.android.ui.inbox.stack.IStackInbox.ProfileMembershipType
import com.zalvara.android.ui.profile.detail.data.Account
import com.zalvara.android.ui.profile.detail.data.RelationshipActions

/**
 * The CTA layout paired with the plan it was derived from.
 */
data class CtaState(val ctaState: CTAType, val profileType: ProfileMembershipType)

/** Picks an accepted row's CTA layout and crown from the member's plan. */
class CTAStateMachine {
    fun getCtaType(relationshipActions: RelationshipActions?, account: Account): CtaState {
        // Lowercased first, so "Premium_Plus" matches "premium_plus". A null membership or any
        // unlisted value falls to FREE_USER.
        val type = when (account.membership?.lowercase()) {
            "premium" -> ProfileMembershipType.PREMIUM
            "premium_plus" -> ProfileMembershipType.PREMIUM_PLUS
            "select" -> ProfileMembershipType.SELECT
            "vip" -> ProfileMembershipType.VIP
            "free_access" -> ProfileMembershipType.FREE_ACCESS
            else -> ProfileMembershipType.FREE_USER
        }
        // Premium plus has no layout of its own and uses the premium one.
        val cta = when (type) {
            ProfileMembershipType.PREMIUM, ProfileMembershipType.PREMIUM_PLUS -> CTAType.PREMIUM
            ProfileMembershipType.SELECT -> CTAType.SELECT
            ProfileMembershipType.VIP -> CTAType.VIP
            ProfileMembershipType.FREE_ACCESS -> CTAType.FREE_ACCESS
            ProfileMembershipType.FREE_USER -> CTAType.FREE_USER
        }
        // For example, "VIP" gives CtaState(CTAType.VIP, ProfileMembershipType.VIP).
        return CtaState(cta, type)
    }
}
