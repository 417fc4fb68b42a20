/*
 * Lists the phone-number privacy choices as radio rows and keeps one selected index. The index
 * starts on the first item flagged as selected. A click moves the index and redraws the old and
 * new rows, and getCurrentlySelectedValue reads the item at the index.
 */
package com.zalvara.android.ui.number_verification

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.zalvara.android.R
import com.zalvara.android.data.network.models.privacyPhoneSetting.ListData

/** The phone-number privacy choices as radio rows; starts on the member's own choice. */
class NumberVerificationAdapter(
    private val items: List<ListData>,
    private val activity: Activity,
    @Suppress("UNUSED_PARAMETER") dialogs: NumberVerificationDialogs
) : RecyclerView.Adapter<NumberVerificationAdapter.Row>() {
    /**
     * Flags [false, true, false] give 1; with no flag set, -1 is raised to 0. An empty list also
     * gives 0, and then getCurrentlySelectedValue throws.
     */
    private var selected = items.indexOfFirst { it.isSelected }.coerceAtLeast(0)

    class Row(val radio: RadioButton) : RecyclerView.ViewHolder(radio)

    fun getCurrentlySelectedValue(): ListData = items[selected]

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(LayoutInflater.from(activity).inflate(R.layout.item_number_privacy, parent, false) as RadioButton)

    override fun onBindViewHolder(holder: Row, position: Int) {
        holder.radio.text = items[position].text
        holder.radio.isChecked = position == selected
        // The listener is set again on each bind and reads the row's position only when clicked.
        holder.radio.setOnClickListener {
            val previous = selected
            selected = holder.bindingAdapterPosition
            // Both rows are rebound, so only the new one shows as checked.
            notifyItemChanged(previous)
            notifyItemChanged(selected)
        }
    }
}
