/*
 * Draws a circular progress ring: a full background circle, then a secondary arc and a primary
 * arc, both swept clockwise from the top, and an optional bitmap in the middle. Colors, stroke
 * width, bitmap and starting values come from styled attributes in init. There, refreshPaints()
 * also turns the stroke width into the shared DEFAULT_STROKE_WIDTH inset. onMeasure() sets the arc
 * rectangles to a square of the smaller measured side, and onSizeChanged() resets them from the
 * view size and padding; onDraw() only reads them. Changing either progress value posts a redraw.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.dratetia.ada.notebook.R

/**
 * Circular progress bar as an alternative to the default android implementation.
 */
class CircularProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

  /**
   * Progress of the total loading (0-100)
   */
  var progress: Int = 0
    set(progress) {
      // The field holds the 0-100 value; onDraw() converts it to an angle.
      if (field != progress) {
        field = progress
        // postInvalidate() lets the setter be called from a thread other than the UI thread.
        postInvalidate()
      }
    }

  /**
   * Progress of the remaining loading (0-100), just displayed in background with a different color
   */
  var secondaryProgress: Int = 0
    set(progress) {
      if (field != progress) {
        field = progress
        postInvalidate()
      }
    }

  /**
   * The last size from onSizeChanged(). Inside this class these names hide View's width and
   * height.
   */
  private var width: Int = 0
  private var height: Int = 0

  private var backgroundBounds = RectF()
  private var progressBounds = RectF()

  private var strokeWidth = DEFAULT_STROKE_WIDTH
  private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
  private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
  private val secondaryPaint = Paint(Paint.ANTI_ALIAS_FLAG)

  private var backgroundColor: Int = 0
  private var progressColor: Int = 0
  private var secondaryProgressColor: Int = 0

  private var bitmap: Bitmap? = null

  init {
    context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, defStyleAttr, 0).run {
      strokeWidth = getDimension(R.styleable.CircularProgressBar_circular_strokeWidth, DEFAULT_STROKE_WIDTH_DP)
      backgroundColor = getColor(R.styleable.CircularProgressBar_circular_background_color, Color.LTGRAY)
      progressColor = getColor(R.styleable.CircularProgressBar_circular_progress_color, Color.MAGENTA)
      secondaryProgressColor = getColor(R.styleable.CircularProgressBar_circular_secondary_progress_color, Color.LTGRAY)
      // -1 when the attribute is not set. onDraw() draws the bitmap only when it is not null.
      val drawable = getResourceId(R.styleable.CircularProgressBar_circular_drawable, -1)
      bitmap = BitmapFactory.decodeResource(resources, drawable)
      // both are kept as 0-100 values and converted to angles in onDraw()
      progress = getInteger(R.styleable.CircularProgressBar_circular_progress, progress)
      // These calls go through the setters, so each changed value already posts a redraw during
      // init.
      secondaryProgress = getInteger(R.styleable.CircularProgressBar_circular_secondary_progress, secondaryProgress)
      // Must run after the color reads, because it copies the color fields into the paints.
      refreshPaints()

      recycle()
    }
  }

  /**
   * Tranform progress value to angle (0-100 -> 0-360).
   */
  private fun progressToAngle(progressValue: Int): Int = progressValue * 360 / 100

  /**
   * Resize and re-position the circular progress bar background depending on the view's bounds.
   */
  private fun updateBounds() {
    // Centers a square of the smaller side. For a 300x200 view, xPad is 100, so 50 is added to
    // both the left and right padding.
    val min = Math.min(width, height)
    val xPad = width - min
    val yPad = height - min
    val paddingTop = paddingTop + yPad / 2
    val paddingBottom = paddingBottom + yPad / 2
    val paddingLeft = paddingLeft + xPad / 2
    val paddingRight = paddingRight + xPad / 2

    // Calls View's getters directly, because the plain names width and height mean this class's
    // fields.
    val width = getWidth()
    val height = getHeight()
    val top = paddingTop
    val bottom = height - paddingBottom
    val left = paddingLeft
    val right = width - paddingRight

    // Both rectangles are inset by DEFAULT_STROKE_WIDTH on every side. With a 300x200 view, no
    // padding and a 20px inset, the box runs from 70 to 230 across and from 20 to 180 down.
    backgroundBounds = RectF(
        left + DEFAULT_STROKE_WIDTH,
        top + DEFAULT_STROKE_WIDTH,
        right - DEFAULT_STROKE_WIDTH,
        bottom - DEFAULT_STROKE_WIDTH)

    progressBounds = RectF(
        left + DEFAULT_STROKE_WIDTH,
        top + DEFAULT_STROKE_WIDTH,
        right - DEFAULT_STROKE_WIDTH,
        bottom - DEFAULT_STROKE_WIDTH)
  }

  private fun refreshPaints() {
    // Treats strokeWidth as a dp count: 20 at density 2 gives 40. Only the inset uses this
    // converted value; the paints keep strokeWidth unchanged.
    DEFAULT_STROKE_WIDTH = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        strokeWidth,
        resources.displayMetrics)

    backgroundPaint.color = backgroundColor
    progressPaint.color = progressColor
    secondaryPaint.color = secondaryProgressColor

    setupDefaultPaint(backgroundPaint)
    setupDefaultPaint(progressPaint)
    setupDefaultPaint(secondaryPaint)
  }

  private fun setupDefaultPaint(paint: Paint) {
    paint.style = Paint.Style.STROKE
    paint.strokeWidth = strokeWidth
  }

  /**
   * Draw order matters: the full background circle first, then secondary progress, then progress
   * on top. Arcs start at -90 (12 o'clock), and the sweep is in degrees.
   */
  override fun onDraw(canvas: Canvas) {
    // Background
    canvas.drawArc(backgroundBounds, 0f, 360f, false, backgroundPaint)
    // Secondary progress
    canvas.drawArc(backgroundBounds, -90f, progressToAngle(secondaryProgress).toFloat(), false, secondaryPaint)
    // Progress
    canvas.drawArc(progressBounds, -90f, progressToAngle(progress).toFloat(), false, progressPaint)
    // Logo
    bitmap?.let {
      // Half the box width. The box is square, so this is the offset to the center on both axes.
      val logoCenter = backgroundBounds.width() / 2
      canvas.drawBitmap(it,
          backgroundBounds.left + logoCenter - it.width / 2,
          backgroundBounds.top + logoCenter - it.height / 2,
          backgroundPaint)
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    // Takes the smaller of the two default sizes and adds the inset on both sides. For example,
    // 200 with a 20px inset measures 240x240, and the circle box runs from 20 to 220.
    val size = Math.min(
        View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
        View.getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
    )
    val circleSize = size + DEFAULT_STROKE_WIDTH * 2
    setMeasuredDimension(circleSize.toInt(), circleSize.toInt())
    backgroundBounds.set(DEFAULT_STROKE_WIDTH, DEFAULT_STROKE_WIDTH, size + DEFAULT_STROKE_WIDTH, size + DEFAULT_STROKE_WIDTH)
    progressBounds.set(DEFAULT_STROKE_WIDTH, DEFAULT_STROKE_WIDTH, size + DEFAULT_STROKE_WIDTH, size + DEFAULT_STROKE_WIDTH)
  }

  /**
   * Runs during layout when the size changes, and replaces the rectangles from onMeasure() with
   * ones that take padding into account.
   */
  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    width = w
    height = h
    updateBounds()
  }

  companion object {
    /**
     * A companion var, so all instances share one value. Each refreshPaints() overwrites it, and
     * updateBounds() and onMeasure() of every instance read it.
     */
    private var DEFAULT_STROKE_WIDTH = 20f

    private const val DEFAULT_STROKE_WIDTH_DP = 20f
  }
}
