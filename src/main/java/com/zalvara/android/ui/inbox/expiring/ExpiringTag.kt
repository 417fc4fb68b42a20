package com.zalvara.android.ui.inbox.expiring

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.zalvara.android.R
import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.profile.detail.data.RelationshipActions.EnumExpiringStates

/** Whether a card shows the expiry tag: the expiring-interests experiment, as [ExpiringInterestCase.canShowTag]. */
typealias ExpiringTagUseCase = ExpiringInterestCase

/** The tag on a card that tells when the profile's interest expires. */
class ExpiringTagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun setTagVisibility(visibility: Int) {
        this.visibility = visibility
    }
}

/** The expiry state of the interest the profile sent, or null when none waits for an answer. */
fun getExpiringState(profile: Profile): EnumExpiringStates? =
    EnumExpiringStates.values().firstOrNull { it.name == profile.relationshipActions?.expiryStatus }

fun getExpiringDaysLeft(profile: Profile): Int = profile.relationshipActions?.expiryDaysLeft ?: 0

/** Shows the expiry: the days left, or that it expires today; nothing for one not expiring. */
fun ExpiringTagView.setExpiringData(state: EnumExpiringStates?, days: Int) {
    text = when (state) {
        EnumExpiringStates.expiring_today -> context.getString(R.string.expiring_today)
        EnumExpiringStates.expiring, EnumExpiringStates.expiring_soon -> context.getString(R.string.expiring_in_days, days)
        else -> null
    }
    if (text.isNullOrEmpty()) visibility = View.GONE
}
