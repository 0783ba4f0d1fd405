/*
 * Builds the Paint objects used to draw math content and picks their colors by whether a snapshot
 * is being taken. In snapshots most paints take the caller's color resource or a dedicated color
 * resource; otherwise most are black. The init block loads the math font, settles the base font
 * size and creates each paint through createPaint, deriving stroke widths and dash lengths from
 * that size. scaleText later changes text paints in place, so every holder of these Paint
 * instances sees the new sizes.
 */
package assessment.model

import android.content.Context
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Typeface
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.dratetia.aries.R

/**
 * Current variables, used to modify/create the various `Paint`s.
 *
 * Constructor: Get resources and create initial paints
 */
class MathPaints (private val context: Context, isTakingSnapshot:Boolean, textStyle: Int, color:Int, useSmallerFont:Boolean, customFontSize:Float) {
    /**
     * Only paint using the system sans-serif face instead of the math font, and scaleText never
     * resizes it.
     */
    val sansPaint: Paint
    val outlinePaint: Paint
    val guidePaint: Paint
    val fillPaint: Paint
    val backgroundPaint: Paint

    // Specialized
    val hairlinePaint: Paint

    val dashedPaint: Paint

    val largePaint: Paint

    // Text
    val textPaint: Paint
    val hintPaint: Paint
    val scaledPaint: Paint
    val smallTextPaint: Paint

    val keyPaint: Paint
    val selectPaint: Paint

    val selectOutlinePaint: Paint

    val greyPaint: Paint

    val correctPaint: Paint
    val incorrectPaint: Paint

    /** Get the font size  */
        var fontSize: Float
        /**
         * Assigned only in init, and scaleText leaves it unchanged, so each rescale starts from
         * the original size and repeated calls do not compound.
         */
        private set

    init {
        var typeface = Typeface.createFromAsset(context.assets, "LatinModernMathFont.otf")
        val resources = context.resources
        // A textStyle of -1 keeps the asset font's own style; any other value, such as
        // Typeface.BOLD, is applied on top of it.
        if (-1 != textStyle) {
            typeface = Typeface.create(typeface, textStyle)
        }
        // Global calculated font
        fontSize = resources.getDimensionPixelSize(if (isTakingSnapshot && useSmallerFont)
            R.dimen.default_content_size else
            R.dimen.small_font_size).toFloat()
        // The resource size is default_content_size only when a snapshot uses the smaller font,
        // otherwise small_font_size. A positive customFontSize then replaces it, while 0 or a
        // negative value keeps the resource size.
        if (customFontSize > 0) {
            fontSize = customFontSize
        }

        val systemTypeface = Typeface.create("sans-serif", textStyle)

        sansPaint = createPaint(
            antiAlias = true,
            textSize = fontSize, colorRes = if (isTakingSnapshot) color else android.R.color.black,
            typeface = systemTypeface)

        // Anti-aliasing is off, and during a snapshot the outline is transparent, so it leaves no
        // visible mark in captured images.
        outlinePaint = createPaint(antiAlias = false, colorRes = if (isTakingSnapshot) android.R.color.transparent else android.R.color.black,
            style = Paint.Style.STROKE, strokeWidth = 5f)
        guidePaint = createPaint(colorRes = android.R.color.transparent, style = Paint.Style.STROKE)
        fillPaint = createPaint(colorRes = android.R.color.transparent, style = Paint.Style.FILL)
        backgroundPaint = createPaint(colorRes = android.R.color.transparent, style = Paint.Style.FILL)

        // Create other specialized paints
        hairlinePaint =
            createPaint(colorRes = android.R.color.transparent, style = Paint.Style.STROKE, strokeWidth = fontSize * 0.05f)
        dashedPaint =
            createPaint(colorRes = if (isTakingSnapshot) android.R.color.transparent else android.R.color.black, style = Paint.Style.STROKE, strokeWidth = fontSize * 0.05f)

        // Dashes and gaps scale with the font: at fontSize 40 the pattern is 6 px on and 8 px off,
        // starting at phase 0.
        dashedPaint.pathEffect = DashPathEffect(floatArrayOf(fontSize * 0.15f, fontSize * 0.2f), 0f)
        // Fixed 60 px text, independent of fontSize and customFontSize.
        largePaint = createPaint(true, textSize = 60f, colorRes = if (isTakingSnapshot) color else android.R.color.black)

        textPaint = createPaint(
            antiAlias = true,
            textSize = fontSize, colorRes = if (isTakingSnapshot) color else android.R.color.black,
            typeface = typeface)
        hintPaint = createPaint(
            antiAlias = true, textSize = fontSize,
            colorRes = if (isTakingSnapshot) color else R.color.math_hint_color,
            typeface = typeface)

        // Takes the text size and scale of textPaint in scaleText
        scaledPaint = createPaint(colorRes = if (isTakingSnapshot) color else android.R.color.black)

        // Always sized from small_font_size, ignoring customFontSize and useSmallerFont, and never
        // resized by scaleText.
        smallTextPaint = createPaint(
            antiAlias = true, textSize = resources.getDimensionPixelSize(R.dimen.small_font_size).toFloat(),
            colorRes = if (isTakingSnapshot) color else android.R.color.black,
            typeface = typeface)

        keyPaint = createPaint(colorRes = if (isTakingSnapshot) color else android.R.color.black,
            style = Paint.Style.STROKE, strokeWidth = fontSize * 0.05f)

        selectPaint = createPaint(
            antiAlias = true,
            textSize = fontSize, colorRes = if (isTakingSnapshot) R.color.key_bg_select else android.R.color.black,
            style = Paint.Style.STROKE, strokeWidth = fontSize * 0.05f,
            typeface = typeface)

        selectOutlinePaint = createPaint(colorRes = if (isTakingSnapshot) R.color.key_bg_select else android.R.color.black,
            style = Paint.Style.STROKE, strokeWidth = fontSize * 0.05f,
            typeface = typeface)

        greyPaint = createPaint(
            antiAlias = true,
            textSize = fontSize, colorRes = if (isTakingSnapshot) R.color.grey_underline else android.R.color.black,
            style = Paint.Style.STROKE, strokeWidth = fontSize * 0.05f,
            typeface = typeface)

        correctPaint = createPaint(colorRes = if (isTakingSnapshot) R.color.correct_color else android.R.color.black,
            style = Paint.Style.STROKE, strokeWidth = fontSize * 0.05f,
            typeface = typeface)

        incorrectPaint = createPaint(colorRes = if (isTakingSnapshot) R.color.incorrect_color else android.R.color.black,
            style = Paint.Style.STROKE, strokeWidth = fontSize * 0.05f,
            typeface = typeface)
    }

