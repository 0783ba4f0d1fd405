/*
 * Turns source code into a syntax-highlighted, monospaced Spanned, with a numbered margin span on
 * each line. The code highlights first and then strips stale margin spans. It then collects each
 * line's range and measures the gutter width once from the largest line number. Last, it gives
 * every line its span and covers the whole text with a monospace typeface.
 */
package app.log

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TypefaceSpan
import android.util.TypedValue
import app.browser.NumberedMarginSpan
import highlight2.CodeHighlighter
import highlight2.HighlightTheme

class SpannedFormatter {
    companion object {
        fun highlight(
            context: Context,
            src: String,
            language: String,
            showLineNumbers: Boolean = false,
            startLineNumber: Int = 1,
            lineNumberColor: Int = 0xFF999999.toInt(),
            lineNumberBackgroundColor: Int = Color.TRANSPARENT,
            theme: HighlightTheme = HighlightTheme.LightTheme
        ): Spanned {
            // Twelve density-independent pixels in screen pixels, used as the number padding and,
            // doubled, in the gutter width.
            val characterPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 12f,
                context.resources.displayMetrics
            )

            val code = CodeHighlighter().highlight(src, language, theme)
            val spanned = SpannableString(code)

            // Clear the possible previous NumberedMarginSpan
            for (span in spanned.getSpans(
                0,
                spanned.length,
                NumberedMarginSpan::class.java
            )) {
                spanned.removeSpan(span)
            }

            // Find the start and end index of each line
            val indices = mutableListOf<Pair<Int, Int>>()
            // Starting at -1 makes the first increment land on 0, and each later pass starts just
            // past the previous newline.
            var start: Int = -1
            var end: Int
            while (true) {
                start++
                end = spanned.indexOf("\n", start)
                // The last line has no trailing newline, so it ends at the text end. An empty text
                // still yields one range (0, 0), and "a\n" yields (0, 1) and (2, 2).
                if (end == -1) end = spanned.length
                indices.add(Pair(start, end))
                start = end
                if (start >= spanned.length) {
                    break
                }
            }

            val rectWidth = Paint().let {
                // For example, startLineNumber 1 with 99 lines measures "100", so the width is
                // three digits plus padding on both sides, using a default Paint's text size.
                val lineCount = startLineNumber + indices.size
                it.measureText(lineCount.toString()) + 2 * characterPadding
            }

            // Spans are attached even when numbers are hidden; they then get a margin width of 0.
            indices.forEachIndexed { index, pair ->
                val span = NumberedMarginSpan(
                    index + startLineNumber,
                    lineNumberColor,
                    lineNumberBackgroundColor,
                    if (showLineNumbers) rectWidth.toInt() else 0,
                    characterPadding.toInt()
                )
                spanned.setSpan(
                    span, pair.first, pair.second,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            spanned.setSpan(
                TypefaceSpan("monospace"),
                0, spanned.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            return spanned
        }
    }
}
