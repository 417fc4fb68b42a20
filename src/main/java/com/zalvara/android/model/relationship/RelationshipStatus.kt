package com.zalvara.android.model.relationship

/**
 * Where the member and a profile stand with each other, as the server names it: MEMBER_* is what
 * the member did (or the profile's filters did to the member), PROFILE_* what the profile did.
 */
enum class RelationshipStatus {
    NOT_CONTACTED,
    MEMBER_CONTACTED, MEMBER_CONTACTED_TODAY, MEMBER_ACCEPTED, MEMBER_DECLINED, MEMBER_CANCELLED, MEMBER_BLOCKED,
    MEMBER_FILTERED, MEMBER_FILTERED_CONTACTED,
    PROFILE_CONTACTED, PROFILE_ACCEPTED, PROFILE_DECLINED, PROFILE_CANCELLED, PROFILE_HIDDEN,
    PROFILE_FILTERED, PROFILE_FILTERED_CONTACTED
}
