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
import com.dratetia.ada.search2.model.SearchTheme

/**
 * State here is process-wide and shared by every search view.
 */
internal object SearchViewUtils {

    internal var searchActive: Boolean = false

    internal var enabled: Boolean = true

    private var theme: SearchTheme = SearchTheme.LIGHT

    internal fun Context.dpToPx(dp: Int): Int =
        d10.a_2.d((dp * (resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT)))

    @ColorInt
    @Suppress("DEPRECATION")
    fun Context.resolveThemeColor(@AttrRes attrColor: Int): Int = theme.obtainStyledAttributes(
        intArrayOf(attrColor)
    ).run {
        // Falls back to transparent when the attribute holds no color. The typed array is recycled
        // after the read.
        getColor(0, Color.TRANSPARENT).also { recycle() }
    }

    @Suppress("DEPRECATION")
    fun Context.getDrawable(@DrawableRes drawableId: Int): Drawable? {
        return g.a_2.b(this, drawableId)
    }

    /**
     * Only the "<" check ignores leading whitespace. For example, " a b " is a Phrase and " >x" is
     * a Word.
     */
    fun String.classifyTerm(): SearchTermType = when {
        trim().startsWith("<", ignoreCase = true) || startsWith(">", ignoreCase = true) ->
            SearchTermType.AngleBrackets
        trim().contains(" ") -> SearchTermType.Phrase
        else -> SearchTermType.Word
    }

    internal val View.isTablet: Boolean get() = resources.getBoolean(R.bool.is_tablet)

}
