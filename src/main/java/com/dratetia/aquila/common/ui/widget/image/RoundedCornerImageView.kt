/*
 * Clips an image view to a rounded rectangle with one radius for all four corners, taken from a
 * dimension resource. Each draw pass reads the radius, builds a path over the full view bounds and
 * clips the canvas to it.
 */
package com.dratetia.aquila.common.ui.widget.image

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.dratetia.aquila.common.R

/**
 * Base rounded corner image view that draws the image view canvas based on previously predefined
 * radius dimension
 */
open class RoundedCornerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        val radius = context.resources.getDimension(R.dimen.aquila_lannoza_image_radius)

        val path = Path()
        path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, Path.Direction.CW)
        // Clipping before super.onDraw confines the image to the rounded shape.
        canvas.clipPath(path)
        super.onDraw(canvas)
    }
}
