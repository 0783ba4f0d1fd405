/*
 * Small view helpers that convert dp to pixels, read a theme colour attribute as a hex string, and
 * restroke a GradientDrawable background from such a string.
 */
package study.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.graphics.Color

object ViewUtils2 {
    fun dpToPx(context: Context, dp: Int): Int {
        // Truncates rather than rounds: 10 dp at density 2.75 gives 27.5, returned as 27.
        return (dp * context.resources.displayMetrics.density).toInt()
    }

    fun resolveColorAttribute(context: Context, attribute: Int): String {
        val typedValue = TypedValue()
        val resolved = context.theme.resolveAttribute(attribute, typedValue, true)
        return if (resolved && typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            // Masking drops the alpha, so 0x80FF0000 becomes "#FF0000".
            String.format("#%06X", 0xFFFFFF and typedValue.data)
        } else {
            // Transparent fallback
            "#00000000"
        }
    }

    fun applyStrokeColor(container: View, strokeColorRes: String, strokeWidth: Int) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        val strokeColorInt: Int = Color.parseColor(strokeColorRes)
        val background = container.background as? GradientDrawable  // null if the background is not a GradientDrawable
        background?.setStroke(strokeWidth, strokeColorInt)
    }

}
