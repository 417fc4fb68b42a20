/*
 * Shows an alert pitching a premium-only feature, naming the profile from the "display_name" in
 * the bundle given to setData. Its view-plans button opens the payment plans with the context key
 * as "source" and the referral, if one was set. Any dismissal, by either button or by cancelling,
 * calls the close listener.
 */
package com.zalvara.android.ui.custom.premium_feature

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.tamilshaadi.android.R
import com.zalvara.android.ui.payment.pp1_plans.PaymentPlansActivity
import com.zalvara.android.utils.PaymentReferralModel

/**
 * Told when the premium pitch closes, however it closed.
 */
fun interface OnDialogCloseListener {
    fun onDialogClose()
}

/**
 * The premium pitch for a feature only premium members have (calling, chatting, … a profile;
 * [contextKey] names it): "View Plans" opens the payment plans with the referral.
 */
class PremiumFeatureDialog @JvmOverloads constructor(
    private val activity: Activity, private val contextKey: String, private val closeListener: OnDialogCloseListener? = null
) {
    private var data = Bundle()
    /**
     * Stays null until setPaymentReferral is called; until then the plans screen gets a null
     * "payment_referral" extra.
     */
    private var referral: PaymentReferralModel? = null

    fun setData(bundle: Bundle) {
        data = bundle
    }

    fun setPaymentReferral(referral: PaymentReferralModel) {
        this.referral = referral
    }

    fun showCallDialog() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.premium_feature_title)
            .setMessage(activity.getString(R.string.premium_feature_message, data.getString("display_name").orEmpty()))
            .setPositiveButton(R.string.premium_feature_view_plans) { _, _ ->
                activity.startActivity(Intent(activity, PaymentPlansActivity::class.java)
                    .putExtra("source", contextKey).putExtra("payment_referral", referral))
            }
            .setNegativeButton(R.string.dialog_btn_cancel, null)
            .setOnDismissListener { closeListener?.onDialogClose() }
            .show()
    }
}
