package com.zalvara.android.data.network.models

import com.google.gson.annotations.SerializedName

/** The server's answer to a contact view: its status and, when granted, the contact and profile. */
data class ViewContactSOA(val status: Status?, val data: Data?) {
    /** code "200" when granted; else the error's message_shortcode says why not. */
    data class Status(
        val code: String?,
        @SerializedName("message_shortcode") val messageShortcode: MessageShortCodes?
    ) {
        enum class MessageShortCodes { NOT_PREMIUM, CONTACT_LIMIT_REACHED, MEMBER_FILTERED }
    }

    data class Data(val contact: Contact?, val general: General?)

    /** visibility: a ViewContactUseCase.ContactInformation.VisibilityType name. */
    data class Contact(val visibility: String?, val gender: String?, val mobile: String?, val email: String?)

    data class General(
        @SerializedName("display_name") val displayName: String?,
        @SerializedName("created_by") val createdBy: String?,
        @SerializedName("contact_stat") val contactStat: String?
    )
}
