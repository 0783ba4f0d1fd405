/*
 * Resolves a theme colour attribute to a colour int using this context's current theme.
 */
package com.dratetia.study.model.ext

import android.content.Context
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

@ColorInt
fun Context.getColorFromAttribute(@AttrRes attrColor: Int, text: String = ""): Int {
    val typedArray = theme.obtainStyledAttributes(IntArray(1) { attrColor })
    // Returns 0 when the attribute is unset or is not a colour.
    val color = typedArray.getColor(0, 0)
    typedArray.recycle()
    return color
}
