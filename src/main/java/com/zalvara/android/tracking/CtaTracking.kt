package com.zalvara.android.tracking

import androidx.core.os.bundleOf
import com.zalvara.android.utils.tracking.FirebaseTracking

/** Tracks the clicks on calls to action: which one, on which screen. */
class CtaTracking {
    fun trackClick(screen: String, cta: String) = FirebaseTracking.trackEvent("cta_click", bundleOf("screen" to screen, "cta" to cta))
}
