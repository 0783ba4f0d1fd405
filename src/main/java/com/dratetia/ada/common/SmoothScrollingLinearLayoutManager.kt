package com.dratetia.ada.common

import android.content.Context
import android.graphics.PointF

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * LinearLayoutManager that smooth scrolls to a position with its own [LinearSmoothScroller].
 */
class SmoothScrollingLinearLayoutManager protected constructor() : LinearLayoutManager(null) {

    /** The timeline list's form (TimelineView): a given orientation and layout direction. */
    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : this() {
        setOrientation(orientation)
        setReverseLayout(reverseLayout)
    }

    /** The video gallery's form (VideoGalleryView): vertical, not reversed, as LinearLayoutManager(context). */
    constructor(context: Context?) : this(context, VERTICAL, false)

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State?,
        position: Int
    ) {
        // Each call builds a new scroller from the RecyclerView's context; startSmoothScroll stops
        // any smooth scroll already running before this one starts.
        val linearSmoothScroller: RecyclerView.SmoothScroller =
            PositionSmoothScroller(recyclerView.context)
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    /**
     * Inner, so it can reach the enclosing layout manager's scroll vector.
     */
    private inner class PositionSmoothScroller : LinearSmoothScroller {
        constructor(context: Context) : super(context)

        // Snap preference: -1 aligns the target with the start
        override fun getVerticalSnapPreference(): Int {
            return -1
        }

        /**
         * Delegates so the scroll direction follows this manager's orientation and reverse-layout
         * setting.
         */
        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
            return this@SmoothScrollingLinearLayoutManager.computeScrollVectorForPosition(targetPosition)
        }
    }
}
