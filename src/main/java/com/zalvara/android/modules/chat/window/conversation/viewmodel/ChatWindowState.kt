package com.zalvara.android.modules.chat.window.conversation.viewmodel

import com.zalvara.android.feature.chat.presentation.profile_chat_list_item.view.ChatListItem
import com.zalvara.android.feature.chat.presentation.profile_chat_list_item.viewmodel.ReportMisuseData

/** The chat window's state; the window shows itself once the conversation is loaded. */
abstract class ChatWindowState

object ChatWindowLoading : ChatWindowState()

/** The conversation is loaded; the upgrade banner, worded by [upgradeBannerText], shows to a member who isn't premium. */
data class ChatWindowLoaded(val showUpgradeBanner: Boolean, val upgradeBannerText: Int) : ChatWindowState()

/** What the chat window asks its screen to do once. */
sealed class ChatWindowEvent

class MeetCallClickedEvent(val item: ChatListItem) : ChatWindowEvent()

class OpenProfileEvent(val extras: Map<String, Any?>) : ChatWindowEvent()

class ReportMisuseEvent(val data: ReportMisuseData) : ChatWindowEvent()

object UnhideProfileEvent : ChatWindowEvent()

object ClearInputEvent : ChatWindowEvent()

class ShowMessageEvent(val message: String) : ChatWindowEvent()

class ViewContactEvent(val item: ChatListItem) : ChatWindowEvent()

/** A message the member writes. */
data class OutgoingMessage(val text: String)
