package com.zalvara.android.modules.chat.recent.presentation.viewmodel

import com.shaaditech.helpers.viewmodel.BaseViewModel
import com.zalvara.android.MyApplication
import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.feature.chat.presentation.profile_chat_list_item.view.ChatListItem
import com.zalvara.android.modules.chat.data.ChatRepository

/** The recent chats loaded, newest first; [selectedId] is the first with unread messages, where the unread header goes. */
data class RecentChatState(val profileIds: List<String>, val selectedId: String?, val isLoading: Boolean)

sealed class RecentChatEvent

class RecentChatOpenEvent(val profileId: String) : RecentChatEvent()

/**
 * Pages the member's conversations from the server, newest first. Each page's answer also counts
 * the member's chats with unread messages: the new-chat count and the unread header's count.
 */
class RecentChatViewModel(private val repository: ChatRepository, private val preferences: AppPreferenceHelper) :
    BaseViewModel<RecentChatState, RecentChatEvent>(RecentChatState(emptyList(), null, false)) {
    private val chats = LinkedHashMap<String, ChatListItem>()
    private var nextPage: Int? = FIRST_PAGE
    private var loading = false
    /** Counts the loads asked for, so that the answer to one a refresh replaced is dropped. */
    private var generation = 0

    fun item(profileId: String): ChatListItem? = chats[profileId]

    fun refreshList() {
        chats.clear()
        nextPage = FIRST_PAGE
        generation++
        load()
    }

    /** The next page, unless one is loading or the last is in. */
    fun loadMore() {
        if (!loading && nextPage != null) load()
    }

    fun openChat(profileId: String) = sendEvent(RecentChatOpenEvent(profileId))

    private fun load() {
        val asked = generation
        loading = true
        publish()
        repository.recentChats(nextPage ?: FIRST_PAGE) { result ->
            if (asked != generation) return@recentChats
            loading = false
            result.data?.let { page ->
                page.chats.forEach { chats[it.profileId] = ChatListItem.of(it) }
                nextPage = page.nextPage
                MyApplication.getCountModel().chat_new_count = page.unreadChats
                preferences.setUnreadFilteredRecentChatCount(page.unreadChats)
            }
            publish()
        }
    }

    private fun publish() = setState(RecentChatState(chats.keys.toList(), chats.values.firstOrNull { it.unread > 0 }?.profileId, loading))

    private companion object {
        const val FIRST_PAGE = 1
    }
}
