package com.zalvara.android.utils.extensions

import android.view.View

/** This many dp in pixels on the view's screen. */
fun View.dpToPx(dp: Float): Float = dp * resources.displayMetrics.density
