package ui.transition

import android.view.animation.Interpolator

/**
 * The user control animation's seek bar moves evenly from one frame to the next while the pages
 * cross-fade, so the progress runs linearly with time.
 */
class CustomInterpolator : Interpolator {
    override fun getInterpolation(input: Float): Float = input
}
