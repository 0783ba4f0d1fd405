/*
 * Maps an integer color mode code to drawable and style resource IDs for the content selector's
 * background, highlight icons and toggle states. Each lookup tests the code against the
 * SEPHIA_MODE value first, then the DARK_MODE value, and falls back to the light resource for
 * anything else. So LIGHT_MODE's code and any unrecognized integer give the same result.
 */
package contentselector.colors

import com.dratetia.contentselector.R
import contentselector.colors.ColorMode.DARK_MODE
import contentselector.colors.ColorMode.SEPHIA_MODE

object ContentSelectorStyles {

    /**
     * Example: passing 3 returns the dark background, while passing 0 or 1 returns the default
     * one.
     */
    fun getBackgroundDrawable(color: Int): Int {
        return if (color == SEPHIA_MODE.value) R.drawable.bg_content_selector_sephia
        else if (color == DARK_MODE.value) R.drawable.bg_content_selector_dark
        else R.drawable.bg_content_selector
    }

    fun getIconHighlightedTheme(color: Int): Int {
        return if (color == SEPHIA_MODE.value) R.style.IconHighlightedThemeSephai
        else if (color == DARK_MODE.value) R.style.IconHighlightedThemeDark
        else R.style.IconHighlightedTheme
    }

    /**
     * The sepia branch returns the same yellow icon as the light fallback, so only dark mode gets
     * its own asset; the pink and green lookups below follow the same pattern.
     */
    fun getHighlightYellowIcon(color: Int): Int {
        return if (color == SEPHIA_MODE.value) R.drawable.ic_cs_highlight_yellow
        else if (color == DARK_MODE.value) R.drawable.ic_cs_highlight_yellow_dark
        else R.drawable.ic_cs_highlight_yellow
    }

    fun getHighlightPinkIcon(color: Int): Int {
        return if (color == SEPHIA_MODE.value) R.drawable.ic_cs_highlight_pink
        else if (color == DARK_MODE.value) R.drawable.ic_cs_highlight_pink_dark
        else R.drawable.ic_cs_highlight_pink
    }

    fun getHighlightGreenIcon(color: Int): Int {
        return if (color == SEPHIA_MODE.value) R.drawable.ic_cs_highlight_green
        else if (color == DARK_MODE.value) R.drawable.ic_cs_highlight_green_dark
        else R.drawable.ic_cs_highlight_green
    }

    fun getToggleOffBackground(color: Int): Int {
        return if (color == SEPHIA_MODE.value) R.drawable.bg_toggle_off_sepia_theme
        else if (color == DARK_MODE.value) R.drawable.bg_toggle_off_dark_theme
        else R.drawable.bg_toggle_off_light_theme
    }

    fun getToggleOnBackground(color: Int): Int {
        return if (color == SEPHIA_MODE.value) R.drawable.bg_toggle_on_sepia_theme
        else if (color == DARK_MODE.value) R.drawable.bg_toggle_on_dark_theme
        else R.drawable.bg_toggle_on_light_theme
    }
}
