package cardstack

import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator

/** How a card that left the stack comes back on a rewind: from which side, the time and the easing. */
class RewindAnimationSetting private constructor(
    val direction: Direction,
    val duration: Int,
    val interpolator: Interpolator
) {
    class Builder {
        private var direction = Direction.Bottom
        private var duration = Duration.Normal.duration
        private var interpolator: Interpolator = DecelerateInterpolator()

        fun setDirection(direction: Direction) = apply { this.direction = direction }

        fun setDuration(duration: Int) = apply { this.duration = duration }

        fun setInterpolator(interpolator: Interpolator) = apply { this.interpolator = interpolator }

        fun build() = RewindAnimationSetting(direction, duration, interpolator)
    }
}
