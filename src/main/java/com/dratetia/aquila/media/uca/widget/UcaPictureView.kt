/*
 * Extends PictureView so that a double tap toggles between minimum and maximum zoom, and so that
 * single taps, double-tap zooms and scale changes go to one optional PictureViewListener, which
 * AnimationCaptionView uses to toggle its overlay. The listener lives in eventListener2 and can be
 * replaced or cleared at any time. Each callback does nothing while it is null.
 */
package com.dratetia.aquila.media.uca.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import com.dratetia.aquila.media.gallery.widget.PictureView
import uk.co.senab.photoview.PhotoViewAttacher.OnScaleChangeListener

class UcaPictureView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : PictureView(context, attr, defStyle) {

    fun getEventListener(): PictureViewListener? {
        return this.eventListener2
    }

    fun setEventListener(listener: PictureViewListener?) {
        this.eventListener2 = listener
    }

    private var eventListener2: PictureViewListener? = null
    private var zoomToggled = false

    interface PictureViewListener {
        fun onSingleTapConfirmed2()
        fun onScaleChanged(scaleFactor: Float, scale: Float, focusX: Float, focusY: Float)
        fun onDoubleTapZoom(scale: Float)
    }

    init {
        initialize(context)
        setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
            override fun onDoubleTap(details: MotionEvent): Boolean {
                try {
                    // Any scale above the minimum zooms out to the minimum; at the minimum it
                    // zooms in, e.g. scale 1 with minimum 1 and maximum 3 goes to 3, centred on
                    // the tap.
                    val targetScale = if (scale > minimumScale) {
                        minimumScale
                    } else {
                        maximumScale
                    }
                    setScale(targetScale, details.x, details.y, true)
                    eventListener2?.onDoubleTapZoom(targetScale)
                } catch (e: Exception) {
                    // zoom failures are ignored
                }

                // This flips even when the zoom threw, because the catch swallows the failure.
                zoomToggled = !zoomToggled
                return true
            }

            override fun onDoubleTapEvent(details: MotionEvent): Boolean {
                return false
            }

            override fun onSingleTapConfirmed(details: MotionEvent): Boolean {
                eventListener2?.onSingleTapConfirmed2()
                return true
            }
        })

        // Passes the view's current scale along with the step factor and focus.
        setOnScaleChangeListener(OnScaleChangeListener { scaleFactor: Float, focusX: Float, focusY: Float ->
            eventListener2?.onScaleChanged(scaleFactor, scale, focusX, focusY)
        })
    }

}
