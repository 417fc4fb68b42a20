package com.zalvara.android.utils.tracking

import android.os.Bundle

/** Names the screen that analytics logs next. */
object TrackingHelper {
    enum class SCREENLOGGER { PROFILEVIEW, MATCHES }

    @JvmStatic
    fun setCustomScreenLogName(logger: SCREENLOGGER) =
        FirebaseTracking.trackEvent("screen_view", Bundle().apply { putString("screen_name", logger.name) })
}
