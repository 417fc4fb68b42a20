package com.shaaditech.helpers.extensions

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Stand-in for the in-house helpers library (not published): calls [block] whenever the list's last row is shown. */
fun RecyclerView.onEndOfList(block: () -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val manager = layoutManager as? LinearLayoutManager ?: return
            val count = adapter?.itemCount ?: 0
            if (count > 0 && manager.findLastVisibleItemPosition() == count - 1) block()
        }
    })
}

/** A vertical list layout. */
fun RecyclerView.setupLayoutManager(orientation: Int = RecyclerView.VERTICAL, reverseLayout: Boolean = false) {
    layoutManager = LinearLayoutManager(context, orientation, reverseLayout)
}
