/*
 * Adapter for one list of matches, built on the AdapterDelegates library. Each row type has its
 * own delegate: the profile card delegate is ProfileCardDelegate, and the rest are inner classes
 * here that share the adapter's state. Row data arrives through setItems, while the sub-header,
 * the refine flag and the premium items are held here and read at bind time, so changing any of
 * them means redrawing rows. The premium carousel is a nested RecyclerView whose adapter reads
 * premiumItems, and a handle to it is kept so the screen can scroll it. A banner's close button
 * only calls dismissBanner.
 */
package com.zalvara.android.ui.matches.revamp.adapters

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.zalvara.android.R
import com.zalvara.android.common.banners.InfoBannerData
import com.zalvara.android.common.banners.JustJoinedBannerData
import com.zalvara.android.common.banners.NewMatchesBannerData
import com.zalvara.android.common.banners.PromoBannerData
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.model.relationship.ActionResponse
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.ui.matches.list.MatchesItemListener
import com.zalvara.android.ui.matches.revamp.MatchesListViewModel
import com.zalvara.android.ui.matches.revamp.PremiumProfileItem
import com.zalvara.android.ui.matches.revamp.data.matchesRefine.MatchesRefineData
import com.zalvara.android.ui.matches.revamp.data.premiumCarousal.PremiumCarousalData2
import com.zalvara.android.ui.profile.card.ActionStateListener
import com.zalvara.android.ui.profile.card.ProfileCardAction
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.ui.shared.model.ListItemModel
import com.zalvara.android.utils.ZalvaraUtils
import com.zalvara.android.utils.constants.AppConstants

/**
 * The rows of a list of matches: profile cards ([ProfileCardDelegate]), the refine row with the
 * list's sub-header, the premium members side by side, banners the member can dismiss, and the
 * loading row at the end.
 */