    /**
     * A -1 or null argument keeps the Paint default for that property. Any stroke width below 1 is
     * raised to 1, so fontSize 12 gives 0.6 and then a 1 px stroke.
     */
    private fun createPaint(antiAlias: Boolean=false, textSize: Float = -1f,
                            @ColorRes colorRes: Int = -1, style: Paint.Style? = null, strokeWidth: Float = -1f,
                            typeface: Typeface?  = null): Paint {
        val p = Paint()
        p.isAntiAlias = antiAlias
        typeface?.let {
            p.typeface = it
        }
        if (-1 != colorRes) {
            p.color = ContextCompat.getColor(context, colorRes)
        }
        style?.let {
            p.style = it
        }
        if (-1f != textSize) {
            p.textSize = textSize
        }
        typeface?.let {
            p.typeface = typeface
        }
        if (-1f != strokeWidth) {
            p.strokeWidth = if (strokeWidth < 1f) 1f else strokeWidth
        }
        return p
    }

    /**
     * Sizes come from the unscaled fontSize: height scales by scaleY, and textScaleX is scaleX /
     * scaleY, so width scales by scaleX. With fontSize 40, scaleX 2 and scaleY 1 give size 40 and
     * textScaleX 2, while scaleX 1 and scaleY 2 give size 80 and textScaleX 0.5.
     */
    private fun scalePaints(scaleX: Float, scaleY: Float, vararg paint: Paint) {
        for (p in paint){
            p.textSize = fontSize * scaleY
            p.textScaleX = scaleX / scaleY
        }
    }

    /**
     * scaledPaint is copied from textPaint before the rescale, so afterwards it holds textPaint's
     * previous size and horizontal scale. Stroke widths of the listed paints keep their values.
     */
    fun scaleText(scaleX: Float, scaleY: Float) {
        scaledPaint.textSize = textPaint.textSize
        scaledPaint.textScaleX = textPaint.textScaleX
        scalePaints(scaleX, scaleY, textPaint, selectPaint, greyPaint,
            selectOutlinePaint, correctPaint, incorrectPaint, hintPaint)
    }

    companion object
}
