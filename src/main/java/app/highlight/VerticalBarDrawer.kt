/*
 * Draws a colored vertical bar beside highlighted content by adding a tagged child view to a
 * FrameLayout overlay. drawForTextView and drawForImage queue the work on the highlighted view
 * with post. The bar's height and top are measured from the text layout lines or from the image
 * height, then offset to rootParent. When a highlight spans more than one resource, the bar is
 * stretched through paddings and margins according to getLinePosition and the adjustMarker
 * helpers. All drawing reads barWidth from the shared singleton state, so initDimensions is
 * expected to run first; until it does, barWidth is -1, which FrameLayout.LayoutParams reads as
 * MATCH_PARENT.
 */
package app.highlight

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.highlight2.HighlightedChildInfo
import app.highlight2.HighlightedInfo
import app.highlight2.ViewHierarchyInfo
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.model.AsideWorkedExampleElement
import com.dratetia.altair.sdk.view.AsideViewHolder
import com.dratetia.altair.sdk.view.HtmlTableView

/**
 * Singleton, so the dimensions and flags below are shared by every caller in the process.
 */
object VerticalBarDrawer {

    /**
     * -1 marks "not loaded yet"; initDimensions checks for a negative value before reading
     * resources.
     */
    private var barWidth: Int = -1
    /**
     * Half the bar container width, used as the slide-in target for translationX; it stays -1f
     * until initDimensions runs.
     */
    private var barOffset: Float = -1f
    /**
     * Only stored and returned by the isEnabled accessors; no drawing method here checks it.
     */
    private var enabled = false

    private var cachedId: Int? = -1
    private var cachedTag: String? = null
    private var highlightActive: Boolean = false

    @JvmStatic
    fun setCachedId(id: Int?) {
        cachedId = id
    }

    @JvmStatic
    fun setHighlightActive(active: Boolean) {
        highlightActive = active
    }

    @JvmStatic
    fun isHighlightActive(): Boolean = highlightActive

    @JvmStatic
    fun setCachedTag(tag: String?) {
        cachedTag = tag
    }

    @JvmStatic
    fun setEnabled(value: Boolean) {
        enabled = value
    }

    @JvmStatic
    fun initDimensions(context: Context) {
        // Only the first call loads values; later calls with another context keep the first ones.
        // The fallbacks 16 and 40 are used when resources is null. The integer division happens
        // before toFloat, so a container width of 41 gives 20f.
        if (barWidth < 0) {
            barWidth = context.resources?.getDimensionPixelSize(R.dimen.vertical_bar_width) ?: 16
            barOffset = ((context.resources?.getDimensionPixelSize(R.dimen.vertical_bar_container_width)
                ?: 40) / 2).toFloat()
        }
    }

    @JvmStatic
    fun animateSlideIn(view: View) {
        // Moves the view from 0 to barOffset pixels to the right over 500 ms; if initDimensions
        // has not run, the target is -1f.
        val slideIn = ObjectAnimator.ofFloat(view, "translationX", 0f, barOffset)
        slideIn.duration = 500
        slideIn.start()
    }

    /**
     * Compares each direct child's tag as a string, ignoring case, and stops at the first match; a
     * child with a null tag compares as "null". The draw methods use it so that a bar already
     * present for the same key is not added twice.
     */
    private fun hasChildWithTag(root: ViewGroup, tag: String): Boolean {
        for (i in 0 until root.childCount) {
            if (root.getChildAt(i).tag.toString().equals(tag, ignoreCase = true))
                return true
        }
        return false
    }

    @JvmStatic
    fun isEnabled(): Boolean {
        return enabled
    }

    /** The property form some views read (NoteFeature.isEnabled). */
    val isEnabled: Boolean
        /**
         * The JvmName is needed because this property's default JVM getter would be isEnabled(),
         * which would clash with the function of the same name above.
         */
        @JvmName("isEnabledValue") get() = enabled


