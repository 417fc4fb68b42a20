package com.zalvara.android.domain.model.connect

/** How a premium member's connect goes on: with the draft message layer ([showDraft]) or not; null leaves it as it was. */
class PremiumConnectResult(val showDraft: Boolean?)
