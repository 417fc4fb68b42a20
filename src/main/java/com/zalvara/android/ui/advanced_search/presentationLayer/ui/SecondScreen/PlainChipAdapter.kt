/*
 * Shows each MultiChipSelectModel as a full-width CheckBox, labelled and checked from the model. A
 * tap reports onListItemSelectAll when the box ends up checked and onListItemDeselected when it
 * ends up unchecked, each with the row's current position and item.
 */
package com.zalvara.android.ui.advanced_search.presentationLayer.ui.SecondScreen

import android.content.Context
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.zalvara.android.data.network.models.MultiChipSelectModel

/** A checkbox list whose first row is "Select All" (the suggested lists). */
class PlainChipAdapter(
    private val context: Context,
    private val items: ArrayList<MultiChipSelectModel>,
    private val listener: ChipSelectListener<MultiChipSelectModel>
) : RecyclerView.Adapter<ChipRow<CheckBox>>() {
    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChipRow(CheckBox(context))

    override fun onBindViewHolder(holder: ChipRow<CheckBox>, position: Int) {
        val item = items[position]
        holder.view.text = item.label
        holder.view.isChecked = item.isCheckBoxSelectionStatus
        holder.view.setOnClickListener {
            val at = holder.bindingAdapterPosition
            // The CheckBox has already toggled when this listener runs, so isChecked is the new
            // state; this adapter never writes the model's flag itself.
            if (holder.view.isChecked) listener.onListItemSelectAll(at, items[at]) else listener.onListItemDeselected(at, items[at])
        }
    }
}
