package com.zalvara.android.utils

import android.content.Context
import com.zalvara.android.R

/** The labels of the call-to-action buttons. */
object CallToAction {
    @JvmStatic
    fun getDeclineButtonName(context: Context): CharSequence = context.getString(R.string.cta_decline)
}
