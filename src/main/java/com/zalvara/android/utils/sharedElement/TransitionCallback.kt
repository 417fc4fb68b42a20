package com.zalvara.android.utils.sharedElement

import android.transition.Transition

/** A transition listener that hears nothing unless a subclass overrides it. */
open class TransitionCallback : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition) {}
    override fun onTransitionEnd(transition: Transition) {}
    override fun onTransitionCancel(transition: Transition) {}
    override fun onTransitionPause(transition: Transition) {}
    override fun onTransitionResume(transition: Transition) {}
}
