/*
 * Loads and sends one conversation's messages and pages the recent chats, each over a freshly
 * created ChatAPI with current headers. Conversation results go into a per-profile LiveData kept
 * in a map. Observers of conversation(profileId) therefore see the latest successful load or send,
 * and the done callback then gets the raw result.
 */
package com.zalvara.android.modules.chat.data

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalvara.android.data.network.soa_api.base.BaseAPI
import com.zalvara.android.data.preference.PreferenceUtil
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.data.retrofitwrapper.enqueue

/** The member's conversations from the server; the screens of one conversation share its latest state. */
class ChatRepository(private val context: Context) {
    private val conversations = HashMap<String, MutableLiveData<Conversation>>()

    fun conversation(profileId: String): LiveData<Conversation> = liveConversation(profileId)

    fun load(profileId: String, done: (Resource<Conversation>) -> Unit = {}) =
        api().conversation(headers(), profileId).enqueue { publish(profileId, it, done) }

    fun send(profileId: String, text: String, done: (Resource<Conversation>) -> Unit) =
        api().send(headers(), profileId, mapOf("text" to text)).enqueue { publish(profileId, it, done) }

    fun recentChats(page: Int, done: (Resource<RecentChatsPage>) -> Unit) = api().recentChats(headers(), page).enqueue(done)

    private fun publish(profileId: String, result: Resource<Conversation>, done: (Resource<Conversation>) -> Unit) {
        // Errors, and successes with no data, leave the last published conversation as it was, and
        // only the callback hears of them.
        result.data?.let { liveConversation(profileId).value = it }
        done(result)
    }

    /**
     * Whichever comes first, an observer or a result, creates the holder, so observers may
     * subscribe before any load.
     */
    private fun liveConversation(profileId: String) = conversations.getOrPut(profileId) { MutableLiveData() }

    private fun api() = BaseAPI.create(context, ChatAPI::class.java)

    private fun headers() = BaseAPI.getHeader(PreferenceUtil.getInstance(context))
}
