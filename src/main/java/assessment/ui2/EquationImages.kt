/*
 * Renders equation text as bitmaps and wraps them in inline image spans. Plain labels are first
 * converted to LaTeX by LatexRenderer, and one-off equations are drawn straight from a MathView.
 * For multi-line labels, buildEquationBitmaps gets lines from splitLatexIntoLines and draws each
 * one; if any result is wider than the width from getAvailableWidth, it lowers the font size and
 * tries again. splitLatexIntoLines breaks lines only at operator and space nodes, and falls back
 * to splitToWidth for an over-wide line with no such node. All bitmaps then get padded to one
 * shared height.
 */
package assessment.ui2

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import app.assessment.display.QuestionContentHelper
import app.di2.AssessmentSdk
import com.dratetia.aries.mathlib.widget.MathView
import com.dratetia.assessment.R
import latex.LatexRenderer
import mathnodes.AccessibilityState
import mathnodes.MathSpaceNode
import formula.MathNode
import ui.binding.BitmapCreatorBinding

/**
 * Utility for rendering LaTeX equations to bitmaps.
 */
object EquationImages {
    /**
     * Log tag used when a rendering failure is caught and logged.
     */
    private val TAG: String = EquationImages::class.java.simpleName
    /**
     * Node texts that splitLatexIntoLines may break a line at, compared against each node's
     * toString(); hasOperatorChild uses the same list to decide whether a line already has a break
     * point.
     */
    private val SINGLE_CHAR_OPERATORS = arrayListOf("+", "-", "=", "/", "\u00f7", "\u00d7", "<", ">", "!", "|", "~", "&", "&", "\u2192", "\u2192", " ", ",")
    /**
     * Two-character operators that must not be split across lines. They are matched only when the
     * current node and the next node together form a string of length 2.
     */
    private val MULTI_CHAR_OPERATORS = arrayListOf("+=", "-=", "==", "/=", "\u00f7=", "\u00d7=", "<=", ">=", "!=", "&&", "&&", "||", "~=")

    /**
     * Accent color resource.
     */
    @JvmStatic
    val accentColor: Int
        get() = R.color.teal

    /**
     * Create inline image spans from a list of bitmaps.
     */
    @JvmStatic
    fun createDrawables(context: Context, bitmapList: List<Bitmap>): List<InlineImageSpan> {
        // Uses no underline and no border, as the defaults of createDrawablesWith give.
        return createDrawablesWith(context, bitmapList)
    }

    /**
     * Create inline image spans with optional underline and border.
     */
    @JvmStatic
    @JvmOverloads
    fun createDrawablesWith(
        context: Context,
        bitmapList: List<Bitmap>,
        underline: Boolean = false,
        underlineColor: Int = android.R.color.black,
        showBorder: Boolean = false
    ): List<InlineImageSpan> {
        // Returns one span per bitmap, in the same order. Every span takes its text color from
        // QuestionContentHelper, whatever color the equation was drawn in.
        return bitmapList.map { bitmap ->
            InlineImageSpan(
                context,
                bitmap,
                QuestionContentHelper.getPrimaryTextColorRes(),
                underline,
                underlineColor,
                showBorder
            )
        }
    }

    /**
     * Renders a LaTeX equation string to a Bitmap.
     */
    @JvmStatic
    fun renderEquation(context: Context?, equation: String?): Bitmap? {
        // Uses the default style (-1) and the editable_field color, and treats the input as plain
        // text to be converted to LaTeX.
        return renderEquationBitmap(context, equation)
    }

    /**
     * Draws a one-line equation with a caller-chosen text style and color resource, converting the
     * text to LaTeX first.
     */
    @JvmStatic
    fun renderEquationStyled(
        context: Context?,
        equation: String?,
        textStyle: Int,
        color: Int
    ): Bitmap? {
        // Passes isLatex as false, so the text always goes through LatexRenderer.
        return renderEquationBitmap(context, equation, textStyle, color)
    }

