package unboxing

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * Data Model for Individual unboxing screen is an instance of this data class.
 *
 * @property title Displayed at the top of the  unboxing screens.
 * @property description Displayed below the title.
 * @property image Displayed below the description.
 * @property imageBackground Background to be applied to the image.
 * @property secondImage Optional image displayed on top of the background image. Doesn't work when
 * background is transparent.
 */
data class UnboxingItem(val title: String, val description: String, @DrawableRes val image: Int, @ColorRes val imageBackground: Int? = null, @DrawableRes val secondImage: Int? = null) {
}
