/*
 * Draws highlight decorations for the character range [start, end) of a TextView, one text line at
 * a time, as a LineBackgroundSpan. For each line, drawBackground clips the range to that line and
 * takes x positions from the TextView's layout. For configs other than V1 it draws a highlight
 * line, an underline, an optional plain, dashed or dotted shape, and lines under locked MathML
 * image spans. On the line that holds the range's end it may add a note triangle. Paints are built
 * once in init from the constructor colours and reused for every line; the TextView must be a
 * SelectableTextView, since init and drawNoteIcon cast it.
 */
package app.content.view

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.LineBackgroundSpan
import android.widget.TextView
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.model.HighlightConfig
import kotlin.math.abs
import kotlin.math.roundToInt

class HighlightBackgroundSpan(underlineColor: Int, private val start: Int, private val end: Int,
                              private val gravity: Int, private val shapeColor: String, private val isShapeEnabled: Boolean, solidBackgroundColorOne: Int,
                              private val leadingMargin: Float, private val textView: TextView, private val isShowNoteIcon: Boolean, private val backgroundColor: Int) : LineBackgroundSpan {
    /**
     * True when underlineColor is 0; it is read through isTransparent.
     */
    private val noUnderlineColor: Boolean
    private val underlinePaint: Paint
    private val noteIconSize = 16
    private val dotSize = 10
    /**
     * Horizontal spacing of the dots. It equals a dot's width (3 × dotSize), so neighbouring dots
     * touch.
     */
    private val dotStep = 30
    /**
     * The highlight line sits this many pixels above the line bottom; the underline sits at the
     * bottom.
     */
    private val lineOffset = 6
    /**
     * Subtracted from the end of the dot loop, so the last 30 px dot ends at the range end.
     */
    private val dotLimit = 30
    private val strokeSize = 10f
    /**
     * Set up only for the shape colours green (3 px, dashed 20 on, 20 off) and blue (solid 2 px).
     * For any other value it stays a default Paint.
     */
    private var greenPaint: Paint
    private val highlightPaint: Paint
    private var spanPaint: Paint
    /**
     * Captured once from the view. drawNoteIcon reads noteType from the view again at draw time,
     * but highlightType from this copy.
     */
    private var highlightConfig: HighlightConfig?

    init {
        noUnderlineColor = underlineColor == 0
        underlinePaint = Paint()
        greenPaint = Paint()
        highlightPaint = Paint()
        spanPaint = Paint()
        highlightConfig = (textView as SelectableTextView).highlightConfig
        highlightPaint.alpha = 0
        highlightPaint.color = solidBackgroundColorOne
        highlightPaint.strokeWidth = strokeSize
        highlightPaint.style = Paint.Style.FILL

        spanPaint.alpha = 0
        spanPaint.color = solidBackgroundColorOne
        spanPaint.strokeWidth = 25f
        spanPaint.style = Paint.Style.FILL

        underlinePaint.color = underlineColor
        underlinePaint.strokeWidth = 5f
        underlinePaint.style = Paint.Style.FILL
        if (shapeColor == "green") {
            greenPaint.color = underlineColor
            greenPaint.strokeWidth = 3f
            greenPaint.style = Paint.Style.FILL
            greenPaint.pathEffect = DashPathEffect(floatArrayOf(20f, 20f), 0F)
        } else if (shapeColor == "blue") {
            greenPaint.color = underlineColor
            greenPaint.strokeWidth = 2f
            greenPaint.style = Paint.Style.FILL
        }
    }

    /**
     * Draws a filled 30 px right triangle whose right-angle corner is at (x, y). It is drawn only
     * when color is non-zero, the icon is enabled and the view's note type is InvertedTriangle.
     */
    private fun drawNoteIcon(x: Float, color: Int, isShowNoteIcon: Boolean, canvas: Canvas, y: Float) {
        if (color != 0 && isShowNoteIcon) {
            val textView = textView as SelectableTextView
            if (textView.highlightConfig.noteType == HighlightConfig.NoteType.InvertedTriangle) {

                val rect = RectF(x - 30, y - 30, x, y)
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                paint.style = Paint.Style.FILL
                // The fill follows the highlight colour. V1 compares against the plain mint, pink
                // and amber constants, other types against their tint variants, and any unmatched
                // colour gets the info colour.
                if (highlightConfig?.highlightType == HighlightConfig.HighlightType.V1) {
                    if (color == CiteConstants.colorMint) {
                        paint.color = CiteConstants.colorSuccess
                    } else if (color == CiteConstants.colorPink) {
                        paint.color = CiteConstants.colorError
                    } else if (color == CiteConstants.colorAmber) {
                        paint.color = CiteConstants.colorWarning
                    } else {
                        paint.color = CiteConstants.colorInfo
                    }
                } else {
                    if (color == CiteConstants.colorTintTeal) {
                        paint.color = CiteConstants.colorSuccess
                    } else if (color == CiteConstants.colorTintPink) {
                        paint.color = CiteConstants.colorError
                    } else if (color == CiteConstants.colorTintAmber) {
                        paint.color = CiteConstants.colorWarning
                    } else {
                        paint.color = CiteConstants.colorInfo
                    }
                }

                val path = Path()
                path.fillType = Path.FillType.EVEN_ODD
                // Triangle in the bottom right corner: bottom left, bottom right, top right
                path.moveTo(rect.left, rect.bottom)
                path.lineTo(rect.right, rect.bottom)
                path.lineTo(rect.right, rect.top)
                path.lineTo(rect.left, rect.bottom)
                path.close()
                canvas.drawPath(path, paint)
            }
        }
    }


    /**
     * Builds one hump on baseline y. Two quadratic curves rise to a peak dotSize above, at x + 1.5
     * × dotSize, and fall back to y at x + 3 × dotSize; a straight line then closes the shape.
     * With dotSize 10 the hump is 30 px wide and 10 px tall.
     */
    private fun drawDot(x: Int, y: Int, canvas: Canvas, drawPaint: Paint) {
        val dotLeft = x
        val dot = Path()
        dot.moveTo(dotLeft.toFloat(), y.toFloat())
        dot.quadTo((x + dotSize).toFloat(), (y - dotSize / 2).toFloat(), (x + dotSize * 1.5).toFloat(), (y - dotSize).toFloat())
        dot.quadTo((x + dotSize * 2.5).toFloat(), (y - dotSize / 2).toFloat(), (x + dotSize * 3).toFloat(), y.toFloat())
        dot.lineTo(dotLeft.toFloat(), y.toFloat())
        dot.close()
        canvas.drawPath(dot, drawPaint)
    }

    /**
     * Only locked spans are lined. Their offsets are read from spanned text, and otherwise
     * stay 0.
     */
    private fun drawImageSpanLines(spans: Array<MathMlImageSpan>?, text: CharSequence, canvas: Canvas, bottom: Int) {
        spans?.let {
            for (imageSpan in it) {
                if (imageSpan.isLocked) {
                    var spanStart = 0
                    var spanEnd = 0
                    if (text is Spanned) {
                        imageSpan.apply {
                            spanStart = text.getSpanStart(this)
                            spanEnd = text.getSpanEnd(this)
                        }
                    }
                    // A non-positive x at spanEnd is replaced by the secondary horizontal of the
                    // last character on the line holding spanEnd - 1.
                    var endX = textView.layout.getPrimaryHorizontal(spanEnd)
                    endX = if (endX <= 0f) {
                        val line = textView.layout.getLineForOffset(spanEnd - 1)
                        val start = textView.layout.getLineStart(line)
                        val end = textView.layout.getLineEnd(line) - 1
                        if (end >= start)
                            textView.layout.getSecondaryHorizontal(end).toInt().toFloat()
                        else {
                            textView.layout.getPrimaryHorizontal(spanEnd)
                        }
                    } else {
                        textView.layout.getPrimaryHorizontal(spanEnd)
                    }
                    val startX = textView.layout.getPrimaryHorizontal(spanStart)

                    canvas.drawLine(startX, bottom.toFloat(), startX + (endX - startX), bottom.toFloat(), spanPaint)
                }
            }
        }
    }

    private fun endsWithBreak(text: CharSequence, start: Int, end: Int) =
            text.subSequence(start, end).endsWith(" ") || text.subSequence(start, end).endsWith("\n")

    private fun endsWithNewline(text: CharSequence, start: Int, end: Int) =
            text.subSequence(start, end).endsWith("\n")

    override fun drawBackground(canvas: Canvas, paint: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int,
                                text: CharSequence, start: Int, end: Int, linenumber: Int) {
        if (this.end < start) return
        if (this.start > end) return
        // Skips lines with no overlap. This check also drops a zero-length overlap: span [5, 10)
        // against line [10, 20) gives max 10 ≥ min 10.
        if (Math.max(start, this.start) >= Math.min(end, this.end)) return
        try {
            var imageSpanList: Array<MathMlImageSpan>? = null
            // Image spans are looked up only on these two types. For any other text the list stays
            // null and no image lines are drawn.
            if (text is SpannableString) {
                imageSpanList = text.getSpans(Math.max(this.start, start), Math.min(this.end, end), MathMlImageSpan::class.java)
            } else if (text is SpannableStringBuilder) {
                imageSpanList = text.getSpans(Math.max(this.start, start), Math.min(this.end, end), MathMlImageSpan::class.java)
            }

            val startOffset = Math.max(start, this.start)
            var endOffset = Math.min(end, this.end)
            val layOut = textView.layout
            val startNew = textView.layout.getPrimaryHorizontal(startOffset)
            // When the clipped range ends in a newline, x is taken before it, so the newline adds
            // no width.
            var endX = if (endsWithNewline(text, startOffset, endOffset)) {
                textView.layout.getPrimaryHorizontal(endOffset - 1)
            } else {
                textView.layout.getPrimaryHorizontal(endOffset)
            }
            // Set when the end of the range had to be measured from the end of its line
            var noBreakUnderline = 0
            // A non-positive end x gives no usable end point. x is rebuilt from the last character
            // of the line holding endOffset - 1, plus that character's width when it isn't a space
            // or newline.
            if (endX <= 0f) {
                val line = layOut.getLineForOffset(endOffset - 1)
                val start1 = layOut.getLineStart(line)
                val end1 = layOut.getLineEnd(line) - 1
                if (end1 >= start1)
                    endX = layOut.getSecondaryHorizontal(end1).toInt().toFloat()
                if (!endsWithBreak(text, endOffset - 1, endOffset)) {
                    endX += paint.measureText(text.subSequence(endOffset - 1, endOffset).toString().trim())
                }
                // Marks the rebuilt end, so the note-icon line lookup below uses endOffset - 1.
                noBreakUnderline = 1
            }
            // Signed, so drawing runs toward endX when endX lies left of startNew.
            val highlightWidth = endX - startNew
            val highlightConfig = this.highlightConfig
            // Only non-null configs of a type other than V1 get lines and shapes; V1 highlights go
            // straight to the note-icon check.
            if (highlightConfig != null && highlightConfig.highlightType != HighlightConfig.HighlightType.V1) {
                canvas.drawLine(startNew, (bottom - lineOffset).toFloat(), startNew + highlightWidth, (bottom - lineOffset).toFloat(), highlightPaint)
                canvas.drawLine(startNew, bottom.toFloat(), startNew + highlightWidth, bottom.toFloat(), underlinePaint)
                if (isShapeEnabled) {
                    if (shapeColor == "green" || shapeColor == "blue") {
                        canvas.drawLine(startNew, (bottom - lineOffset).toFloat(), startNew + highlightWidth, (bottom - lineOffset).toFloat(), greenPaint)
                    } else if (shapeColor == "pink") {
                        // Dots start at the left end and step 30 px until 30 px before the right
                        // end. For example, startNew 100 and endX 250 give dots at 100, 130, 160,
                        // 190 and 220, and the last one ends at 250. A range narrower than 30 px
                        // gets no dots.
                        for (i in Math.min(startNew, endX).roundToInt()..(Math.min(startNew, endX) + abs(highlightWidth)).toInt() - dotLimit step dotStep) {
                            val dotBottom = bottom
                            drawDot(i, dotBottom, canvas, underlinePaint)
                        }
                    }
                }
                drawImageSpanLines(imageSpanList, text, canvas, bottom)
            }
            // The icon belongs only to the line that reaches the span end. lnEnd steps back one
            // character when the range ends in a break or its end x was rebuilt, so the lookup
            // lands on this line rather than the next.
            if (end >= this.end) {
                val lnEnd = if (!endsWithBreak(text, startOffset, endOffset) && noBreakUnderline == 0) {
                    endOffset
                } else {
                    endOffset - 1
                }
                val endLine = layOut.getLineForOffset(lnEnd)

                if (linenumber == endLine) {
                    // startNew + highlightWidth is the end x, so the triangle's corner sits at the
                    // end of the highlight, on the line bottom.
                    drawNoteIcon(startNew + highlightWidth, backgroundColor, isShowNoteIcon, canvas, bottom.toFloat())
                }
            }

        } catch (ex: IndexOutOfBoundsException) {
            ex.printStackTrace()
        } catch (ex: NegativeArraySizeException) {
            ex.printStackTrace()
        }
    }

    val isTransparent: Boolean
        get() = noUnderlineColor
}
