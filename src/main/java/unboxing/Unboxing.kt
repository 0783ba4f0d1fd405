/*
 * Bundles the UnboxingItem pages of an unboxing flow with its skip and close labels and its
 * drawable and colour resource IDs; every field except the page list has a default.
 */
package unboxing

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.dratetia.unboxing.R

data class Unboxing(val unboxingItems: List<UnboxingItem>,
    val skipText: String = "Skip these tips",
    val closeText: String = "Explore",
    @DrawableRes val actionBackground: Int = R.drawable.ic_mojo_action_bkgd,
    @DrawableRes val backgroundImage: Int = R.drawable.bg_unboxing,
    @DrawableRes val closeIcon: Int = R.drawable.ic_unboxing_close_18dp,
    @ColorRes val textColor: Int = R.color.unboxing_text,
    @ColorRes val primaryColor: Int = R.color.unboxing_primary_color,
    @ColorRes val secondaryColor: Int = R.color.unboxing_secondary_color,
    @DrawableRes val uncheckSidebarResId: Int = 0,
    @DrawableRes val textGradientResId: Int = 0,
    @ColorRes val exploreColor: Int = R.color.unboxing_text) {

}
