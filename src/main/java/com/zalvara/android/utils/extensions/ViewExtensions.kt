package com.zalvara.android.utils.extensions

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

/** This many dp in pixels on the view's screen. */
fun View.dpToPx(dp: Float): Float = dp * resources.displayMetrics.density

/** Fades this view in over [durationMs]; the caller starts it. */
fun View.applyFadeInAnimation(durationMs: Long): Animator? = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f).setDuration(durationMs)

/** Fades this view out over [durationMs], after [delayMs]; the caller starts it. */
fun View.applyFadeOutAnimation(durationMs: Long, delayMs: Long): Animator? =
    ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f).setDuration(durationMs).apply { startDelay = delayMs }
