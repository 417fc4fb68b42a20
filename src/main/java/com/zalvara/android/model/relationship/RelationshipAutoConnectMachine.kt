package com.zalvara.android.model.relationship

/** Whether a connect may be sent by itself (e.g. from the contact sheet) for a relationship. */
class RelationshipAutoConnectMachine {
    fun canConnect(status: RelationshipStatus) = status in setOf(
        RelationshipStatus.NOT_CONTACTED, RelationshipStatus.MEMBER_CANCELLED, RelationshipStatus.PROFILE_CANCELLED,
        RelationshipStatus.MEMBER_FILTERED, RelationshipStatus.PROFILE_FILTERED
    )
}