    private fun postDrawVerticalBar(
        highlightedTextView: TextView,
        highlightedInfo: HighlightedInfo,
        highlightedChildInfo: HighlightedChildInfo,
        viewHierarchyInfo: ViewHierarchyInfo,
        drawLineView: FrameLayout
    ) {
        // Queues the draw on the view's message queue instead of running it now;
        // computeLineOffsets needs highlightedTextView.layout, and it returns -1 values while that
        // is null.
        highlightedTextView.post {
            drawVerticalBar(
                drawLineView,
                highlightedInfo,
                highlightedChildInfo,
                highlightedTextView,
                viewHierarchyInfo
            )
        }
    }

    private fun drawVerticalBar(
        drawLineView: FrameLayout,
        highlightedInfo: HighlightedInfo,
        highlightedChildInfo: HighlightedChildInfo,
        highlightedTextView: TextView,
        viewHierarchyInfo: ViewHierarchyInfo
    ) {
        // The key is the highlight id joined with the selected resource id as a string, the same
        // value set as the tag when the bar is added below, so a second call for the same pair
        // returns early.
        if (hasChildWithTag(drawLineView, highlightedInfo.highlight.id + highlightedChildInfo.selectedResId)) {
            return
        }

        // getLineForOffset maps an offset just after a newline to the following line. When the
        // highlight text contains a newline, the end offset is pulled back by one so the bar does
        // not cover an extra line below.
        val endOffset =
            if (highlightedInfo.highlight.highlightText != null &&
                highlightedInfo.highlight.highlightText!!.contains("\n")
            ) {
                highlightedInfo.endOffset - 1
            } else {
                highlightedInfo.endOffset
            }

        val (height, marginTop) = computeLineOffsets(
            highlightedTextView,
            highlightedInfo.startOffset,
            endOffset
        )

        // -1 is the value computeLineOffsets returns when the TextView has no layout yet; nothing
        // is drawn in that case.
        if (height == -1 || marginTop == -1) {
            return
        }

        var verticalBarHeight = height
        var verticalBarMarginTop = marginTop

        // For a highlight on a single resource, the bar's top is moved from the TextView's
        // coordinates into rootParent's coordinates by adding the view's summed top offsets.
        if (viewHierarchyInfo.rootParent != null &&
            highlightedInfo.highlight.selectedResourceIds.size == 1) {
            val topDiff = getOffsetFromAncestor(highlightedTextView, viewHierarchyInfo.rootParent)
            verticalBarMarginTop += topDiff
        }

        if (highlightedInfo.highlight.selectedResourceIds.size > 1
            && viewHierarchyInfo.rootParent != null) {


            val position = getLinePosition(highlightedInfo, highlightedChildInfo, viewHierarchyInfo)
            // Position 1 covers middle parts and the end parts that are also the first or last
            // element. The bar then spans the view's own padding and margins, and
            // adjustMarkerForTable adds the direct parent's.
            if (position != 0 && position != 2) {
                val topDiff =
                    getOffsetFromAncestor(highlightedTextView, viewHierarchyInfo.rootParent)
                val originalTopMargin = verticalBarMarginTop + topDiff
                val paddingTop = highlightedTextView.paddingTop
                val paddingBottom = highlightedTextView.paddingBottom
                val topMargin =
                    (highlightedTextView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                val bottomMargin =
                    (highlightedTextView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

                val alteredHeight: Int
                val alteredTopMargin: Int
                when {
                    // Example: height 100, paddingTop 8, topMargin 4, paddingBottom 6,
                    // bottomMargin 2, originalTopMargin 50. A first element gives 108 high at 50,
                    // a last element 112 high at 38, and a middle one 120 high at 38.
                    highlightedChildInfo.firstElement -> {
                        alteredHeight = height + paddingBottom + bottomMargin
                        alteredTopMargin = originalTopMargin
                    }
                    highlightedChildInfo.lastElement -> {
                        alteredHeight = height + paddingTop + topMargin
                        alteredTopMargin = originalTopMargin - (paddingTop + topMargin)
                    }
                    else -> {
                        alteredHeight = height + paddingBottom + paddingTop + topMargin + bottomMargin
                        alteredTopMargin = originalTopMargin - (paddingTop + topMargin)
                    }
                }

                val (newHeight, newTopMargin) = adjustMarkerForTable(
                    viewHierarchyInfo,
                    highlightedChildInfo,
                    alteredHeight,
                    alteredTopMargin
                )

                verticalBarHeight = newHeight
                verticalBarMarginTop = newTopMargin
            } else {
                // Aside elements are measured against the aside container (asideChildParent's
                // parent); all other elements are measured against rootParent.
                if (highlightedInfo.element !is AsideWorkedExampleElement &&
                    highlightedInfo.element !is AsideViewHolder
                ) {
                    val (newHeight, newTopMargin) = adjustMarkerForText(
                        position,
                        viewHierarchyInfo,
                        highlightedChildInfo,
                        highlightedTextView,
                        verticalBarHeight,
                        verticalBarMarginTop
                    )
                    verticalBarHeight = newHeight
                    verticalBarMarginTop = newTopMargin

                } else {
                    val (newHeight, newTopMargin) = adjustMarkerForAside(
                        position,
                        viewHierarchyInfo,
                        highlightedChildInfo,
                        highlightedTextView,
                        verticalBarHeight,
                        verticalBarMarginTop
                    )
                    verticalBarHeight = newHeight
                    verticalBarMarginTop = newTopMargin
                }
            }
        }

        // With a null context no bar is added and the call ends silently.
        highlightedInfo.context?.let { context ->
            val verticalSide = View(context)
            val drawable = ResourcesCompat.getColor(context.resources, R.color.vertical_bar_color, null)
            verticalSide.setBackgroundColor(drawable)

            verticalSide.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                verticalBarHeight
            )
            // Tagging with the same key checked at the top of this method is what prevents
            // duplicates on later calls.
            verticalSide.tag = highlightedInfo.highlight.id + highlightedChildInfo.selectedResId
            // The bar is barWidth wide and is placed vertically in the overlay only by topMargin,
            // in rootParent coordinates when an offset was applied above.
            val layoutParams = FrameLayout.LayoutParams(barWidth, verticalBarHeight).apply {
                topMargin = verticalBarMarginTop
            }
            // A clickable view consumes touches that land on it, so taps on the bar do not reach
            // views beneath it in the overlay; the image variant does not set this.
            verticalSide.isClickable = true
            drawLineView.addView(verticalSide, layoutParams)
        }
    }

    @JvmStatic
    fun drawForImage(
        highlightedInfo: HighlightedInfo,
        highlightedChildInfo: HighlightedChildInfo,
        viewHierarchyInfo: ViewHierarchyInfo,
        drawLineView: FrameLayout) {
        // The caller must store an ImageView in highlightedView; otherwise this cast throws before
        // anything is posted.
        val highlightedImageView = viewHierarchyInfo.highlightedView as ImageView
        highlightedImageView.post {
            drawVerticalBarForImage(
                drawLineView,
                highlightedInfo,
                highlightedChildInfo,
                highlightedImageView,
                viewHierarchyInfo
            )
        }
    }

    /**
     * Same layout rules as drawVerticalBar, but the bar starts as the image's full height at top
     * 0, with no text-line measurement and no -1 early return.
     */
    private fun drawVerticalBarForImage(
        drawLineView: FrameLayout,
        highlightedInfo: HighlightedInfo,
        highlightedChildInfo: HighlightedChildInfo,
        highlightedImageView: ImageView,
        viewHierarchyInfo: ViewHierarchyInfo) {

        if (hasChildWithTag(drawLineView, highlightedInfo.highlight.id + highlightedChildInfo.selectedResId)) {
            return
        }

        // Read after the post, so it is the laid-out height; an image that has not been laid out
        // gives 0.
        var verticalBarHeight = highlightedImageView.height
        var verticalBarMarginTop = 0
        if (viewHierarchyInfo.rootParent != null &&
            highlightedInfo.highlight.selectedResourceIds.size == 1) {
            verticalBarMarginTop +=
                getOffsetFromAncestor(highlightedImageView, viewHierarchyInfo.rootParent)
        }

        if (highlightedInfo.highlight.selectedResourceIds.size > 1
            && viewHierarchyInfo.rootParent != null) {

            val position = getLinePosition(highlightedInfo, highlightedChildInfo, viewHierarchyInfo)
            if (position != 0 && position != 2) {
                val topDiff = getOffsetFromAncestor(highlightedImageView, viewHierarchyInfo.rootParent)
                // verticalBarMarginTop is still 0 on this branch, so this equals the image's
                // offset inside rootParent.
                val originalTopMargin = verticalBarMarginTop + topDiff
                val paddingTop = highlightedImageView.paddingTop
                val paddingBottom = highlightedImageView.paddingBottom
                val topMargin =
                    (highlightedImageView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                val bottomMargin =
                    (highlightedImageView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

                val alteredHeight: Int
                val alteredTopMargin: Int
                when {
                    highlightedChildInfo.firstElement -> {
                        alteredHeight = verticalBarHeight + paddingBottom + bottomMargin
                        alteredTopMargin = originalTopMargin
                    }
                    highlightedChildInfo.lastElement -> {
                        alteredHeight = verticalBarHeight + paddingTop + topMargin
                        alteredTopMargin = originalTopMargin - (paddingTop + topMargin)
                    }
                    else -> {
                        alteredHeight = verticalBarHeight + paddingBottom + paddingTop + topMargin + bottomMargin
                        alteredTopMargin = originalTopMargin - (paddingTop + topMargin)
                    }
                }

                val (newHeight, newTopMargin) = adjustMarkerForTable(
                    viewHierarchyInfo,
                    highlightedChildInfo,
                    alteredHeight,
                    alteredTopMargin
                )

                verticalBarHeight = newHeight
                verticalBarMarginTop = newTopMargin
            } else {
                if (highlightedInfo.element !is AsideWorkedExampleElement &&
                    highlightedInfo.element !is AsideViewHolder
                ) {
                    val (newHeight, newTopMargin) = adjustMarkerForText(
                        position,
                        viewHierarchyInfo,
                        highlightedChildInfo,
                        highlightedImageView,
                        verticalBarHeight,
                        verticalBarMarginTop
                    )
                    verticalBarHeight = newHeight
                    verticalBarMarginTop = newTopMargin

                } else {
                    val (newHeight, newTopMargin) = adjustMarkerForAside(
                        position,
                        viewHierarchyInfo,
                        highlightedChildInfo,
                        highlightedImageView,
                        verticalBarHeight,
                        verticalBarMarginTop
                    )
                    verticalBarHeight = newHeight
                    verticalBarMarginTop = newTopMargin
                }
            }
        }

        highlightedInfo.context?.let { context ->
            val verticalSide = View(context)
            val drawable = ResourcesCompat.getColor(context.resources, R.color.vertical_bar_color, null)
            verticalSide.setBackgroundColor(drawable)

            verticalSide.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                verticalBarHeight
            )
            verticalSide.tag = highlightedInfo.highlight.id + highlightedChildInfo.selectedResId
            val layoutParams = FrameLayout.LayoutParams(barWidth, verticalBarHeight).apply {
                topMargin = verticalBarMarginTop
            }
            drawLineView.addView(verticalSide, layoutParams)
        }
    }

    @JvmStatic
    fun drawForTextView(
        highlightedInfo: HighlightedInfo,
        highlightedChildInfo: HighlightedChildInfo,
        viewHierarchyInfo: ViewHierarchyInfo,
        drawLineView: FrameLayout) {
        // The caller must store a TextView in highlightedView; otherwise this cast throws.
        val highlightedTextView = viewHierarchyInfo.highlightedView as TextView
        postDrawVerticalBar(
            highlightedTextView,
            highlightedInfo,
            highlightedChildInfo,
            viewHierarchyInfo,
            drawLineView
        )
    }

    /**
     * - position = 0 -> the highlighted view is the first part of the highlight and not the first element.
     * - position = 2 -> the highlighted view is the last part of the highlight and not the last element.
     * - position = 1 -> anything else.
     *
     * @param highlightedInfo - The Highlighted Info object
     * @param highlightedChildInfo - the Highlighted Child Info object for the clicked view
     * @param viewHierarchyInfo - The view hierarchy info object
     * @return the line position: 0, 1 or 2.
     */
    private fun getLinePosition(
        highlightedInfo: HighlightedInfo,
        highlightedChildInfo: HighlightedChildInfo,
        viewHierarchyInfo: ViewHierarchyInfo
    ): Int {
        // Either value being -1 means the child's place in its parent is unknown, so the position
        // is worked out from the element's tag list instead.
        if (viewHierarchyInfo.childPosition == -1 ||
            viewHierarchyInfo.totalChild == -1) {
            // A null tag list or one with fewer than two entries cannot give a first or last part,
            // so it counts as 1.
            val resources = highlightedInfo.element?.tags?.takeIf {
                it.size > 1
            } ?: return 1

            if (highlightedInfo.element is AsideWorkedExampleElement ||
                highlightedInfo.element is AsideViewHolder) {
                return 1
            }

            val lastIndex = resources.size - 1

            // Example: tags [a, b, c] with selectedResId a and firstElement false give 0; with c
            // and lastElement false they give 2; with b they give 1.
            return if (resources[0] != null && highlightedChildInfo.selectedResId == resources[0]
                && !highlightedChildInfo.firstElement)
                0
            else if (resources[lastIndex] != null && highlightedChildInfo.selectedResId == resources[lastIndex]
                && !highlightedChildInfo.lastElement)
                2
            else
                1
        } else {
            val totalChild = viewHierarchyInfo.totalChild
            // Example: with totalChild 3, childPosition 0 gives 0 and childPosition 2 gives 2,
            // unless the child is the highlight's first or last element respectively. When
            // totalChild is 1, the first check wins.
            return if (viewHierarchyInfo.childPosition == 0 &&
                !highlightedChildInfo.firstElement)
                0
            else if (viewHierarchyInfo.childPosition == totalChild - 1 &&
                !highlightedChildInfo.lastElement)
                2
            else
                1
        }
    }

    /**
     * Computes the height and top offset of the text between the given start offset and end offset.
     *
     * @param highlightedTextView - the text view containing the content to be highlighted.
     * @param startOffSet - start offset of text to be highlighted
     * @param endOffSet - end offset of text to be highlighted
     * @return the height and the top offset as a Pair.
     */
    private fun computeLineOffsets(
        highlightedTextView: TextView,
        startOffSet: Int,
        endOffSet: Int
    ): Pair<Int, Int> {
        // A TextView that has not been laid out has no layout; (-1, -1) tells drawVerticalBar to
        // skip drawing.
        val textLayout = highlightedTextView.layout ?: return Pair(-1, -1)
        val line = textLayout.getLineForOffset(startOffSet)
        val baseline = textLayout.getLineBaseline(line)
        val ascent = textLayout.getLineAscent(line)
        // The ascent is negative, so baseline plus ascent is the top of the start line's glyphs.
        // Example: baseline 40 and ascent -30 give a top of 10, and an end-line bottom of 130
        // gives a height of 120.
        val topDiff = baseline + ascent
        val height = textLayout.getLineBottom(textLayout.getLineForOffset(endOffSet)) - topDiff

        return Pair(height, topDiff)
    }

    /**
     * Adds view.top at each level while climbing parents until the parent is rootView. Example:
     * top 12 inside a layout whose top is 30 in root gives 42. If rootView is never met, the climb
     * stops where parent is null.
     */
    private fun getOffsetFromAncestor(view: View, rootView: View?): Int {
        if (view.parent == rootView) {
            return view.top
        }
        return view.top + if (view.parent != null)
            getOffsetFromAncestor(view.parent as View, rootView)
        else
            0
    }

    private fun adjustMarkerForAside(
        elementPosition: Int,
        viewHierarchyInfo: ViewHierarchyInfo,
        highlightedChildInfo: HighlightedChildInfo,
        highlightedTextView: View,
        markerHeight: Int,
        topMargin: Int
    ): Pair<Int, Int> {
        var verticalBarHeight = markerHeight
        var verticalBarMarginTop = topMargin

        // Without an aside container that has a parent, the inputs come back unchanged; position 1
        // is also returned unchanged because the when has no branch for it.
        viewHierarchyInfo.asideChildParent?.takeIf { it.parent != null }?.let { asideChildParent ->
            val asideChildParentView = asideChildParent.parent as ViewGroup
            when (elementPosition) {
                0 -> {
                    val topDiff = getOffsetFromAncestor(highlightedTextView, viewHierarchyInfo.rootParent)
                    val bottomDiff = getOffsetFromAncestor(
                        highlightedTextView,
                        asideChildParentView
                    )
                    // Extends the bar up to the aside container's top. Example: offset to root
                    // 300, offset to container 80, top 10 and height 50 become top 230 and height
                    // 130.
                    verticalBarMarginTop += (topDiff - bottomDiff)
                    verticalBarHeight += bottomDiff
                    if (!highlightedChildInfo.lastElement) {
                        val bottomPadding = highlightedTextView.paddingBottom
                        val bottomMargin =
                            (highlightedTextView.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0
                        verticalBarHeight += (bottomPadding + bottomMargin)
                    }
                }
                2 -> {
                    val topDiff = getOffsetFromAncestor(highlightedTextView, viewHierarchyInfo.rootParent)
                    val bottomDiff = getOffsetFromAncestor(
                        highlightedTextView,
                        asideChildParentView
                    )
                    verticalBarMarginTop += topDiff
                    // Extends the bar down from the view's bottom to the container's bottom.
                    // Example: container height 400, offset 80 and view height 100 add 220.
                    verticalBarHeight += (asideChildParentView.height - (bottomDiff + highlightedTextView.height))
                    if (!highlightedChildInfo.firstElement) {
                        val topPadding = highlightedTextView.paddingTop
                        val topMargin =
                            (highlightedTextView.layoutParams as? MarginLayoutParams)?.topMargin ?: 0
                        verticalBarHeight += (topPadding + topMargin)
                        verticalBarMarginTop -= (topPadding + topMargin)
                    }
                }
            }
        }

        return Pair(verticalBarHeight, verticalBarMarginTop)

    }

    private fun adjustMarkerForTable(
        viewHierarchyInfo: ViewHierarchyInfo,
        highlightedChildInfo: HighlightedChildInfo,
        markerHeight: Int,
        topMargin: Int
    ): Pair<Int, Int> {
        var verticalBarHeight = markerHeight
        var verticalBarMarginTop = topMargin
        // A null directParent leaves the inputs unchanged. The local topMargin here shadows the
        // parameter of the same name.
        viewHierarchyInfo.directParent?.let { directParent ->
            val topPadding = directParent.paddingTop
            val bottomPadding = directParent.paddingBottom
            val topMargin =
                (directParent.layoutParams as? MarginLayoutParams)?.topMargin
                    ?: 0
            val bottomMargin =
                (directParent.layoutParams as? MarginLayoutParams)?.bottomMargin
                    ?: 0
            when {
                highlightedChildInfo.firstElement -> {
                    verticalBarHeight += (bottomPadding + bottomMargin)
                    // the top stays unchanged
                }
                // Mirrors the first-element case: the bar grows upward through the parent's top
                // padding and margin, so its top moves up by the same amount.
                highlightedChildInfo.lastElement -> {
                    verticalBarHeight += (topPadding + topMargin)
                    verticalBarMarginTop -= (topPadding + topMargin)
                }
                else -> {
                    verticalBarHeight += (bottomPadding + topPadding + bottomMargin + topMargin)
                    verticalBarMarginTop -= (topPadding + topMargin)

                    if (viewHierarchyInfo.asideChildParent?.parent is HtmlTableView) {
                        // inside a table: halve the top offset and stretch the bar accordingly
                        val shift = verticalBarMarginTop - verticalBarMarginTop / 2
                        // Example: a top of 45 gives shift 45 - 22 = 23, so the top becomes 22 and
                        // the height grows by 23, keeping the bar's bottom where it was.
                        verticalBarMarginTop -= shift
                        verticalBarHeight += shift
                    }
                }
            }
        }
        return Pair(verticalBarHeight, verticalBarMarginTop)
    }

    private fun adjustMarkerForText(
        elementPosition: Int,
        viewHierarchyInfo: ViewHierarchyInfo,
        highlightedChildInfo: HighlightedChildInfo,
        highlightedTextView: View,
        markerHeight: Int,
        topMargin: Int
    ): Pair<Int, Int> {
        var verticalBarHeight = markerHeight
        var verticalBarMarginTop = topMargin

        // Position 1 falls through both branches and returns the inputs unchanged.
        when (elementPosition) {
            0 -> {
                // The height grows by the view's offset inside rootParent while the top is kept.
                // When the view is not the last element, the result also spans its bottom padding
                // and margin and then passes through adjustMarkerForTable.
                verticalBarHeight += getOffsetFromAncestor(highlightedTextView, viewHierarchyInfo.rootParent)
                if (!highlightedChildInfo.lastElement) {
                    val bottomPadding = highlightedTextView.paddingBottom
                    val bottomMargin =
                        (highlightedTextView.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0
                    val newMarkerSizes = adjustMarkerForTable(
                        viewHierarchyInfo,
                        highlightedChildInfo,
                        verticalBarHeight + (bottomPadding + bottomMargin),
                        verticalBarMarginTop
                    )
                    return newMarkerSizes
                }
            }
            2 -> {
                val topDiff = getOffsetFromAncestor(highlightedTextView, viewHierarchyInfo.rootParent)
                // Both offsets are measured against rootParent, so they are equal here. The added
                // height is the distance from the view's bottom to rootParent's bottom; for
                // example, root height 600, offset 200 and view height 150 add 250.
                // drawVerticalBar only calls this with a non-null rootParent.
                val bottomDiff =
                    getOffsetFromAncestor(highlightedTextView, viewHierarchyInfo.rootParent)
                verticalBarHeight += (viewHierarchyInfo.rootParent!!.height -
                    (bottomDiff + highlightedTextView.height))
                verticalBarMarginTop += topDiff
                if (!highlightedChildInfo.firstElement) {
                    val topPadding = highlightedTextView.paddingTop
                    val topMargin =
                        (highlightedTextView.layoutParams as? MarginLayoutParams)?.topMargin ?: 0
                    verticalBarHeight += (topPadding + topMargin)
                    val newMarkerSizes = adjustMarkerForTable(
                        viewHierarchyInfo,
                        highlightedChildInfo,
                        verticalBarHeight,
                        verticalBarMarginTop - (topPadding + topMargin)
                    )
                    return newMarkerSizes
                }
            }
        }

        return Pair(verticalBarHeight, verticalBarMarginTop)
    }
}
