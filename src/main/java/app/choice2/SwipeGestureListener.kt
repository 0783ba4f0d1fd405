/*
 * Turns flings into four directional callbacks that subclasses override, while the other gesture
 * callbacks do nothing and return false. onFling passes both events and velocities to detectSwipe.
 * That method needs more than 250 px of travel along one axis, together with a velocity above 250
 * px per second on the same axis.
 */
package app.choice2

import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

public open class SwipeGestureListener : GestureDetector.OnGestureListener {

    override fun onSingleTapUp(e: MotionEvent): Boolean = false

    override fun onLongPress(e: MotionEvent) {
    }

    override fun onDown(e: MotionEvent): Boolean = false

    override fun onShowPress(e: MotionEvent) {
    }

    override fun onFling(firstEvent: MotionEvent?, lastEvent: MotionEvent, velocityX: Float, velocityY: Float): Boolean = detectSwipe(firstEvent, lastEvent, velocityX, velocityY)

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean = false

    private fun detectSwipe(firstEvent: MotionEvent?, lastEvent: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        if (firstEvent != null && lastEvent != null) {
            // Vertical checks run first, so a diagonal fling that passes both tests reports up or
            // down. For example, y moving from 800 to 500 with velocityY -900 gives 300 > 250 and
            // calls onSwipeUp.
            if ((firstEvent.getY() - lastEvent.getY() > SWIPE_THRESHOLD) && (abs(velocityY) > SWIPE_VELOCITY_THRESHOLD)) return onSwipeUp()
            if ((lastEvent.getY() - firstEvent.getY() > SWIPE_THRESHOLD) && (abs(velocityY) > SWIPE_VELOCITY_THRESHOLD)) return onSwipeDown()

            if ((firstEvent.getX() - lastEvent.getX() > SWIPE_THRESHOLD) && (abs(velocityX) > SWIPE_VELOCITY_THRESHOLD)) return onSwipeLeft()
            if ((lastEvent.getX() - firstEvent.getX() > SWIPE_THRESHOLD) && (abs(velocityX) > SWIPE_VELOCITY_THRESHOLD)) return onSwipeRight()
        }
        // A null first event, or a fling that misses either threshold on both axes, is left
        // unconsumed.
        return false
    }

    public open fun onSwipeUp(): Boolean {
        throw java.lang.NullPointerException()
    }

    public open fun onSwipeDown(): Boolean {
        throw java.lang.NullPointerException()
    }

    public open fun onSwipeLeft(): Boolean = false

    public open fun onSwipeRight(): Boolean = false

    public companion object {
        private const val SWIPE_THRESHOLD: Int = 250

        private const val SWIPE_VELOCITY_THRESHOLD: Int = 250
    }
}
