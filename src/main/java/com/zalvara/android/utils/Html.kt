package com.zalvara.android.utils

import androidx.core.text.HtmlCompat

/** The text of this HTML, styled as its tags say. */
fun String.parseHtml(): CharSequence = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
