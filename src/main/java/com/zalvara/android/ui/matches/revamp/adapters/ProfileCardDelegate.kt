/*
 * Draws each ProfileId row of a matches list as a ProfileCardView2 that the delegate builds in
 * code. On bind, the delegate looks the profile up in the list view model and reuses the holder's
 * own ProfileCardViewModel. It first unbinds any earlier listeners and clears the overlays if the
 * profile changed, then sets the card's fields, calls bindListeners and finally setProfile. The
 * holder's bound flag, shared by bind and recycle, makes unbindListeners run only on a card whose
 * listeners were bound. Each bind also reports its position to the item listener.
 */
package com.zalvara.android.ui.matches.revamp.adapters

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.databinding.ItemProfileCardBinding
import com.zalvara.android.model.relationship.ActionResponse
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.ui.matches.list.MatchesItemListener
import com.zalvara.android.ui.matches.revamp.MatchesListViewModel
import com.zalvara.android.ui.matches.revamp.data.ProfileId
import com.zalvara.android.ui.profile.card.ActionStateListener
import com.zalvara.android.ui.profile.card.ProfileCardAction
import com.zalvara.android.ui.profile.card.ProfileCardViewModel
import com.zalvara.android.ui.profile.card.v2.ProfileCardView2
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.ui.shared.model.ListItemModel

/**
 * A profile row: a [ProfileCardView2] with its own view model, joined as the card asks (view model,
 * journey, listeners, profile) and let go when recycled. A tap on it opens the profile.
 */
class ProfileCardDelegate(
    private val activity: Activity?,
    private val listViewModel: MatchesListViewModel,
    private val itemListener: MatchesItemListener,
    private val cardActionListener: ActionStateListener<ProfileCardAction>,
    private val relationshipListener: ActionStateListener<Resource<ActionResponse>>,
    private val clickHandler: ProfileClickHandler,
    private val type: ProfileTypeConstants,
    private val eventJourney: EventJourney
) : AdapterDelegate<List<ListItemModel>>() {
    /**
     * The holder's view is the card itself, and its one view model lives as long as the holder, so
     * the view model's profile tells which profile the card showed last.
     */
    class ViewHolder(private val binding: ItemProfileCardBinding) : RecyclerView.ViewHolder(binding.profileCard.root) {
        val card: ProfileCardView2 get() = binding.profileCard.root
        val viewModel = ProfileCardViewModel(card.context)
        /**
         * True from a completed bind until the next recycle.
         */
        var bound = false

        fun getBinding(): ItemProfileCardBinding = binding
    }

    /**
     * Claims only rows whose item is a ProfileId.
     */
    override fun isForViewType(items: List<ListItemModel>, position: Int): Boolean = items[position] is ProfileId

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        ViewHolder(ItemProfileCardBinding.create(ProfileCardView2(parent.context).apply {
            // RecyclerView.LayoutParams give the card full width and a height that follows its
            // content.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }))

    override fun onBindViewHolder(items: List<ListItemModel>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        holder as ViewHolder
        val id = (items[position] as ProfileId).id
        // With no profile for the id, the bind stops here, and the card keeps its earlier profile,
        // listeners and bound flag.
        val profile = listViewModel.getProfile(id) ?: return
        val card = holder.card
        // A holder bound again without a recycle in between, as after a change notification, has
        // its old listeners removed first.
        if (holder.bound) card.unbindListeners()
        // A new holder's view model has no profile yet, so null differs from the id and the
        // overlays are cleared. A rebind with the same id keeps them.
        if (holder.viewModel.profile?.id != id) clearOverlays(card)
        card.viewModel = holder.viewModel
        card.profileTypeConstants = type
        // This is the position at bind time and stays as set if rows move without a rebind.
        card.viewAdapterPosition = position
        card.profileClickListener = clickHandler
        card.profileCardActionListener = cardActionListener
        card.setRelationshipActionListener(relationshipListener)
        card.initEventJourneyFor(activity, eventJourney)
        card.bindListeners()
        card.setProfile(profile)
        holder.bound = true
        // bindingAdapterPosition is read when tapped, so it follows moves; on a holder already
        // removed from the adapter it is RecyclerView.NO_POSITION.
        card.setOnClickListener { clickHandler.onProfileClicked(it, id, holder.bindingAdapterPosition, type, eventJourney, false) }
        itemListener.onPositionChanged(position)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as ViewHolder
        // Resetting the flag lets the next bind skip its unbind.
        if (holder.bound) holder.card.unbindListeners()
        holder.bound = false
    }

    /** A card taken over by another profile starts without the last one's messages and photo overlay. */
    private fun clearOverlays(card: ProfileCardView2) = with(card.binding) {
        // Empties and hides the five overlay containers.
        listOf(flOtherMessages, flOtherMessagesCenter, flPhotoRequest, flContainerMask, flRvGatedLayer).forEach {
            it.removeAllViews()
            it.visibility = View.GONE
        }
        profileCardImageContainerCtaView.visibility = View.VISIBLE
        // Clears the photo-request state that the previous profile left.
        card.currentPhotoRequestViewState = null
    }
}
