/*
 * Takes a loaded math bitmap, sizes and tints it to match the TextView, and puts it into
 * titleSpannable as an ImageSpan at the accessibility index. The height is extended by how far
 * readString extends below the baseline.
 */
package app.glossary.text

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.widget.TextView

import com.dratetia.ada.glossary.R

import android.text.style.ImageSpan

import kotlin.math.roundToInt

internal class MathImageSetter(
    private val math_view: TextView?,
    private val readString: String,
    private val width: Int,
    private val height: Int,
    private val context: Context,
    private val titleSpannable: SpannableStringBuilder,
    private val accessibility: Int?
) : (Bitmap) -> Unit {
    override fun invoke(imageRawData: Bitmap) {
        val r = Rect()
        // The bottom of readString's bounds is how far its glyphs go below the baseline; with no
        // view or paint it stays 0 and adds no height.
        if (math_view?.paint != null) {
            math_view.paint.getTextBounds(
                readString,
                0,
                readString.length,
                r
            )
        }

        val d = if (width != 0 && height != 0) {
            val scaled = Bitmap.createScaledBitmap(imageRawData, width, height, false)
            BitmapDrawable(context.resources, scaled)
        } else {
            BitmapDrawable(context.resources, scaleBitmapForDensity(context, imageRawData))
        }

        // Tinting with the text color makes the image the same color as the surrounding text.
        math_view?.let { d.setTint(it.currentTextColor) }

        val padding = context.resources.getDimension(R.dimen.ada_drawable_padding).roundToInt()

        // The width gets the padding dimension added and the height gets the measured descent,
        // e.g. a 40x20 image with padding 4 and r.bottom 6 is bounded to 44x26.
        d.setBounds(0, 0, d.intrinsicWidth + padding, d.intrinsicHeight + r.bottom)
        d.setGravity(Gravity.CENTER)

        val span = ImageSpan(d)

        // Appending first makes the length at least one more than before, so an index equal to the
        // old length still passes the check below.
        titleSpannable.append("\u00a0")
        if (titleSpannable.length > accessibility!!) {
            // The inserted non-breaking space is the single character the ImageSpan covers and
            // draws over.
            titleSpannable.insert(accessibility!!, "\u00a0")
            titleSpannable.setSpan(span, accessibility!!, accessibility!! + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            math_view?.text = titleSpannable
        }
        // Top padding is set to 30 px, and left, right and bottom padding are set to 0.
        math_view?.setPadding(0, 30, 0, 0)
        math_view?.invalidate()
    }
}