    /**
     * Draws a single equation as one bitmap without line splitting. It returns null on any
     * Throwable, or when the text to draw ends up empty.
     */
    @JvmStatic
    fun renderEquationBitmap(
        context: Context?,
        equation: String?,
        textStyle: Int = -1,
        color: Int = R.color.editable_field,
        isLatex: Boolean = false
    ): Bitmap? {
        // Empty or null input is replaced with a single space, so an empty equation still yields a
        // bitmap when isLatex is true.
        var eq = if (TextUtils.isEmpty(equation)) " " else equation
        return try {
            if (!isLatex) {
                // The converted LaTeX is read from eqLabelBuilder, which is then emptied so the
                // next appendLatex call on this renderer starts from nothing.
                val sb = LatexRenderer.getInstance()
                sb.setAlphanumeric(QuestionTextRenderer.isAlphanumeric(equation))
                sb.appendLatex(equation)
                eq = sb.eqLabelBuilder.toString()
                sb.eqLabelBuilder.setLength(0)
            }
            if (!TextUtils.isEmpty(eq)){
                // A null context falls back to the SDK's application context.
                val mathView = MathView(context?: AssessmentSdk.getInstance().context)
                mathView.applyTextStyle(textStyle, color, true)
                mathView.setText(eq)
                viewToBitmap(mathView)
            }else {
                null
            }
        } catch (e: Throwable) {
            // Catches Throwable, not just Exception, so errors in the math view are also logged
            // and turned into null.
            AddLogger.logError(TAG, e.message)
            null
        }
    }

