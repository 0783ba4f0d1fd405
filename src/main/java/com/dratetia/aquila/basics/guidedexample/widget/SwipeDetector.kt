/*
 * Turns a fling into one of four directions and hands it to onSwipe, which subclasses override;
 * the base onSwipe throws NullPointerException.
 */
package com.dratetia.aquila.basics.guidedexample.widget

import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.atan2

open class SwipeDetector : GestureDetector.SimpleOnGestureListener() {

    enum class Direction {
        UP, DOWN, LEFT, RIGHT;

        companion object {
            fun fromAngle(angle: Double): Direction {
                fun inRange(angle: Double, init: Float, end: Float): Boolean {
                    return angle >= init && angle < end
                }
                return when {
                    inRange(angle, 45f, 135f) -> UP
                    // At the boundaries, 45 gives UP, 225 DOWN and 315 RIGHT, and 135 up to 225
                    // falls through to LEFT.
                    inRange(angle, 0f, 45f) || inRange(angle, 315f, 360f) -> RIGHT
                    inRange(angle, 225f, 315f) -> DOWN
                    else -> LEFT
                }
            }
        }
    }

    private fun calculateAngle(x1: Float, y1: Float, x2: Float, y2: Float): Double {
        // y is negated because screen y grows downward; adding 180 and taking the remainder undoes
        // the π shift. A drag straight up gives π/2, so 270, then 450 % 360 = 90, UP.
        val angle = (atan2((y1 - y2).toDouble(), (x2 - x1).toDouble()) + Math.PI) * 180 / Math.PI

        var fixedAngle = angle
        fixedAngle += 180
        fixedAngle %= 360
        return fixedAngle
    }

    private fun getDirection(x1: Float, y1: Float, x2: Float, y2: Float): Direction {
        return Direction.fromAngle(calculateAngle(x1, y1, x2, y2))
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // A missing first event is treated as the origin (0, 0).
        return onSwipe(getDirection(e1?.x ?: 0f, e1?.y ?: 0f, e2.x, e2.y))
    }

    open fun onSwipe(direction: Direction) : Boolean{
        throw NullPointerException()
    }

}
