/*
 * Builds the adapter delegate that turns each InboxProfileId item of the shared row list into an
 * InboxListCardViewV2 row. Each card is wired once, when it is created. Its card actions go to the
 * fragment if the fragment implements ActionStateListener, and relationship answers go to the
 * InboxActionHandler. Taps on the profile go to the ProfileClickHandler with the row's position at
 * tap time. Binding only stores the profile id in the card's tag and hands the profile to the
 * card, so the open-profile listener always reads the id bound last.
 */
package com.zalvara.android.ui.inbox.received.revamp.delegates

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.model.relationship.ActionResponse
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.ui.inbox.received.revamp.INBOX_SCREEN
import com.zalvara.android.ui.inbox.received.revamp.InboxProfileTypeMapper
import com.zalvara.android.ui.inbox.received.revamp.v2.InboxListCardViewV2
import com.zalvara.android.ui.matches.revamp.adapters.ProfileClickHandler
import com.zalvara.android.ui.matches.revamp.data.InboxProfileId
import com.zalvara.android.ui.profile.card.ActionStateListener
import com.zalvara.android.ui.profile.card.ProfileCardAction
import com.zalvara.android.ui.shared.list.ListItemModel

/** Told of the answers to the actions taken on a listing's cards (accepts aside). */
interface InboxActionHandler {
    /**
     * The Boolean becomes the card listener's own result; InboxReceivedViewModel's implementation
     * returns true whatever the status.
     */
    fun onRelationshipChanged(response: Resource<ActionResponse>): Boolean
}

/**
 * The profile rows: each an [InboxListCardViewV2], set up as its contract says (the screen hears
 * its card actions, then it is initialised; the profile is set before it is attached).
 */
object InboxProfileDelegate {
    fun create(
        lifecycle: Fragment,
        actionHandler: InboxActionHandler,
        eventJourney: EventJourney,
        clickHandler: ProfileClickHandler,
        profileForInbox: INBOX_SCREEN
    ): AdapterDelegate<MutableList<ListItemModel>> = object : AdapterDelegate<MutableList<ListItemModel>>() {
        // Claims a position only when its item is an InboxProfileId; headers, empty rows and the
        // switcher row fall to the delegates in InboxRows.
        override fun isForViewType(items: MutableList<ListItemModel>, position: Int) = items[position] is InboxProfileId

        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            val card = InboxListCardViewV2(parent.context)
            // RecyclerView.LayoutParams are set by hand because the card is built without a
            // parent: full width, height from its content.
            card.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val holder = object : RecyclerView.ViewHolder(card) {}
            // The fragment becomes the listener only if it implements ActionStateListener; the
            // cast to ProfileCardAction is unchecked, and any other fragment leaves the listener
            // null.
            @Suppress("UNCHECKED_CAST")
            card.profileCardActionListener = lifecycle as? ActionStateListener<ProfileCardAction>
            // The journey and screen given here stay with the card for its whole life; a recycled
            // card only receives a new profile.
            card.initialize(eventJourney, profileForInbox)
            card.relationshipActionListener = object : ActionStateListener<Resource<ActionResponse>> {
                override fun onActionStateReceived(state: Resource<ActionResponse>) = actionHandler.onRelationshipChanged(state)
            }
            card.setLayoutResetFunction { card.resetLayoutFromOutside() }
            card.setOpenProfileListener {
                // The tag holds the id set in onBindViewHolder; a card never bound has no String
                // tag, and its tap is ignored.
                val id = card.tag as? String ?: return@setOpenProfileListener
                // bindingAdapterPosition is read when the tap happens, so it follows moves in the
                // list; it is RecyclerView.NO_POSITION (-1) for a row being removed.
                clickHandler.onProfileClicked(card, id, holder.bindingAdapterPosition, InboxProfileTypeMapper.map(profileForInbox), eventJourney, false)
            }
            return holder
        }

        override fun onBindViewHolder(items: MutableList<ListItemModel>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
            // The cast holds because isForViewType accepted only InboxProfileId at this position;
            // payloads are ignored, so every bind sets the whole profile again.
            val profile = items[position] as InboxProfileId
            holder.itemView.tag = profile.id
            (holder.itemView as InboxListCardViewV2).setProfile(profile)
        }
    }
}
