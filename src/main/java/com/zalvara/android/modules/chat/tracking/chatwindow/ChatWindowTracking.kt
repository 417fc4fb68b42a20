package com.zalvara.android.modules.chat.tracking.chatwindow

import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.utils.extensions.toBundle
import com.zalvara.android.utils.tracking.FirebaseTracking

/** Tracks the chat window's views, with the journey that led there. */
class ChatWindowTracking {
    fun trackScreenView(eventJourney: EventJourney) = FirebaseTracking.trackEvent("chat_window_view", eventJourney.trackingParams().toBundle())
}
