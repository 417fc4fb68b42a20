package com.zalvara.android.modules.chat.recent.data.model

import com.zalvara.android.ui.shared.model.ListItemModel

/** The header over the first recent chat with unread messages: how many chats have them. */
data class RecentChatUnreadItem(val unread: String) : ListItemModel
