/*
 * Turns a font's display name into a bundled Typeface for the adapters, which pass each option's
 * caption; getTypeface only forwards to the private lookup.
 */
package app.font

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import app.dratetia.com.readingpreferenceview.R

fun getTypeface(
    name: String,
    context: Context
) = typefaceFor(name, context)

/**
 * Maps a font's display name to its bundled typeface, or null if the name is unknown.
 */
private fun typefaceFor(fontName: String, context: Context): Typeface? {
    // Matching is exact and case-sensitive, so "arial" or "Arial " returns null.
    return when (fontName) {
        "Default" -> ResourcesCompat.getFont(context, R.font.basier_circle_regular)
        "Sassoon Sans" -> ResourcesCompat.getFont(context, R.font.sourcesanspro)
        "Arial" -> ResourcesCompat.getFont(context, R.font.arial_normal)
        "Times New Roman" -> ResourcesCompat.getFont(context, R.font.times_new_roman)
        "Verdana" -> ResourcesCompat.getFont(context, R.font.vardanai)
        else -> null
    }
}
