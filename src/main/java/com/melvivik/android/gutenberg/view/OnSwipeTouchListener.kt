/*
 * Touch listener that passes each event to a GestureDetector and then lets the view handle the
 * event itself. The inner GestureListener decides whether a fling counts as a horizontal swipe and
 * calls the open onSwipeLeft or onSwipeRight hooks, which subclasses override.
 */
package com.melvivik.android.gutenberg.view

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Utilized class to detect swiping
 *
 * Detects horizontal swipes and reports them through [onSwipeLeft] and [onSwipeRight].
 */
open class OnSwipeTouchListener(context: Context?) : View.OnTouchListener {
    private val gestureDetector: GestureDetector = GestureDetector(context, GestureListener())
    override fun onTouch(v: View, event: MotionEvent?): Boolean {
        // The event is assumed non-null here; the detector only observes the stream and does not
        // decide the return value.
        gestureDetector.onTouchEvent(event!!)
        // The result comes from the view's own handling, so detecting a swipe never consumes the
        // event by itself.
        return v.onTouchEvent(event)
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        private val SWIPE_DISTANCE_THRESHOLD = 50
        private val SWIPE_VELOCITY_THRESHOLD = 50
        /**
         * Returning true on down keeps the detector tracking the gesture, which it needs before it
         * can report onFling.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (e1 == null) return false
            val distanceX = e2.x - e1.x
            val distanceY = e2.y - e1.y
            // The move must be more horizontal than vertical and pass both thresholds (pixels and
            // pixels per second). Example: start (100,200), end (300,250) at 800 px/s gives
            // distanceX 200 > 50 and far above 50 vertical, so it counts as a right swipe.
            if (abs(distanceX) > abs(distanceY) && abs(distanceX) > SWIPE_DISTANCE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                if (distanceX > 0) {
                    onSwipeRight()
                } else {
                    onSwipeLeft()
                }
                return true
            }
            return false
        }
    }

    /**
     * Function to handle swiping right
     */
    open fun onSwipeRight() {}

    /**
     * Function to handle swiping left
     */
    open fun onSwipeLeft() {}
}
