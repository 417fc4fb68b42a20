package com.zalvara.android.ui.matches.revamp.adapters

import android.annotation.SuppressLint
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import com.zalvara.android.ui.inbox.received.revamp.InboxAdapterDelegateFactory
import com.zalvara.android.ui.shared.model.ListItemModel

/** How a list's rows are compared when it changes: the same row by the factory's key, the same content when equal. */
object DiffConfigProvider {
    fun create(factory: InboxAdapterDelegateFactory): AsyncDifferConfig<ListItemModel> =
        AsyncDifferConfig.Builder(object : DiffUtil.ItemCallback<ListItemModel>() {
            override fun areItemsTheSame(oldItem: ListItemModel, newItem: ListItemModel) = factory.rowKey(oldItem) == factory.rowKey(newItem)

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: ListItemModel, newItem: ListItemModel) = oldItem == newItem
        }).build()
}
