/*
 * Shows a list of ProfileMenu items as tappable rows in a bottom sheet. show stores the items and
 * listener in fields, then onCreateView builds one padded TextView per item, and a tap dismisses
 * the sheet before passing that item's action string to the listener. Because items and listener
 * live only in fields, a sheet the system recreates has neither, and it dismisses itself in
 * onCreate.
 */
package com.zalvara.android.ui.profile.card.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalvara.android.model.profile.menu.ProfileMenu

/** A profile card's options as a bottom sheet; the one tapped goes to the listener. */
class ProfileOptionBottomSheet : BottomSheetDialogFragment() {
    private var items: List<ProfileMenu> = emptyList()
    private var listener: ((String) -> Unit)? = null

    /**
     * Call this rather than the inherited show, or the listener stays null and onCreate dismisses
     * the sheet at once.
     */
    fun show(items: List<ProfileMenu>, fragmentManager: FragmentManager, listener: (String) -> Unit) {
        this.items = items
        this.listener = listener
        show(fragmentManager, "profile_options")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated without its listener: nothing to tell.
        if (listener == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // 16 dp in pixels, truncated; at density 2.0 that is 32 px on each side of every row.
        val padding = (16 * resources.displayMetrics.density).toInt()
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            items.forEach { item ->
                addView(TextView(context).apply {
                    text = item.displayText
                    setPadding(padding, padding, padding, padding)
                    setOnClickListener {
                        dismiss()
                        listener?.invoke(item.action)
                    }
                })
            }
        }
    }
}
