/*
 * Draws a horizontal progress scale: a grey shape with rounded top corners across the upper fifth,
 * a yellow rounded rectangle whose right edge follows percentage, and a ruler drawable on top.
 * onMeasure sets padding and corner radius and derives the height from the width. onSizeChanged
 * then builds the background path, progress bounds and ruler bounds from those values. onDraw
 * depends on that order, because backgroundPath is lateinit and set only in onSizeChanged.
 */
package com.dratetia.aquila.quiz.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import com.dratetia.aquila.quiz.R

class ProgressScaleView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : View(
        context,
        attrs,
        defStyle
) {

    /**
     * Loaded on first use, which is the first onSizeChanged.
     */
    private val ruler: Drawable by lazy { ContextCompat.getDrawable(context, R.drawable.ic_ruler_lines_146dp) as Drawable }
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = 0xFFE9E9E9.toInt()
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, context.resources.displayMetrics)
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = 0xFFF5C54C.toInt()
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, context.resources.displayMetrics)
    }
    private val progressBounds = RectF()
    /**
     * Width-to-height ratio that onMeasure uses to derive the height.
     */
    private val aspectRatio = 2.115942f

    private var padding: Float = 0.0f
    private var cornerRadius: Float = 0.0f
    private lateinit var backgroundPath: Path

    /**
     * The current percentage of the progress bar.
     */
    var percentage: Int = 0
        set(value) {
            // An unchanged value skips recomputing bounds and redrawing.
            if (value != field) {
                field = value
                val width = width
                // The right edge scales with the current width, so width 400 at 50 gives right
                // edge 200; top stays at padding.
                progressBounds.set(
                        padding,
                        padding,
                        width * value / 100f,
                        height.toFloat()
                )
                invalidate()
            }
        }

    override fun onDraw(canvas: Canvas) {
        // The background is skipped once progress reaches 100.
        if (percentage < 100) {
            canvas.drawPath(backgroundPath, backgroundPaint)
        }
        if (percentage > 0) {
            canvas.drawRoundRect(progressBounds, cornerRadius, cornerRadius, progressPaint)
        }
        // Drawn last so the ruler lines sit over both fills.
        ruler.draw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        // For width 400, padding and corner radius are both 10.
        padding = width * 0.025f
        cornerRadius = padding
        // Continuing that example, (400 + 10) / aspectRatio truncates to 193.
        val height = ((width.toFloat() + padding) / aspectRatio).toInt()
        // Measuring again with EXACTLY specs replaces whatever height the parent offered.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val fH = h.toFloat()
        // Height of the background shape; for h 193 it is 38.6.
        val zero = fH / 5f
        val newPath = Path().apply {
            // The path starts at the shape's bottom-left, rises to the corner, curves, crosses to
            // x = width - cornerRadius, curves down at the right edge, and close() returns along
            // the bottom.
            moveTo(padding, padding + zero)
            rLineTo(0f, -(zero - cornerRadius))
            rQuadTo(0f, -cornerRadius, cornerRadius, -cornerRadius)
            rLineTo(width - (padding + cornerRadius * 2f), 0f)
            rQuadTo(cornerRadius, 0f, cornerRadius, cornerRadius)
            rLineTo(0f, zero - cornerRadius)
            close()
        }
        backgroundPath = newPath
        // Rebuilt here because the setter only recomputes when percentage changes, not when size
        // does.
        progressBounds.set(
                padding,
                padding,
                percentage * w / 100f,
                fH
        )
        // The ruler stops padding short of the right and bottom edges.
        ruler.setBounds(0, 0, (w - padding).toInt(), (fH - padding).toInt())
    }

    companion object {

    }
}
