/*
 * Decides, for each touch gesture, whether the first child or the nearest ViewPager2 ancestor gets
 * the drag. It does this by switching requestDisallowInterceptTouchEvent while touches pass
 * through interception, and that request travels up to the pager. On ACTION_DOWN it stores the
 * start point and blocks the pager. On each ACTION_MOVE past touch slop it classifies the drag
 * against the pager's orientation. A drag along the pager axis stays with the child while the
 * child can still scroll that way, and otherwise goes back to the pager.
 */
package com.dratetia.altair.sdk.reader.cite

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import androidx.viewpager2.widget.ViewPager2

import kotlin.math.abs

/** Layout designed to handle nested scrolling of its first child inside a ViewPager2.
 * This applies to both horizontal and vertical directions.
 */
open class NestedScrollableHost : FrameLayout {
    private var touchSlop = 0
    private var pagingTouchSlop = 0.0f
    /**
     * Start point of the current gesture, set on ACTION_DOWN.
     */
    private var initialX = 0f
    private var initialY = 0f
    /**
     * Position of the previous handled move, used to judge the direction of the latest step rather
     * than the whole drag.
     */
    private var lastX = 0f
    private var lastY = 0f

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { init(context) }

    private fun init(context: Context) {
        val config = ViewConfiguration.get(context)
        touchSlop = config.getScaledTouchSlop()
        pagingTouchSlop = config.getScaledPagingTouchSlop().toFloat()
    }

    private val child: View?
        private get() = if (childCount > 0) getChildAt(0) else null

    private val parentViewPager: ViewPager2?
        private get() {
            var v: View? = parent as? View
            while (v != null && v !is ViewPager2) { v = v.parent as? View }
            return v as? ViewPager2
        }

    private fun canChildScroll(orientation: Int, delta: Float): Boolean {
        // Dragging content toward positive x or y scrolls it toward its start, so the sign is
        // flipped: delta = +30 asks canScroll(-1).
        val direction = -Math.signum(delta).toInt()
        when (orientation) {
            // 0 and 1 are the values of ViewPager2.ORIENTATION_HORIZONTAL and
            // ORIENTATION_VERTICAL.
            0 -> return child?.canScrollHorizontally(direction) ?: false
            1 -> return child?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // Runs only for its side effect on the parent; the default result is returned, so this
        // host never takes the gesture from its child.
        handleInterceptTouch(e)
        return super.onInterceptTouchEvent(e)
    }

    private fun handleInterceptTouch(ev: MotionEvent) {
        // Without a ViewPager2 ancestor, the parent is never told anything.
        val vp = parentViewPager ?: return
        val orientation = vp.orientation

        if (ev.action == MotionEvent.ACTION_DOWN) {
            initialX = ev.x
            initialY = ev.y
            // Blocks the pager from the first event so it cannot grab the gesture before the moves
            // show its direction.
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (ev.action == MotionEvent.ACTION_MOVE) {
            val dx = ev.x - initialX
            val dy = ev.y - initialY
            val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL

            // assuming ViewPager2 touch-slop is 2x touch-slop of child
            val scaledDx = abs(dx) * if (isVpHorizontal) .5f else 1f
            // The pager-axis distance is halved. For a horizontal pager with dx = 40 and dy = 10,
            // this gives scaledDx = 20 and scaledDy = 10, which passes a touchSlop of 16 only
            // through dx.
            val scaledDy = abs(dy) * if (isVpHorizontal) 1f else .5f

            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                // True when the drag runs across the pager axis: mostly vertical in a horizontal
                // pager, or mostly horizontal in a vertical one.
                if (isVpHorizontal == (scaledDy > scaledDx)) {
                    if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                        // Looks at the latest step only. A mostly horizontal step hands the
                        // gesture to the pager, and a vertical step larger than pagingTouchSlop
                        // keeps it blocked.
                        if (abs(ev.x - lastX) > abs(ev.y - lastY)) {
                            parent.requestDisallowInterceptTouchEvent(false)
                        } else {
                            if (abs(ev.y - lastY) > pagingTouchSlop) {
                                parent.requestDisallowInterceptTouchEvent(true)
                            }
                        }
                        lastY = ev.y
                        lastX = ev.x
                    } else {
                        // In a vertical pager, a mostly horizontal drag releases the pager.
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                } else {
                    // The drag runs along the pager axis, so the child keeps it until it reaches
                    // its edge in that direction, and then the pager can page.
                    if (canChildScroll(orientation, if (isVpHorizontal) dx else dy)) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
    }
}
