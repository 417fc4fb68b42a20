/*
 * Logs analytics events through the application object's FirebaseAnalytics instance, either with a
 * parameter bundle or with none. It also groups event names as enum constants for the payment,
 * number verification, UPI and quick-response flows.
 */
package com.zalvara.android.utils.tracking

import android.os.Bundle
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
    enum class NUMBER_VERIFICATION_EVENTS {
        sms_receiver_success,
        sms_receiver_timeout,
        sms_receiver_error,
        first_time_reg_user,
        user_clicked_on_verify_page,
        verify_number_as_stop_page,
        user_clicked_on_number_setting,
        hide_later_privacy,
        verification_success
    }

    /**
     * Takes its context from the application object, so callers need no Context.
     */
    fun trackEvent(category: String, params: Bundle) {
        FirebaseAnalytics.getInstance(MyApplication.getInstance()).logEvent(category, params)
    }

    enum class UPI { upi_intent_cancelled }

    @Suppress("EnumEntryName")
    enum class QUICK_RESPONSE { quick_response_a, quick_response_b }

    @Suppress("EnumEntryName")
    enum class UPI_PAYMENT { upi_deep_link }

    /**
     * A null bundle logs the event with no parameters.
     */
    fun trackEvent(event: String) {
        FirebaseAnalytics.getInstance(MyApplication.getInstance()).logEvent(event, null)
    }
}
