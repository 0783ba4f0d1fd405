package com.dratetia.aries.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

/**
 * Customization of HorizontalScrollView to avoid scroll while preferred
 */
public class HorizontalScroller : HorizontalScrollView {

    /**
     * Passes defStyleAttr 0, so no default style attribute is applied.
     */
    constructor(context : Context, attrs : AttributeSet?) : this(context, attrs, 0) {

    }

    constructor(context : Context, attrs : AttributeSet?, defStyleAttr : Int) : super(context, attrs,
        defStyleAttr) {
    }

    /***
     * Never intercepts touch events, so they are left to the child views.
     */
    override fun onInterceptTouchEvent(ev : MotionEvent?) : Boolean {
        // Returning false means a drag starting on a child never becomes a scroll; scrolling
        // happens only from events the children leave unconsumed.
        return false
    }
}
