package com.zalvara.android.ui.number_verification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/**
 * Receives the SMS that the SMS Retriever read for the app and hands on the 4-digit PIN in it;
 * a retriever that timed out, failed or brought no PIN is reported as such.
 */
class SmsBroadcastReceiver(
    private val onOtp: (String) -> Unit,
    private val onTimeout: () -> Unit,
    private val onError: () -> Unit
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
        val extras = intent.extras ?: return onError()
        @Suppress("DEPRECATION")
        val status = extras.get(SmsRetriever.EXTRA_STATUS) as? Status ?: return onError()
        when (status.statusCode) {
            CommonStatusCodes.SUCCESS -> {
                val pin = Regex("\\b\\d{4}\\b").find(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE) ?: "")?.value
                if (pin != null) onOtp(pin) else onError()
            }
            CommonStatusCodes.TIMEOUT -> onTimeout()
            else -> onError()
        }
    }
}
