package com.zalvara.android.ui.inbox.received.revamp

import com.zalvara.android.model.profile.menu.ProfileMenu
import com.zalvara.android.ui.profile.detail.data.BorderType
import com.zalvara.android.ui.profile.detail.data.RelationshipActions

/** What an inbox card shows. */
abstract class InboxState

/** A card that shows a profile, which it reloads after an action on it. */
interface InboxItem

/** A card the member acts on; [homeSource] names the listing, for reports and blocks. */
interface InboxUiState {
    val homeSource: String?
}

/** The profile an inbox card shows, as its card lays it out. */
data class InboxProfileItem(
    val profileId: String,
    val name: String,
    val info: String,
    val activeDuration: String?,
    val isMale: Boolean,
    val avatarUrl: String?,
    val message: CharSequence?,
    val isMessageLocked: Boolean,
    val showNewMessageUI: Boolean,
    val menuOptions: List<ProfileMenu>,
    val expiringState: RelationshipActions.EnumExpiringStates?,
    val expiringInDays: Int?,
    val showExpiringLabel: Boolean,
    val borderType: BorderType?,
    val shouldHighlight: Boolean,
    override val homeSource: String?
) : InboxState(), InboxItem, InboxUiState
