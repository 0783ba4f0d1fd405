/*
 * Maps an integer font-family code to a bundled font resource and falls back to the caller's
 * default typeface for any code it does not map.
 */
package app.log

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import com.dratetia.aquila.common.R

class FontFamilyResolver {
    companion object {
        fun resolve(context: Context, fontFamily: Int, defaultTypeface: Typeface): Typeface? {
            // Only codes 2 to 5 load a bundled font; for example, 3 yields arial_regular, while 0,
            // 1 or 6 return defaultTypeface unchanged.
            return when (fontFamily) {
                2 -> {
                    ResourcesCompat.getFont(context, R.font.verdana_regular)
                }
                3 -> {
                    ResourcesCompat.getFont(context, R.font.arial_regular)
                }
                4 -> {
                    ResourcesCompat.getFont(context, R.font.times_new_roman_regular)
                }
                5 -> {
                    ResourcesCompat.getFont(context, R.font.sassoon_sans_regular)
                }
                else -> {
                    // getFont may return null, so this is the only branch certain to give a
                    // non-null typeface.
                    return defaultTypeface
                }
            }
        }
    }
}
