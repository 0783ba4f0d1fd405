/*
 * Draws a circular magnifying lens over a bitmap: magnify stores a touch point, binds the bitmap
 * to a shader scaled 1.6 times about that point and requests a redraw, and onDraw then paints a
 * bordered circle filled with that image just below the point. The paints and matrix are built
 * once in the constructor and reused on every call.
 */
package com.dratetia.aries.common.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

class MagnifierView : View {

    companion object

    private lateinit var shaderPaint : Paint
    private lateinit var shaderMatrix : Matrix
    private lateinit var shaderBgWhite : Paint
    private lateinit var shaderBgBlack : Paint
    private var centerX : Float = 0F
    private var centerY : Float = 0F

    constructor(context : Context, attributeSet : AttributeSet?) : this(context, attributeSet, 0) {

    }

    constructor(
        context : Context,
        attributeSet : AttributeSet?,
        defaultStyle : Int
    ) : super(context, attributeSet, defaultStyle) {
        initPaints(context)
    }

    fun magnify(bitmap : Bitmap, pointX : Float, pointY : Float) {
        // Bitmaps 100 pixels tall or less are ignored, keeping the previous lens and point.
        if (bitmap.height > 100) {
            centerX = pointX
            centerY = pointY
            shaderPaint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            // Resetting stops the scale compounding across calls; the pivot keeps the point fixed,
            // so a pixel 10 px to its right is drawn 16 px to its right.
            shaderMatrix.reset()
            // Magnifier zoom factor
            shaderMatrix.postScale(1.6f, 1.6f, pointX, pointY)
            shaderPaint.shader.setLocalMatrix(shaderMatrix)
            invalidate()
        }
    }

    fun initPaints(context : Context) {
        shaderPaint = Paint()
        shaderPaint.isAntiAlias = true
        shaderPaint.color = ContextCompat.getColor(context, android.R.color.black)

        shaderBgWhite = Paint()
        shaderBgWhite.isAntiAlias = true
        shaderBgWhite.color = ContextCompat.getColor(context, android.R.color.white)

        shaderBgBlack = Paint()
        shaderBgBlack.isAntiAlias = true
        shaderBgBlack.color = ContextCompat.getColor(context, android.R.color.black)

        shaderMatrix = Matrix()
    }

    /**
     * All circles share a centre 57 px below the point: black at radius 117 leaves a 2 px ring,
     * white at 115 shows under transparent pixels, and the scaled bitmap is painted last on top.
     */
    override fun onDraw(canvas : Canvas) {
        super.onDraw(canvas)
        // Magnifier Y offset
        val yOffset = 57f
        // Magnifier radius
        val radius = 115f
        // Nothing is drawn before the first accepted magnify call, or for a point with either
        // coordinate exactly zero.
        if (centerX != 0f && centerY != 0f) {
            // Draw outer border
            canvas.drawCircle(centerX, centerY + yOffset, radius + 2f, shaderBgBlack)

            // Draw white background
            canvas.drawCircle(centerX, centerY + yOffset, radius, shaderBgWhite)

            // Draw focus-view
            canvas.drawCircle(centerX, centerY + yOffset, radius, shaderPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec : Int, heightMeasureSpec : Int) {
        // Extra height for the magnifier
        super.onMeasure(widthMeasureSpec, heightMeasureSpec + 290)
    }
}
