/*
 * Shows each MultiChipSelectModel as a full-width RadioButton, labelled and checked from the
 * model. A tap goes to the listener's onChipItemSelected with the row's position and item.
 */
package com.zalvara.android.ui.advanced_search.presentationLayer.ui.SecondScreen

import android.content.Context
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.zalvara.android.data.network.models.MultiChipSelectModel

/** A single-choice list (income from / to, currency). */
class ChipListAdapter(
    private val context: Context,
    private val items: ArrayList<MultiChipSelectModel>,
    private val listener: ChipSelectListener<MultiChipSelectModel>
) : RecyclerView.Adapter<ChipRow<RadioButton>>() {
    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChipRow(RadioButton(context))

    override fun onBindViewHolder(holder: ChipRow<RadioButton>, position: Int) {
        val item = items[position]
        holder.view.text = item.label
        // The check is re-read from the model on every bind, so a recycled row never keeps the
        // check of an item it showed before.
        holder.view.isChecked = item.isCheckBoxSelectionStatus
        // The position is read when the click happens, so a row that moved after binding reports
        // the item now under it.
        holder.view.setOnClickListener { holder.bindingAdapterPosition.let { listener.onChipItemSelected(it, items[it]) } }
    }
}
