// Stand-in for the FastList library (com.list.rados.fast_list), which no registry serves:
// binds a list to a RecyclerView, one row layout, with a lambda that fills each row's view.
package com.list.rados.fast_list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

class FastListAdapter<T>(
    private val items: List<T>,
    @LayoutRes private val layout: Int,
    private val bind: View.(T) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = holder.itemView.bind(items[position])

    override fun getItemCount() = items.size
}

fun <T> RecyclerView.bind(items: List<T>, @LayoutRes layout: Int, bind: View.(T) -> Unit): FastListAdapter<T> =
    FastListAdapter(items, layout, bind).also { adapter = it }
