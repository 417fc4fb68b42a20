package com.zalvara.android.feature.chat.presentation.recent_chat.fragment.premium

import androidx.fragment.app.Fragment
import com.zalvara.android.feature.chat.presentation.profile_chat_list_item.view.ChatListItem
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.ui.matches.BaseFragment
import com.zalvara.android.ui.relationship.views.PremiumPitchType
import com.zalvara.android.utils.PaymentUtils
import com.zalvara.android.utils.ZalvaraUtils

/** A feature for premium members was asked for: the payment plans open, told of [source] and the profile (one pitch for each [pitchType]). */
fun showPremiumPitch(fragment: Fragment, item: ChatListItem, pitchType: PremiumPitchType, source: String) {
    val journey = (fragment as? BaseFragment)?.eventJourney ?: EventJourney()
    ZalvaraUtils.showPaymentActivityReferral(
        fragment.requireActivity(), source, item.profileId, PaymentUtils.getPaymentReferralModel(journey)
    )
}
