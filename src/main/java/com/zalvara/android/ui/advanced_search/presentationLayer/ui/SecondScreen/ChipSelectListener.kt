package com.zalvara.android.ui.advanced_search.presentationLayer.ui.SecondScreen

/** Told when a row of a single-choice list is picked, or a row of a "Select All" list is checked or unchecked. */
interface ChipSelectListener<T> {
    fun onChipItemSelected(position: Int, item: T?)

    fun onListItemSelectAll(position: Int, item: T?)

    fun onListItemDeselected(position: Int, item: T?)
}
