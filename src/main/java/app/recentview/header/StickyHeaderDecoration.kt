/*
 * Paints a pinned copy of the current section header over the top of a RecyclerView. onDrawOver
 * finds the top visible child and walks back with isHeader to that child's header position. It
 * then binds a cached or newly created ViewHolder for that header, lays it out off-screen and
 * draws it onto the canvas. When the next header reaches the pinned header's bottom edge, the
 * pinned one is pushed up, either clipped or faded. One cached holder is shared by drawing, touch
 * handling and the listeners that clear it on adapter onChanged or on layout change.
 */
package app.recentview.header

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.NO_POSITION

/**
 * isHeader receives adapter positions and is asked about every index from a visible item back to
 * its header. shouldFadeOutHeader chooses fading instead of clipping while one header hands over
 * to the next.
 */
internal class StickyHeaderDecoration(
    parent: RecyclerView,
    private val shouldFadeOutHeader: Boolean = false,
    private val isHeader: (Int) -> Boolean
) : RecyclerView.ItemDecoration() {

    init {
        // The adapter must be set before this decoration is built. Otherwise no observer is
        // registered and onChanged never clears the cache.
        parent.adapter?.apply {
            registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    // After a full data change, the header at the cached position may hold
                    // different content, so the holder is dropped and rebound on the next draw.
                    stickyHeaderHolder = null
                }
            })
        }
        parent.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // A new list size makes the cached header's measurement stale, so the header is
                // dropped and measured again against the new width.
                stickyHeaderHolder = null
            }
        })
        parent.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent): Boolean {
                // Only the initial press is judged. Returning true for a y at or above the cached
                // header's bottom keeps the gesture from reaching items drawn beneath it. With no
                // cached header the bound is 0, so only touches at y <= 0 are captured.
                return if (motionEvent.action == ACTION_DOWN) {
                    val headerBottom = stickyHeaderHolder?.second?.itemView?.bottom ?: 0
                    motionEvent.y <= headerBottom
                } else {
                    false
                }
            }
        })
    }

    /**
     * Holds the adapter position and bound holder of the header drawn last. It is reused while
     * both position and view type still match.
     */
    private var stickyHeaderHolder: Pair<Int, RecyclerView.ViewHolder>? = null

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // Probes the point just inside the top-left padding to find the child currently at the top
        // of the visible area.
        parent.findChildViewUnder(parent.paddingLeft.toFloat(), parent.paddingTop.toFloat())?.let { topChild ->
            val topChildPosition = parent.getChildAdapterPosition(topChild)
            // A child that is being removed or animated out has no adapter position, so nothing is
            // drawn this frame.
            if (topChildPosition == NO_POSITION) return
            getHeaderView(topChildPosition, parent)?.let { currentHeader ->
                val contactPoint = currentHeader.bottom + parent.paddingTop
                findHeaderAtContactPoint(parent, contactPoint)?.let { headerView ->
                    if (isHeader(parent.getChildAdapterPosition(headerView))) {
                        drawTransitioningHeader(
                            c,
                            currentHeader,
                            headerView,
                            parent.paddingTop
                        )
                    } else {
                        drawHeader(
                            c,
                            currentHeader,
                            parent.paddingTop
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns the header view for the item at the given position.
     */
    private fun getHeaderView(itemPosition: Int, parent: RecyclerView): View? {
        parent.adapter ?: return null
        // Null when no header exists at or above the item, as for items placed before the first
        // header.
        val headerPosition = findHeaderPosition(itemPosition).takeIf { it != NO_POSITION } ?: return null
        val adapterLocal = parent.adapter
        adapterLocal?.getItemViewType(headerPosition)?.let { viewType ->
            val cachedHeaderHolder = stickyHeaderHolder?.takeIf {
                it.first == headerPosition && it.second.itemViewType == viewType
            }
            // On a cache miss, a new holder is created, bound to headerPosition, measured and
            // stored in place of the old one. The cast is needed because the adapter's own holder
            // type is unknown here.
            return cachedHeaderHolder?.second?.itemView ?: parent.adapter?.createViewHolder(parent, viewType)
                ?.also { headerHolder ->
                    @Suppress("UNCHECKED_CAST")
                    (parent.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>?)
                        ?.onBindViewHolder(headerHolder, headerPosition)
                    measureAndLayout(parent, headerHolder.itemView)
                    stickyHeaderHolder = Pair(headerPosition, headerHolder)
                }?.itemView
        }
        // Reached only when the adapter reads as null at this point, since the let block otherwise
        // returns from the function.
        return null
    }

    // search upwards until we find the first header.
    private fun findHeaderPosition(itemPosition: Int): Int {
        var position = itemPosition
        // Walks down one index at a time. With headers at 0 and 3, item 5 checks 5, 4 and 3 and
        // returns 3.
        while (!isHeader(position)) {
            // The pre-decrement stops before isHeader is ever asked about -1.
            if (--position < 0) return NO_POSITION
        }
        return position
    }

    /**
     * Sets the header View dimensions.
     *
     * @param parent Recycler View
     * @param view Header view
     */
    private fun measureAndLayout(parent: ViewGroup, view: View) {
        // Width is forced to the list width while height is left open, so the header takes its
        // content height. The paddings are removed through getChildMeasureSpec.
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)

        val childWidthSpec = ViewGroup.getChildMeasureSpec(
            widthMeasureSpec,
            parent.paddingLeft + parent.paddingRight,
            view.layoutParams.width
        )
        val childHeightSpec = ViewGroup.getChildMeasureSpec(
            heightMeasureSpec,
            parent.paddingTop + parent.paddingBottom,
            view.layoutParams.height
        )

        view.measure(childWidthSpec, childHeightSpec)

        // The view is laid out at the origin. Drawing places it by translating the canvas instead
        // of moving the view.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    /**
     * Returns the first child view under the given point.
     */
    private fun findHeaderAtContactPoint(parent: RecyclerView, contactPoint: Int): View? {
        val childCount = parent.childCount
        (0 until childCount).forEach { i ->
            val child = parent.getChildAt(i)
            // Decorated bounds include margins and decoration offsets, so the test follows each
            // child's visual span.
            val childBounds = Rect().apply {
                parent.getDecoratedBoundsWithMargins(child, this)
            }
            // A child matches when top <= contactPoint < bottom. With contactPoint 120, a child
            // spanning 100 to 150 matches, while one ending at 120 does not.
            if (childBounds.bottom > contactPoint) {
                if (childBounds.top <= contactPoint) {
                    // This child overlaps the contactPoint
                    return child
                }
            }
        }
        return null
    }

    /**
     * Properly translates the canvas and draws the header on top of the recycler view.
     */
    private fun drawHeader(canvas: Canvas, header: View, paddingTop: Int) {
        // save and restore keep the translation from leaking into whatever else draws on this
        // canvas.
        canvas.save()
        canvas.translate(0F, paddingTop.toFloat())
        header.draw(canvas)
        canvas.restore()
    }

    /**
     * Properly translates the canvas and draws the transitioning header on top of the recycler view.
     */
    private fun drawTransitioningHeader(
        canvas: Canvas,
        currentHeader: View,
        nextHeader: View,
        paddingTop: Int
    ) {
        with(canvas) {
            save()
            if (!shouldFadeOutHeader) {
                // The clip limits drawing to the pinned slot, so the part pushed above paddingTop
                // is not drawn over the padding.
                clipRect(
                    0, paddingTop, width, paddingTop + currentHeader.height
                )
            } else {
                // Draws into an offscreen layer whose alpha falls as the next header nears the
                // top. For example, top 80, paddingTop 20 and height 120 give 60 / 120 * 255 =
                // 127.
                saveLayerAlpha(
                    RectF(
                        0f,
                        0f,
                        width.toFloat(),
                        height.toFloat()
                    ), ((nextHeader.top - paddingTop).toFloat() / nextHeader.height * 255).toInt()
                )
            }
            // Puts the pinned header's bottom on the next header's top. With top 80 and height
            // 100, it draws from -20 and rises as the next header rises.
            translate(0F, (nextHeader.top - currentHeader.height).toFloat())

            currentHeader.draw(this)
            // The extra restore pops the alpha layer and composites it before the outer restore
            // undoes the first save.
            if (shouldFadeOutHeader) restore()
            restore()
        }

    }
}
