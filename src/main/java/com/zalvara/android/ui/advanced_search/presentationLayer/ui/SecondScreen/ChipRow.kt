package com.zalvara.android.ui.advanced_search.presentationLayer.ui.SecondScreen

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A list row made of one view as wide as the list. */
class ChipRow<V : View>(val view: V) : RecyclerView.ViewHolder(view) {
    init {
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
