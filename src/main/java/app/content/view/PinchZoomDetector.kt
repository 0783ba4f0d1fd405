/*
 * Feeds touch events into a ScaleGestureDetector and passes each scale step to the listener,
 * forwarding only two-pointer events. A copy of the latest event is kept in the companion and
 * shared by all instances, so isPinching tells whether the most recent event seen by any detector
 * had two pointers.
 */
package app.content.view

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ViewGroup

class PinchZoomDetector(
    context: Context,
    rootView: ViewGroup,
    private val pinchZoomListener: PinchZoomListener
) {
    
    interface PinchZoomListener {
        fun onPinchZoom(detector: ScaleGestureDetector)
    }
    
    private val scaleDetector: ScaleGestureDetector
    
    init {
        scaleDetector = ScaleGestureDetector(context, ScaleListener())
    }
    
    fun handleTouchEvent(event: MotionEvent) {
        // The copy is taken before the pointer filter, so isPinching also sees one-finger events.
        lastEvent?.recycle()
        lastEvent = MotionEvent.obtain(event)
        
        if (event.pointerCount != 2) return
        
        scaleDetector.onTouchEvent(event)
    }
    
    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            pinchZoomListener.onPinchZoom(detector)
            return true
        }
    }
    
    interface FontSizeListener {
        fun onFontSizeChanged(fontSize: Int)
    }
    
    companion object {
        private var lastEvent: MotionEvent? = null
        
        fun isPinching(): Boolean {
            return lastEvent != null && lastEvent!!.pointerCount == 2
        }
    }
}
