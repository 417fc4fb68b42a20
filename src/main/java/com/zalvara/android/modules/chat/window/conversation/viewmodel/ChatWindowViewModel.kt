package com.zalvara.android.modules.chat.window.conversation.viewmodel

import com.justadeveloper96.helpers.arch.Status
import com.shaaditech.helpers.viewmodel.BaseViewModel
import com.zalvara.android.R
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.feature.chat.presentation.profile_chat_list_item.view.ChatListItem
import com.zalvara.android.feature.chat.presentation.profile_chat_list_item.viewmodel.ReportMisuseData
import com.zalvara.android.feature.chat.presentation.profile_chat_list_item.viewmodel.profileDetailsExtras
import com.zalvara.android.modules.chat.data.ChatRepository
import com.zalvara.android.modules.chat.data.Conversation
import com.zalvara.android.modules.chat.window.list.viewmodel.ChatAction
import com.zalvara.android.modules.chat.window.list.viewmodel.MeetDialogAccepted
import com.zalvara.android.modules.chat.window.list.viewmodel.MeetDialogDeclined
import com.zalvara.android.modules.chat.window.list.viewmodel.RelationshipChanged
import com.zalvara.android.modules.chat.window.list.viewmodel.ReportMisuseClicked
import com.zalvara.android.modules.chat.window.list.viewmodel.ToolbarClicked
import com.zalvara.android.modules.chat.window.list.viewmodel.ViewContactClicked
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.ui.chat.chat.data.connection.ConnectionManager
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants

/**
 * The member's conversation with one profile: loads it from the server (the upgrade banner follows
 * the member's premium status there), sends messages, and turns the toolbar's and dialogs' actions
 * into the screen's events.
 */
class ChatWindowViewModel(private val repository: ChatRepository) : BaseViewModel<ChatWindowState, ChatWindowEvent>(ChatWindowLoading) {
    private var profileId = ""
    private var eventJourney = EventJourney()
    private var conversation: Conversation? = null

    fun setProfileId(profileId: String) {
        this.profileId = profileId
    }

    fun setEventJourney(eventJourney: EventJourney) {
        this.eventJourney = eventJourney
    }

    fun loadChat() = repository.load(profileId) { result ->
        val loaded = result.data
        if (loaded == null) failed(result)
        else {
            conversation = loaded
            setState(ChatWindowLoaded(showUpgradeBanner = !loaded.premium, upgradeBannerText = R.string.chat_upgrade_banner))
        }
    }

    /** Typing is told over the realtime connection. */
    fun setTyping(typing: Boolean) = ConnectionManager.getInstance().setTyping(profileId, typing)

    /** A member whose own profile is hidden is asked to unhide it first; the input clears once the server has the message. */
    fun sendMessage(message: OutgoingMessage) {
        if (conversation?.memberHidden == true) return sendEvent(UnhideProfileEvent)
        repository.send(profileId, message.text) { result ->
            if (result.status == Status.SUCCESS) sendEvent(ClearInputEvent) else failed(result)
        }
    }

    fun handleAction(action: ChatAction): Boolean {
        val item = conversation?.let(ChatListItem::of)
        when {
            action == ToolbarClicked -> sendEvent(OpenProfileEvent(profileDetailsExtras(profileId, ProfileTypeConstants.chat)))
            action == RelationshipChanged -> loadChat()
            action == MeetDialogAccepted && item != null -> sendEvent(MeetCallClickedEvent(item))
            action == MeetDialogDeclined -> Unit
            action == ReportMisuseClicked -> sendEvent(ReportMisuseEvent(ReportMisuseData.of(profileId, eventJourney, SOURCE)))
            // A member who isn't premium gets the pitch; a premium member's contact view is left to the relationship.
            action == ViewContactClicked && item != null && conversation?.premium == false -> sendEvent(ViewContactEvent(item))
            else -> return false
        }
        return true
    }

    private fun failed(result: Resource<*>) = sendEvent(ShowMessageEvent(result.message.orEmpty()))

    private companion object {
        const val SOURCE = "chat_window"
    }
}
