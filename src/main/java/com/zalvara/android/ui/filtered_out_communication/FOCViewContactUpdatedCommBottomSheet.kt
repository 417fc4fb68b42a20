/*
 * A bottom sheet with a new-card button and a connect button. The connect button shows only when
 * onConnect is set before the view is built, and the subclass's show sets it before calling open.
 * open stores the profile id and source as arguments, keeps the new-card callback and shows the
 * sheet tagged with the source.
 */
package com.zalvara.android.ui.filtered_out_communication

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalvara.android.R

/**
 * Tells a member that a profile's filters keep its contact details from them, and offers to see
 * other profiles (onNewCard) and, where given, to connect anyway (onConnect).
 */
open class FOCViewContactUpdatedCommBottomSheet : BottomSheetDialogFragment() {
    var onNewCard: () -> Unit = {}
    var onConnect: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.foc_view_contact_sheet, container, false).apply {
            // Each button closes the sheet before it runs its callback.
            findViewById<View>(R.id.btn_new_card).setOnClickListener { dismiss(); onNewCard() }
            findViewById<View>(R.id.btn_connect).apply {
                // Decided once, when the view is inflated, so setting onConnect afterwards neither
                // shows nor hides the button.
                visibility = if (onConnect == null) View.GONE else View.VISIBLE
                setOnClickListener { dismiss(); onConnect?.invoke() }
            }
        }

    internal fun open(fm: FragmentManager, profileId: String, source: String, onNewCard: () -> Unit) {
        arguments = bundleOf("profile_id" to profileId, "source" to source)
        this.onNewCard = onNewCard
        show(fm, source)
    }

    companion object {
        fun show(fm: FragmentManager, profileId: String, source: String, onNewCard: () -> Unit) =
            FOCViewContactUpdatedCommBottomSheet().open(fm, profileId, source, onNewCard)
    }
}
