package com.zalvara.android.ui.advanced_search.presentationLayer.ui.SecondScreen

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalvara.android.R
import com.zalvara.android.data.network.models.MultiChipSelectModel

/**
 * The multi-select list: group header rows (a parent's label) and checkbox rows. A change made
 * while "Doesn't Matter" is checked, or to "Doesn't Matter" itself, goes through the picker's
 * onChipSelectionChanged; other changes go straight to the listener. For the country fields the
 * list of top countries ends with a row that shows all countries.
 */
class ParentChipAdapter(
    private val activity: PPMultiselectActivity,
    private val items: ArrayList<MultiChipSelectModel>,
    private val listener: ListItemListener<MultiChipSelectModel>,
    private val isCountryField: Boolean
) : RecyclerView.Adapter<ChipRow<out View>>() {
    override fun getItemCount() = items.size + if (isCountryField) 1 else 0

    override fun getItemViewType(position: Int) = when {
        position == items.size -> SHOW_ALL
        items[position].isParent -> HEADER
        else -> ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        ITEM -> ChipRow(CheckBox(activity))
        else -> ChipRow(TextView(activity).apply {
            setPadding(16, 24, 16, 8)
            if (viewType == HEADER) setTypeface(typeface, Typeface.BOLD) else setText(R.string.pp_show_all_countries)
        })
    }

    override fun onBindViewHolder(holder: ChipRow<out View>, position: Int) {
        val view = holder.view
        when {
            position == items.size -> view.setOnClickListener { activity.reloadCountries() }
            view is CheckBox -> {
                view.text = items[position].label
                view.isChecked = items[position].isCheckBoxSelectionStatus
                view.setOnClickListener {
                    val at = holder.bindingAdapterPosition
                    val item = items[at]
                    if (isDoesntMatter(item) || items.any { isDoesntMatter(it) && it.isCheckBoxSelectionStatus })
                        activity.onChipSelectionChanged(at, item, view.isChecked)
                    else if (view.isChecked) listener.onListItemSelected(at, item)
                    else listener.onListItemUnSelected(at, item)
                }
            }
            else -> (view as TextView).text = items[position].label
        }
    }

    private fun isDoesntMatter(item: MultiChipSelectModel) = item.value.equals("Doesn't Matter", true)

    private companion object {
        const val ITEM = 0
        const val HEADER = 1
        const val SHOW_ALL = 2
    }
}
