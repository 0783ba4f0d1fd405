package app.logging

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ViewGroup

class PinchZoomDetector(context: Context, rootView: ViewGroup, private val pinchZoomListener: PinchZoomListener) {

    private val scaleDetector: ScaleGestureDetector = ScaleGestureDetector(context, ScaleListener())

    fun onTouchEvent(event: MotionEvent) {
        // Pass the touch event to the scale detector
        if (event.pointerCount == 2) { // Check if two fingers are on the screen
            // Only events with exactly two pointers reach the detector; single-finger down and up
            // events are never forwarded.
            scaleDetector.onTouchEvent(event)
        }
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Notify the listener that a pinch zoom gesture was detected
            pinchZoomListener.onPinchZoomDetectedAda(detector)
            // Returning true makes the next scale factor relative to this callback instead of
            // accumulating.
            return true
        }
    }


    interface PinchZoomListener {
        fun onPinchZoomDetectedAda(detector: ScaleGestureDetector)
    }


    fun interface FontSizeListener {
        fun onFontSizeChanged(fontSize: Int)
    }
}
