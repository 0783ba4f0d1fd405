package search.ui

import android.graphics.Point
import android.view.View

/**
 * File containing all methods to determine View position
 */


val View.windowLocation: Point
    get() = computeWindowLocation(this)

private fun computeWindowLocation(view: View): Point {
    val marginLocation = IntArray(2)
    // Fills x and y relative to the window, not the screen.
    view.getLocationInWindow(marginLocation)
    return Point(marginLocation[0], marginLocation[1])
}
