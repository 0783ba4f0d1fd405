/*
 * Paints a filled rounded rectangle whose width follows a progress value, using a white color
 * taken from the app's resources. setProgress stores the value and invalidates the view, and
 * onDraw then rebuilds the path from it.
 */
package com.dratetia.aquila.media.novy.controls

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

class NVPProgressBar @JvmOverloads constructor(context: Context, set: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, set, defStyleAttr) {
    private var progress: Float = 0.0f
    private val paint = Paint()
    /**
     * These are eight radii that Path.addRoundRect reads as x/y pairs for the top-left, top-right,
     * bottom-right and bottom-left corners, in pixels.
     */
    val corners: FloatArray = floatArrayOf(80.0f, 80.0f, 0.0f, 0.0f, 0.0f, 80.0f, 80.0f, 80.0f)

    init {
        paint.setColor(ContextCompat.getColor(context, R.color.aquila_white))
    }

    /**
     * The value is a pixel width, not a fraction, because onDraw uses it directly as the
     * rectangle's right edge.
     */
    fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val path = Path()
        // For example, progress 120 on a view 40 pixels tall fills x from 0 to 120 and y from 0 to
        // 40.
        val rect = RectF(0.0f, 0.0f, progress, height.toFloat())

        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            path.addRoundRect(rect, corners, Path.Direction.CW)
            canvas.drawPath(path, paint)
        } else {
            path.addRoundRect(rect, corners, Path.Direction.CW)
            canvas.drawPath(path, paint)
        }
    }
}
