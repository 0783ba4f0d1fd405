/*
 * Draws a text view's left and right compound drawables shifted up or down so they sit level with
 * the first line of text. After the normal drawing pass, dispatchDraw() measures the first line's
 * height. It then takes the offset between that line's center and the view's center and moves the
 * bounds of each side drawable by that offset.
 */
package com.dratetia.ada.notebook.ui.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Similar to [AppCompatTextView], but draws images centered in b/w text regardless of image size
 */
class MojoNoteDrawableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // The new bounds are set after super.dispatchDraw(). The compound drawables are drawn in
        // onDraw(), which runs before this, so the new bounds show from the next frame.
        val parentCenterY = height / 2
        val bounds = Rect()
        getLineBounds(0, bounds)
        val lineHeight = bounds.bottom - bounds.top
        // Half the line height, rounded up: a 21px line gives 11.
        val textCenterY = (lineHeight+1) / 2
        // Negative when the view is taller than the line. For example, a height of 100 and a 20px
        // line give 10 - 50 = -40.
        val textHeightDifference = textCenterY - parentCenterY

        // Index 0 is the left drawable and index 2 the right one. The top and bottom drawables
        // keep their bounds.
        compoundDrawables.let { drawables ->
            drawables[0]?.let { drawable ->
                drawable.setBounds(
                        0,
                        textHeightDifference,
                        drawable.intrinsicWidth,
                        drawable.intrinsicHeight + textHeightDifference
                )
            }
            drawables[2]?.let { drawable ->
                drawable.setBounds(
                        0,
                        textHeightDifference,
                        drawable.intrinsicWidth,
                        drawable.intrinsicHeight + textHeightDifference
                )
            }
        }
    }
}
