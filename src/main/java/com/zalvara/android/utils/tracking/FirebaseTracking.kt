package com.zalvara.android.utils.tracking

import com.google.firebase.analytics.FirebaseAnalytics
import com.zalvara.android.MyApplication

object FirebaseTracking {
    @Suppress("EnumEntryName")
    enum class PAYTM {
        patym_undefined_value,
        patym_failed_payment,
        patym_successful_payment,
        patym_successful_incomplete_payment,
        paytm_sdk_upi_app_click_with_installed_apps_sheet
    }

    @Suppress("EnumEntryName")
    enum class UPI { upi_intent_cancelled }

    @Suppress("EnumEntryName")
    enum class UPI_PAYMENT { upi_deep_link }

    fun trackEvent(event: String) {
        FirebaseAnalytics.getInstance(MyApplication.getInstance()).logEvent(event, null)
    }
}
