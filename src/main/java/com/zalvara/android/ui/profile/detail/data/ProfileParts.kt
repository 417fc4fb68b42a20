/*
 * Declares the value types that make up a Profile. As data classes they compare and hash by field
 * values, which Profile's own equals and hashCode build on.
 */
package com.zalvara.android.ui.profile.detail.data

/** The parts of a [Profile]. */
data class Basic(val displayName: String, val gender: String, val age: Int, val firstName: String? = null) {
    /**
     * Only "Female", in any case, counts as not male: "FEMALE" gives false, while "male", "" or
     * any other text gives true.
     */
    val isMale: Boolean get() = !gender.equals("Female", ignoreCase = true)
}

data class BriefInfo(
    val age: Int, val height: Double, val motherTongue: String, val location: String,
    val profession: String? = null, val caste: String? = null
)

data class Photo(val isProfilePhoto: Boolean, val semiLargeImage: String?, val smallImage: String?)

enum class PhotoStatus { photo_request }

/**
 * displayPicture is what the card's photo state and Profile.toMiniData read; photos is kept
 * separately and neither of them uses it.
 */
data class PhotoDetails(
    val photos: List<Photo>, val displayPicture: Photo? = null, val photoStatus: PhotoStatus? = null
)

/** [membership] is the member's plan: premium, premium_plus, select, vip, free_access, or none. */
data class Account(val membership: String?, val hidden: Boolean = false)

data class RelationshipActions(
    val ignored: Boolean = false, val contactStatus: String? = null,
    val expiryStatus: String? = null, val expiryDaysLeft: Int? = null
) {
    enum class EnumExpiringStates { not_expiring, expiring, expiring_soon, expiring_today }
}

enum class ChatStatus { Online, Offline }

data class ChatDetails(val status: ChatStatus) {
    /**
     * Returns status unchanged.
     */
    fun iconStatus(): ChatStatus = status
}

data class InvitationMessage(val actionType: String?, val value: String?)

data class InvitationData(val message: InvitationMessage?)

data class InvitationDetails(val actionstatustext: String?)
