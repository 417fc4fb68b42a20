package com.github.florent37.viewanimator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Interpolator

/**
 * Stand-in for the view animator library's animation builder (served by no registry): one step of
 * a [ViewAnimator] chain, animating properties of its views from their present values to the
 * values given.
 */
class AnimationBuilder internal constructor(
    private val animator: ViewAnimator,
    private val views: Array<out View>,
    internal val withPrevious: Boolean
) {
    private val properties = mutableListOf<Pair<String, FloatArray>>()
    private var nextInDp = false
    private var duration = 300L
    private var startDelay = 0L
    private var interpolator: Interpolator? = null
    private var repeatCount = 0
    private var repeatMode = ValueAnimator.RESTART
    private var onStart: (() -> Unit)? = null
    private var onStop: (() -> Unit)? = null

    private fun property(name: String, to: FloatArray) = apply {
        val unit = if (nextInDp) views[0].resources.displayMetrics.density else 1f
        properties += name to FloatArray(to.size) { to[it] * unit }
        nextInDp = false
    }

    // rotation in degrees; scale sets both axes; dp makes the next property's values dp; duration
    // and startDelay in ms; repeatCount / repeatMode apply to each animation of the step; onStart
    // / onStop to the step; andAnimate adds a step played with this one, thenAnimate one played
    // after it; start starts the whole chain.
    fun alpha(vararg to: Float) = property("alpha", to)
    fun rotation(vararg to: Float) = property("rotation", to)
    fun translationX(vararg to: Float) = property("translationX", to)
    fun translationY(vararg to: Float) = property("translationY", to)
    fun scale(vararg to: Float) = property("scaleX", to).property("scaleY", to)
    fun scaleY(vararg to: Float) = property("scaleY", to)
    fun fadeIn() = alpha(0f, 1f)
    fun fadeOut() = alpha(1f, 0f)
    fun dp() = apply { nextInDp = true }
    fun duration(duration: Long) = apply { this.duration = duration }
    fun startDelay(delay: Long) = apply { startDelay = delay }
    fun interpolator(interpolator: Interpolator) = apply { this.interpolator = interpolator }
    fun repeatCount(count: Int) = apply { repeatCount = count }
    fun repeatMode(mode: Int) = apply { repeatMode = mode }
    fun onStart(listener: () -> Unit) = apply { onStart = listener }
    fun onStop(listener: () -> Unit) = apply { onStop = listener }
    fun andAnimate(vararg views: View) = animator.add(views, true)
    fun thenAnimate(vararg views: View) = animator.add(views, false)
    fun start() = animator.start()

    internal fun build(): Animator {
        val step = AnimatorSet()
        step.playTogether(views.flatMap { view ->
            properties.map { (name, to) ->
                ObjectAnimator.ofFloat(view, name, *to).also {
                    it.repeatCount = repeatCount
                    it.repeatMode = repeatMode
                }
            }
        })
        step.duration = duration
        step.startDelay = startDelay
        interpolator?.let { step.interpolator = it }
        step.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) { onStart?.invoke() }
            override fun onAnimationEnd(animation: Animator) { onStop?.invoke() }
        })
        return step
    }
}
