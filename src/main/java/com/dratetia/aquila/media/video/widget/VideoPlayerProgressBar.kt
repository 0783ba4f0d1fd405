/*
 * Draws a filled bar from the left edge out to a pixel width set by setProgress, in the
 * seek_bar_progress colour. In portrait orientation it is a plain rectangle; in any other
 * orientation the two left corners are rounded.
 */
package com.dratetia.aquila.media.video.widget

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.dratetia.aquila.media.R

class VideoPlayerProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {
    private var progressWidth = 0.0f
    private val paint: Paint = Paint()
    /**
     * Radius pairs (x, y) follow Path.addRoundRect order: top-left, top-right, bottom-right,
     * bottom-left. Only the two left corners get an 80-pixel radius.
     */
    val corners: FloatArray = floatArrayOf(80.0f, 80.0f, 0.0f, 0.0f, 0.0f, 0.0f, 80.0f, 80.0f)

    init {
        paint.color = ContextCompat.getColor(context, R.color.seek_bar_progress)
    }

    /**
     * Takes an x extent in pixels, not a fraction, then calls invalidate so onDraw repaints at the
     * new width.
     */
    fun setProgress(progress: Float) {
        progressWidth = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The rect is rebuilt on each draw from the current width and the view height, so a width
        // of 0 draws nothing visible.
        val rectF = RectF(0.0f, 0.0f, progressWidth, height.toFloat())
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            canvas.drawRect(rectF, paint)
        } else {
            val path = Path()
            path.addRoundRect(rectF, corners, Path.Direction.CW)
            canvas.drawPath(path, paint)
        }

    }
}
