/*
 * Shows text with a numbered gutter by placing a NumberedMarginSpan over each line. setText splits
 * the text at newlines, sizes the gutter from a measured number, and builds the spans from the
 * current color, background and visibility settings. The color and visibility setters then change
 * those spans in place on the stored text. They can find the spans because the installed spannable
 * factory keeps that same instance rather than copying it. Visibility and both colors are saved in
 * a Bundle that wraps the parent state.
 */
package com.dratetia.altair.sdk.codesnippet

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.util.AttributeSet
import android.util.TypedValue
import android.view.AbsSavedState
import android.widget.TextView
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import app.browser.NumberedMarginSpan

/**
 * Extends [SelectableTextView] adding ability to display line numbers that will not be part of
 * the copy if text is selected.
 *
 * By default the background behind the line numbers is transparent.
 */
open class LineNumberTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SelectableTextView(context, attrs, defStyleAttr) {
    /**
     * Padding on each side of a number, 12dp converted to pixels, so the gutter adds twice this to
     * the measured number width.
     */
    private val gutterPadding:Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics
    )
    /**
     * Gutter width in pixels from the last setText; the showLineNumbers setter reuses it when
     * toggling.
     */
    private var lineNumberWidth:Float = 0f

    /**
     * Get/set the line number color of the being displayed. Values as defined in [Color]
     */
    var lineNumberColor:Int = 0xFF999999.toInt()
        set(value) {
            // An equal value returns early; otherwise the existing spans are recoloured in place,
            // and invalidate redraws them without rebuilding the text.
            if (field != value) {
                field = value

                val text  : CharSequence? = text
                if (text is Spannable) {
                    val oldSpans = text.getSpans(0, text.length, NumberedMarginSpan::class.java)
                    for (span in oldSpans) {
                        span.setColor(value)
                    }
                }
                invalidate()
            }
        }

    /**
     * The default 0 has zero alpha, so the gutter background stays transparent until set.
     */
    var lineNumberBackgroundColor : Int = 0
        set(value) {
            if (field!= value) {
                field = value
                val text  : CharSequence? = text
                if (text is Spannable) {
                    val oldSpans = text.getSpans(0, text.length, NumberedMarginSpan::class.java)
                    for (span in oldSpans) {
                        span.setBackgroundColor(value)
                    }
                }
                invalidate()
            }
        }

    /**
     * Determines if the line numbers should be displayed or note
     */
    var showLineNumbers:Boolean = true
        set(value) {
            if (field != value) {
                field = value
                // With empty text only the flag changes, and the next setText applies it.
                if ((text?.length ?: 0) > 0) {
                    val text = text
                    if (text is Spannable) {
                        val oldSpans = text.getSpans(0, text.length, NumberedMarginSpan::class.java)
                        for (span in oldSpans) {
                            // A hidden gutter gets margin 0 while the spans keep their numbers, so
                            // showing it again needs no rebuild.
                            span.setLeadingMargin((if(value) lineNumberWidth.toInt() else 0))
                        }
                    }
                    setLeadingMargin(if (value) lineNumberWidth else 0f)
                    // Calls super so the current text is laid out again with the new margins,
                    // without rebuilding the spans.
                    super.setText(getText(), TextView.BufferType.SPANNABLE)
                }
            }
        }

    /**
     * Get/set the first line number of the snippet text. For example if the text represents
     * line 145-150 of a source file this value can be set to 145 to display the same line
     * numbers instead of starting at 1.
     */
    var startLineNumber : Int = 1
        set(value) {
            // Only stores the value; existing spans keep their numbers until setText runs again.
            if (field != value) {
                field = value
            }
        }

    init {
        // The factory keeps the Spannable passed to setText, so getSpans in the setters reaches
        // the spans built there.
        setSpannableFactory(LineNumberSpannableFactory() )
        // The base constructor sets the text before the properties are initialised; rebuild the
        // numbering spans with the initialised values.
        setText(text, TextView.BufferType.SPANNABLE)
    }


    override fun onRestoreInstanceState(state: Parcelable?) {
        if(state is Bundle) {
            val saveState = state
            // A missing parent entry falls back to EMPTY_STATE.
            val parentState : Parcelable? = saveState.getParcelable(KEY_LINE_NUM_PARENT_STATE) ?: AbsSavedState.EMPTY_STATE
            super.onRestoreInstanceState(parentState)
            // Applied after the parent restore so the setters update spans on the restored text;
            // absent keys read as false and 0.
            showLineNumbers = saveState.getBoolean(KEY_LINE_NUM_VISIBILITY)
            lineNumberColor = saveState.getInt(KEY_LINE_NUM_COLOR)
            lineNumberBackgroundColor = saveState.getInt(KEY_LINE_NUM_BG_COLOR)
        } else {
            // States other than a Bundle go to the parent unchanged.
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val state = Bundle()
        state.putParcelable(KEY_LINE_NUM_PARENT_STATE, super.onSaveInstanceState())
        state.putBoolean(KEY_LINE_NUM_VISIBILITY, showLineNumbers)
        state.putInt(KEY_LINE_NUM_COLOR, lineNumberColor)
        state.putInt(KEY_LINE_NUM_BG_COLOR, lineNumberBackgroundColor)

        return state
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        val newVal = if (text != null) {
            val newVal = SpannableString(text)
            // Drops numbering spans carried in from earlier text so that lines are not numbered
            // twice.
            val oldSpans = newVal.getSpans(0, newVal.length, NumberedMarginSpan::class.java)
            for (span in oldSpans) {
                newVal.removeSpan(span)
            }
            // Each pass starts one past the previous newline and ends at the next newline or at
            // the end: "ab\ncd" gives (0,2),(3,5); "ab\n" gives (0,2),(3,3); empty text gives
            // (0,0), one line.
            var lastInd = -1
            val lines = arrayListOf<Pair<Int, Int>>()
            while (lastInd < newVal.length) {
                lastInd+=1
                var endInd = newVal.indexOf('\n', lastInd)
                if (endInd == -1) {
                    endInd = newVal.length
                }
                lines.add( Pair(lastInd, endInd))
                lastInd = endInd
            }
            // Measures startLineNumber + lines.size, one past the last number shown: start 1 with
            // 9 lines measures "10", then adds 2 * gutterPadding.
            lineNumberWidth = paint.measureText((startLineNumber + lines.size).toString()) + gutterPadding*2
            if (showLineNumbers) {
                setLeadingMargin(lineNumberWidth)
            } else {
                setLeadingMargin(0f)
            }
            var lineInd = 0;
            // Line i gets number startLineNumber + i, and its span covers the line without its
            // newline.
            lines.forEach {
                // Place a numbered span over each line
                newVal.setSpan(NumberedMarginSpan(lineInd+startLineNumber,
                    lineNumberColor, lineNumberBackgroundColor,
                    if (showLineNumbers) lineNumberWidth.toInt() else 0, gutterPadding.toInt()),
                    it.first,
                    it.second,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                lineInd++
            }
            newVal
        } else {
            text
        }

        // Non-null text is passed as SPANNABLE whatever type was requested, so the factory
        // receives the numbered SpannableString.
        super.setText(newVal, if (text != null) TextView.BufferType.SPANNABLE else type)

    }
    /**
     * Returns a Spannable source as is instead of wrapping it in a copy.
     */
    class LineNumberSpannableFactory: Spannable.Factory() {
        override fun newSpannable(source: CharSequence): Spannable {
            return if (source is Spannable) source else SpannableString(source)
        }

    }

    companion object {
        /**
         * Bundle keys for the saved state, prefixed with the class name.
         */
        private const val KEY_LINE_NUM_PARENT_STATE : String = "LineNumberTextView.PARENT_STATE"
        private const val KEY_LINE_NUM_VISIBILITY : String = "LineNumberTextView.IS_LINE_NUMBER_VISIBLE"
        private const val KEY_LINE_NUM_COLOR : String = "LineNumberTextView.NUMBER_COLOR"
        private const val KEY_LINE_NUM_BG_COLOR : String = "LineNumberTextView.NUMBER_BG_COLOR"
    }

}