class MatchesAdapter(
    private val context: Context,
    listViewModel: MatchesListViewModel,
    private val itemListener: MatchesItemListener,
    cardActionListener: ActionStateListener<ProfileCardAction>,
    relationshipListener: ActionStateListener<Resource<ActionResponse>>,
    private val clickHandler: ProfileClickHandler,
    private val type: ProfileTypeConstants,
    private val eventJourney: EventJourney,
    private val dismissBanner: () -> Unit
) : ListDelegationAdapter<List<@JvmSuppressWildcards ListItemModel>>() {
    /**
     * Null hides the sub-header on the refine row.
     */
    private var subHeader: String? = null
    private var refined = false
    private var premiumItems: List<PremiumProfileItem> = emptyList()
    /**
     * The carousel RecyclerView most recently created or bound. It is null until a carousel row
     * has been shown, and until then the carousel methods below do nothing.
     */
    private var premiumRecyclerView: RecyclerView? = null

    init {
        // items starts as an empty list rather than null.
        items = emptyList()
        // The delegates manager asks each delegate whether it claims a row. ProfileCardDelegate
        // receives the context only when it is an Activity, and null otherwise.
        delegatesManager
            .addDelegate(ProfileCardDelegate(context as? Activity, listViewModel, itemListener, cardActionListener,
                relationshipListener, clickHandler, type, eventJourney))
            .addDelegate(LoadingItemDelegate())
            .addDelegate(RefineRowDelegate())
            .addDelegate(PremiumCarouselDelegate())
            .addDelegate(BannerDelegate())
    }

    override fun setItems(items: List<ListItemModel>?) {
        // A null list is shown as empty, and every row is redrawn without diffing.
        super.setItems(items ?: emptyList())
        notifyDataSetChanged()
    }

    fun setSubHeader(text: String) {
        subHeader = text
        // Redraws every row so the refine row rebinds with the new text; setRefined works the same
        // way.
        refreshCards()
    }

    fun setRefined(refined: Boolean) {
        this.refined = refined
        refreshCards()
    }

    fun refreshCards() = notifyDataSetChanged()

    fun setPremiumItems(items: List<ListItemModel>) {
        // Keeps only the PremiumProfileItem entries and refreshes only the nested carousel, not
        // the outer rows.
        premiumItems = items.filterIsInstance<PremiumProfileItem>()
        premiumRecyclerView?.adapter?.notifyDataSetChanged()
    }

    fun getPremiumItems(): List<PremiumProfileItem> = premiumItems

    fun getPremiumRecyclerView(): RecyclerView? = premiumRecyclerView

    fun scrollPremiumCarouselTo(position: Int) {
        premiumRecyclerView?.scrollToPosition(position)
    }

    fun showCoachMark(show: Boolean) {
        // Does nothing for false; the coach mark receives the context only when it is an Activity,
        // and null otherwise.
        if (show) ZalvaraUtils.showCoachMark(context as? Activity, AppConstants.COACH_MARK.FIRST_TIME_MATCH_VISIT)
    }

    /**
     * Converts 12 dp to pixels, truncated: density 2.0 gives 24, and 2.75 gives 33.
     */
    private fun padding() = (12 * context.resources.displayMetrics.density).toInt()

    /** The sub-header, the refine prompt and the refine button. */
    private inner class RefineRowDelegate : AdapterDelegate<List<ListItemModel>>() {
        override fun isForViewType(items: List<ListItemModel>, position: Int) = items[position] is MatchesRefineData

        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_matches_refine, parent, false)) {}

        override fun onBindViewHolder(items: List<ListItemModel>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
            val item = items[position] as MatchesRefineData
            val row = holder.itemView
            row.findViewById<TextView>(R.id.refine_sub_header).apply {
                text = subHeader
                // With no sub-header the view is GONE, so it takes no space in the layout.
                visibility = if (subHeader == null) ViewGroup.GONE else ViewGroup.VISIBLE
            }
            row.findViewById<TextView>(R.id.refine_prompt).text = item.prompt
            row.findViewById<Button>(R.id.refine_button).apply {
                setText(if (refined) R.string.refined else R.string.refine)
                setOnClickListener {
                    // bindingAdapterPosition is read at tap time, so it stays correct after rows
                    // shift; it is -1 (NO_POSITION) if the row has been removed. Missing journey
                    // fields are sent as empty strings.
                    itemListener.onItemAction(holder.bindingAdapterPosition, item, eventJourney.eventRef.orEmpty(), eventJourney.eventLoc.orEmpty())
                }
            }
        }
    }

    /** The premium members by name, side by side; a tap opens the profile as a card's does. */
    private inner class PremiumCarouselDelegate : AdapterDelegate<List<ListItemModel>>() {
        override fun isForViewType(items: List<ListItemModel>, position: Int) = items[position] is PremiumCarousalData2

        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            // The row view is itself a horizontal RecyclerView with its own adapter; it shows
            // premiumItems, not the data of the outer row.
            val carousel = RecyclerView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
                adapter = PremiumAdapter()
            }
            premiumRecyclerView = carousel
            return object : RecyclerView.ViewHolder(carousel) {}
        }

        override fun onBindViewHolder(items: List<ListItemModel>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
            // Re-pointed on every bind, because a recycled carousel view may be the one now on
            // screen.
            premiumRecyclerView = holder.itemView as RecyclerView
        }
    }

    private inner class PremiumAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Reads the adapter's premiumItems live, which is why setPremiumItems only needs to notify
         * this adapter.
         */
        override fun getItemCount() = premiumItems.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                gravity = Gravity.CENTER
                setPadding(padding(), padding(), padding(), padding())
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val profile = premiumItems[position].profile
            (holder.itemView as TextView).text = profile.basic.displayName
            holder.itemView.setOnClickListener {
                // Opens the profile through the same ProfileClickHandler the cards use, passing
                // the position within the carousel.
                clickHandler.onProfileClicked(it, profile.id, holder.bindingAdapterPosition, type, eventJourney, false)
            }
        }
    }

    private inner class BannerDelegate : AdapterDelegate<List<ListItemModel>>() {
        /**
         * Claims only these four banner types, which is what makes the InfoBannerData cast in
         * onBindViewHolder hold.
         */
        override fun isForViewType(items: List<ListItemModel>, position: Int) = when (items[position]) {
            is NewMatchesBannerData, is JustJoinedBannerData, is PromoBannerData, is InfoBannerData -> true
            else -> false
        }

        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_matches_banner, parent, false)) {}

        override fun onBindViewHolder(items: List<ListItemModel>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
            // Count banners use plurals, with count serving as both the quantity and the number
            // shown: a count of 1 picks the form for one and displays "1".
            holder.itemView.findViewById<TextView>(R.id.tv_banner_text).text = when (val banner = items[position]) {
                is NewMatchesBannerData -> context.resources.getQuantityString(R.plurals.new_matches_banner, banner.count, banner.count)
                is JustJoinedBannerData -> context.resources.getQuantityString(R.plurals.just_joined_banner, banner.count, banner.count)
                is PromoBannerData -> banner.text
                else -> (banner as InfoBannerData).text
            }
            // Every banner's close button only calls dismissBanner; taking the banner out of the
            // list is left to whoever supplied that callback.
            holder.itemView.findViewById<View>(R.id.btn_banner_close).setOnClickListener { dismissBanner() }
        }
    }
}
