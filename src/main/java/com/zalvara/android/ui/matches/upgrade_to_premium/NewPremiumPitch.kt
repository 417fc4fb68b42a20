/*
 * Shows a premium-feature alert naming a profile and sends the member to the payment plans screen.
 * Callers build it through newInstance, which packs six values into the arguments. The dialog uses
 * the display name in its message, and the context key and referral when it opens the plans.
 * NewPremiumPitch2 builds the same arguments and inherits this dialog unchanged.
 */
package com.zalvara.android.ui.matches.upgrade_to_premium

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.tamilshaadi.android.R
import com.zalvara.android.ui.payment.pp1_plans.PaymentPlansActivity
import com.zalvara.android.utils.PaymentReferralModel

/** The premium pitch of a profile's CTA (the pitch's first form): "View Plans" opens the payment plans with the referral. */
open class NewPremiumPitch : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireArguments throws if the fragment was made without arguments, as a plain
        // constructor call would leave it.
        val args = requireArguments()
        // The display name comes from the arguments.
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.premium_feature_title)
            .setMessage(getString(R.string.premium_feature_message, args.getString("display_name")))
            .setPositiveButton(R.string.premium_feature_view_plans) { _, _ ->
                startActivity(Intent(requireContext(), PaymentPlansActivity::class.java)
                    .putExtra("source", args.getString("context_key")).putExtra("payment_referral", args.getParcelable<PaymentReferralModel>("referral")))
            }
            .setNegativeButton(R.string.dialog_btn_cancel, null)
            .create()
    }

    companion object {
        /**
         * Both forms' newInstance use these keys, which are the keys onCreateDialog reads.
         */
        fun arguments(referral: PaymentReferralModel, displayName: String, gender: String, contextKey: String, photoUrl: String?, memberLogin: String) =
            bundleOf("referral" to referral, "display_name" to displayName, "gender" to gender, "context_key" to contextKey,
                "photo_url" to photoUrl, "memberlogin" to memberLogin)

        fun newInstance(referral: PaymentReferralModel, displayName: String, gender: String, contextKey: String, photoUrl: String?, memberLogin: String) =
            NewPremiumPitch().apply { arguments = arguments(referral, displayName, gender, contextKey, photoUrl, memberLogin) }
    }
}

/** The pitch's second form. */
class NewPremiumPitch2 : NewPremiumPitch() {
    companion object {
        fun newInstance(referral: PaymentReferralModel, displayName: String, gender: String, contextKey: String, photoUrl: String?, memberLogin: String) =
            NewPremiumPitch2().apply { arguments = NewPremiumPitch.arguments(referral, displayName, gender, contextKey, photoUrl, memberLogin) }
    }
}
