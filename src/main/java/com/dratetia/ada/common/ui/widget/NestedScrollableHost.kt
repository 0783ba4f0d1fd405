/*
 * Frame layout wrapping one scrollable child that steers its ancestors' touch interception so the
 * child can scroll along the axis of an enclosing ViewPager2 before the pager takes the gesture.
 * On ACTION_DOWN it claims the gesture; on each ACTION_MOVE past the touch slop it compares the
 * drag direction with the pager axis and with what the child can still scroll, then keeps or
 * releases the claim. For a ListView child the requests go one level higher. The host leaves
 * FrameLayout's own intercept result unchanged.
 */
package com.dratetia.ada.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView

import androidx.viewpager2.widget.ViewPager2

import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.sign

open class NestedScrollableHost(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Used only in the horizontal branch, to decide when a move along y since the previous event
     * counts as a drag.
     */
    private val pagingTouchSlop = ViewConfiguration.get(context).scaledPagingTouchSlop.toFloat()

    private var initialX = 0f
    private var initialY = 0f

    /**
     * Position of the previous move event, updated only in the horizontal branch below.
     */
    var preY = 0f
    var preX = 0f

    /**
     * Negates the delta's sign because a finger moving by +delta scrolls content toward -delta;
     * for example delta 40 on the vertical axis checks canScrollVertically(-1). Orientation 0 is
     * horizontal and 1 is vertical, and with no child the answer is false.
     */
    private fun canChildScroll(orientation: Int, delta: Float): Boolean {
        val direction = -delta.sign.toInt()
        return when (orientation) {
            0 -> child?.canScrollHorizontally(direction) ?: false
            1 -> child?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    private val child: View? get() = if (childCount > 0) getChildAt(0) else null

    /**
     * Walks up the view parents to the nearest ViewPager2, returning null when there is none.
     */
    private fun getParentViewPager(): ViewPager2? {
        var v: View? = parent as? View
        while (v != null && v !is ViewPager2) {
            v = v.parent as? View
        }
        return v as? ViewPager2
    }

    private fun handleInterceptTouchEvent(e: MotionEvent) {
        val orientation = getParentViewPager()?.orientation ?: return
        // Horizontal parent pagers are left alone
        if (getParentViewPager()?.orientation == LinearLayout.HORIZONTAL)
            return

        // Early return if child can't scroll in same direction as parent
        if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) {
            return
        }

        // Claims the gesture at once so the pager cannot take it before the drag direction is
        // known.
        if (e.action == MotionEvent.ACTION_DOWN) {
            initialX = e.x
            initialY = e.y
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (e.action == MotionEvent.ACTION_MOVE) {
            val dx = e.x - initialX
            val dy = e.y - initialY
            val isVpHorizontal = orientation == LinearLayout.HORIZONTAL

            // Halve the movement along the pager's axis before comparing against the touch slop
            val scaledDx = dx.absoluteValue * if (isVpHorizontal) .5f else 1f
            val scaledDy = dy.absoluteValue * if (isVpHorizontal) 1f else .5f

            // With a vertical pager, dx 10 and dy 40 give scaledDx 10 and scaledDy 20; once 20
            // passes the slop, the drag counts as along the pager axis and goes to the
            // child-scroll check below.
            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                // True when the larger scaled movement lies across the pager's axis, so the
                // gesture is released to the ancestors.
                if (isVpHorizontal == (scaledDy > scaledDx)) {

                    if (orientation == 0) {

                        if (abs(e.x - preX) > abs(e.y - preY)) {
                            if(child is ListView)
                                parent.parent?.requestDisallowInterceptTouchEvent(false)
                            else
                                parent.requestDisallowInterceptTouchEvent(false)
                        } else {
                            if (abs(e.y - preY) > pagingTouchSlop) {
                                if(child is ListView)
                                    parent.parent?.requestDisallowInterceptTouchEvent(true)
                                else
                                    parent.requestDisallowInterceptTouchEvent(true)
                            }
                        }
                        preY = e.y
                        preX = e.x
                    } else
                        if(child is ListView)
                            parent.parent?.requestDisallowInterceptTouchEvent(false)
                        else
                            parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    // Passes the signed movement along the pager axis, so the child keeps the
                    // gesture only while it can still scroll in the drag's direction.
                    if (canChildScroll(orientation, if (isVpHorizontal) dx else dy)) {
                        // Child can scroll, disallow all parents to intercept
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        // Child cannot scroll, allow all parents to intercept
                        if(child is ListView)
                            parent.parent?.requestDisallowInterceptTouchEvent(false)
                        else
                            parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleInterceptTouchEvent(e)
        return super.onInterceptTouchEvent(e)
    }
}
