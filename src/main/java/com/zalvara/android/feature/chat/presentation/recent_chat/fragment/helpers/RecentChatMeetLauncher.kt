/*
 * A Meet call from the recent chats goes straight to showPremiumPitch, which gets the fragment,
 * profile, pitch type and source unchanged.
 */
package com.zalvara.android.feature.chat.presentation.recent_chat.fragment.helpers

import androidx.fragment.app.Fragment
import com.zalvara.android.feature.chat.presentation.profile_chat_list_item.view.ChatListItem
import com.zalvara.android.feature.chat.presentation.recent_chat.fragment.premium.showPremiumPitch
import com.zalvara.android.ui.relationship.views.PremiumPitchType

/** The premium pitch of a Meet call from the recent chats. */
object RecentChatMeetLauncher {
    /**
     * The fragment must be attached, because the pitch calls requireActivity.
     */
    fun launch(fragment: Fragment, profile: ChatListItem, pitchType: PremiumPitchType, source: String) =
        showPremiumPitch(fragment, profile, pitchType, source)
}
