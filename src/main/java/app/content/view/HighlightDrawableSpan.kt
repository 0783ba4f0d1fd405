/*
 * Draws an inline drawable within text, sized from the paint's text size and shifted vertically by
 * a settable baseline ratio. When highlighting is on it paints a filled rectangle in the highlight
 * or selection color under the drawable; otherwise a non-zero color tints the drawable. Both
 * getSize and draw resize the drawable first, so its width and reserved height follow the current
 * font size.
 */
package app.content.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import app.design.DesignVariant
import cite.reader.GlobalState
import com.dratetia.altair.sdk.util.ViewUtils

/**
 * A version of DrawableSpan for rendering drawables in text.
 */
class HighlightDrawableSpan(
    private val drawable: Drawable,
    private val color: Int,
    private val themeMode: Int,
    private val appDesignType: DesignVariant?
) : DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
    
    private var highlighted: Boolean = false
    private var selected: Boolean = false
    private var baselineRatio: Float = 0f
    private var highlightColor: Int = 0
    private var selectedColor: Int = 0
    
    private fun updateBounds(paint: Paint) {
        // Square bounds at 80% of the text size: a text size of 20px gives a 16 by 16 drawable.
        val size = (paint.textSize.toInt() * 0.8).toInt()
        drawable.setBounds(0, 0, size, size)
    }
    
    fun setHighlight(color: Int, isHighlight: Boolean, isSelection: Boolean) {
        highlighted = isHighlight
        selected = isSelection
        
        // The color is routed by value: the design's default selection color goes to
        // selectedColor, any other to highlightColor, and the slot not chosen keeps its earlier
        // value.
        if (color != ViewUtils.defaultSelectionColor(appDesignType)) {
            highlightColor = color
        } else {
            selectedColor = color
        }
    }
    
    fun setBaselineRatio(ratioY: Float) {
        baselineRatio = ratioY
    }
    
    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val b = getDrawable()
        val rect = b.bounds
        
        updateBounds(paint)
        
        canvas.save()
        
        // fontMetricsInt.top is negative, so with top -20 and ratio 0.25 facet is -15 and the
        // drawable sits 15px above the line top; a ratio of 1 leaves it at the line top.
        val facet = (paint.fontMetricsInt.top * (1 - baselineRatio)).toInt()
        val transY = top + facet
        canvas.translate(x, transY.toFloat())
        
        if (highlighted &&
            (ViewUtils.isBaseTheme(highlightColor) || GlobalState.isEnabled())) {
            paint.alpha = 0x80
            paint.style = Paint.Style.FILL
            
            if (selected) {
                paint.color = selectedColor
            } else {
                paint.color = highlightColor
            }
            
            val txtHeight = paint.textSize.toInt()
            // Offset of the line top relative to the translated canvas
            val offsetY = top - transY
            // offsetY equals -facet, so it is positive whenever the drawable was lifted; the
            // rectangle then spans one text height from the line top, and otherwise it runs down
            // to the line bottom.
            if (offsetY > 0) {
                canvas.drawRect(0f, offsetY.toFloat(), rect.right.toFloat(), (txtHeight + offsetY).toFloat(), paint)
            } else {
                canvas.drawRect(0f, offsetY.toFloat(), rect.right.toFloat(), (bottom - transY).toFloat(), paint)
            }
        } else if (color != 0) {
            // SRC_IN keeps the drawable's alpha shape and replaces its colors with the given
            // color.
            b.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
        
        b.draw(canvas)
        
        canvas.restore()
    }
    
    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fmi: Paint.FontMetricsInt?
    ): Int {
        val d = getDrawable()
        val rect = d.bounds
        
        updateBounds(paint)
        
        // Reserves the drawable's full height above the baseline and nothing below, which suits
        // ALIGN_BASELINE, and returns the width as the advance.
        if (fmi != null) {
            fmi.ascent = -rect.bottom
            fmi.descent = 0
            fmi.top = fmi.ascent
            fmi.bottom = 0
        }
        
        return rect.right
    }
    
    override fun getDrawable(): Drawable {
        return drawable
    }
}
