/*
 * launch keeps the dismiss callback in a field, puts the count and text into arguments, then shows
 * the sheet. onCreateView reads the arguments back to fill its message, and its one button just
 * dismisses.
 */
package com.zalvara.android.ui.inbox.expiring.layers

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalvara.android.R

/** The coach mark that tells the member how many requests expire soon; [launch]'s onDismiss hears it close. */
class ExpiringInterestCoachMarkBottomSheet : BottomSheetDialogFragment() {
    private var onDismiss: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sheet_expiring_coach_mark, container, false).apply {
            val count = requireArguments().getInt(COUNT)
            // A non-empty text argument wins. An empty one falls back to the plural for count:
            // count 3 picks the quantity-3 form with 3 formatted in.
            findViewById<TextView>(R.id.tv_expiring_coach_mark).text =
                requireArguments().getString(TEXT).takeUnless { it.isNullOrEmpty() } ?: resources.getQuantityString(R.plurals.expiring_coach_mark, count, count)
            findViewById<View>(R.id.btn_expiring_coach_mark).setOnClickListener { dismiss() }
        }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every close: the button, and also back or outside taps unless launch passed
        // cancelable = false.
        onDismiss?.invoke()
    }

    companion object {
        private const val COUNT = "count"
        private const val TEXT = "text"

        /** Shows it for [count] requests, with [text] instead of the count's words when given. */
        fun launch(onDismiss: () -> Unit, fragmentManager: FragmentManager, count: Int, text: String, cancelable: Boolean) =
            ExpiringInterestCoachMarkBottomSheet().apply {
                this.onDismiss = onDismiss
                arguments = bundleOf(COUNT to count, TEXT to text)
                isCancelable = cancelable
            }.show(fragmentManager, "expiring_coach_mark")
    }
}
