package com.zalvara.android.ui.advanced_search.presentationLayer.ui.SecondScreen

/** Told when a row of a multi-select list is checked or unchecked (a null item: the row at the position). */
interface ListItemListener<T> {
    fun onListItemSelected(position: Int, item: T?)

    fun onListItemUnSelected(position: Int, item: T?)
}
