package com.melvivik.android.gutenberg.util

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

object PXEPagerUtils {

    // Multiplies the touch slop of the pager's inner RecyclerView so swipes need a longer drag
    fun ViewPager2.reduceDragSensitivity(
        f: Int = 4
    ) {
        // Fields are found by declared name through reflection; getDeclaredField throws
        // NoSuchFieldException if no field has this name.
        val recyclerViewField = ViewPager2::class.java.getDeclaredField("k")
        recyclerViewField.setAccessible(true)
        val recyclerView = recyclerViewField.get(this) as RecyclerView

        val touchSlopField = RecyclerView::class.java.getDeclaredField("W")

        touchSlopField.setAccessible(true)
        // The slop is scaled, not replaced: with the default f = 4, a slop of 8 becomes 32.
        val touchSlop = touchSlopField.get(recyclerView) as Int
        touchSlopField.set(
            recyclerView,
            touchSlop * f
        )
    }
}
