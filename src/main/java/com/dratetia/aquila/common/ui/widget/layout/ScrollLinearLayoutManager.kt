/*
 * Linear layout manager with a switch that can block user and programmatic scrolling. Each scroll
 * check combines the base result with the flag, so turning it off never makes the cross axis
 * scrollable, and turning it back on restores the base behaviour.
 */
package com.dratetia.aquila.common.ui.widget.layout

import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Linear layout manager that only allows scrolling while [scrollEnabled] is set
 */
@SuppressLint("WrongConstant")
open class ScrollLinearLayoutManager @JvmOverloads constructor(
    context: Context,
    orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false
) : LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * Starts true, so the list scrolls until setScrollEnabled(false) is called.
     */
    private var scrollEnabled = true

    /**
     * Sets whether this layout manager may scroll.
     */
    fun setScrollEnabled(enabled: Boolean) {
        scrollEnabled = enabled
    }

    override fun canScrollHorizontally(): Boolean {
        return super.canScrollHorizontally() && scrollEnabled
    }

    override fun canScrollVertically(): Boolean {
        return super.canScrollVertically() && scrollEnabled
    }
}
