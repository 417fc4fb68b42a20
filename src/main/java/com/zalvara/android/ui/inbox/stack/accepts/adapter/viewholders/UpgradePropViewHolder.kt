/*
 * Fills an upgrade row in which one TextView holds the title and the subtitle, joined by a space.
 * Only the title is colored and clickable, and a click calls gotoPaymentPage with the view's
 * context and "upgrade_banner". bind sets the plain text, then passes the view to the helper that
 * adds the spans.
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

class UpgradePropViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private fun setClickAndColorUpgradeText(
        view: TextView,
        substring: String,
        colorId: Int,
        upgradeForClick: (Context, String) -> Unit
    ) {
        try {
            val ss = SpannableString(view.text)
            // Called from bind, the text begins with the title, so startTerms is 0 and the span
            // ends at the title's length, for example 7 for "Upgrade". A substring that is not
            // found gives -1, which setSpan rejects by throwing.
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
            // Both spans use the same start and end, so exactly the clickable range is recolored.
            ss.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        view.context,
                        colorId
                    )
                ), startTerms, startTerms + substring.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The spans live on this new SpannableString, so it must replace the view's text to
            // take effect.
            view.text = ss
            // This routes touch events to the ClickableSpan; without it, onClick would never fire.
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
        // The title comes first here, and the title is the part that later receives the spans.
        val tvText = bannerData.title + " " + bannerData.subtitle
        tvUpgradeProposition.text = tvText
        setClickAndColorUpgradeText(
            tvUpgradeProposition,
            bannerData.title,
            R.color.chat_count_display,
            gotoPaymentPage
        )
    }
}
