/*
 * Shortens its own text while drawing and reports the cut state to a listener each time the view
 * is invalidated. setEnableEllipsize(true) must be called first, or onDraw leaves the text and
 * flag alone. Touches on ClickableSpans are handled here, not by a movement method.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.text.Layout
import android.text.Selection
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView

/**
 * This [TextView] uses a [SpannableStringBuilder] to append an ellipsis "as text"
 * if the text content exceeds the [maxLines] set for the view.
 * - Cuts the text at [Layout.getLineVisibleEnd] of the last allowed line, minus the length
 * of "...", and appends "..." as string
 */
@SuppressLint("AppCompatCustomView")
class EllipsizedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    @Volatile
    private var enableEllipsize: Boolean = false

    @Volatile
    private var isTextEllipsized = false

    /**
     * Its length of 3 is subtracted from the cut point, so the dots take the place of the last
     * three visible characters.
     */
    private val DOTS = "..."

    /**
     * This builder is reused across draws and cleared before each cut. Later draws compare the
     * shown text against it.
     */
    private var spannableStringBuilder: SpannableStringBuilder? = null

    private var listener: ((Boolean) -> Unit)? = null

    /**
     * Every invalidate reports the current ellipsis state before redrawing. onDraw keeps
     * isTextEllipsized in step with the text that is shown.
     */
    override fun invalidate() {
        listener?.invoke(isTextEllipsized)
        super.invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (enableEllipsize) {
            val text: CharSequence = text
            val layout: Layout? = layout
            // A null layout counts as zero lines, which skips the cut branch.
            val lineCount = layout?.lineCount ?: 0

            // A maxLines of 0 counts as no limit. The flag is set only when the shown text is cut.
            if (lineCount >= maxLines && maxLines != 0) { //maxLines specified
                // For example, with maxLines 2, a second line ending at offset 80 and 200 chars of
                // text, this keeps 77 chars and adds "...", giving 80 chars.
                val endPos = getLayout().getLineVisibleEnd(maxLines - 1)
                // An endPos below 3 would make the subSequence end negative. An endPos equal to
                // the length means all the text fits.
                if (endPos >= DOTS.length && endPos < text.length) {
                    isTextEllipsized = true
                    if (spannableStringBuilder == null) {
                        spannableStringBuilder = SpannableStringBuilder()
                    } else {
                        spannableStringBuilder?.clear()
                    }
                    spannableStringBuilder?.let {
                        it.append(text.subSequence(0, endPos - DOTS.length)).append(DOTS)
                        setText(it)
                    }
                } else {
                    // On a redraw of the already cut text, the text equals the builder, so the
                    // flag stays true. New, shorter text gives false.
                    isTextEllipsized = text.toString() == spannableStringBuilder?.toString()
                }
            } else {
                isTextEllipsized = text.toString() == spannableStringBuilder?.toString()
            }
        }
        super.onDraw(canvas)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val textView: TextView = this
        val text: CharSequence = textView.text
        if (text is Spannable) {
            val action = event!!.action
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                var x = event.x
                var y = event.y.toInt()
                // Subtracting padding and adding scroll turns the touch point into layout
                // coordinates, so x=50 with 10 px of left padding and no scroll gives 40.
                x -= textView.totalPaddingLeft
                y -= textView.totalPaddingTop
                x += textView.scrollX
                y += textView.scrollY
                val layout: Layout = textView.layout
                val line = layout.getLineForVertical(y)
                val off = layout.getOffsetForHorizontal(line, x)
                val buffer: Spannable = text
                val link =
                    buffer.getSpans(off, off, ClickableSpan::class.java)
                // Only the first span at the offset is used. DOWN selects its range and UP calls
                // its onClick.
                if (link.isNotEmpty()) {
                    if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(
                            buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0])
                        )
                    } else if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(textView)
                    }
                    return true
                }
            }
        }
        // Any other touch is not consumed, and the TextView's own touch handling is never called.
        return false
    }

    fun setEllipsizeListener(function: (Boolean) -> Unit) {
        this.listener = function
    }

    fun setEnableEllipsize(enableEllipsize: Boolean) {
        this.enableEllipsize = enableEllipsize
    }
}
