/*
 * Lets a view be dragged inside its parent and optionally snap to the parent's edges when
 * released. installDragListener records the finger-to-view offset on down, then moves and clamps
 * the view on each move. On up it snaps the view and may fire a click. One file-level dragOrigin
 * is shared by every view set up here, and installDragListener resets it to zero, so setDragOrigin
 * only takes effect when called afterwards.
 */
package ui.drag

import android.view.MotionEvent
import android.view.View
import kotlin.jvm.internal.Ref

/**
 * Top limit for vertical drags, shared by all draggable views; zero means no limit.
 */
private var dragOrigin = 0F

/**
 * Same as installDragListener, with the dragOrigin limit left on by its default.
 */
fun makeDraggable(view: View, stickyAxis: StickyAxis, scroll: ScrollDirection, animated: Boolean) {
    installDragListener(view, stickyAxis, scroll, animated)
}

/**
 * isFromNewAudioPlaylist decides whether the dragOrigin limit applies during vertical moves.
 */
fun installDragListener(view: View, stickyAxis: StickyAxis = StickyAxis.NONE, scroll: ScrollDirection = ScrollDirection.FREE, animated: Boolean = true, isFromNewAudioPlaylist: Boolean = true) {
    // Offsets from the finger to the view, kept in refs so the listener lambda can update them
    // between events.
    val widgetDX = Ref.FloatRef()
    val widgetDY = Ref.FloatRef()
    dragOrigin = 0F

    view.setOnTouchListener { draggable, event ->

        val parentHeight = (draggable.parent as View).height
        val parentWidth = (draggable.parent as View).width

        // Milliseconds since the gesture began; used on release to tell a tap from a drag.
        val timeDelta = event.eventTime - event.downTime

        when(event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps a scrolling parent from taking over the gesture until release.
                draggable.parent.requestDisallowInterceptTouchEvent(true)
                // Example: a view at x 100 touched at raw x 150 gives an offset of -50, so the
                // view keeps its grab point.
                widgetDX.element = draggable.x - event.rawX
                widgetDY.element = draggable.y - event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                if (scroll == ScrollDirection.VERTICAL || scroll == ScrollDirection.FREE) {

                    // Clamped to zero first and then to parentHeight minus the view height, so a
                    // view taller than its parent ends at a negative y.
                    val toY = Math.max(0F, event.rawY + widgetDY.element)
                    val clampedY = Math.min(parentHeight-draggable.height.toFloat(), toY)

                    // Example: with origin 120, a clampedY of 80 gives value -40 and y stays 120,
                    // while a clampedY of 200 moves the view to 200.
                    if (dragOrigin != 0F && isFromNewAudioPlaylist) {
                        val value = clampedY - dragOrigin
                        // Never let the view be dragged above the recorded drag origin
                        if (value <= 0) {
                            draggable.y = dragOrigin
                        } else {
                            draggable.y = clampedY
                        }
                    } else {
                        draggable.y = clampedY
                    }
                }

                // Example: in a parent 400 wide, a view 100 wide at raw x 300 with offset -50
                // lands at 250, within the 300 limit.
                if (scroll == ScrollDirection.HORIZONTAL || scroll == ScrollDirection.FREE) {
                    val toX = Math.max(0F, event.rawX + widgetDX.element)
                    draggable.x = Math.min(parentWidth-draggable.width.toFloat(), toX)
                }
            }
            MotionEvent.ACTION_UP -> {
                draggable.parent.requestDisallowInterceptTouchEvent(false)

                // Snapping compares the finger's raw screen position, not the view's, with half
                // the parent's size.
                when(stickyAxis) {

                    StickyAxis.AXIS_X -> {
                        // Example: parentWidth 1080 gives a threshold of 540, so a release at raw
                        // x 700 slides the view flush to the right edge over 250 ms.
                        if (event.rawX >= parentWidth / 2) {
                            if (animated) {
                                draggable.animate().x(parentWidth.toFloat()-draggable.width).setDuration(250).start()
                            } else {
                                draggable.x = parentWidth.toFloat()-draggable.width
                            }
                        } else {
                            if (animated) {
                                draggable.animate().x(0F).setDuration(250).start()
                            } else {
                                draggable.x = 0F
                            }
                        }
                    }

                    StickyAxis.AXIS_Y -> {
                        if (event.rawY >= parentHeight / 2) {

                            if (animated) {
                                draggable.animate().y(parentHeight.toFloat()-draggable.height).setDuration(250).start()
                            } else {
                                draggable.y = parentHeight.toFloat()-draggable.height
                            }
                        } else {
                            if (animated) {
                                draggable.animate().y(0F).setDuration(250).start()
                            } else {
                                draggable.y = 0F
                            }
                        }
                    }

                    // Each axis snaps on its own, sending the view to the nearest corner.
                    StickyAxis.AXIS_XY -> {
                        if (event.rawX >= parentWidth / 2) {
                            if (animated) {
                                draggable.animate().x(parentWidth.toFloat()-draggable.width).setDuration(250).start()
                            } else {
                                draggable.x = parentWidth.toFloat()-draggable.width
                            }
                        } else {
                            if (animated) {
                                draggable.animate().x(0F).setDuration(250).start()
                            } else {
                                draggable.x = 0F
                            }
                        }

                        if (event.rawY >= parentHeight / 2) {

                            if (animated) {
                                draggable.animate().y(parentHeight.toFloat()-draggable.height).setDuration(250).start()
                            } else {
                                draggable.y = parentHeight.toFloat()-draggable.height
                            }
                        } else {
                            if (animated) {
                                draggable.animate().y(0F).setDuration(250).start()
                            } else {
                                draggable.y = 0F
                            }
                        }
                    }

                    StickyAxis.NONE -> {}
                }

                // A release within 200 ms counts as a tap and reaches the view's click handling,
                // after any snap.
                if (timeDelta <= 200) {
                    view.performClick()
                }
            }
            else -> return@setOnTouchListener false
        }
        // Returning true from down is what keeps move and up events coming to this listener.
        return@setOnTouchListener true
    }
}

/**
 * Sets the shared top limit for every view; call it after installDragListener, which resets it,
 * and pass zero to turn it off.
 */
fun setDragOrigin(origin: Float) {
    dragOrigin = origin
}
