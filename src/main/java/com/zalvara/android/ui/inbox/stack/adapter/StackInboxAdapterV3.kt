/*
 * Drives a swipeable card stack of profile ids. The ListAdapter holds the ids, diffed by plain
 * string equality, and StackProfileViewHolder instances display them. As the stack's
 * CardStackListener, it turns a finished swipe into a decline (left) or accept (right) of the
 * swiped id, reading the top position and card state from the injected providers. It then reports
 * the new position together with the whole list. updateCardGroup and reset replace the list, and
 * attach and detach events are forwarded to each holder.
 */
package com.zalvara.android.ui.inbox.stack.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zalvara.android.databinding.StackCardItemBinding
import com.zalvara.android.repo.profile.decorators.ProfileDecorator
import com.zalvara.android.ui.inbox.stack.CardGroupItem
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket
import com.tamilshaadi.android.R
import com.yuyakaido.android.cardstackview.CardStackListener
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.internal.CardStackState
import java.lang.ref.WeakReference

class StackInboxAdapterV3(
    private val onTopPositionChanged: (Int, List<String>) -> Unit,
    private val acceptFunction: (String, String) -> Unit,
    private val declineFunction: (String, String) -> Unit,
    private val acceptForClick: () -> Unit,
    private val acceptForClickForAutoSwipe: (String) -> Unit,
    private val declineForClick: () -> Unit,
    private val declineForClickForAutoSwipe: (String) -> Unit,
    private val itemClickListener: (matriId: String) -> Unit,
    private val animateFunction: () -> Unit,
    private val declineTitleBucket: ExperimentBucket,
    private val upgradeForClick: (Context, String) -> Unit,
    private val positionProvider: ICanProvideTopPosition,
    private val cardStateProvider: ICanProvideCardStatus,
    private val appCompatActivity: AppCompatActivity,
    private val eventJourneyProvider: ICanProvideEventJourney,
    private val profileDecorator: ProfileDecorator
) : ListAdapter<String, StackInboxAdapterV3.StackProfileVH>(DIFF_CALLBACK), CardStackListener {

    /**
     * Holds the index of the most recently swiped card. onCardSwiped sets it and passes it to
     * onTopPositionChanged.
     */
    private var mTopPosition: Int = 0

    /**
     * Set false to let the next swipe through without accept or decline calls. It turns back to
     * true after any swipe.
     */
    var isEnableAcceptDeclineFunction: Boolean = true

    /**
     * This rebinds only the card at adapter position 0.
     */
    fun notifyAdapter() {
        notifyItemChanged(0)
    }

    private fun onItemClickedOnViewHolder(holder: StackProfileVH, itemPosition: Int) {
        // A negative position, such as RecyclerView.NO_POSITION (-1), cannot be passed to getItem,
        // so card 0 is refreshed instead.
        if (itemPosition < 0) {
            notifyItemChanged(0)
            return
        }
        getItem(itemPosition)?.let { itemClickListener(it) }
    }

    override fun onCardDragging(direction: Direction, ratio: Float) {

    }

    override fun onCardSwiped(direction: Direction?) {
        // The swiped card is taken to be the one just below the provider's top position. For
        // example, a value of 4 gives mTopPosition 3, and the id at index 3 goes to accept or
        // decline.
        val currentPosition = positionProvider.getTopPosition()
        val state = cardStateProvider.getCardState().status
        mTopPosition = currentPosition - 1
        // A swipe by finger or by the buttons reaches accept or decline; other states only move the
        // top position.
        if (state == CardStackState.Status.ManualSwipeAnimated || state == CardStackState.Status.AutomaticSwipeAnimated) {
            // Both calls are tagged "inbox-interest_stack_swipe". A Top or Bottom direction calls
            // neither.
            if (isEnableAcceptDeclineFunction && direction != null) {
                when (direction) {
                    Direction.Left -> {
                        //Decline Call
                        declineFunction(getItem(mTopPosition), "inbox-interest_stack_swipe")

                    }
                    Direction.Right -> {
                        //Accept Case
                        acceptFunction(getItem(mTopPosition), "inbox-interest_stack_swipe")
                    }
                    else -> Unit
                }
            }
            // The reset sits outside the direction check, so one false flag covers exactly one
            // swipe, even a Top or Bottom one.
            isEnableAcceptDeclineFunction = true
        }
        // This runs on every swipe, whatever the state or the flag.
        onTopPositionChanged(mTopPosition, currentList)
    }

    override fun onCardRewound() {
    }

    override fun onCardCanceled() {
    }

    override fun onCardAppeared(view: View?, position: Int) {

    }

    override fun onCardDisappeared(view: View?, position: Int) {

    }

    abstract class StackProfileVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun onAttach()
        abstract fun onDetached()
        abstract fun bindData(data: String)
    }

    /** The cards already swiped: how many more ids the stack may hold than a new list gives it. */
    val swipeExtraCount: Int get() = positionProvider.getTopPosition()

    /** Set when a list comes in while the last card is on top. */
    var canNotifyAdapter: Boolean = false

    /**
     * Returns true once the top position reaches the last index. With 5 ids, a top of 4 or more
     * qualifies. With no ids, the bound is -1, so any top position counts.
     */
    fun isLastItem(): Boolean = positionProvider.getTopPosition() >= itemCount - 1

    /** The cards of the groups shown so far, then those of the groups added. */
    fun updateCardGroup(shown: MutableList<CardGroupItem>, added: MutableList<CardGroupItem>) {
        // Groups are flattened in order into their ids. For example, shown [A: a1, a2] plus added
        // [B: b1] gives [a1, a2, b1]. submitList then diffs this list against currentList.
        submitList((shown + added).flatMap { it.ids })
    }

    fun reset(){
        // A null list empties the adapter, and notifyDataSetChanged then has every view redrawn.
        submitList(null)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StackProfileVH {
        val stackCardItemBinding =
            StackCardItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Each holder keeps the activity only through a weak reference. Item clicks go through
        // onItemClickedOnViewHolder, which resolves the position to an id.
        val stackProfileViewHolder = StackProfileViewHolder(stackCardItemBinding,
            WeakReference(appCompatActivity),
            this.acceptForClick,
            this.acceptForClickForAutoSwipe,
            this.declineForClick,
            this.declineForClickForAutoSwipe,
            this::onItemClickedOnViewHolder,
            this.animateFunction,
            this.upgradeForClick,
            eventJourney = eventJourneyProvider,
            profileDecorator =  profileDecorator
        )
        // The overlay icon depends only on the adapter's bucket: ic_ignore for bucket B,
        // ic_decline for any other bucket.
        val declineIcon = if (ExperimentBucket.B == declineTitleBucket)
            R.drawable.ic_ignore else
            R.drawable.ic_decline
        stackProfileViewHolder.itemView.findViewById<ImageView>(R.id.left_overlayImg)
            .setImageResource(declineIcon)

        return stackProfileViewHolder
    }

    override fun onViewAttachedToWindow(holder: StackProfileVH) {
        super.onViewAttachedToWindow(holder)
        // The holder's hook runs after the base call on attach, and before it on detach.
        holder.onAttach()
    }

    override fun onViewDetachedFromWindow(holder: StackProfileVH) {
        holder.onDetached()
        super.onViewDetachedFromWindow(holder)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: StackProfileVH, position: Int) {
        getItem(position)?.let { holder.bindData(it) }
    }

    override fun onBindViewHolder(
        holder: StackProfileVH,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        // Payloads are not read, so a partial bind still ends in a full bindData with the id.
        getItem(position)?.let { holder.bindData(it) }
    }

    companion object {
        /**
         * Items are plain ids, so identity and contents use the same equality test. An id present
         * in both lists counts as unchanged and is not rebound by the diff.
         */
        val DIFF_CALLBACK: DiffUtil.ItemCallback<String> =
            object : DiffUtil.ItemCallback<String>() {
                override fun areItemsTheSame(
                    oldItem: String,
                    newItem: String
                ): Boolean {
                    return oldItem == newItem
                }

                override fun areContentsTheSame(
                    oldItem: String,
                    newItem: String
                ): Boolean {
                    return oldItem == newItem
                }
            }
    }
}
