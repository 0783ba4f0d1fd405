package cardstack

import android.view.animation.AccelerateInterpolator
import android.view.animation.Interpolator

/** How a card leaves the stack when code swipes it: the direction, the time and the easing. */
class SwipeAnimationSetting private constructor(
    val direction: Direction,
    val duration: Int,
    val interpolator: Interpolator
) {
    class Builder {
        private var direction = Direction.Right
        private var duration = Duration.Normal.duration
        private var interpolator: Interpolator = AccelerateInterpolator()

        fun setDirection(direction: Direction) = apply { this.direction = direction }

        fun setDuration(duration: Int) = apply { this.duration = duration }

        fun setInterpolator(interpolator: Interpolator) = apply { this.interpolator = interpolator }

        fun build() = SwipeAnimationSetting(direction, duration, interpolator)
    }
}
