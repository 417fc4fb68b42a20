/*
 * Keeps the chat window's message list in step with the repository. setProfileId observes one
 * profile's conversation LiveData, and each change copies its messages and publishes a new
 * ChatListState. A MeetPermissionChanged action updates the permission flag, and the prompt shows
 * only when canZalvaraMeet() is true and permission isn't granted. onCleared removes the observer.
 */
package com.zalvara.android.modules.chat.window.list.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.shaaditech.helpers.viewmodel.BaseViewModel
import com.zalvara.android.modules.chat.data.ChatMessage
import com.zalvara.android.modules.chat.data.ChatRepository
import com.zalvara.android.modules.chat.data.Conversation
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.ui.chat.meet.CanZalvaraMeet

/** The messages shown, oldest first, and whether to ask for the camera and microphone that Meet lacks. */
data class ChatListState(val messages: List<ChatMessage> = emptyList(), val askMeetPermission: Boolean = false)

/** The chat window's message list: the conversation as the server last gave it, sent messages included. */
class ChatListViewModel(private val repository: ChatRepository, private val canZalvaraMeet: CanZalvaraMeet) :
    BaseViewModel<ChatListState, Unit>(ChatListState()) {
    private var profileId = ""
    private var conversation: LiveData<Conversation>? = null
    private var messages = emptyList<ChatMessage>()
    /**
     * Starts true, so the prompt stays hidden until an action reports a refusal.
     */
    private var meetPermissionGranted = true
    private val observer = Observer<Conversation> {
        messages = it.messages
        publish()
    }
    private var eventJourney: EventJourney? = null

    fun setEventJourney(eventJourney: EventJourney) {
        this.eventJourney = eventJourney
    }

    fun setProfileId(profileId: String) {
        // The same id again keeps the current subscription rather than detaching and reattaching
        // the observer.
        if (profileId == this.profileId) return
        this.profileId = profileId
        // Detaches from the previous profile's LiveData first; otherwise its changes would keep
        // overwriting messages.
        conversation?.removeObserver(observer)
        conversation = repository.conversation(profileId).also { it.observeForever(observer) }
    }

    fun refresh() = repository.load(profileId)

    fun handleAction(action: ChatAction): Boolean {
        // Returns false so that the caller can hand any other action on to another handler.
        if (action !is MeetPermissionChanged) return false
        meetPermissionGranted = action.granted
        publish()
        return true
    }

    private fun publish() = setState(ChatListState(messages, canZalvaraMeet() && !meetPermissionGranted))

    override fun onCleared() {
        conversation?.removeObserver(observer)
    }
}
