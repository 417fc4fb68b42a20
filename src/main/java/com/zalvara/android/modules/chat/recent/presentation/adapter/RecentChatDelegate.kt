/*
 * Two adapter delegates for the recent chats list. The row delegate claims ProfileId items,
 * fetches the full ChatListItem from the fragment's view model by id, and binds it. The photo,
 * Meet and report clicks become ChatListEvents passed to the fragment's onActionStateReceived,
 * while a row click calls the view model's openChat. The header delegate claims
 * RecentChatUnreadItem items.
 */
package com.zalvara.android.modules.chat.recent.presentation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.zalvara.android.R
import com.zalvara.android.feature.chat.presentation.profile_chat_list_item.view.ChatListItem
import com.zalvara.android.feature.chat.presentation.profile_chat_list_item.viewmodel.MeetCallEvent
import com.zalvara.android.feature.chat.presentation.profile_chat_list_item.viewmodel.ProfileDetailsEvent
import com.zalvara.android.feature.chat.presentation.profile_chat_list_item.viewmodel.ReportMisuseData
import com.zalvara.android.feature.chat.presentation.profile_chat_list_item.viewmodel.ReportMisuseEvent
import com.zalvara.android.feature.chat.presentation.profile_chat_list_item.viewmodel.profileDetailsExtras
import com.zalvara.android.feature.chat.presentation.recent_chat.fragment.RecentChatUpdatedFragment
import com.zalvara.android.modules.chat.recent.data.model.RecentChatUnreadItem
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.ui.matches.revamp.data.ProfileId
import com.zalvara.android.ui.profile.detail.data.GenderEnum
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.ui.shared.model.ListItemModel

/**
 * A recent chat's row: the profile's name and the last message, the count of unread messages, a
 * Meet call when Meet is on, and a report. The row opens the chat, the photo the profile page.
 */
object RecentChatDelegate {
    fun create(recentChatFragment: RecentChatUpdatedFragment, eventJourney: EventJourney): AdapterDelegate<List<ListItemModel>> =
        object : AdapterDelegate<List<ListItemModel>>() {
            // Rows match on ProfileId, not ChatListItem: the list holds only ids, and the row data
            // is fetched from the view model.
            override fun isForViewType(items: List<ListItemModel>, position: Int) = items[position] is ProfileId

            override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_recent_chat, parent, false)) {}

            override fun onBindViewHolder(items: List<ListItemModel>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
                // An id the view model no longer knows leaves the recycled row with its old texts
                // and listeners.
                val chat = recentChatFragment.viewModel.item((items[position] as ProfileId).id) ?: return
                bind(holder.itemView, chat, recentChatFragment, eventJourney)
            }
        }

    private fun bind(row: View, chat: ChatListItem, fragment: RecentChatUpdatedFragment, eventJourney: EventJourney) {
        row.findViewById<TextView>(R.id.tv_name).text = chat.displayName
        row.findViewById<TextView>(R.id.tv_last_message).text = chat.lastMessage
        // The badge text is set even at zero, but it is hidden unless the count is positive.
        row.findViewById<TextView>(R.id.tv_unread).apply {
            text = chat.unread.toString()
            visibility = if (chat.unread > 0) View.VISIBLE else View.GONE
        }
        row.findViewById<ImageView>(R.id.img_profile).apply {
            // Any gender string that GenderEnum.getEnum does not map to FEMALE gets the male
            // placeholder.
            setImageResource(if (GenderEnum.getEnum(chat.gender) == GenderEnum.FEMALE) R.drawable.ic_female_round_placeholder_56dp else R.drawable.ic_male_round_placeholder_56dp)
            // The extras list only this profile and mark it static, with the recent_chat profile
            // type.
            setOnClickListener { fragment.onActionStateReceived(ProfileDetailsEvent(profileDetailsExtras(chat.profileId, ProfileTypeConstants.recent_chat))) }
        }
        row.findViewById<View>(R.id.btn_meet_call).apply {
            // Meet availability is asked of the fragment on every bind, so a change shows once
            // rows rebind.
            visibility = if (fragment.canZalvaraMeet()) View.VISIBLE else View.GONE
            setOnClickListener { fragment.onActionStateReceived(MeetCallEvent(chat)) }
        }
        row.findViewById<View>(R.id.btn_report).setOnClickListener {
            // The source is the fixed recent_chat string, and the journey is the one given when
            // the delegate was created, shared by all rows.
            fragment.onActionStateReceived(ReportMisuseEvent(ReportMisuseData.of(chat.profileId, eventJourney, "recent_chat")))
        }
        row.setOnClickListener { fragment.viewModel.openChat(chat.profileId) }
    }
}

/** The unread header. */
object RecentChatHeaderDelegate {
    fun create(): AdapterDelegate<List<ListItemModel>> = object : AdapterDelegate<List<ListItemModel>>() {
        override fun isForViewType(items: List<ListItemModel>, position: Int) = items[position] is RecentChatUnreadItem

        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_recent_chat_header, parent, false)) {}

        // The header layout's root view must be a TextView, and the unread string fills the format
        // argument.
        override fun onBindViewHolder(items: List<ListItemModel>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
            (holder.itemView as TextView).text =
                holder.itemView.context.getString(R.string.recent_chat_unread_header, (items[position] as RecentChatUnreadItem).unread)
        }
    }
}
