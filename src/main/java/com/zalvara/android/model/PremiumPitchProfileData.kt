package com.zalvara.android.model

/** What a premium pitch is shown for. */
class PremiumPitchProfileData {
    enum class PremiumPitchActionType { TYPE_ACCEPT }
}
