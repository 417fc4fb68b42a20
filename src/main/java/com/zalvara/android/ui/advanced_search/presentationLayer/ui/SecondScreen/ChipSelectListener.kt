package com.zalvara.android.ui.advanced_search.presentationLayer.ui.SecondScreen

/** Told when a row of a single-choice list is picked, or a row of a "Select All" list is checked or unchecked. */
interface ChipSelectListener<T> {
    fun onChipItemSelected(postion: Int, item: T?)

    fun onListItemSelectAll(postion: Int, item: T?)

    fun onListItemDeselected(postion: Int, item: T?)
}
