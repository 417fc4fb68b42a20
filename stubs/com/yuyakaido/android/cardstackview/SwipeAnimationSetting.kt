package com.yuyakaido.android.cardstackview

import android.view.animation.AccelerateInterpolator
import android.view.animation.Interpolator

/**
 * Stand-in for the card stack library's swipe animation setting (served by no registry), under
 * the obfuscated names the callers use: how swipe() moves the top card out. Its builder b takes
 * b = direction, c = duration in ms, d = interpolator; a builds.
 */
class c private constructor(
    internal val direction: Direction,
    internal val duration: Int,
    internal val interpolator: Interpolator
) {
    class b {
        private var direction = Direction.Right
        private var duration = 200
        private var interpolator: Interpolator = AccelerateInterpolator()

        fun b(direction: Direction) = apply { this.direction = direction }
        fun c(duration: Int) = apply { this.duration = duration }
        fun d(interpolator: Interpolator) = apply { this.interpolator = interpolator }
        fun a() = c(direction, duration, interpolator)
    }
}
