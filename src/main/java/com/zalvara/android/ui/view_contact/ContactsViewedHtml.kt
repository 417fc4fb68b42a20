package com.zalvara.android.ui.view_contact

import android.text.Spanned
import android.text.TextUtils
import androidx.core.text.HtmlCompat

/** Builds a short piece of HTML text. */
class HtmlBuilder {
    private val html = StringBuilder()

    fun text(text: String) = apply { html.append(TextUtils.htmlEncode(text)) }

    fun bold(text: String) = apply { html.append("<b>").append(TextUtils.htmlEncode(text)).append("</b>") }

    fun toSpanned(): Spanned = HtmlCompat.fromHtml(html.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)
}

fun html(block: HtmlBuilder.() -> Unit): HtmlBuilder = HtmlBuilder().apply(block)

/** "Contacts viewed: N of M", saying when this contact was not counted because it is not shown. */
fun HtmlBuilder.contactsViewedHtml(contactStat: String, isContactVisible: Boolean) {
    text("Contacts viewed: ").bold(contactStat)
    if (!isContactVisible) text(" (this one is not counted)")
}
