/*
 * Maps an integer theme mode to color and drawable resource ids for the expandable list by
 * comparing it with ThemeMode values. Each method falls back to the default-theme resource for any
 * value it doesn't match, including unknown integers. Background, divider, expanded icon and strip
 * icon have a sepia variant; title, selected title and collapsed icon treat sepia like the default
 * theme.
 */
package expandable.text

import com.melvivik.vegareader.expandablelistview.R
import toc.ExpandableAdapter.ThemeMode

internal object ThemeResourceMapper {

    /**
     * Returns a resource id, not a color, so callers resolve it, for example with
     * ContextCompat.getColor.
     */
    fun getThemeBackgroundColor(theme: Int): Int {
        return if (theme == ThemeMode.SEPIA.value)
            R.color.color_sepia_theme
        else if (theme == ThemeMode.NIGHT.value)
            R.color.color_dark_theme
        else
            R.color.color_default_theme
    }

    fun getTitleColor(theme: Int): Int {
        return if (theme == ThemeMode.NIGHT.value)
            R.color.color_title_dark_theme
        else
            R.color.color_title_default_theme
    }

    fun getCollapsedIcon(theme: Int): Int {
        return if (theme == ThemeMode.NIGHT.value)
            R.drawable.ic_mojo_collapsed_dark_theme
        else
            R.drawable.ic_mojo_collapsed
    }

    /**
     * In night mode the selected title gets the same color as the plain title, so selection isn't
     * shown by color there.
     */
    fun getSelectedTitleColor(theme: Int): Int {
        return if (theme == ThemeMode.NIGHT.value)
            R.color.color_title_dark_theme
        else
            R.color.color_selected_title_default_theme
    }

    fun getDividerColor(theme: Int): Int {
        return if (theme == ThemeMode.SEPIA.value)
            R.color.color_divider_sepia_theme
        else if (theme == ThemeMode.NIGHT.value)
            R.color.color_divider_dark_theme
        else
            R.color.color_divider_default_theme
    }

    fun getExpandedIcon(theme: Int): Int {
        return if (theme == ThemeMode.SEPIA.value)
            R.drawable.ic_mojo_expanded_sepia
        else if (theme == ThemeMode.NIGHT.value)
            R.drawable.ic_mojo_expanded_dark
        else
            R.drawable.ic_mojo_expanded
    }

    fun getStripIcon(theme: Int): Int {
        return if (theme == ThemeMode.SEPIA.value)
            R.drawable.ic_mojo_strip_sepia
        else if (theme == ThemeMode.NIGHT.value)
            R.drawable.ic_mojo_strip_dark
        else
            R.drawable.ic_mojo_strip
    }
}
