/*
 * Builds the AlertDialogs of the number verification screen. Each dialog reports the member's
 * choice through the listener passed in. Dialogs are shown at once and are not kept.
 */
package com.zalvara.android.ui.number_verification

import android.app.Activity
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import com.zalvara.android.R

/** The dialogs of the number verification screen. */
class NumberVerificationDialogs {
    /**
     * Asks for a new number, starting from the one being entered (else the current one). The
     * country field carries the country and its code, e.g. "India +91".
     */
    fun showEditNumber(
        activity: Activity, owner: LifecycleOwner, mobile: String?, country: String?, code: String?,
        pendingMobile: String?, pendingCountry: String?, pendingCode: String?,
        listener: NumberVerificationDialogListener
    ) {
        val view = activity.layoutInflater.inflate(R.layout.dialog_edit_number, null)
        val countryField = view.findViewById<EditText>(R.id.etCountryCode)!!
        val numberField = view.findViewById<EditText>(R.id.etMobileNumber)!!
        // Each part prefers its pending value, on its own. With pendingCountry null, country
        // "India" and pendingCode "+91", the field reads "India +91"; with all four null, it is
        // empty.
        countryField.setText(listOfNotNull(pendingCountry ?: country, pendingCode ?: code).joinToString(" "))
        // If both numbers are null, the field starts empty.
        numberField.setText(pendingMobile ?: mobile)
        // Back dismisses this dialog without calling onConfirm or cancel.
        AlertDialog.Builder(activity)
            .setTitle(R.string.edit_number_title)
            .setView(view)
            .setPositiveButton(R.string.edit_number_confirm) { _, _ ->
                listener.onConfirm(numberField.text.toString().trim(), countryField.text.toString().trim())
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> listener.cancel() }
            .show()
    }

    /** Closing it, by OK or back, calls [CancelDialogListener.cancel]. */
    fun showVerificationSuccess(activity: Activity, listener: CancelDialogListener) {
        // The dismiss listener fires on every close, so cancel runs once, whether by OK or back.
        AlertDialog.Builder(activity)
            .setTitle(R.string.number_verified_title)
            .setMessage(R.string.number_verified_message)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { listener.cancel() }
            .show()
    }

    fun showError(message: String, activity: Activity) {
        // Shows only the message and an OK that closes it; nothing is reported back.
        AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }

    fun showBackConfirm(activity: Activity, listener: BackDialogListener) {
        // Save calls onSave and discard calls cancel; back closes the dialog and calls neither.
        AlertDialog.Builder(activity)
            .setMessage(R.string.save_privacy_question)
            .setPositiveButton(R.string.save_privacy) { _, _ -> listener.onSave() }
            .setNegativeButton(R.string.discard_privacy) { _, _ -> listener.cancel() }
            .show()
    }
}
