package unboxing

import com.dratetia.unboxing.R

/**
 * Model for Individual unboxing screen is an instance of this data class.
 *
 * @property title Displayed at the top of the  unboxing screens.
 * @property description Displayed below the title.
 * @property imageBackground Background to be applied to the image.
 * @property pageImgDescList : String - ArrayList model for the vector images that accept a corresponding String item which is the description of the images
 */
data class ChromeBookUnBoxingItem(val title: String, val description: String? = null,
    val imageBackground: Int = R.color.tinted_white,
    val pageImageList: ArrayList<Int>? = null,
    val pageImgDescList: ArrayList<String>? = null)