    /**
     * Measures the view with unbounded specs, lays it out at its natural size and draws it onto a
     * new ARGB_8888 bitmap of exactly that size. It expects a view that has not been measured yet;
     * a view with a positive measured height gives null without being drawn.
     */
    private fun viewToBitmap(view: View): Bitmap?{
        if (view.measuredHeight > 0)
            return null
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val bitmap = Bitmap.createBitmap(
            view.measuredWidth,
            view.measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.draw(canvas)
        return bitmap
    }

    /**
     * Splits an equation into lines and renders each line into [bitmaps].
     */
    @JvmStatic
    @SuppressLint("InflateParams")
    fun splitEquationLabels(
        context: Context,
        eqLabel: String?,
        color: Int,
        bitmaps: ArrayList<Bitmap>
    ): ArrayList<String> {
        // Uses every default of buildEquationBitmaps: snapshot styling on, non-bold, plain-text
        // input and the width computed from the context.
        return buildEquationBitmaps(context, eqLabel, color, bitmaps)
    }

    /**
     * Splits an equation into lines and renders each line into [bitmaps] with the given styling.
     */
    @JvmStatic
    @SuppressLint("InflateParams")
    fun splitEquationLabelsStyled(
        context: Context,
        eqLabel: String?,
        color: Int,
        bitmaps: ArrayList<Bitmap>,
        isBold: Boolean,
        isIncorrectRadio: Boolean,
        isLatex: Boolean,
        isMissingVariable: Boolean
    ): ArrayList<String> {
        // isIncorrectRadio controls whether the font style and size are applied to each rendered
        // line. isMissingVariable selects the MCQ padding in getAvailableWidth.
        return buildEquationBitmaps(
            context,
            eqLabel,
            color,
            bitmaps,
            bold = isBold,
            snapshotMode = isIncorrectRadio,
            isLatex = isLatex,
            isBuildChoiceEnabled = isMissingVariable
        )
    }

    /**
     * Splits an equation into lines with the given styling and embedded question content support.
     */
    @JvmStatic
    @SuppressLint("InflateParams")
    fun splitEquationLabelsFull(
        context: Context,
        eqLabel: String?,
        color: Int,
        bitmaps: ArrayList<Bitmap>,
        isBold: Boolean,
        isIncorrectRadio: Boolean,
        isLatex: Boolean,
        isMissingVariable: Boolean,
        isEmbedded: Boolean
    ): ArrayList<String> {
        // Same as splitEquationLabelsStyled, plus isEmbedded, which makes getAvailableWidth use
        // the embedded paddings instead of any requiredWidth.
        return buildEquationBitmaps(
            context,
            eqLabel,
            color,
            bitmaps,
            bold = isBold,
            snapshotMode = isIncorrectRadio,
            isLatex = isLatex,
            isBuildChoiceEnabled = isMissingVariable,
            isEmbedded = isEmbedded
        )
    }

    /**
     * Core equation builder. Renders equation into bitmaps with styling and width constraints,
     * shrinking the font size until every line fits the available width.
     */
    @JvmStatic
    @SuppressLint("InflateParams")
    fun buildEquationBitmaps(
        context: Context,
        eqLabel: String?,
        color: Int,
        bitmaps: ArrayList<Bitmap>,
        bold: Boolean = false,
        snapshotMode: Boolean = true,
        isLatex: Boolean = false,
        isBuildChoiceEnabled: Boolean = false,
        isEmbedded: Boolean = false,
        requiredWidth: Int = 0
    ): ArrayList<String> {
        // Holds the LaTeX lines from the latest sizing pass. It is cleared at the start of every
        // pass, so only the final pass's lines are returned.
        val eqList = ArrayList<String>()
        // Embedded content always uses the computed width, even when requiredWidth is non-zero.
        val width = if (requiredWidth == 0 || isEmbedded){
            getAvailableWidth(context, isBuildChoiceEnabled, isEmbedded)
        }else{
            requiredWidth
        }
        try {
            // The space substitute only feeds the LaTeX conversion. In LaTeX mode an empty label
            // becomes an empty string instead.
            val labelToUse = if (eqLabel.isNullOrEmpty()) " " else eqLabel
            val eqLabelToRender: String
            if (!isLatex) {
                val sb = LatexRenderer.getInstance()
                sb.setAlphanumeric(QuestionTextRenderer.isAlphanumeric(labelToUse))
                sb.appendLatex(labelToUse)
                eqLabelToRender = sb.eqLabelBuilder.toString()
                sb.eqLabelBuilder.setLength(0)
            } else {
                eqLabelToRender = if (eqLabel.isNullOrEmpty()) "" else eqLabel
            }

            // Labels starting with the ariesitalic or ariesbold prefix (case-insensitive) are
            // drawn with setStyledText, italic for the first prefix and bold otherwise.
            val useBold = eqLabelToRender.startsWith("ariesitalic", ignoreCase = true) ||
                eqLabelToRender.startsWith("ariesbold", ignoreCase = true)

            // The step and the floor come from the same dimension, so the retries stop once the
            // size has been lowered to exactly one step.
            var initialFontSize = context.resources.getDimension(R.dimen.default_content_size)
            val decrement = context.resources.getDimension(R.dimen.font_size_2sp)
            val minFontSize = context.resources.getDimension(R.dimen.font_size_2sp)

            do {
                eqList.clear()
                // Passes isLatex as true because the label was already converted above, so
                // splitLatexIntoLines does not convert it a second time.
                val splitList = splitLatexIntoLines(
                    context,
                    eqLabelToRender,
                    width,
                    true,
                    bold,
                    initialFontSize
                )
                eqList.addAll(splitList)

                for (i in splitList.indices) {
                    var bitmap: Bitmap? = null
                    val line = splitList[i]
                    // splitLatexIntoLines removes empty lines, so a line lacks a bitmap only when
                    // viewToBitmap returns null; in that case the bitmaps no longer line up with
                    // eqList by index.
                    if (!line.isEmpty()) {
                        // Falls back to a plain MathView when inflation fails or the layout root
                        // is not a MathView.
                        val mathView = try {
                            LayoutInflater.from(context).inflate(R.layout.snapshot_mode, null, false) as MathView
                        } catch (e: Exception) {
                            MathView(context)
                        }

                        // With snapshotMode off, no font style or size is applied to the line
                        // view. Lines are still split at the current size, but drawn in the view's
                        // own style.
                        if (snapshotMode) {
                            mathView.applyFontStyle(if (bold) 1 else 0, color, initialFontSize)
                        }
                        if (useBold) {
                            mathView.setStyledText(
                                line,
                                if (eqLabelToRender.startsWith("ariesitalic", ignoreCase = true))
                                    AccessibilityState.FontStyle.ITALIC
                                else
                                    AccessibilityState.FontStyle.BOLD
                            )
                        } else {
                            mathView.setText(line)
                        }

                        bitmap = viewToBitmap(mathView)
                    }

                    if (bitmap != null) {
                        bitmaps.add(bitmap)
                    }
                }

                // Checks the whole caller-supplied list, including any bitmaps it held before the
                // call. A retry clears that list too, so those earlier entries are lost whenever
                // the first pass is too wide.
                if (initialFontSize != minFontSize && anyExceedsWidth(bitmaps, width)) {
                    initialFontSize -= decrement
                    bitmaps.clear()
                } else {
                    break
                }
            } while (true)
        } catch (e: Exception) {
            // On failure the lines and bitmaps gathered so far are kept, and the normalizing below
            // still runs on them.
            AddLogger.logError(TAG, e.message)
        }

        // The caller's list is refilled in place, so after the call it holds the height-normalized
        // bitmaps.
        val normalized = normalizeHeights(context, bitmaps)
        bitmaps.clear()
        bitmaps.addAll(normalized)
        return eqList
    }

    /**
     * Brings all bitmaps to the height of the tallest one.
     */
    private fun normalizeHeights(context: Context, bitmapList: ArrayList<Bitmap>): ArrayList<Bitmap> {
        // For example, heights 40, 60 and 50 give a maxHeight of 60. The first and third bitmaps
        // are redrawn 60 pixels tall, and the second is returned unchanged.
        val heights = bitmapList.map { it.height }
        // Zero heights are ignored. If no bitmap has a positive height, maxHeight is 0 and
        // scaleToHeight returns every bitmap as it is.
        val maxHeight = heights.filter { it > 0 }.maxOrNull() ?: 0
        return ArrayList(bitmapList.map { scaleToHeight(context, it, maxHeight) })
    }

    /**
     * Scale a bitmap down to fit a given max width while maintaining aspect ratio.
     */
    @JvmStatic
    fun scaleToWidth(bitmap: Bitmap?, maxWidth: Int): Bitmap? {
        // Delegates with the default flags, so the 20% width reduction in cropToWidth applies here
        // as well.
        return cropToWidth(bitmap, maxWidth)
    }

    /**
     * Renders the bitmap centered in a view of the target height.
     */
    private fun scaleToHeight(context: Context, bitmap: Bitmap, targetHeight: Int): Bitmap {
        // Does not stretch the bitmap. It places it centered in the BitmapCreatorBinding layout
        // sized to its own width and the target height, then draws that layout.
        if (targetHeight <= 0 || bitmap.height == targetHeight) return bitmap
        val binding = BitmapCreatorBinding.inflate(LayoutInflater.from(context))
        val root = binding.root
        binding.bitmapHolder.setImageBitmap(bitmap)
        val params = RelativeLayout.LayoutParams(bitmap.width, targetHeight)
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        binding.bitmapHolder.layoutParams = params
        root.layoutParams = ViewGroup.LayoutParams(bitmap.width, targetHeight)
        // If the layout cannot be drawn, the original bitmap is kept.
        return viewToBitmap(root) ?: bitmap
    }

    /**
     * Scale a bitmap down to fit the required width with minimum overall scaling.
     */
    @JvmStatic
    fun cropToWidth(bitmap: Bitmap?, expectedWidth: Int, skipCheck: Boolean = false, skipWidthLimiter: Boolean = false): Bitmap? {
        // Takes 20% off expectedWidth unless skipWidthLimiter is set. It scales only when the
        // bitmap is wider than the result or skipCheck is set, and scales both axes by the same
        // factor.
        bitmap ?: return null
        var width = expectedWidth
        if (!skipWidthLimiter) {
            // For example, expectedWidth 500 becomes a limit of 400.
            width -= (0.2f * width).toInt()
        }
        val bitmapWidth = bitmap.width.toFloat()
        val bitmapHeight = bitmap.height.toFloat()
        if (skipCheck || bitmapWidth > width) {
            val newWidth: Float
            val newHeight: Float
            // For a wide bitmap the width is brought to the limit: 800x200 with limit 400 gives
            // newWidth 400 and newHeight 100, so it is scaled by 0.5 to 400x100.
            if (bitmapWidth > bitmapHeight) {
                newWidth = bitmapWidth - width
                newHeight = newWidth / (bitmapWidth / bitmapHeight)
            } else {
                // For a tall or square bitmap the height is brought to the limit instead. With
                // skipCheck, 300x600 and limit 400 gives newHeight 200 and newWidth 100, so it is
                // scaled by 2/3 to 200x400.
                newHeight = bitmapHeight - width
                newWidth = newHeight / (bitmapHeight / bitmapWidth)
            }
            val finalTargetWidth = bitmapWidth - newWidth
            val finalTargetHeight = bitmapHeight - newHeight
            val scaleFactorWidth = finalTargetWidth / bitmapWidth
            val scaleFactorHeight = finalTargetHeight / bitmapHeight
            val matrix = Matrix()
            matrix.postScale(scaleFactorWidth, scaleFactorHeight)
            return Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.width,
                bitmap.height,
                matrix,
                true
            )
        }
        // Returned unchanged when it already fits and skipCheck is false.
        return bitmap
    }

