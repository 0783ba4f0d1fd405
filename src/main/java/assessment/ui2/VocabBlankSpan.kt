/*
 * Replaces a run of text with a blank box of fixed width for a vocabulary question. How it is
 * drawn depends on the flags clickedUI, isAnswered, isCorrect and showCorrectAnswer. getSize
 * reserves spanWidth, and the density chooseHeight pushes the line bottom down by baselineOffset
 * so the box and underline below the baseline fit. draw() then paints a fill, a border, an
 * optional underline, the keyword and the correctness icons. Colors come from theme attributes
 * resolved on the given context, so that theme must define them. All drawing runs inside a try
 * that logs and swallows exceptions.
 */
package assessment.ui2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.text.TextPaint
import android.text.style.LineHeightSpan
import android.text.style.ReplacementSpan
import android.util.TypedValue
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import app.assessment.display.QuestionContentHelper
import com.dratetia.assessment.R
import assessment.ui2.AddLogger.logError

class VocabBlankSpan(
    private val context: Context,
    private val clickedUI: Boolean,
    private val isAnswered: Boolean,
    private val isCorrect: Boolean,
    private val showCorrectAnswer: Boolean
) : ReplacementSpan(), LineHeightSpan.WithDensity {
    private val density = context.resources.displayMetrics.density
    private val tag = VocabBlankSpan::class.java.simpleName

    // sizes below are converted from dp to pixels
    private val spanWidth: Int = (167 * density + 0.5f).toInt()
    /**
     * Adding 0.5 before toInt rounds to the nearest pixel. For example, at density 2.625, 12 dp
     * gives 31.5 + 0.5, which is 32 px.
     */
    private val paddingTop: Int = (12 * density + 0.5f).toInt()
    private val baselineOffset: Int = (18 * density + 0.5f).toInt()
    private val textPadding: Int = (7 * density + 0.5f).toInt()
    /**
     * The corner radius and text size stay as floats and are not truncated.
     */
    private val cornerRadius = (5 * density + 0.5f)
    private val textSize = (16 * density + 0.5f)

    init {
        val style = QuestionContentHelper.getAssessmentsViewStyle(ThemeState.primaryTheme)
        val ctxThemed = ContextThemeWrapper(context, style)
    }


    /**
     * Traces a rounded rectangle starting at the right edge: the top edge right to left, down the
     * left side, along the bottom, then up the right side. Radii are clamped to between 0 and half
     * the side, so a 20 px tall box asking for ry 15 uses 10. When conformToOriginalPost is true,
     * the bottom corners are square: the path runs down ry, across the full width and up ry, then
     * the final rise of heightMinusCorners closes back at the start.
     */
    private fun buildBubblePath(
        left: Float,                    // Left edge
        top: Float,                     // Top edge
        right: Float,                   // Right edge
        bottom: Float,                  // Bottom Edge
        rx: Float,                      // x radius for corners
        ry: Float,                      // y radius for corners
        conformToOriginalPost: Boolean    // Square off the bottom corners
    ): Path {
        val path = Path()

        var currentRx = rx
        var currentRy = ry

        // Compute final rx, ry
        val widthVal = right - left // width
        val heightVal = bottom - top // height

        if (currentRx < 0) currentRx = 0f
        if (currentRy < 0) currentRy = 0f
        if (currentRx > widthVal / 2) currentRx = widthVal / 2
        if (currentRy > heightVal / 2) currentRy = heightVal / 2

        val widthMinusCorners = (widthVal - 2 * currentRx)
        val heightMinusCorners = (heightVal - 2 * currentRy)

        path.moveTo(right, top + currentRy)
        path.arcTo(right - 2 * currentRx, top, right, top + 2 * currentRy, 0f, -90f, false)
        path.rLineTo(-widthMinusCorners, 0f)


        path.arcTo(left, top, left + 2 * currentRx, top + 2 * currentRy, 270f, -90f, false)
        path.rLineTo(0f, heightMinusCorners)

        if (conformToOriginalPost) {
            path.rLineTo(0f, currentRy)
            path.rLineTo(widthVal, 0f)
            path.rLineTo(0f, -currentRy)
        } else {
            path.arcTo(left, bottom - 2 * currentRy, left + 2 * currentRx, bottom, 180f, -90f, false)
            path.rLineTo(widthMinusCorners, 0f)
            path.arcTo(
                right - 2 * currentRx, bottom - 2 * currentRy,
                right, bottom, 90f, -90f, false
            )
        }

        path.rLineTo(0f, -heightMinusCorners)
        path.close()
        return path
    }

    /**
     * Returns null when the drawable cannot be loaded. A new bitmap is allocated on every call,
     * and draw() calls this for each icon it paints.
     */
    private fun loadDrawableBitmap(context: Context, drawableId: Int): Bitmap? {
        val drawable = ContextCompat.getDrawable(context, drawableId)
        return drawable?.let {
            val bitmap = Bitmap.createBitmap(it.intrinsicWidth, it.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            it.setBounds(0, 0, 40, 40)
            it.draw(canvas)
            bitmap
        }
    }

    /**
     * Reads typedValue.resourceId, so the attribute must point at a color resource. Any exception
     * thrown here is caught and logged by draw().
     */
    private fun resolveThemeColor(attrId: Int): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(attrId, typedValue, true)
        return context.resources.getColor(typedValue.resourceId, context.theme);
    }

    /**
     * Left empty, because layouts call the WithDensity overload below for this span.
     */
    override fun chooseHeight(
        text: CharSequence,
        start: Int,
        end: Int,
        spanstartv: Int,
        lineHeight: Int,
        fm: Paint.FontMetricsInt?
    ) {
        /* NOP */
    }

    /**
     * Layers are painted in order: fill, border, underline, text, then icons, each over the one
     * before.
     */
    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val textBounds: Rect = Rect()
        try {
            // The text height sets the box top. For example, with y 100, text height 30 and
            // paddingTop 32, the top is 38; with baselineOffset 47, the bottom is 147.
            paint.getTextBounds(text.toString(), start, end, textBounds)
            // draw the box
            val boxPaint = paint
            // Only an unanswered blank the user has clicked gets a fill; every other state stays
            // transparent.
            if (isAnswered) {
                boxPaint.color = Color.TRANSPARENT
            } else {
                if (clickedUI) {
                    boxPaint.color = resolveThemeColor(R.attr.assessmentVocabClickedColor)
                } else {
                    boxPaint.color = Color.TRANSPARENT
                }
            }

            boxPaint.style = Paint.Style.FILL

            buildBubblePath(
                x,
                (y - textBounds.height()).toFloat() - paddingTop,
                x + spanWidth,
                y.toFloat() + baselineOffset,
                cornerRadius,
                cornerRadius,
                true
            )?.let { path ->
                canvas.drawPath(
                    path,
                    boxPaint
                )
            }// draw the border
            // Border color: a correct answer uses the border color when showCorrectAnswer is set
            // and the correct color otherwise. A wrong answer uses the wrong color, and an
            // unanswered blank uses the border color.
            val underlinePath = Paint()
            underlinePath.style = Paint.Style.STROKE
            var dashPathEffect: DashPathEffect? = null
            underlinePath.strokeWidth = 2.5f
            if (isAnswered) {
                if (isCorrect) {
                    if (showCorrectAnswer) {
                        underlinePath.color = resolveThemeColor(R.attr.assessmentVocabBorder)
                    } else {
                        underlinePath.color =
                            resolveThemeColor(R.attr.assessmentVocabCorrectAnswer)
                    }
                } else {
                    underlinePath.color = resolveThemeColor(R.attr.assessmentVocabWrongAnswer)
                }
            }
            else {
                underlinePath.color = resolveThemeColor(R.attr.assessmentVocabBorder)
            }
            // The border is dashed 10 px on, 10 px off only while the blank is clicked and
            // unanswered.
            if (clickedUI && !isAnswered) {
                dashPathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
                underlinePath.pathEffect = dashPathEffect
            }

            buildBubblePath(
                x,
                (y - textBounds.height()).toFloat() - paddingTop,
                x + spanWidth,
                y.toFloat() + baselineOffset,
                cornerRadius, cornerRadius,
                true
            )?.let { path ->
                canvas.drawPath(
                    path,
                    underlinePath
                )
            }

            // A solid 5 px line at the box bottom (y + baselineOffset) is drawn in two cases. An
            // answered blank without showCorrectAnswer gets the correct or wrong color; an
            // unanswered, unclicked blank gets the blank underline color. Any other state gets no
            // line.
            val backpaint = Paint()
            if (isAnswered) {
                if (!showCorrectAnswer) {
                    backpaint.strokeWidth = 5.0F
                    if (isCorrect) {
                        backpaint.color = resolveThemeColor(R.attr.assessmentVocabCorrectAnswer)
                        canvas.drawLine(
                            x,
                            y + baselineOffset.toFloat(),
                            x + spanWidth,
                            y + baselineOffset.toFloat(),
                            backpaint
                        )
                    } else {
                        backpaint.color = resolveThemeColor(R.attr.assessmentVocabWrongAnswer)
                        canvas.drawLine(
                            x,
                            y + baselineOffset.toFloat(),
                            x + spanWidth,
                            y + baselineOffset.toFloat(),
                            backpaint
                        )
                    }
                }
            } else if (!clickedUI) {
                backpaint.color = resolveThemeColor(R.attr.assessmentVocabBlankUnderLine)
                backpaint.strokeWidth = 5.0F
                canvas.drawLine(
                    x,
                    y + baselineOffset.toFloat(),
                    x + spanWidth,
                    y + baselineOffset.toFloat(),
                    backpaint
                )
            }
            // The keyword is hidden (transparent) when it equals the select placeholder string,
            // ignoring case, or when a wrong answer's text is exactly "empty response".
            val keyword = text.subSequence(start, end).toString()
            val textpaint = Paint()
            textpaint.isAntiAlias = true
            textpaint.style = Paint.Style.FILL
            // A fixed 16 dp size is used, so the layout paint's text size is ignored.
            textpaint.textSize = textSize
            if (!keyword.equals(
                    context.resources.getString(R.string.vocab_question_blank_select),
                    ignoreCase = true
                )
            ) {
                if (isAnswered && !isCorrect && keyword == "empty response") {
                    textpaint.color = Color.TRANSPARENT
                } else {
                    textpaint.color = resolveThemeColor(R.attr.assessmentVocabPrimaryTextColor)
                }
            } else {
                textpaint.color = Color.TRANSPARENT
            }
            // The text is drawn on the line baseline, textPadding in from the left edge.
            canvas.drawText(keyword, x + textPadding, y.toFloat(), textpaint)
            val completionPaint = Paint()

            // Icon offsets are raw pixels from the right edge. For example, at x 0 with spanWidth
            // 438, the result circle sits at 368, and the more-feedback icon sits at 388, 20 px
            // lower.
            if (isAnswered) {
                if (isCorrect) {
                    // draw a correct circle
                    if (!showCorrectAnswer) {
                        val correct = loadDrawableBitmap(context, R.drawable.ic_correct_circle)
                        correct?.let {
                            canvas.drawBitmap(it, x + spanWidth - 70, (y - textBounds.height() + 10).toFloat(), completionPaint)
                       }
                    }
                } else {
                    val incorrect = loadDrawableBitmap(context, R.drawable.ic_incorrect_circle)
                    val more_feedback = loadDrawableBitmap(context, R.drawable.ic_morefeedback)
                    incorrect?.let {
                        canvas.drawBitmap(it, x + spanWidth - 70, (y - textBounds.height() + 10).toFloat(), completionPaint)
                    }
                    more_feedback?.let {
                        canvas.drawBitmap(it, x + spanWidth - 50, (y - textBounds.height() + 30).toFloat(), completionPaint)
                    }
                }
            }
        } catch (e: Exception) {
            logError(tag, e.toString())
        }
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // The width is fixed whatever the text length.
        return spanWidth
    }

    override fun chooseHeight(
        text: CharSequence,
        start: Int,
        end: Int,
        spanstartv: Int,
        lineHeight: Int,
        fmInt: Paint.FontMetricsInt?,
        textPaint: TextPaint?
    ) {
        // Copies the paint's metrics and adds baselineOffset to bottom so the line is tall enough
        // for the underline. For example, a bottom of 12 becomes 59 with an offset of 47.
        val fm = textPaint?.fontMetricsInt
        fmInt?.top = (fm?.top)!!
        fmInt?.ascent = (fm?.ascent)!!
        fmInt?.descent = (fm?.descent)!!
        fmInt?.bottom = (fm?.bottom)!! + baselineOffset
        fmInt?.leading = (fm?.leading)!!
    }
}
