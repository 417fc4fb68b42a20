package com.zalvara.android.utils.extensions

import android.content.Context
import kotlin.math.roundToInt

/** This many dp in pixels on the context's screen. */
fun Int.pixels(context: Context): Int = (this * context.resources.displayMetrics.density).roundToInt()
