package com.dratetia.aquila.common.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Interpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swiping can be switched off (the user control animation moves its pages
 * itself) and whose page change can be given another interpolator and duration.
 */
class TouchInterceptedViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ViewPager(context, attrs) {
    private var pagingEnabled = true

    fun setPagingEnabled(enabled: Boolean) {
        pagingEnabled = enabled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        pagingEnabled && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = pagingEnabled && super.onTouchEvent(ev)

    /** The next page changes run with this interpolator over durationMs. */
    fun setScroller(interpolator: Interpolator, durationMs: Int) {
        val field = ViewPager::class.java.getDeclaredField("mScroller")
        field.isAccessible = true
        field.set(this, FixedDurationScroller(context, interpolator, durationMs))
    }

    private class FixedDurationScroller(context: Context, interpolator: Interpolator, private val durationMs: Int) :
        Scroller(context, interpolator) {
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, durationMs)
        }
    }
}
