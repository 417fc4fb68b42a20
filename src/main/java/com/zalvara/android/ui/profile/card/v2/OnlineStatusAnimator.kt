/*
 * Sets a status TextView's text, colour and drawable padding through one shared helper, either as
 * a still online or offline label or as an online label whose alpha a returned animator pulses.
 * The caller starts the returned animator. setStaticStatus resets alpha to 1 but does not stop a
 * running pulse, so the caller cancels it first, or its updates keep changing alpha.
 */
package com.zalvara.android.ui.profile.card.v2

import android.animation.ValueAnimator
import android.graphics.Color
import android.widget.TextView
import com.zalvara.android.R

/** A card's online status: a pulsing "Online" while the member is online, else a still status. */
object OnlineStatusAnimator {
    fun createPulseAnimator(view: TextView, padding: Float): ValueAnimator {
        show(view, R.string.status_online, ONLINE, padding)
        // Alpha runs from 1 down to 0.4 and back, 800 ms each way; REVERSE with INFINITE repeats
        // that for as long as the animator runs.
        return ValueAnimator.ofFloat(1f, 0.4f).apply {
            duration = 800
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener { view.alpha = it.animatedValue as Float }
        }
    }

    fun setStaticStatus(view: TextView, offline: Boolean, padding: Float) {
        view.alpha = 1f
        show(view, if (offline) R.string.status_offline else R.string.status_online, if (offline) OFFLINE else ONLINE, padding)
    }

    private fun show(view: TextView, text: Int, color: Int, padding: Float) {
        view.setText(text)
        view.setTextColor(color)
        // Padding arrives in pixels as a Float and is truncated, so 8.9 becomes 8.
        view.compoundDrawablePadding = padding.toInt()
    }

    private val ONLINE = Color.parseColor("#2E9E4F")
    private val OFFLINE = Color.parseColor("#757575")
}
