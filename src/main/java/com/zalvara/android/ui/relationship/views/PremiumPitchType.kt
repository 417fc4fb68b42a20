package com.zalvara.android.ui.relationship.views

/** Which premium pitch a screen shows a member who isn't premium. */
enum class PremiumPitchType { PREMIUM_PITCH_NEW_1, PREMIUM_PITCH_NEW_2 }
