/*
 * Text view that draws a half-circle progress gauge behind its text, with an optional marker
 * bitmap at the end of the filled arc. The paints, stroke width and percentage are filled in by
 * ProgressViewHelper through the ProgressView interface. onMeasure forces the height to half the
 * width plus the inset, and onSizeChanged fits square arc bounds inside that inset. onDraw sweeps
 * the arcs within those bounds before the text is drawn on top.
 */
package com.dratetia.assessment.mediashare.solbevo.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.assessment.R
import kotlin.math.cos
import kotlin.math.sin
import app.ui.utils2.dpToPx
import com.dratetia.assessment.mediashare.solbevo.widget.ProgressView.ProgressViewHelper

class ArcProgressTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr), ProgressView {
    companion object {
        /**
         * Canvas angles run clockwise from the 3 o'clock direction, so starting at 180 and
         * sweeping 180 degrees traces the upper half from left to right.
         */
        const val START_ANGLE = 180
        const val ARC_ANGLE_WIDTH = 180
    }

    override var backgroundPaint: Paint? = null
    override var progressPaint: Paint? = null
    private var strokeWidth = 0
    override var scaledStrokeWidth: Int
        get() = strokeWidth
        set(value) {
            strokeWidth = value
        }
    override var percentage = 0

    private val bounds = RectF()
    /**
     * Half of whichever is larger, the marker bitmap or the stroke, so that both stay inside the
     * view at the ends of the arc.
     */
    private val inset: Int
        get() = Math.max(bitmapSize, scaledStrokeWidth) / 2

    private val bitmapBounds = RectF()
    private var bitmapSize = 0
    private var bitmap: Bitmap? = null
    private var showBitmap = false

    init {
        initView(context, attrs, defStyleAttr)
        bitmapSize = dpToPx(32f).toInt()
        // If decoding throws, bitmap stays null and onDraw skips the marker.
        try {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_belvivio_star_with_border_36dp)
        } catch (err: Throwable) {
            // ignore
        }
    }

    fun initView(context: Context, attributeSet: AttributeSet?, defStyle: Int) {
        ProgressViewHelper.initView(this, context, attributeSet, defStyle)
    }

    fun setProgressFraction(part: Int, total: Int) {
        ProgressViewHelper.setProgressFraction(this, part, total)
    }

    fun setShowBitmap(showBitmap: Boolean) {
        if (showBitmap != this.showBitmap) {
            this.showBitmap = showBitmap
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // At 100 the progress arc covers the whole track, so the background arc is skipped.
        if (percentage != 100) {
            backgroundPaint?.also { backgroundPaint ->
                canvas.drawArc(bounds, START_ANGLE.toFloat(), ARC_ANGLE_WIDTH.toFloat(), false, backgroundPaint)
            }
        }
        if (percentage != 0) {
            // Integer maths truncates: 50 gives 90 degrees, and 33 gives 5940 / 100 = 59.
            val angle = percentage * ARC_ANGLE_WIDTH / 100
            progressPaint?.also { progressPaint ->
                canvas.drawArc(bounds, START_ANGLE.toFloat(), angle.toFloat(), false, progressPaint)
            }
            val bitmap = bitmap
            if (showBitmap && bitmap != null) {
                // The marker centre sits on the stroke's centre line, since radius = width / 2 -
                // inset matches the bounds set in onSizeChanged. At 50 percent angleRad is 270, so
                // cos is 0 and sin is -1, which puts the centre at (width / 2, inset), the top of
                // the arc.
                val radius = width / 2 - inset
                val angleRad = START_ANGLE + angle
                val angleX = radius * cos(Math.toRadians(angleRad.toDouble())) + width / 2
                val angleY = radius * sin(Math.toRadians(angleRad.toDouble())) + width / 2
                // The edges are truncated to whole pixels.
                bitmapBounds.left = (angleX - bitmapSize / 2).toInt().toFloat()
                bitmapBounds.top = (angleY - bitmapSize / 2).toInt().toFloat()
                bitmapBounds.right = (angleX + bitmapSize / 2).toInt().toFloat()
                bitmapBounds.bottom = (angleY + bitmapSize / 2).toInt().toFloat()
                canvas.drawBitmap(bitmap, null, bitmapBounds, null)
            }
        }
        // Called last so the text is drawn over the arcs.
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Only the width comes from the parent. The height covers the top half of the circle plus
        // the inset below its centre, which is where the stroke caps and the marker at the arc
        // ends reach.
        val height = width / 2 + inset
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // A square from inset to w - inset, centred at (w / 2, w / 2), which is the same centre
        // onDraw uses to place the marker.
        bounds.top = inset.toFloat()
        bounds.left = inset.toFloat()
        bounds.bottom = (w - inset).toFloat()
        bounds.right = (w - inset).toFloat()
    }
}
