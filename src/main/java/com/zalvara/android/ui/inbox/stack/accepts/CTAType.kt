package com.zalvara.android.ui.inbox.stack.accepts

/** Which quick-response layout an accepted row shows. */
enum class CTAType { PREMIUM, SELECT, VIP, FREE_ACCESS, FREE_USER }
