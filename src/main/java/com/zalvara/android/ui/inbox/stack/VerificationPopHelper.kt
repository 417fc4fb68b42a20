package com.zalvara.android.ui.inbox.stack

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zalvara.android.R
import com.zalvara.android.utils.tool_tip.BalloonUtils

/** The proofs behind a card's verification badge, in a tooltip at the badge. */
class VerificationPopHelper {
    /** Above the badge, or below it where the name sits under the app bar; the first four proofs. */
    fun showVerificationProofsPopup(context: Context, verifiedProofs: List<String>?, nameView: TextView, anchor: ImageView) {
        val above = BalloonUtils.getViewLocationCoordinates(nameView)[1] > ((context as? Activity)?.let(BalloonUtils::getAppBarSizeAsPerDisplay) ?: 0)
        val balloon = if (above) BalloonUtils.getCustomListBalloonForVerificationTop(context)
        else BalloonUtils.getCustomListBalloonForVerificationBottom(context)
        listOf(R.id.tv_verification1, R.id.tv_verification2, R.id.tv_verification3, R.id.tv_verification4).forEachIndexed { i, id ->
            balloon.getContentView().findViewById<TextView>(id).apply {
                text = verifiedProofs?.getOrNull(i)
                visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }
        if (above) balloon.showAlignTop(anchor) else balloon.showAlignBottom(anchor)
        BalloonUtils.handleToolTipDismiss(context, balloon)
    }
}
