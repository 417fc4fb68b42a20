package com.zalvara.android.ui.search

/** Told when the user removes a chip of the selection. */
interface ChipItemListener<T> {
    fun onChipItemUnSelected(item: T)
}