    /**
     * Splits an equation into lines by respecting the maximum allowed width.
     */
    @JvmStatic
    @SuppressLint("InflateParams")
    private fun splitLatexIntoLines(
        context: Context,
        input: String,
        requiredWidth: Int,
        isLatex: Boolean,
        bold: Boolean,
        fontSize: Float
    ): ArrayList<String> {

        // This object renders the parts of equation that will be added to a line.
        val li = try {
            // li holds the nodes of the line being built. nextObject holds pending nodes that are
            // moved into the line only if the combined width still fits.
            LayoutInflater.from(context).inflate(R.layout.snapshot_mode, null, false) as MathView
        } catch (e: Exception) {
            MathView(context)
        }
        li.applyFontStyle(
            if (bold) 1 else 0,
            QuestionContentHelper.getPrimaryTextColorRes(),
            fontSize
        )

        // This object renders the next part of equation that will be added to the line.
        val nextObject = try {
            LayoutInflater.from(context).inflate(R.layout.snapshot_mode, null, false) as MathView
        } catch (e: Exception) {
            MathView(context)
        }
        nextObject.applyFontStyle(
            if (bold) 1 else 0,
            QuestionContentHelper.getPrimaryTextColorRes(),
            fontSize
        )

        // Callers in this object pass isLatex as true, so the conversion branch runs only for
        // other uses.
        val sb1 = LatexRenderer.getInstance()
        val equationStr: String
        if (!isLatex) {
            sb1.setAlphanumeric(QuestionTextRenderer.isAlphanumeric(input))
            sb1.appendLatex(input)
            equationStr = sb1.eqLabelBuilder.toString()
            sb1.eqLabelBuilder.setLength(0)
        } else {
            equationStr = input
        }
        val useBold = equationStr.startsWith("ariesitalic", ignoreCase = true) ||
                equationStr.startsWith("ariesbold", ignoreCase = true)
        li.setText(equationStr)
        // The parsed nodes are copied before li is cleared, because the loop re-adds them one at a
        // time from this copy.
        val nodes: List<MathNode> = ArrayList<MathNode>(li.masterBlock.children)
        // Empty the line view; the nodes are added back one by one
        li.clearNodes()
        val lines: ArrayList<String> = ArrayList()
        // Work with every node in equation to ensure proper splits in lines
        var idx = 0
        // Widths are checked only at operator or space nodes. Runs of other nodes keep growing the
        // line or the pending part without any check, which is why a second pass after the loop
        // handles lines with no break point.
        while (idx < nodes.size) {
            val curr = nodes[idx]
            // If the next-part view is empty, add the current node straight to the line
            if (nextObject.isEmpty()) {
                // While nothing is pending, nodes go straight into the line with no width check.
                li.addNode(curr, false)

                if (SINGLE_CHAR_OPERATORS.contains(curr.toString()) || curr is MathSpaceNode) {
                    if ((idx + 1) < nodes.size) {
                        val nxt = nodes.get(idx + 1)
                        // The length check ensures both nodes are single characters before testing
                        // for a two-character operator.
                        val pair = curr.toString() + nxt
                        // If it's multiOperator to avoid break in between the operator
                        if (pair.length == 2 && MULTI_CHAR_OPERATORS.contains(pair) && curr !is MathSpaceNode) {
                            // Both halves of the operator stay on this line. The node after them
                            // starts the pending part and idx moves past all three, unless the
                            // line is already too wide, in which case the line is flushed.
                            li.addNode(nxt, false)
                            if ((idx + 2) < nodes.size) {
                                if (sumWidth(li.masterBlock.children) < requiredWidth) {
                                    nextObject.addNode(nodes.get(idx + 2), false)
                                    idx += 3
                                    continue
                                }
                                lines.add(li.toLatex())
                                li.clearNodes()
                            }
                        } else {
                            // Break the line once its width reaches requiredWidth
                            if (sumWidth(li.masterBlock.children) >= requiredWidth) {
                                lines.add(li.toLatex())
                                li.clearNodes()
                                idx++
                                continue
                            }
                            // nxt becomes the pending part; together with the idx++ at the end of
                            // the loop, both nodes count as consumed.
                            nextObject.addNode(nxt, false)
                        }
                        idx++
                    }
                }
            } else {
                // Once something is pending, every node is added to the pending part first and
                // decided on at the next operator or space.
                nextObject.addNode(curr, false)

                // ensure break in between single operator(+,- etc)
                if (SINGLE_CHAR_OPERATORS.contains(curr.toString()) || curr is MathSpaceNode) {
                    if ((idx + 1) < nodes.size) {
                        val nxt = nodes.get(idx + 1)
                        val pair = curr.toString() + nxt
                        // If it's multiOperator to avoid break in between the operator
                        if (pair.length == 2 && MULTI_CHAR_OPERATORS.contains(pair) && curr !is MathSpaceNode) {
                            nextObject.addNode(nxt, false)
                            // If line plus pending fits, the pending part is merged into the line.
                            // Otherwise the line is emitted and the pending nodes move into the
                            // line view. Either way the node after the operator pair starts a new
                            // pending part.
                            if (sumWidth(li.masterBlock.children) + sumWidth(nextObject.masterBlock.children) <= requiredWidth) {
                                li.addNodes(nextObject.masterBlock.children, false)
                                nextObject.clearNodes()
                                if ((idx + 2) < nodes.size) {
                                    nextObject.addNode(nodes.get(idx + 2), false)
                                    idx += 3
                                    continue
                                }
                            } else {
                                lines.add(li.toLatex())
                                li.addNodes(nextObject.masterBlock.children, true)
                                nextObject.clearNodes()
                                if ((idx + 2) < nodes.size) {
                                    nextObject.addNode(nodes.get(idx + 2), false)
                                    idx += 3
                                    continue
                                }
                            }
                        } else {
                            // For a single operator the same fit test applies, and nxt starts the
                            // new pending part in both branches.
                            if (sumWidth(li.masterBlock.children) + sumWidth(nextObject.masterBlock.children) <= requiredWidth) {
                                li.addNodes(nextObject.masterBlock.children, false)
                                nextObject.addNode(nxt, true)
                            } else {
                                lines.add(li.toLatex())
                                li.addNodes(nextObject.masterBlock.children, true)
                                nextObject.clearNodes()
                                nextObject.addNode(nxt, false)
                            }
                        }
                        idx++
                    } else {
                        // Last node in the list
                        if (sumWidth(li.masterBlock.children) + sumWidth(nextObject.masterBlock.children) <= requiredWidth) {
                            li.addNodes(nextObject.masterBlock.children, false)
                            nextObject.clearNodes()
                        } else {
                            lines.add(li.toLatex())
                            li.addNodes(nextObject.masterBlock.children, true)
                            nextObject.clearNodes()
                        }
                    }
                }
            }
            idx++
        }

        // After the scan, leftover pending nodes are either merged into the last line or given a
        // line of their own, giving one or two final lines.
        if (!nextObject.isEmpty()) {
            //Scanned all the list
            if (sumWidth(li.masterBlock.children) + sumWidth(nextObject.masterBlock.children) <= requiredWidth) {
                // If nextObject can be transferred completely into the lineObject
                li.addNodes(nextObject.masterBlock.children, false)
                nextObject.clearNodes()
                lines.add(li.toLatex())
                li.clearNodes()
            } else {
                // If nextObject can't be transferred completely into the lineObject
                lines.add(li.toLatex())
                li.addNodes(nextObject.masterBlock.children, true)
                nextObject.clearNodes()
                lines.add(li.toLatex())
                li.clearNodes()
            }
        } else if (!li.isEmpty()) {
            // If nextObject is empty and lineObject contains something
            lines.add(li.toLatex())
            li.clearNodes()
        }
        // Empty LaTeX strings from flushing an empty line are dropped.
        val linesToRet: ArrayList<String> = ArrayList()
        for (s in lines) {
            if (s.length != 0) {
                linesToRet.add(s)
            }
        }
        // Secondary pass: re-split a line that is still too wide and has no operator to break at
        val PRECISION_THRESH_HOLD_SIZE = 1
        var compensationalLine: MathView? = null

        // Only a single line exists
        if (linesToRet.size == PRECISION_THRESH_HOLD_SIZE) {
            // Each candidate line is rendered again on its own to measure it, using the same
            // italic or bold choice as the full equation.
            compensationalLine = MathView(context)
            if (useBold) {
                compensationalLine.setStyledText(
                    linesToRet.get(0),
                    if (equationStr.startsWith("ariesitalic", ignoreCase = true))
                        AccessibilityState.FontStyle.ITALIC
                    else
                        AccessibilityState.FontStyle.BOLD
                )
            } else {
                compensationalLine.setText(linesToRet.get(0))
            }
            val children = compensationalLine.masterBlock.children
            // now replace this single line
            if (sumWidth(children) > requiredWidth && !hasOperatorChild(children)) {
                val list = splitToWidth(context, linesToRet.get(0), requiredWidth)
                linesToRet.clear()
                linesToRet.addAll(list)
            }
        }
        // Multiline case: check the last line
        else if (linesToRet.isNotEmpty()) {
            compensationalLine = MathView(context)
            if (useBold) {
                compensationalLine.setStyledText(
                    linesToRet.get(linesToRet.size - 1),
                    if (equationStr.startsWith("ariesitalic", ignoreCase = true))
                        AccessibilityState.FontStyle.ITALIC
                    else
                        AccessibilityState.FontStyle.BOLD
                )
            } else {
                compensationalLine.setText(linesToRet.get(linesToRet.size - 1))
            }
            var children = compensationalLine.masterBlock.children

            // now replace this single line (last one)
            if (sumWidth(children) > requiredWidth && !hasOperatorChild(children)) {
                val list = splitToWidth(context, linesToRet.get(linesToRet.size - 1), requiredWidth)
                linesToRet.removeAt(linesToRet.size - 1)
                linesToRet.addAll(list)
            }
        }

        return linesToRet
    }

