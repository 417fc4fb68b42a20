package com.zalvara.android.feature.chat.presentation.profile_chat_list_item.viewmodel

import com.zalvara.android.feature.chat.presentation.profile_chat_list_item.view.ChatListItem
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.ui.profile.detail.ProfileReportDialogs
import com.zalvara.android.ui.profile.detail.ReportMisuseRequest
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants

/** What a row of a chat list asks of its screen. */
sealed class ChatListEvent

class MeetCallEvent(val profile: ChatListItem) : ChatListEvent()

class ReportMisuseEvent(val data: ReportMisuseData) : ChatListEvent()

/** Open the profile page; [extras] become its intent's extras. */
class ProfileDetailsEvent(val extras: Map<String, Any?>) : ChatListEvent()

/** A report of a profile for misuse: [extras] are the report screen's extras. */
data class ReportMisuseData(val profileId: String, val eventJourney: EventJourney, val extras: Map<String, String>) {
    val fields: Map<String, String> get() = extras

    companion object {
        fun of(profileId: String, eventJourney: EventJourney, source: String) = ReportMisuseData(
            profileId, eventJourney, ProfileReportDialogs.getReportSource(ReportMisuseRequest(source)) + ("profileid" to profileId)
        )
    }
}

/** The profile page's extras for one profile, opened from a chat screen of [type]. */
fun profileDetailsExtras(profileId: String, type: ProfileTypeConstants): Map<String, Any?> =
    mapOf("profile_id" to profileId, "profile_type" to type.name, "profiles" to arrayListOf(profileId), "static" to true)
