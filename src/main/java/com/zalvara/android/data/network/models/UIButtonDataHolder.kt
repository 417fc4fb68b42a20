package com.zalvara.android.data.network.models

import java.io.Serializable

/** A profile's state after an action, handed to the lists that show it (at [position]) so their entry follows. */
class UIButtonDataHolder(
    val position: Int,
    val profileId: String?,
    val profileStatus: String?,
    val action: String?,
    val canCancel: String?,
    val maybeAction: String?,
    val noAction: String?,
    val membershipTag: String?,
    val canSendReminder: String?,
    val unified_actiondate_ts: String?,
    val photograph_status: String?,
    val isFromChat: Boolean
) : Serializable
