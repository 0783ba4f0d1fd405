/*
 * Two paths move the handle. Scrolling the list places it at the scroll offset over the scrollable
 * range, except while a drag holds the handle selected. Dragging maps the touch height to a
 * fraction, scrolls the list to the row at that fraction, names its section in the bubble and
 * places the handle. setRecyclerView and setThumbViews must come first: until then, touches fall
 * through and drags do nothing.
 */
package com.dratetia.ada.glossary.widget.viewutil

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The glossary list's fast scroller: a handle beside the list that follows its scroll position and,
 * dragged, scrolls the list to the same fraction; while dragging, the bubble shows the section name
 * that the adapter (a [SectionTitleProvider]) gives for the row under the handle.
 */
class RecyclerviewFastScroller @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /**
     * The list's adapter implements this to label the bubble; with any other adapter the bubble
     * text is null.
     */
    interface SectionTitleProvider {
        fun getSectionName(position: Int): String
    }

    private var recyclerView: RecyclerView? = null
    private var bubble: TextView? = null
    private var handle: View? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (handle?.isSelected != true) placeHandle(scrollFraction(recyclerView))
        }
    }

    init {
        orientation = HORIZONTAL
        clipChildren = false
    }

    fun setRecyclerView(recyclerView: RecyclerView) {
        // Moves the single listener from the earlier list to this one; passing the same list again
        // adds nothing.
        if (this.recyclerView !== recyclerView) {
            this.recyclerView?.removeOnScrollListener(scrollListener)
            this.recyclerView = recyclerView
            recyclerView.addOnScrollListener(scrollListener)
        }
    }

    /** Inflates the thumb layout into this view; the bubble stays hidden until a drag. */
    fun setThumbViews(layoutId: Int, bubbleId: Int, handleId: Int) {
        removeAllViews()
        LayoutInflater.from(context).inflate(layoutId, this, true)
        bubble = findViewById<TextView>(bubbleId)?.apply { visibility = INVISIBLE }
        handle = findViewById(handleId)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handle = handle ?: return super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A press left of the handle's padded edge is declined, so the rest of that
                // gesture is not tracked here.
                if (event.x < handle.x - handle.paddingLeft) return false
                // Selected marks the drag; while it is set, the scroll listener leaves the handle
                // where the finger puts it.
                handle.isSelected = true
                bubble?.visibility = VISIBLE
                scrollTo(event.y)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                scrollTo(event.y)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                handle.isSelected = false
                bubble?.visibility = INVISIBLE
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun scrollTo(y: Float) {
        val list = recyclerView ?: return
        val count = list.adapter?.itemCount ?: 0
        // Returns with no rows to scroll to, and with zero height, which the division below would
        // fail on.
        if (count == 0 || height == 0) return
        val fraction = (y / height).coerceIn(0f, 1f)
        // With height 400, y 100 and 9 rows, the fraction is 0.25 and the row is (0.25 × 8) = 2;
        // the last row is reached only at the very bottom.
        val position = (fraction * (count - 1)).toInt()
        (list.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0)
        bubble?.text = (list.adapter as? SectionTitleProvider)?.getSectionName(position)
        placeHandle(fraction)
    }

    private fun scrollFraction(list: RecyclerView): Float {
        val range = list.computeVerticalScrollRange() - list.computeVerticalScrollExtent()
        // Offset over the distance the list can still scroll; a list that fits on screen gives 0.
        return if (range <= 0) 0f else list.computeVerticalScrollOffset().toFloat() / range
    }

    private fun placeHandle(fraction: Float) {
        val handle = handle ?: return
        // The handle's top runs from 0 to the height minus the handle's own height, so at fraction
        // 1 its bottom meets the view's bottom.
        val top = ((height - handle.height) * fraction).coerceAtLeast(0f)
        handle.y = top
        // Centres the bubble on the handle's top, never above the view.
        bubble?.let { it.y = (top - it.height / 2f).coerceAtLeast(0f) }
    }
}
