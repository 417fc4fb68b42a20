package com.zalvara.android.feature.chat.presentation.profile_chat_list_item.view

import com.zalvara.android.model.relationship.RelationshipStatus
import com.zalvara.android.modules.chat.data.Conversation
import com.zalvara.android.modules.chat.data.RecentChat
import com.zalvara.android.ui.relationship.Relationship

/** A profile the member chats with, as the chat lists and the Meet flow see it. */
data class ChatListItem(
    val profileId: String,
    val displayName: String,
    val gender: String,
    val relationship: Relationship,
    val lastMessage: String = "",
    val unread: Int = 0
) {
    /** A call needs the two in touch first: it is not so until one of them accepted the other's interest. */
    val isConnectRequired: Boolean
        get() = relationship.status != RelationshipStatus.MEMBER_ACCEPTED && relationship.status != RelationshipStatus.PROFILE_ACCEPTED

    companion object {
        fun of(chat: RecentChat) = ChatListItem(
            chat.profileId, chat.displayName, chat.gender, relationship(chat.profileId, chat.displayName, chat.status),
            chat.lastMessage, chat.unread
        )

        fun of(conversation: Conversation) = ChatListItem(
            conversation.profileId, conversation.displayName, conversation.gender,
            relationship(conversation.profileId, conversation.displayName, conversation.status)
        )

        private fun relationship(profileId: String, name: String, status: String) =
            Relationship(profileId, name, RelationshipStatus.values().firstOrNull { it.name == status } ?: RelationshipStatus.NOT_CONTACTED)
    }
}
