/*
 * Lays out a RecyclerView linearly and smooth-scrolls it with a chosen vertical snap and a fixed
 * speed of 60 ms per inch.
 */
package com.dratetia.assessment.utils

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewScroller constructor(context: Context) :LinearLayoutManager(context) {



     /**
      * Snap used by every smooth scroll. It starts at -1, LinearSmoothScroller's snap-to-start,
      * and changes only through scrollToPositionWithSnap, so direct smoothScrollToPosition calls
      * reuse the last one set.
      */
     var verticalSnapPreference = -1
         private set


    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
         state: RecyclerView.State?,
        position: Int
    ) {
        val context = recyclerView.context

        val smoothScroller: RecyclerView.SmoothScroller = object : LinearSmoothScroller(context) {
            override fun getVerticalSnapPreference(): Int {
                return this@RecyclerViewScroller.verticalSnapPreference

            }

            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                return this@RecyclerViewScroller.computeScrollVectorForPosition(targetPosition)
            }

            // Milliseconds per pixel is 60 divided by the screen density: at 480 dpi that is
            // 0.125, so 1000 px take about 125 ms.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                var speed =   MILLISECONDS_PER_INCH / displayMetrics.densityDpi
                return speed
            }
        }
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }
    fun scrollToPositionWithSnap(recyclerView: RecyclerView,position: Int, verticalSnapPreference: Int) {
        this.verticalSnapPreference = verticalSnapPreference
        smoothScrollToPosition(recyclerView,null, position)

    }

    companion object {
        private const val MILLISECONDS_PER_INCH = 60f
    }
}
