/*
 * Fills a list with one fixed-height grey row per item. The items' contents are never read, and
 * binding does nothing.
 */
package com.zalvara.android.ui.matches.revamp.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalvara.android.R
import com.zalvara.android.ui.shared.model.ListItemModel

/** The placeholder rows shown while a refined list loads: plain grey cards. */
class RefineAdapter(private val context: Context, private val items: List<ListItemModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Converts 320 dp to pixels: at density 2.0 a row is 640 px tall, and at 3.0 it is 960 px.
        val height = (320 * context.resources.displayMetrics.density).toInt()
        return object : RecyclerView.ViewHolder(View(context).apply {
            setBackgroundResource(R.color.ColorDivider)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        }) {}
    }

    /**
     * Every row looks the same, so there is nothing to bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
}
