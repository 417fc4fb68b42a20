package com.yuyakaido.android.cardstackview

import android.view.animation.AccelerateInterpolator
import android.view.animation.Interpolator

/**
 * Stand-in for the card stack library's swipe animation setting (served by no registry): how
 * swipe() moves the top card out. Its Builder takes the direction, the duration in ms and the
 * interpolator; build() makes the setting.
 */
class SwipeAnimationSetting private constructor(
    internal val direction: Direction,
    internal val duration: Int,
    internal val interpolator: Interpolator
) {
    class Builder {
        private var direction = Direction.Right
        private var duration = 200
        private var interpolator: Interpolator = AccelerateInterpolator()

        fun setDirection(direction: Direction) = apply { this.direction = direction }
        fun setDuration(duration: Int) = apply { this.duration = duration }
        fun setInterpolator(interpolator: Interpolator) = apply { this.interpolator = interpolator }
        fun build() = SwipeAnimationSetting(direction, duration, interpolator)
    }
}
