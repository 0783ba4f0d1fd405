package com.dratetia.aquila.quiz.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.aquila.quiz.R
import kotlin.math.cos
import kotlin.math.sin

/**
 * A text view that displays a semicircular progress arc.
 *
 */
class ArcProgressTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AppCompatTextView(context, attrs, defStyleAttr), ProgressView {

    override var percentage: Int = 0
    override var progressPaint: Paint? = null
    override var backgroundPaint: Paint? = null
    override var scaledStrokeWidth: Int = 0

    private val arcBounds: RectF = RectF()
    private var starBounds: RectF = RectF()
    private var starSize: Int = 0
    private var starBitmap: Bitmap? = null

    private var starVisible = false

    init {
        initialize(context, attrs, defStyleAttr)

        // The star is 32dp square, converted to pixels for the current display density.
        starSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 32f, context.resources.displayMetrics).toInt()

        // If decoding fails, starBitmap stays null and onDraw skips the star.
        try {
            starBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_belvivio_star_with_border_36dp)
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Perform initialization of the [Paint]s used to draw the background and progress arcs.
     */
    fun initialize(context: Context, attrs: AttributeSet?, defStyle: Int) {
        ProgressView.Helper.initPaints(this, context, attrs, defStyle)
    }

    /**
     * Half of the larger of star size and stroke width, so neither the stroke nor the star is
     * clipped at the view edges. For example, a 64 px star and a 16 px stroke give 32.
     */
    private fun getStrokeInset(): Int {
        return Math.max(starSize, scaledStrokeWidth) / 2
    }

    /**
     * Set the current progress of this view in `current` / `total`.
     * @param current the current progress value
     * @param total the total progress value
     */
    fun setFractionProgress(current: Int, total: Int) {
        ProgressView.Helper.applyFraction(this, current, total)
    }

    /**
     * Whether a special star should be drawn on the progress arc.
     *
     * @param show true, if the star should be drawn; false if it shouldn't
     */
    fun setStarVisible(show: Boolean) {
        if (show != starVisible) {
            starVisible = show
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // At 100 the progress arc covers the whole background arc.
        if (percentage != 100) {
            canvas.drawArc(arcBounds, 180f, 180f, false, backgroundPaint!!)
        }

        if (percentage != 0) {
            // Integer degrees out of the 180 of the half circle, so 50 gives 90. Arcs start at 180
            // degrees (the left end) and sweep clockwise over the top.
            val sweep = percentage * 180 / 100
            canvas.drawArc(arcBounds, 180f, sweep.toFloat(), false, progressPaint!!)
            if (starVisible && starBitmap != null) {
                // arcBounds is square and width wide, so the centre is (width / 2, width / 2) and
                // one value serves for both x and y.
                val _cx = (width / 2).toDouble()
                val radius = _cx - getStrokeInset()
                val cx = _cx + radius * cos(Math.toRadians((180 + sweep).toDouble()))
                val cy = _cx + radius * sin(Math.toRadians((180 + sweep).toDouble()))

                // Edges are truncated to whole pixels.
                starBounds.left = (cx - starSize / 2).toInt().toFloat()
                starBounds.top = (cy - starSize / 2).toInt().toFloat()
                starBounds.right = (cx + starSize / 2).toInt().toFloat()
                starBounds.bottom = (cy + starSize / 2).toInt().toFloat()

                canvas.drawBitmap(starBitmap!!, null, starBounds, null)
            }
        }

        // The text is drawn on top of the arcs.
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val dimens = MeasureSpec.getSize(widthMeasureSpec)
        // The height fits the top half of the circle plus the inset below its centre line. For
        // example, a 400 px width and a 32 px inset give 232. The incoming measure modes are not
        // used.
        val h = dimens / 2 + getStrokeInset()

        val width = MeasureSpec.makeMeasureSpec(dimens, MeasureSpec.EXACTLY)
        val height = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
        super.onMeasure(width, height)
    }

    /**
     * The square is inset on every side, so its width is w - 2 * inset; only its top half is
     * drawn.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val inset = getStrokeInset()
        arcBounds.top = inset.toFloat()
        arcBounds.left = inset.toFloat()
        arcBounds.bottom = (w - inset).toFloat()
        arcBounds.right = (w - inset).toFloat()
    }

    /**
     * Sets the current progress of this view.
     * @param percentage the value of the progress between `0` and `100` inclusive.
     */
    override fun setProgress(percentage: Int) = ProgressView.Helper.applyPercentage(this, percentage)

    companion object {
    }

}
