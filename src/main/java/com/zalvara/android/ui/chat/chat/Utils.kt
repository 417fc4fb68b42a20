package com.zalvara.android.ui.chat.chat

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object Utils {
    /** A "yyyy-MM-dd" date in milliseconds; now for none or one that doesn't parse. */
    @JvmStatic
    fun getTimeInMillisec(date: String?): Long = try {
        SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date ?: "")?.time ?: System.currentTimeMillis()
    } catch (e: ParseException) {
        System.currentTimeMillis()
    }
}
