package typography

import android.graphics.Typeface

/**
 * A text with the look it is shown in: size (px), colour, and a typeface or a style of the view's own.
 */
data class TextForm(
    val text: CharSequence?,
    val textSize: Float,
    val textColor: Int,
    val typeface: Typeface? = null,
    val style: Int = Typeface.NORMAL,
)
