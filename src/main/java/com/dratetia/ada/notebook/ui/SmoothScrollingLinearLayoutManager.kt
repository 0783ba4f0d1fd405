/*
 * Lays out a RecyclerView vertically and, when asked to smooth-scroll to a position, uses a
 * scroller that always finishes with the target item aligned to the top edge, regardless of the
 * scroll direction.
 */
package com.dratetia.ada.notebook.ui

import android.content.Context
import android.graphics.PointF
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSmoothScroller

internal class SmoothScrollingLinearLayoutManager(context: Context) :
    LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
    /**
     * The state argument is ignored; the scroller only needs the target position, and
     * startSmoothScroll hands it to the RecyclerView to run.
     */
    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val smoothScroller: PositionSmoothScroller = PositionSmoothScroller(recyclerView.context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    private inner class PositionSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        protected override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }

        /**
         * Delegates to the outer layout manager, which works out from the current layout which way
         * the target position lies.
         */
        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
            return this@SmoothScrollingLinearLayoutManager.computeScrollVectorForPosition(targetPosition)
        }
    }
}
