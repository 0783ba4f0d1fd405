/*
 * A text view that paints a filled rectangle behind each visible line in textHighlightColor before
 * drawing its text. It also hosts a MathML render delegate. Setting the color updates the lazily
 * created paint and redraws. A fully transparent color skips the rectangles. Saving state packs
 * the TextView's own state and the delegate's bundle into one Bundle, and restoring unpacks them
 * by the same key.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.alpha
import app.mathml.MathMlHost
import app.mathml.MathMlRenderDelegate
import com.dratetia.ada.notebook.model.Content
import notebook.divider.MediaUrlResolver

/**
 * A TextView, which highlights itself with color unless alpha is set to 0.
 */
open class HighlightTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), MathMlHost {

    /**
     * The key for the TextView's own state inside the saved bundle. putAll() runs after it, so a
     * delegate entry with the same key would replace it.
     */
    private val parentStateKey = "HighlightTextView.PARENT_STATE"

    override val delegate: MathMlRenderDelegate =
        MathMlRenderDelegate(this)

    var textHighlightColor: Int = 0
        set(value) {
            if (field != value) {
                field = value
                backgroundPaint.color = field
                invalidate()
            }
        }

    /**
     * Created on first use with the color at that moment. The setter keeps it in step afterwards.
     */
    private val backgroundPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.style = Paint.Style.FILL
            this.color = textHighlightColor
        }
    }

    /**
     * Highlight the view's content.
     *
     * @param contents highlighted contents
     * @return styled and highlighted content
     */
    override fun highlight(contents: List<Content>?, urlResolver: MediaUrlResolver?) =
        super.highlight(contents, urlResolver)

    override fun highlightContent(content: Content?, urlResolver: MediaUrlResolver?) =
        super.highlightContent(content, urlResolver)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        delegate.release()
    }

    override fun onDraw(canvas: Canvas) {
        // highlight text padding
        if (textHighlightColor.alpha > 0) {
            paint.fontMetrics.apply {
                // Stops at maxLines, so lines past the limit get no rectangle.
                for (i in 0 until Math.min(lineCount, maxLines)) {
                    // Layout baselines are measured from the text area, so paddingTop moves them
                    // into view coordinates. Ascent is negative, so baseline plus ascent gives the
                    // top of the line.
                    val lineBaseLine: Int = layout.getLineBaseline(i) + paddingTop
                    canvas.drawRect(
                        layout.getLineLeft(i),
                        lineBaseLine + ascent,
                        layout.getLineRight(i) + paddingStart + paddingEnd,
                        lineBaseLine + descent + lineSpacingExtra,
                        backgroundPaint
                    )
                }
            }
        }
        super.onDraw(canvas)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            // Takes the TextView's nested state out of the bundle and falls back to EMPTY_STATE.
            // The delegate receives the whole bundle.
            val parent = state.getParcelable<Parcelable>(parentStateKey) ?: View.BaseSavedState.EMPTY_STATE
            super.onRestoreInstanceState(parent)
            delegate.restoreState(state)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val parent = super.onSaveInstanceState()
        // With no delegate state, the plain parent state is returned. Otherwise a new Bundle holds
        // the parent under parentStateKey plus every delegate entry, and the inner return leaves
        // the method with that Bundle.
        return delegate.saveState()?.apply {
            Bundle().let {
                it.putParcelable(parentStateKey, parent)
                it.putAll(this)
                return it
            }
        } ?: parent!!
    }
}
