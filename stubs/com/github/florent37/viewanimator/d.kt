package com.github.florent37.viewanimator

import android.view.View

/** Stand-in for the view animator library (served by no registry): [ViewAnimator] as d, h = animate. */
object d {
    @JvmStatic
    fun h(vararg views: View) = ViewAnimator.animate(*views)
}
