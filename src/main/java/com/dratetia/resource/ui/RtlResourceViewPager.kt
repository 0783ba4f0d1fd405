/*
 * A ViewPager whose swiping can be switched off at run time. With swipeEnabled false, both touch
 * methods return false before ViewPager sees the event, so drags neither are taken from child
 * views nor move the pages.
 */
package com.dratetia.resource.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** The resource panel's tab pager (layout_fragment_resource_main): swiping between tabs can be turned off. */
class RtlResourceViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {
    private var swipeEnabled = true

    fun setSwipeEnabled(enabled: Boolean) {
        swipeEnabled = enabled
    }

    /**
     * The && short-circuits, so a disabled pager never passes the event to ViewPager.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = swipeEnabled && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean = swipeEnabled && super.onTouchEvent(ev)
}
