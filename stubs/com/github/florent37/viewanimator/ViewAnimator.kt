package com.github.florent37.viewanimator

import android.animation.Animator
import android.animation.AnimatorSet
import android.view.View

/**
 * Stand-in for the view animator library (served by no registry): a chain of steps, each built
 * with [AnimationBuilder]. A step joined by andAnimate(...) plays together with the step before
 * it, one joined by thenAnimate(...) after it; start() starts the chain as property animations.
 */
class ViewAnimator private constructor() {
    private val steps = mutableListOf<AnimationBuilder>()

    internal fun add(views: Array<out View>, withPrevious: Boolean) =
        AnimationBuilder(this, views, withPrevious).also { steps += it }

    internal fun start() {
        val groups = mutableListOf<MutableList<Animator>>()
        for (step in steps) {
            if (!step.withPrevious || groups.isEmpty()) groups += mutableListOf<Animator>()
            groups.last() += step.build()
        }
        AnimatorSet().apply {
            playSequentially(groups.map<List<Animator>, Animator> { AnimatorSet().apply { playTogether(it) } })
        }.start()
    }

    companion object {
        @JvmStatic
        fun animate(vararg views: View) = ViewAnimator().add(views, false)
    }
}
