package com.zalvara.android.model.relationship

/** What the server answered to an action on a profile; [actions] is null for a reminder, cancel, delete or block. */
data class ActionResponse(val profileId: String, val actions: ACTIONS?, val displayName: String?)
