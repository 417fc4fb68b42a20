package com.zalvara.android.ui.inbox.received.revamp

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.zalvara.android.ui.inbox.received.revamp.delegates.InboxHeaderItem
import com.zalvara.android.ui.matches.revamp.data.InboxProfileId
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket
import com.zalvara.android.ui.shared.list.ListItemModel

/** Told when a profile row comes into view. */
interface InboxViewTracker {
    fun onProfileShown(profileId: String)
}

/** Told when the last row is shown, to load the listing's next page. */
interface InboxPageLoader {
    fun loadMore()
}

/** The rows of an inbox listing, each drawn by the delegate for its kind. */
class InboxAdapter(
    private val viewTracker: InboxViewTracker,
    private val pageLoader: InboxPageLoader,
    config: AsyncDifferConfig<ListItemModel>,
    delegatesManager: AdapterDelegatesManager<MutableList<ListItemModel>>,
    val designUseCase: InboxDesignUseCase
) : AsyncListDifferDelegationAdapter<ListItemModel>(config, delegatesManager) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any?>) {
        super.onBindViewHolder(holder, position, payloads)
        if (position == itemCount - 1) pageLoader.loadMore()
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        (items.getOrNull(holder.bindingAdapterPosition) as? InboxProfileId)?.let { viewTracker.onProfileShown(it.id) }
    }
}

/** Tells which rows of two lists show the same thing: a profile by its id, a listing's header by its list. */
class InboxAdapterDelegateFactory {
    fun rowKey(item: ListItemModel): Any = when (item) {
        is InboxProfileId -> item
        is InboxHeaderItem -> item.type
        else -> item.javaClass
    }
}

/** The inbox's card design, an experiment: bucket B spaces the cards wider. */
class InboxDesignUseCase(private val bucket: ExperimentBucket) {
    fun rowSpacingDp(): Int = if (bucket == ExperimentBucket.B) 12 else 6
}

/** Spaces the profile cards as the design says. */
class InboxItemDecoration(private val recyclerView: RecyclerView, private val adapter: InboxAdapter) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (adapter.items.getOrNull(position) is InboxProfileId) {
            outRect.bottom = (adapter.designUseCase.rowSpacingDp() * recyclerView.resources.displayMetrics.density).toInt()
        }
    }
}
