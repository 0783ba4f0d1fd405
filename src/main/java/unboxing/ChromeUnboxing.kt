/*
 * Bundles the pages of a ChromeBook-style unboxing flow with its close label and its drawable and
 * colour resource IDs; only the page list has no default.
 */
package unboxing

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.dratetia.unboxing.R

/**
 * The colour fields hold colour resource IDs, not ARGB colour values.
 */
data class ChromeUnboxing (val chromeUnboxingItems: List<ChromeBookUnBoxingItem>,
    val closeText: String = "Explore",
    @DrawableRes val actionBackground: Int = R.drawable.ic_mojo_action_bkgd,
    @DrawableRes val backgroundImage: Int = R.drawable.bg_unboxing,
    @DrawableRes val closeIcon: Int = R.drawable.ic_unboxing_close_18dp,
    @ColorRes val textColor: Int = R.color.unboxing_text,
    @ColorRes val primaryColor: Int = R.color.unboxing_primary_color,
    @ColorRes val secondaryColor: Int = R.color.unboxing_secondary_color) {
}
