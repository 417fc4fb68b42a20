package com.zalvara.android.ui.chat.member_chat

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.zalvara.android.feature.chat.presentation.profile_chat_list_item.view.ChatListItem
import com.zalvara.android.ui.chat.meet.GetProfilesForCall
import com.zalvara.android.ui.chat.meet.IZalvaraMeetRepo
import com.zalvara.android.utils.constants.AppConstants
import com.zalvara.android.utils.extensions.toBundle

object MemberChatActions {
    /** Opens the chat; [props] ("memberlogin", …) become its extras, and [fromInbox] marks the inbox as where it came from. */
    fun openChat(context: Context, props: Map<String, Any?>, fromInbox: Boolean) {
        val extras = if (fromInbox) props + ("parent_source" to AppConstants.PANEL_ITEMS.INBOX.ordinal) else props
        context.startActivity(Intent(context, PrivateChatActivity::class.java).putExtras(extras.toBundle()))
    }

    /** A Meet call from a list of chats: as [launchMeetCall], where [onPermissionPitchRequired] is its premium pitch. */
    fun handleMeetCall(
        fragment: Fragment, profile: ChatListItem, profilesForCall: GetProfilesForCall, zalvaraMeetRepo: IZalvaraMeetRepo,
        onSuccess: () -> Unit, onPermissionPitchRequired: () -> Unit, onPermissionGranted: () -> Unit
    ) = launchMeetCall(fragment, profile, profilesForCall, zalvaraMeetRepo, onSuccess, onPermissionPitchRequired, onPermissionGranted)
}