    /**
     * Split a single long line that exceeds the given width without operators.
     */
    @SuppressLint("InflateParams")
    private fun splitToWidth(context: Context, latex: String, requiredWidth: Int): List<String> {
        // Unlike splitLatexIntoLines, there is no fallback view here. A failed inflate or cast
        // throws, which buildEquationBitmaps catches and logs.
        val li = LayoutInflater.from(context).inflate(R.layout.snapshot_mode, null, false) as MathView
        val nextObject = LayoutInflater.from(context).inflate(R.layout.snapshot_mode, null, false) as MathView

        li.setText(latex)
        val nodes = ArrayList(li.masterBlock.children)
        li.masterBlock.children.clear()
        val lines: ArrayList<String> = ArrayList()
        var idx = 0
        while (idx < nodes.size) {
            val curr = nodes.get(idx)
            val nxt = if ((idx + 1) < nodes.size) nodes.get(idx + 1) else null
            var nextNodeWidth = 0
            var lineWidth = 0
            // A node narrower than the width is added to the line, and nextObject is rebuilt as
            // the line plus the following node to measure what adding it would cost.
            if (curr.bounds().width() < requiredWidth) {
                li.addNode(curr, false)
                lineWidth = sumWidth(li.masterBlock.children)

                if (nxt != null) {
                    nextObject.masterBlock.children.clear()
                    nextObject.addNodes(li.masterBlock.children, true)
                    nextObject.addNode(nxt, false)
                    nextNodeWidth = sumWidth(nextObject.masterBlock.children)
                }
            }

            // A node wider than the line gets a line of its own
            if (curr.bounds().width() >= requiredWidth) {
                lines.add(li.toLatex())
                li.clearNodes()
                lines.add(curr.toString())
            } else {
                // The line is closed when it fits but adding the next node would reach the limit.
                // For example, with a width of 100 and three 40-pixel nodes, the line is closed
                // after the second node (80 fits, 120 does not), and the third node ends up alone.
                val canBeAccommodated = lineWidth <= requiredWidth && requiredWidth <= nextNodeWidth
                if (canBeAccommodated) {
                    lines.add(li.toLatex())
                    li.clearNodes()
                }
            }
            idx++
        }

        if (!li.isEmpty()) {
            lines.add(li.toLatex())
            li.masterBlock.children.clear()
        }
        val linesToRet: ArrayList<String> = ArrayList()
        for (s in lines) {
            if (s.length != 0) {
                linesToRet.add(s)
            }
        }
        return linesToRet
    }

