package com.zalvara.android.ui.custom

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.zalvara.android.data.network.models.MultiChipSelectModel
import com.zalvara.android.ui.search.ChipItemListener

/**
 * The picked values as chips. Every chip but that of the list's first row ("Doesn't Matter" or
 * "Select All") has a close icon, which tells the listener the value was removed.
 */
class MultiSelectChipsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ChipGroup(context, attrs) {
    fun setChips(
        shown: ArrayList<MultiChipSelectModel>,
        listener: ChipItemListener<MultiChipSelectModel>,
        chipContext: Context,
        all: ArrayList<MultiChipSelectModel>
    ) {
        removeAllViews()
        for (item in shown) {
            if (!item.isCheckBoxSelectionStatus || item.isParent) continue
            addView(Chip(chipContext).apply {
                text = item.label
                isCloseIconVisible = item !== all.firstOrNull()
                setOnCloseIconClickListener { listener.onChipItemUnSelected(item) }
            })
        }
    }
}
