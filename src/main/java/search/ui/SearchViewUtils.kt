/*
 * Holds process-wide search UI flags and helpers for unit conversion, theme colors, drawables,
 * term classification and tablet detection. Its state is plain mutable fields with no
 * synchronization.
 */
package search.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.dratetia.ada.search2.R
import androidx.appcompat.content.res.AppCompatResources
import com.melvivik.vegareader.translations.ReaderTheme as SearchTheme
import kotlin.math.roundToInt

internal object SearchViewUtils {

    internal var searchActive: Boolean = false

    internal var enabled: Boolean = true

    private var theme: SearchTheme = SearchTheme.LIGHT

    /**
     * Scales by densityDpi over 160 and rounds, so 8 dp at 480 dpi gives 24 px.
     */
    internal fun dpToPx(context: Context, dp: Int): Int =
        (dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).roundToInt()

    @ColorInt
    @Suppress("DEPRECATION")
    fun resolveThemeColor(context: Context, @AttrRes attrColor: Int): Int = context.theme.obtainStyledAttributes(
        intArrayOf(attrColor)
    ).run {
        // Falls back to transparent when the attribute is unset, and recycles the array after
        // reading it.
        getColor(0, Color.TRANSPARENT).also { recycle() }
    }

    @Suppress("DEPRECATION")
    fun getDrawable(context: Context, @DrawableRes drawableId: Int): Drawable? {
        return AppCompatResources.getDrawable(context, drawableId)
    }

    /**
     * A trimmed term starting with "<", or an untrimmed one starting with ">", is AngleBrackets,
     * so "<b>" is one. Otherwise a space inside the trimmed term makes "new york" a Phrase, while
     * " york " stays a Word.
     */
    fun String.classifyTerm(): SearchTermType = when {
        trim().startsWith("<", ignoreCase = true) || startsWith(">", ignoreCase = true) ->
            SearchTermType.AngleBrackets
        trim().contains(" ") -> SearchTermType.Phrase
        else -> SearchTermType.Word
    }

    /**
     * Reads a boolean resource, so the answer follows the device's resource qualifiers.
     */
    internal fun View.isTablet(): Boolean = resources.getBoolean(R.bool.is_tablet)

}
