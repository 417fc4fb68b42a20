package com.zalvara.android.utils

import java.util.Date
import java.util.concurrent.TimeUnit

object DateUtil {
    /** Whole days from [from] to [to]. */
    @JvmStatic
    fun daysBetween(from: Date, to: Date): Long = TimeUnit.MILLISECONDS.toDays(to.time - from.time)
}
