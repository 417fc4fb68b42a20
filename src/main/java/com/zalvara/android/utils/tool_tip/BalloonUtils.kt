package com.zalvara.android.utils.tool_tip

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.Balloon
import com.zalvara.android.R

/** The verification badge's tooltips: a list of the proofs, above or below the badge. */
object BalloonUtils {
    fun getCustomListBalloonForVerificationTop(context: Context): Balloon = verificationBalloon(context, ArrowOrientation.BOTTOM)

    fun getCustomListBalloonForVerificationBottom(context: Context): Balloon = verificationBalloon(context, ArrowOrientation.TOP)

    fun getViewLocationCoordinates(view: View): IntArray = IntArray(2).also { view.getLocationOnScreen(it) }

    /** The height of an app bar on this screen, in pixels. */
    fun getAppBarSizeAsPerDisplay(activity: Activity): Int {
        val value = TypedValue()
        return if (activity.theme.resolveAttribute(android.R.attr.actionBarSize, value, true))
            TypedValue.complexToDimensionPixelSize(value.data, activity.resources.displayMetrics) else 0
    }

    /** The tooltip goes by itself after a while. */
    fun handleToolTipDismiss(context: Context, balloon: Balloon) {
        balloon.dismissWithDelay(TOOLTIP_MILLIS)
    }

    private fun verificationBalloon(context: Context, arrow: ArrowOrientation): Balloon = Balloon.Builder(context)
        .setLayout(R.layout.balloon_verification)
        .setArrowOrientation(arrow)
        .setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        .setDismissWhenTouchOutside(true)
        .build()

    private const val TOOLTIP_MILLIS = 4000L
}
