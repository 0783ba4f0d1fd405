package com.dratetia.ada.notebook.ui

import android.content.Context
import android.graphics.PointF
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.p_2

/**
 * Always vertical and never reversed, so the start of the list is its top.
 */
internal class SmoothScrollingLinearLayoutManager(context: Context) :
    LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
    override fun X1(recyclerView: RecyclerView, state: RecyclerView.b0_2?, position: Int) {
        // Each request gets a new scroller that targets only its own position.
        val smoothScroller: PositionSmoothScroller = PositionSmoothScroller(recyclerView.context)
        smoothScroller.p(position)
        Y1(smoothScroller)
    }

    private inner class PositionSmoothScroller(context: Context) : p_2(context) {
        protected override fun B(): Int {
            // SNAP_TO_START aligns the target item with the top edge rather than scrolling it just
            // into view.
            return SNAP_TO_START
        }

        override fun a(targetPosition: Int): PointF? {
            return this@SmoothScrollingLinearLayoutManager.d(targetPosition)
        }
    }
}
