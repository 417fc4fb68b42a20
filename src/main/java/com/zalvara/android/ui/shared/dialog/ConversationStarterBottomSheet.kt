/*
 * Shows a bottom sheet of conversation topics headed by a title, built in code as a vertical list
 * of text rows. Tapping a topic closes the sheet and does nothing else.
 */
package com.zalvara.android.ui.shared.dialog

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.ui.matches.revamp.adapters.ProfileClickHandler
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants

/** Topics to start a conversation with the profile at [position] of a list; a tap on one closes the sheet. */
class ConversationStarterBottomSheet(
    private val context: Context,
    private val topics: List<String>,
    private val title: String,
    private val adapter: ProfileClickHandler?,
    private val sourceName: String,
    private val position: Int,
    private val profileTypeConstants: ProfileTypeConstants?,
    private val eventTracking: EventJourney
) {
    fun show() {
        val dialog = BottomSheetDialog(context)
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // Converts 16 dp to pixels; at a density of 2.0 the padding is 32 px on each side.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        (listOf(title) + topics).forEachIndexed { index, text ->
            list.addView(TextView(context).apply {
                this.text = text
                setPadding(padding, padding, padding, padding)
                // Index 0 is the title, so it takes no click; only topic rows close the dialog.
                if (index > 0) setOnClickListener { dialog.dismiss() }
            })
        }
        // The whole list becomes the sheet's content, so a long list of topics is not scrollable
        // beyond what the sheet itself allows.
        dialog.setContentView(list)
        dialog.show()
    }
}
