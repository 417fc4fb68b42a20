/*
 * Shows a title and a bulleted list of points taken from the arguments. "Upgrade" opens the
 * payment flow with a fixed source and the stored referral. The other button runs the accept
 * listener, then asks a fragment in the parent fragment manager to accept all. The two listeners
 * live in fields that start as no-ops and are set after newInstance. They are not kept in the
 * arguments, so a dialog recreated by the fragment manager starts again with the no-ops.
 */
package com.zalvara.android.ui.matches.upgrade_to_premium

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.zalvara.android.R
import com.zalvara.android.model.PremiumPitchProfileData.PremiumPitchActionType
import com.zalvara.android.ui.inbox.expiring.listing.v1.ICanAcceptAll
import com.zalvara.android.utils.PaymentReferralModel
import com.zalvara.android.utils.ZalvaraUtils

/**
 * A premium pitch before an action: its title and points, "Upgrade", which opens the payment plans
 * with the referral, and the action itself (for TYPE_ACCEPT: accepting all, which the screen that
 * can accept all of its requests does).
 */
class NewPremiumPitch3 : DialogFragment() {
    /**
     * Runs only when the dialog is cancelled.
     */
    private var cancelListener: () -> Unit = {}
    /**
     * Runs before the accept-all call on the host fragment.
     */
    private var acceptListener: () -> Unit = {}

    fun setCancelListener(listener: () -> Unit) {
        cancelListener = listener
    }

    fun setAcceptListener(listener: () -> Unit) {
        acceptListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(TITLE))
            .setMessage(args.getStringArrayList(PITCH).orEmpty().joinToString("\n") { "• $it" })
            .setPositiveButton(R.string.pitch_upgrade) { _, _ ->
                ZalvaraUtils.showPaymentActivityReferral(requireContext(), SOURCE, "", args.getParcelable(REFERRAL)!!)
            }
            .setNegativeButton(R.string.pitch_accept_all) { _, _ ->
                acceptListener()
                // Only the first fragment that implements ICanAcceptAll is asked; if there is
                // none, nothing more happens.
                parentFragmentManager.fragments.filterIsInstance<ICanAcceptAll>().firstOrNull()?.acceptAll()
            }
            .create()
    }

    /**
     * Back or a touch outside cancels; the two buttons dismiss without cancelling, so they never
     * reach here.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener()
    }

    companion object {
        private const val TITLE = "title"
        private const val PITCH = "pitch"
        private const val REFERRAL = "payment_referral"
        private const val SOURCE = "app_premium_pitch_accept"

        /** [pitchList]'s null entries are left out. */
        fun newInstance(
            referral: PaymentReferralModel, gender: String, title: String, pitchList: List<String?>,
            memberLogin: String?, type: PremiumPitchActionType
        ) = NewPremiumPitch3().apply {
            // Null points are dropped, e.g. ["A", null, "B"] becomes ["A", "B"].
            arguments = bundleOf(TITLE to title, PITCH to ArrayList(pitchList.filterNotNull()), REFERRAL to referral)
        }
    }
}
