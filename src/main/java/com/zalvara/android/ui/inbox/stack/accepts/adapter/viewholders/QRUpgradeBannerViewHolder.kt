/*
 * Shows an upgrade banner row as one line of text, the title then a space then the subtitle. Only
 * the title is recolored and made tappable, and a tap calls the payment callback with the view's
 * context and "upgrade_banner". bind sets the plain text first, then the private helper wraps that
 * text in spans.
 */
package com.zalvara.android.ui.inbox.stack.accepts.adapter.viewholders

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalvara.android.R.id
import com.zalvara.android.data.network.models.UpgradeBannerData
import com.tamilshaadi.android.R

class QRUpgradeBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private fun setClickAndColorUpgradeText(
        view: TextView,
        substring: String,
        colorId: Int,
        upgradeForClick: (Context, String) -> Unit) {
        try {
            val ss = SpannableString(view.text)
            // bind puts the title at the start of the text, so the match from there is at index 0.
            // For example, "Go Premium" + " " + "today" gives a span over 0..10. If the substring
            // is absent, indexOf returns -1 and setSpan throws into the catch.
            val startTerms: Int = view.text.indexOf(substring)
            ss.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        upgradeForClick(view.context, "upgrade_banner")
                    }
                },
                startTerms,
                startTerms + substring.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The color covers the same range as the ClickableSpan, so the colored part is exactly
            // the part that reacts to taps.
            ss.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        view.context,
                        colorId
                    )
                ), startTerms, startTerms + substring.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Assigning the spanned copy replaces the plain text set in bind, and the spans exist
            // only on this copy.
            view.text = ss
            // Without a LinkMovementMethod, taps on the TextView never reach the ClickableSpan's
            // onClick.
            view.movementMethod = LinkMovementMethod.getInstance()
        } catch (e: Exception) {
            // Substring not found in the text: leave it unstyled
        }
    }

    fun bind(
        bannerData: UpgradeBannerData,
        gotoPaymentPage: (Context, String) -> Unit
    ) {
        val tvUpgradeProposition: TextView = itemView.findViewById(id.tv_upgrade_proposition)
        val tvText = bannerData.title + " " + bannerData.subtitle
        tvUpgradeProposition.text = tvText
        setClickAndColorUpgradeText(tvUpgradeProposition,
            bannerData.title,
            R.color.chat_count_display,
            gotoPaymentPage)
    }

}
