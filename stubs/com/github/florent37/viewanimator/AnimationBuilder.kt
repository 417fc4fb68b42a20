package com.github.florent37.viewanimator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Interpolator

/**
 * Stand-in for the view animator library's animation builder (served by no registry), under the
 * obfuscated names its callers use: one step of a [ViewAnimator] chain, animating properties of
 * its views from their present values to the values given.
 */
class a internal constructor(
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

    // Under their obfuscated names: a alpha, r rotation (degrees), A / B translation x / y, s scale
    // (both axes), u scale y, f fade in, g fade out; d makes the next property's values dp; e
    // duration and x start delay (ms), k interpolator, p / q repeat count / mode (of each
    // animation of the step), m / n on start / on stop of the step; b (and animate) adds a step
    // played with this one, y (then animate) one played after it; w starts the whole chain.
    fun a(vararg to: Float) = property("alpha", to)
    fun r(vararg to: Float) = property("rotation", to)
    fun A(vararg to: Float) = property("translationX", to)
    fun B(vararg to: Float) = property("translationY", to)
    fun s(vararg to: Float) = property("scaleX", to).property("scaleY", to)
    fun u(vararg to: Float) = property("scaleY", to)
    fun f() = a(0f, 1f)
    fun g() = a(1f, 0f)
    fun d() = apply { nextInDp = true }
    fun e(duration: Long) = apply { this.duration = duration }
    fun x(delay: Long) = apply { startDelay = delay }
    fun k(interpolator: Interpolator) = apply { this.interpolator = interpolator }
    fun p(count: Int) = apply { repeatCount = count }
    fun q(mode: Int) = apply { repeatMode = mode }
    fun m(listener: () -> Unit) = apply { onStart = listener }
    fun n(listener: () -> Unit) = apply { onStop = listener }
    fun b(vararg views: View) = animator.add(views, true)
    fun y(vararg views: View) = animator.add(views, false)
    fun w() = animator.start()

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
