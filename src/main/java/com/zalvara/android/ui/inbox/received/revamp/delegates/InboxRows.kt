/*
 * Defines the non-profile rows of an inbox listing and the delegates that draw them without layout
 * files. RowDelegate holds the shared mechanics. It matches an item by its class, builds a padded
 * horizontal LinearLayout of equally weighted TextViews, and on bind passes the item and those
 * views to the subclass's bind. Each delegate object then sets texts and click listeners: header
 * filter taps go to an InboxHeaderHandler, and switcher taps go to the lambda it was given.
 */
package com.zalvara.android.ui.inbox.received.revamp.delegates

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.zalvara.android.R
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.ui.shared.list.ListItemModel

/** The head of one list of a listing: its title and count, and the filter chosen, which a tap changes. */
data class InboxHeaderItem(val type: ProfileTypeConstants, val title: String, val count: Int, val filterTitle: String?) : ListItemModel

/** Told when the member taps a listing's filter. */
interface InboxHeaderHandler {
    fun onFilterClicked()
}

/** The row of a list that has no profiles. */
data class InboxEmptyItem(val message: String) : ListItemModel

/** The row that opens the requests as the quick-response stack, one at a time. */
data class InboxSwitcherItem(val count: Int) : ListItemModel

/** A row of one kind of item, drawn in code: a horizontal line of text views. */
private abstract class RowDelegate<I : ListItemModel>(private val kind: Class<I>, private val columns: Int) :
    AdapterDelegate<MutableList<ListItemModel>>() {
    /**
     * Matching by the Class object lets this one base class serve every item type here.
     */
    override fun isForViewType(items: MutableList<ListItemModel>, position: Int) = kind.isInstance(items[position])

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val row = LinearLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // 12 dp converted to pixels; at density 2.0 this is 24 px on every side.
            val padding = (12 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            // Width 0 with weight 1 shares the row equally: with 2 columns, each text view takes
            // half the width left inside the padding.
            repeat(columns) { addView(TextView(context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)) }
        }
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun onBindViewHolder(items: MutableList<ListItemModel>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        val row = holder.itemView as LinearLayout
        // Children are read back in the order they were added, so texts[i] is column i; the cast
        // cannot fail because isForViewType matched the same class.
        bind(kind.cast(items[position])!!, List(columns) { row.getChildAt(it) as TextView })
    }

    /**
     * Runs on every bind, recycled rows included, so an implementation has to set each property it
     * touches every time, or a text or listener from an earlier item stays on the view.
     */
    abstract fun bind(item: I, texts: List<TextView>)
}

object InboxHeaderDelegate {
    fun create(handler: InboxHeaderHandler): AdapterDelegate<MutableList<ListItemModel>> =
        object : RowDelegate<InboxHeaderItem>(InboxHeaderItem::class.java, 2) {
            override fun bind(item: InboxHeaderItem, texts: List<TextView>) {
                // The list title and count are the two format arguments of the header string.
                texts[0].text = texts[0].context.getString(R.string.inbox_header, item.title, item.count)
                texts[1].gravity = Gravity.END
                // With no filter title the text is set to null, so a recycled header shows no
                // stale filter.
                texts[1].text = item.filterTitle?.let { texts[1].context.getString(R.string.inbox_filter, it) }
                // The listener is set even when no filter title shows, so a tap on the empty
                // column still reaches the handler.
                texts[1].setOnClickListener { handler.onFilterClicked() }
            }
        }
}

object InboxEmptyDelegate {
    fun create(): AdapterDelegate<MutableList<ListItemModel>> =
        object : RowDelegate<InboxEmptyItem>(InboxEmptyItem::class.java, 1) {
            override fun bind(item: InboxEmptyItem, texts: List<TextView>) {
                texts[0].gravity = Gravity.CENTER
                texts[0].text = item.message
            }
        }
}

object InboxQrOpenDelegate {
    fun create(open: () -> Unit): AdapterDelegate<MutableList<ListItemModel>> =
        object : RowDelegate<InboxSwitcherItem>(InboxSwitcherItem::class.java, 1) {
            override fun bind(item: InboxSwitcherItem, texts: List<TextView>) {
                // The count chooses the plural form and also fills the format argument, so 1 and 5
                // can use different wordings.
                texts[0].text = texts[0].resources.getQuantityString(R.plurals.inbox_switcher, item.count, item.count)
                texts[0].setOnClickListener { open() }
            }
        }
}
