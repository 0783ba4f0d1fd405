/*
 * Applies user text preferences to Android views: font family from FontPreference, text size
 * offsets from TextScale, and extra line spacing. The size and spacing methods recurse through
 * ViewGroup children, so calling them on a root layout restyles every TextView beneath it. Sizes
 * are read in pixels and converted to sp with the display's scaled density before offsets are
 * added.
 */
package app.text

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.dratetia.ada.footnoteview.R

object TextStyler {
    /**
     * Converts the current pixel size to sp and adds the offset; for example 48 px at
     * scaledDensity 3 gives 16 sp, and offset 4 then sets 20 sp.
     */
    private fun applyScaledTextSize(scaleSize: Int, rootView: TextView, defaultTextSize: Float){
        val context = rootView.context
        rootView.setTextSize(pxToSp(context, defaultTextSize) + scaleSize)
    }

    fun applyTypeface(context: Context, textView: TextView) {
        // Throws if fontChoice is null; choice 1 and any value outside 2..5 leave the current
        // typeface untouched.
        val fontChoice = FontPreference.fontChoice!!
        // Bold and italic are read from the existing typeface so the new family keeps them.
        val setAppearanceIsBold: Boolean = textView.typeface.isBold
        val setAppearanceIsItalic: Boolean = textView.typeface.isItalic
        var typeface: Typeface? = null

        when (fontChoice) {
            1 -> {
            }
            2 -> typeface = ResourcesCompat.getFont(context, R.font.verdana_font)
            3 -> typeface = ResourcesCompat.getFont(context, R.font.arial_font)
            4 -> typeface = ResourcesCompat.getFont(context, R.font.times_new_roman_font)
            5 -> typeface = ResourcesCompat.getFont(context, R.font.sassoon_sans_font)
        }

        // A null font result leaves the view unchanged.
        if (typeface != null && (fontChoice == 2 || fontChoice == 3 || fontChoice == 4 || fontChoice == 5)) {
            if (setAppearanceIsBold && setAppearanceIsItalic)
                textView.setTypeface(typeface, Typeface.BOLD_ITALIC)
            else if (setAppearanceIsBold)
                textView.setTypeface(typeface, Typeface.BOLD)
            else if (setAppearanceIsItalic)
                textView.setTypeface(typeface, Typeface.ITALIC)
            else
                textView.setTypeface(typeface)
        }
    }

    /**
     * Divides by scaledDensity, which includes the user's font scale, so the result is in sp.
     */
    fun pxToSp(context: Context, px: Float): Float {
        val scaledDensity = context.resources.displayMetrics.scaledDensity
        return px / scaledDensity
    }

    fun applyTextScale(rootView: View, scale: Float){
        if(rootView is TextView) {
            val texSize = rootView.textSize
            // Scales are matched as strings, so only floats printing exactly as a TextScale value
            // get its offset; anything else, for example 1.25, falls to offset 0.
            val scaleStr = scale.toString()
            val accessor = TextScale
            if (scaleStr == accessor.xxSmallScale) {
                applyScaledTextSize(accessor.xxSmallOffset, rootView, texSize)
            } else if (scaleStr == accessor.xSmallScale) {
                applyScaledTextSize(accessor.xSmallOffset, rootView, texSize)
            } else if (scaleStr == accessor.smallScale) {
                applyScaledTextSize(accessor.smallOffset, rootView, texSize)
            } else if (scaleStr == accessor.mediumSmallScale) {
                applyScaledTextSize(accessor.mediumSmallOffset, rootView, texSize)
            } else if (scaleStr == accessor.mediumScale) {
                applyScaledTextSize(accessor.mediumOffset, rootView, texSize)
            } else if (scaleStr == accessor.largeScale) {
                applyScaledTextSize(accessor.defaultOffset, rootView, texSize)
            } else if (scaleStr == accessor.xLargeScale) {
                applyScaledTextSize(accessor.xLargeOffset, rootView, texSize)
            } else if (scaleStr == accessor.xxLargeScale) {
                applyScaledTextSize(accessor.xxLargeOffset, rootView, texSize)
            } else if (scaleStr == accessor.xxxLargeScale) {
                applyScaledTextSize(accessor.xxxLargeOffset, rootView, texSize)
            } else if (scaleStr == accessor.hugeScale) {
                applyScaledTextSize(accessor.hugeOffset, rootView, texSize)
            } else if (scaleStr == accessor.hugeMaxScale) {
                applyScaledTextSize(accessor.hugeMaxOffset, rootView, texSize)
            } else {
                applyScaledTextSize(accessor.defaultOffset, rootView, texSize)
            }
        }
        // Children are visited depth-first with the same scale.
        if(rootView is ViewGroup){
            for(i in 0 until rootView.childCount){
                val view = rootView.getChildAt(i)
                applyTextScale(view, scale)
            }
        }
    }

    /**
     * Each call adds to the view's current spacing, so repeated calls compound rather than reset.
     */
    fun applyLineSpacing(context: Context, rootView: View, lineSpacingValue: Float) {
        if (rootView is TextView) {
            val oldSpacing = rootView.lineSpacingExtra
            // a spacing of zero or less would not grow, so scale from 1 instead
            var spacingFactor = oldSpacing
            // For example extra 4 px with value 0.5 becomes 4 + 4*0.5 = 6 px; extra 0 with value 3
            // becomes 0 + 1*3 = 3 px.
            if (spacingFactor <= 0) spacingFactor = 1f
            val newSpacing = oldSpacing + (spacingFactor * lineSpacingValue)
            val dm = context.resources.displayMetrics
            // COMPLEX_UNIT_PX returns the value unchanged, so newSpacing is already treated as
            // pixels.
            val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, newSpacing, dm)
            rootView.setLineSpacing(px, TextScale.lineSpacingMultiplier)
        }
        if(rootView is ViewGroup){
            for(i in 0 until rootView.childCount){
                val view = rootView.getChildAt(i)
                applyLineSpacing(context, view, lineSpacingValue)
            }
        }
    }
}
