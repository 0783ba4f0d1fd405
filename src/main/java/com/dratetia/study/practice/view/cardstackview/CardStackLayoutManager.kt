package com.dratetia.study.practice.view.cardstackview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cardstack.CardStackListener
import cardstack.Direction
import cardstack.RewindAnimationSetting
import cardstack.StackFrom
import cardstack.SwipeAnimationSetting
import cardstack.SwipeableMethod
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.pow

/**
 * Lays the adapter's cards out as a stack, the top card (topPosition) over the next visibleCount - 1.
 * The user drags the top card; let go past the swipe threshold in an allowed direction it leaves the
 * stack (onCardSwiped), else it goes back (onCardCanceled). smoothScrollToPosition(top + 1) swipes it
 * by code with the swipe animation setting.
 */
class CardStackLayoutManager @JvmOverloads constructor(
    private val context: Context,
    private val listener: CardStackListener? = null
) : RecyclerView.LayoutManager() {

    private var stackFrom = StackFrom.None
    private var visibleCount = 3
    private var translationInterval = 8.0f
    private var scaleInterval = 0.95f
    private var swipeThreshold = 0.3f
    private var maxDegree = 20.0f
    private var directions: List<Direction> = Direction.HORIZONTAL
    private var canScrollHorizontal = true
    private var canScrollVertical = true
    private var swipeBlocked = false
    private var swipeableMethod = SwipeableMethod.AutomaticAndManual
    private var swipeAnimationSetting = SwipeAnimationSetting.Builder().build()
    private var rewindAnimationSetting = RewindAnimationSetting.Builder().build()

    private var recyclerView: RecyclerView? = null
    private var topPosition = 0
    private var dx = 0f
    private var dy = 0f
    private var animating = false

    fun setStackFrom(stackFrom: StackFrom) { this.stackFrom = stackFrom }

    fun setVisibleCount(count: Int) { visibleCount = maxOf(1, count) }

    fun setTranslationInterval(interval: Float) { translationInterval = interval }

    fun setScaleInterval(interval: Float) { scaleInterval = interval }

    fun setSwipeThreshold(threshold: Float) { swipeThreshold = threshold }

    fun setMaxDegree(degree: Float) { maxDegree = degree }

    fun setDirections(directions: List<Direction>) { this.directions = directions }

    fun setCanScrollHorizontal(can: Boolean) { canScrollHorizontal = can }

    fun setCanScrollVertical(can: Boolean) { canScrollVertical = can }

    fun setSwipeBlocked(blocked: Boolean) { swipeBlocked = blocked }

    fun setSwipeableMethod(method: SwipeableMethod) { swipeableMethod = method }

    fun setSwipeAnimationSetting(setting: SwipeAnimationSetting) { swipeAnimationSetting = setting }

    fun setReverseSwipeAnimationSetting(setting: RewindAnimationSetting) { rewindAnimationSetting = setting }

    fun getTopPosition(): Int = topPosition

    fun setTopPosition(position: Int) {
        topPosition = position
        requestLayout()
    }

    fun notifyStackChanged() {
        listener?.onStackChanged()
        if (itemCount > 0 && topPosition >= itemCount) listener?.onStackEmpty()
    }

    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
    )

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        recyclerView = view
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        if (state.itemCount == 0 || topPosition >= state.itemCount) return
        val last = min(topPosition + visibleCount, state.itemCount) - 1
        // The deepest card is added first, so the top card is drawn over the others.
        for (position in last downTo topPosition) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            layoutDecoratedWithMargins(
                view, paddingLeft, paddingTop, width - paddingRight,
                paddingTop + getDecoratedMeasuredHeight(view)
            )
            placeCard(view, position - topPosition)
        }
    }

    private fun placeCard(view: View, depth: Int) {
        if (depth == 0) {
            view.translationX = dx
            view.translationY = dy
            view.rotation = if (width > 0) maxDegree * dx / width else 0f
            view.scaleX = 1f
            view.scaleY = 1f
            return
        }
        val scale = scaleInterval.pow(depth)
        view.rotation = 0f
        view.translationX = 0f
        view.scaleX = scale
        view.scaleY = scale
        val density = context.resources.displayMetrics.density
        view.translationY = when (stackFrom) {
            StackFrom.Top -> -translationInterval * density * depth
            StackFrom.Bottom -> translationInterval * density * depth
            StackFrom.None -> 0f
        }
    }

    private fun topView(): View? = (0 until childCount).map { getChildAt(it) }
        .firstOrNull { it != null && getPosition(it) == topPosition }

    private fun dragging() = recyclerView?.scrollState == RecyclerView.SCROLL_STATE_DRAGGING

    override fun canScrollHorizontally() =
        canScrollHorizontal && swipeableMethod.canSwipeManually() && !animating && topPosition < itemCount

    override fun canScrollVertically() =
        canScrollVertical && swipeableMethod.canSwipeManually() && !animating && topPosition < itemCount

    override fun scrollHorizontallyBy(d: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (!dragging()) return 0
        dx -= d
        onDrag()
        return d
    }

    override fun scrollVerticallyBy(d: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (!dragging()) return 0
        dy -= d
        onDrag()
        return d
    }

    private fun onDrag() {
        topView()?.let { placeCard(it, 0) }
        listener?.onCardDragged(direction(), ratio())
    }

    /** The direction the top card is dragged to, or null while it lies in place. */
    fun direction(): Direction? = when {
        dx == 0f && dy == 0f -> null
        abs(dx) >= abs(dy) -> if (dx < 0) Direction.Left else Direction.Right
        else -> if (dy < 0) Direction.Top else Direction.Bottom
    }

    /** How far the top card is dragged, as a part (0 to 1) of the stack's width or height. */
    fun ratio(): Float {
        val x = if (width > 0) abs(dx) / width else 0f
        val y = if (height > 0) abs(dy) / height else 0f
        return min(1f, maxOf(x, y))
    }

    /** Ends a drag: the card leaves past the threshold in an allowed direction, else goes back. */
    fun settle() {
        if (animating || (dx == 0f && dy == 0f)) return
        val direction = direction()
        if (direction != null && direction in directions && ratio() >= swipeThreshold) {
            if (swipeBlocked) {
                cancel()
                listener?.onCardSwipeAttemptBlocked()
            } else {
                swipeOut(direction, swipeAnimationSetting.duration.toLong() / 2, null)
            }
        } else {
            cancel()
            listener?.onCardCanceled()
        }
    }

    private fun cancel() {
        dx = 0f
        dy = 0f
        topView()?.animate()?.translationX(0f)?.translationY(0f)?.rotation(0f)
            ?.setDuration(rewindAnimationSetting.duration.toLong())?.start()
    }

    private fun swipeOut(direction: Direction, duration: Long, setting: SwipeAnimationSetting?) {
        val view = topView()
        animating = true
        val done = Runnable {
            animating = false
            dx = 0f
            dy = 0f
            topPosition++
            listener?.onCardSwiped(direction)
            requestLayout()
            if (topPosition >= itemCount) listener?.onStackEmpty()
        }
        if (view == null) {
            done.run()
            return
        }
        val animator = view.animate().setDuration(duration)
        setting?.let { animator.setInterpolator(it.interpolator) }
        when (direction) {
            Direction.Left -> animator.translationX(-width * 1.5f)
            Direction.Right -> animator.translationX(width * 1.5f)
            Direction.Top -> animator.translationY(-height * 1.5f)
            Direction.Bottom -> animator.translationY(height * 1.5f)
        }
        animator.withEndAction(done).start()
    }

    override fun scrollToPosition(position: Int) {
        if (position < 0 || position >= itemCount) return
        topPosition = position
        dx = 0f
        dy = 0f
        requestLayout()
    }

    /** The next card: the top card is swiped away by code. An earlier card: the stack rewinds to it. */
    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        if (animating || position < 0 || position > itemCount) return
        if (position == topPosition + 1 && topPosition < itemCount) {
            if (swipeableMethod.canSwipeAutomatically()) {
                swipeOut(swipeAnimationSetting.direction, swipeAnimationSetting.duration.toLong(), swipeAnimationSetting)
            }
        } else if (position < topPosition) {
            scrollToPosition(position)
        }
    }
}
