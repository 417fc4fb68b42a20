package com.zalvara.android.common.banners

import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.tracking.JustJoinedClickEvents
import com.zalvara.android.ui.shared.model.ListItemModel

/** The banners a list of matches can show among its profiles. */
data class NewMatchesBannerData(val count: Int) : ListItemModel
data class JustJoinedBannerData(val count: Int) : ListItemModel
data class PromoBannerData(val text: String) : ListItemModel
data class InfoBannerData(val text: String) : ListItemModel

/** The tracking of what the member does with a banner. */
object BannerEvents {
    @JvmStatic
    fun create(eventJourney: EventJourney, event: JustJoinedClickEvents, memberLogin: String?): Map<String, Any> =
        eventJourney.toMap() + mapOf("event_type" to event.name, "memberlogin" to memberLogin.orEmpty())
}
