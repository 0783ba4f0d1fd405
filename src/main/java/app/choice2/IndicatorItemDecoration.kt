/*
 * Draws a row of page-indicator dots over the bottom of a horizontally paging RecyclerView and
 * slides a highlighted dot as the user scrolls. getItemOffsets reserves a bottom strip on every
 * item. onDrawOver centers the inactive dots in that strip, then takes the active page and scroll
 * progress from the first visible child of the LinearLayoutManager and draws the highlight on top.
 * Sizes are dp constants scaled by the system density, and one Paint is reused, with its color
 * switched between the two passes.
 */
package app.choice2

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.assessment.R
import kotlin.math.max

/**
 * RecyclerView.ItemDecoration that provides a page indicator widgets.
 * It supports page changes animation
 */
public class IndicatorItemDecoration(
  context: Context,
  private val offsetPadding: Int,
) : RecyclerView.ItemDecoration() {

  private val activeColor = ContextCompat.getColor(context, R.color.page_indicator_active)

  private val inactiveColor = ContextCompat.getColor(context, R.color.page_indicator_inactive)

  private val bottomPadding: Int
  private val strokeWidth: Float
  private val dotSize: Float
  private val dotGap: Float
  private val interpolator: AccelerateDecelerateInterpolator
  /**
   * The stroke style draws a 4dp stroke around a 2dp radius, which covers radius 0 to 4dp, so each
   * dot appears as a solid disc about 8dp wide.
   */
  private val paint: Paint

  init {
    // At a system density of 2.0 this gives a bottomPadding of 32 px, a stroke of 8 px, a dot of 8
    // px and a gap of 20 px.
    bottomPadding = (PADDING_DP * density).toInt()
    strokeWidth = (STROKE_WIDTH_DP * density)
    dotSize = (DOT_SIZE_DP * density)
    dotGap = (DOT_GAP_DP * density)
    interpolator = AccelerateDecelerateInterpolator()

    paint = Paint()
    paint.setStrokeWidth(strokeWidth)
    paint.setStyle(Paint.Style.STROKE)
    paint.setAntiAlias(true)
  }

  private fun drawActiveDot(canvas: Canvas, indicatorStartX: Float, indicatorPosY: Float, highlightPosition: Int, progress: Float) {
    // Draw the highlight circle at the current scroll position
    paint.setColor(activeColor)
    // Both branches give the same center at progress 0. Otherwise the highlight moves that
    // fraction of one dot pitch (dotSize + dotGap) toward the next dot.
    if (progress == 0f) {
      canvas.drawCircle(indicatorStartX + (dotSize + dotGap) * highlightPosition, indicatorPosY, dotSize / 2, paint)
    } else {
      val cx = (indicatorStartX + (dotSize + dotGap) * highlightPosition
        // This is moving between dots
        + (dotSize * progress + dotGap * progress)
      )
      canvas.drawCircle(cx, indicatorPosY, dotSize / 2, paint)
    }
  }

  private fun drawInactiveDots(canvas: Canvas, indicatorStartX: Float, indicatorPosY: Float, itemCount: Int) {
    var indicatorStartX: Float = indicatorStartX
    // Draw the inactive circles
    paint.setColor(inactiveColor)
    for (i in 0 until itemCount) {
      canvas.drawCircle(indicatorStartX, indicatorPosY, dotSize / 2, paint)
      indicatorStartX += dotSize + dotGap
    }
  }

  override public fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    super.getItemOffsets(outRect, view, parent, state)
    // Every item reserves this bottom space, and onDrawOver draws the indicator into it.
    outRect.bottom = bottomPadding
  }

  override public fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
    super.onDrawOver(canvas, parent, state)
    val adapter: RecyclerView.Adapter<*>? = parent.getAdapter()
    val itemCount: Int = if ((adapter == null)) 0 else adapter.getItemCount()

    // center horizontally, calculate width and subtract half from center
    if (itemCount > 1) {
      // For example, at density 2.0 with 3 items this is 3 * 8 + 20 * 2 = 64 px, so a 1080 px wide
      // parent starts the row at (1080 - 64) / 2 = 508.
      val totalSeparatorWidth = (dotSize * itemCount) + (dotGap * (max(0, itemCount - 1)))
      var indicatorStartX = (parent.getWidth() - totalSeparatorWidth) / 2f

      // center vertically.
      val indicatorPosY = parent.getHeight() - bottomPadding / 2f
      drawInactiveDots(canvas, indicatorStartX, indicatorPosY, itemCount)

      // The parent must use a LinearLayoutManager or a subclass, since the cast throws otherwise.
      val layoutManager = parent.getLayoutManager() as LinearLayoutManager
      val activePosition = layoutManager.findFirstVisibleItemPosition()
      if (activePosition == RecyclerView.NO_POSITION) {
        return
      }
      val activeChild = layoutManager.findViewByPosition(activePosition)
      val leftNextPagePadding = if ((activeChild == null)) 0 else activeChild.getLeft()
      val activeChildWidth = if ((activeChild == null)) 0 else activeChild.getWidth()
      // The first visible child's negated left edge divided by its width is the scroll fraction.
      // For example, a left of -270 in a 1080 wide child gives 0.25, which the
      // accelerate-decelerate curve maps to about 0.146.
      val activeChildRight = if ((activeChild == null)) 0 else activeChild.getRight()

      // Find offset of active child view
      val progress = interpolator.getInterpolation(
        // How far into the transition we are, as a percentage
        (leftNextPagePadding * -1f) / activeChildWidth
      )

      if (progress > 0) {
        // The start is shifted, by one dot gap plus the constructor's offsetPadding, only while
        // scrolling away from the second-to-last page.
        if (activePosition == itemCount - 2) {
          // while moving from the second-to-last page, shift the indicator
          // start by the dot gap and the offset padding
          indicatorStartX += dotGap + offsetPadding
        }
      }

      drawActiveDot(
        canvas,
        indicatorStartX,
        indicatorPosY,
        activePosition,
        progress.toFloat()
      )
    }
  }

  public companion object {
    private const val PADDING_DP = 16

    private const val STROKE_WIDTH_DP = 4

    private const val DOT_SIZE_DP = 4

    private const val DOT_GAP_DP = 10

    /**
     * Read once from the system resources, not from the constructor's context.
     */
    private val density: Float = Resources.getSystem().getDisplayMetrics().density
  }
}
