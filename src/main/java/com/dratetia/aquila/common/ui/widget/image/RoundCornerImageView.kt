/*
 * Clips an image view to a rounded rectangle whose four corner radii come from layout attributes.
 * The radii are read once, when the view is built, and stay fixed afterwards. Each draw pass
 * builds a path over the view's full bounds and clips the canvas to it before the image is drawn.
 * A corner whose attribute is missing gets radius 0 and stays square.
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
 * Custom implementation for [AppCompatImageView] providing round corner support
 */
class RoundCornerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val topLeftRadius: Float
    private val topRightRadius: Float
    private val bottomLeftRadius: Float
    private val bottomRightRadius: Float

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView)
        topLeftRadius = typedArray.getDimension(R.styleable.RoundCornerImageView_topLeftCornerRadius, 0f)
        topRightRadius = typedArray.getDimension(R.styleable.RoundCornerImageView_topRightCornerRadius, 0f)
        bottomLeftRadius = typedArray.getDimension(R.styleable.RoundCornerImageView_bottomLeftCornerRadius, 0f)
        bottomRightRadius = typedArray.getDimension(R.styleable.RoundCornerImageView_bottomRightCornerRadius, 0f)
        // The typed array must be recycled after the last read; all four radii are copied out
        // before this call.
        typedArray.recycle()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        val path = Path()
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // addRoundRect reads eight values as x,y pairs in clockwise order from top-left, so
        // bottom-right comes before bottom-left here; equal x and y give circular corners.
        val radii = floatArrayOf(
            topLeftRadius, topLeftRadius,
            topRightRadius, topRightRadius,
            bottomRightRadius, bottomRightRadius,
            bottomLeftRadius, bottomLeftRadius
        )

        path.addRoundRect(rect, radii, Path.Direction.CW)
        // The clip must come before super.onDraw so that image pixels outside the rounded path are
        // dropped.
        canvas.clipPath(path)
        super.onDraw(canvas)
    }
}
