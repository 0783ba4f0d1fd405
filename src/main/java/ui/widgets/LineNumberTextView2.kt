package ui.widgets

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import app.browser.NumberedMarginSpan

/**
 * A custom TextView that displays line numbers alongside the text.
 *
 * This view automatically adds line numbers to the left of each line of text,
 * with customizable colors and visibility toggle.
 *
 * ## Features
 *
 * - Automatic line number display
 * - Customizable number color and background
 * - Toggle line number visibility at runtime
 * - Configurable starting line number
 * - Instance state preservation
 */
class LineNumberTextView2 : AppCompatTextView {
    /**
     * The starting number for the first line.
     *
     * Default value is 1.
     */
    var startLineNumber: Int = 1
        set(value) {
            // Changing this does not renumber existing spans; it takes effect on the next setText.
            if (field != value) {
                field = value
            }
        }

    /**
     * Whether to display line numbers.
     *
     * Default value is true.
     */
    var showLineNumbers: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                // A leading margin changes layout, so after updating the spans the same text is
                // set again through super. This skips the override and keeps the existing spans
                // instead of rebuilding them.
                if ((text?.length ?: 0) > 0) {
                    (text as? Spannable)?.getSpans(
                        0,
                        text.length,
                        NumberedMarginSpan::class.java
                    )?.forEach { span -> span.setLeadingMargin(if (value) lineNumberWidth.toInt() else 0) }
                    super.setText(text, BufferType.SPANNABLE)
                }
            }
        }

    /**
     * The color of the line number text.
     *
     * Default value is a medium gray (0xFF999999).
     */
    var lineNumberColor: Int = 0xFF999999.toInt()
        set(value) {
            if (field != value) {
                field = value
                (text as? Spannable)?.getSpans(
                    0,
                    text.length,
                    NumberedMarginSpan::class.java
                )?.forEach { span -> span.setColor(value) }
                // Color does not affect layout, so a redraw is enough.
                invalidate()
            }
        }

    /**
     * The background color for the line number area.
     *
     * Default value is transparent (0x00000000).
     */
    var lineNumberBackgroundColor: Int = 0x00000000
        set(value) {
            if (field != value) {
                field = value
                (text as? Spannable)?.getSpans(
                    0,
                    text.length,
                    NumberedMarginSpan::class.java
                )?.forEach { span -> span.setBackgroundColor(value) }
                invalidate()
            }
        }

    /**
     * Pixels; recomputed on every non-null setText and 0 before the first one.
     */
    private var lineNumberWidth = 0f
    /**
     * Pixels, converted once from INITIAL_LINE_PADDING dp in the constructor.
     */
    private val linePadding: Float

    /**
     * Constructor used when inflating the view from XML.
     *
     * @param context The context for this view.
     * @param attrs The attributes from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Constructor used when inflating the view from XML with a style.
     *
     * @param context The context for this view.
     * @param attrs The attributes from XML.
     * @param defStyleAttr The default style resource.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        linePadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            INITIAL_LINE_PADDING,
            context.resources.displayMetrics
        )
        // Required so the spans mutated by the property setters remain the ones displayed.
        setSpannableFactory(LineNumberSpannableFactory())
        // The base constructor sets the text before the properties are initialised; rebuild the
        // numbering spans with the initialised values.
        setText(text, BufferType.SPANNABLE)
    }

    /**
     * Restore the instance state of this view.
     *
     * @param state The saved state.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            // The property setters run after the parent restores the text, so they apply to the
            // restored spans. startLineNumber is not part of the saved state.
            super.onRestoreInstanceState(state.getParcelable<Parcelable>(PARENT_STATE_KEY) ?: BaseSavedState.EMPTY_STATE)
            showLineNumbers = state.getBoolean(IS_LINE_NUMBER_VISIBLE_KEY)
            lineNumberColor = state.getInt(NUMBER_COLOR_KEY)
            lineNumberBackgroundColor = state.getInt(NUMBER_BG_COLOR_KEY)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Save the instance state of this view.
     *
     * @return The saved state.
     */
    override fun onSaveInstanceState(): Parcelable {
        // onRestoreInstanceState only recognises a Bundle with these keys; keep both in step.
        val b = Bundle()
        b.putParcelable(PARENT_STATE_KEY, super.onSaveInstanceState())
        b.putBoolean(IS_LINE_NUMBER_VISIBLE_KEY, showLineNumbers)
        b.putInt(NUMBER_COLOR_KEY, lineNumberColor)
        b.putInt(NUMBER_BG_COLOR_KEY, lineNumberBackgroundColor)
        return b
    }

    /**
     * Set the text for this view, automatically adding line numbers.
     *
     * @param text The text to display.
     * @param type The buffer type.
     */
    override fun setText(text: CharSequence?, type: BufferType?) {
        if (text != null) {
            val spannableStr = SpannableString(text)
            // Clears numbering spans carried over from earlier text, such as text read back from
            // getText, so that line numbers do not stack.
            spannableStr.getSpans(0, spannableStr.length, NumberedMarginSpan::class.java)
                .forEach { span -> spannableStr.removeSpan(span) }

            // Each pair is [first char, newline) with the newline excluded; start begins at -1 so
            // the first line begins at 0. Example: "a\nb" gives (0,1) and (2,3).
            val lines: MutableList<Pair<Int, Int>> = mutableListOf()
            var start = -1
            while (start < spannableStr.length) {
                val end = spannableStr.indexOf(DELIMITER, start + 1).let { if (it == -1) spannableStr.length else it }
                lines.add(Pair(start + 1, end))
                start = end
            }

            // Measures startLineNumber + lines.size, one past the last number. Example: start 1
            // with 9 lines measures "10", so the margin fits two digits. Padding is added on both
            // sides.
            lineNumberWidth = paint.measureText((startLineNumber + lines.size).toString()) + (linePadding * 2)
            lines.forEachIndexed { index, pair ->
                val span = NumberedMarginSpan(
                    number = index + startLineNumber,
                    color = lineNumberColor,
                    backgroundColor = lineNumberBackgroundColor,
                    leadingMargin = if (showLineNumbers) lineNumberWidth.toInt() else 0,
                    offset = linePadding.toInt()
                )
                spannableStr.setSpan(span, pair.first, pair.second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            super.setText(spannableStr, BufferType.SPANNABLE)
        } else {
            // Null text is passed through with no numbering.
            super.setText(text, type)
        }
    }

    /**
     * Custom Spannable Factory to handle line numbers.
     */
    class LineNumberSpannableFactory internal constructor() : Spannable.Factory() {
        /**
         * Returns an existing Spannable itself rather than a copy, so span objects keep their
         * identity.
         */
        override fun newSpannable(source: CharSequence?): Spannable {
            return source as? Spannable ?: SpannableString.valueOf(source)
        }
    }

    companion object {

        // Horizontal padding around the line numbers, in dp
        private const val INITIAL_LINE_PADDING = 12f

        private const val DELIMITER = "\n"

        private const val PARENT_STATE_KEY = "LineNumberTextView.PARENT_STATE"
        private const val IS_LINE_NUMBER_VISIBLE_KEY = "LineNumberTextView.IS_LINE_NUMBER_VISIBLE"
        private const val NUMBER_COLOR_KEY = "LineNumberTextView.NUMBER_COLOR"
        private const val NUMBER_BG_COLOR_KEY = "LineNumberTextView.NUMBER_BG_COLOR"
    }
}