    /** Get available width for math rendering from context. */
    private fun getAvailableWidth(context: Context, isMCQChoice: Boolean, isEmbedded: Boolean): Int {
        // The base margin is the math padding. Embedded content replaces it with the embedded math
        // padding plus the embedded extra; MCQ content adds the MCQ extra only when not embedded.
        val horizontalPadding = context.resources.getDimension(R.dimen.math_extra_padding).toInt()
        val mcqExtra = context.resources.getDimension(R.dimen.math_mcq_card_padding).toInt()
        val embeddedExtra = context.resources.getDimension(R.dimen.embedded_question_content_padding).toInt()
        var combinedMargin = horizontalPadding

        if (isEmbedded) {
            combinedMargin = context.resources.getDimension(R.dimen.embedded_math_extra_padding).toInt()
        }

        if (isEmbedded) {
            combinedMargin += embeddedExtra
        } else if (isMCQChoice) {
            combinedMargin += mcqExtra
        }

        // An activity uses its window's display width, and an application context uses the display
        // metrics width. Any other context returns 480 pixels with no margin taken off.
        val displayWidth = when (context) {
            is AppCompatActivity -> {
                @Suppress("DEPRECATION")
                context.windowManager.defaultDisplay.width
            }
            is Application -> {
                // Only for an application context is the MCQ extra added on top of the embedded
                // margins when both flags are set.
                if (isMCQChoice && isEmbedded) combinedMargin += mcqExtra
                context.resources.displayMetrics.widthPixels
            }
            else -> return 480
        }

        // For example, a 1080-pixel display with a 32-pixel padding and a 24-pixel MCQ extra
        // leaves 1024 for a non-embedded MCQ choice.
        return displayWidth - combinedMargin
    }

    /** Sum the widths of a list of MathNode children. */
    private fun sumWidth(nodes: List<MathNode>): Int {
        // Adds up the nodes' bound widths without any spacing between them, so the result is only
        // an estimate of how wide they render side by side.
        return nodes.sumOf { it.bounds().width() }
    }

    /** Check if any bitmap exceeds the required width. */
    private fun anyExceedsWidth(bitmaps: List<Bitmap>, requiredWidth: Int): Boolean {
        // Uses a strict comparison, so a bitmap exactly as wide as the limit counts as fitting.
        return bitmaps.filter { it.width > requiredWidth }.any()
    }

    /** Check if the math children list contains an operator or space node. */
    private fun hasOperatorChild(children: List<MathNode>): Boolean {
        // Only children of type AccessibilityState whose text is in SINGLE_CHAR_OPERATORS count as
        // operators; any MathSpaceNode counts whatever its text is.
        return children.filter { child ->
            (child is AccessibilityState && SINGLE_CHAR_OPERATORS.contains(child.toString())) ||
                child is MathSpaceNode
        }.any()
    }
}
