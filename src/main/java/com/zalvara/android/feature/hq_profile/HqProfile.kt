package com.zalvara.android.feature.hq_profile

import com.zalvara.android.utils.tracking.FirebaseTracking

/** What the member does with the call to action for a high-quality profile. */
@Suppress("EnumEntryName")
enum class HQ_Profile_Events { show_hq_cta_clicked, show_hq_cta_close, show_hq_cta_shown }

class HqEventHandler {
    fun track(event: HQ_Profile_Events) = FirebaseTracking.trackEvent(event.name)
}
