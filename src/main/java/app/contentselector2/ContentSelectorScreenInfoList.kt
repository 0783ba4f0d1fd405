/*
 * Bundles the item list with the colours, icons, texts and fonts needed to draw a whole selector
 * screen, as one immutable value made in a single constructor call. Items keep the order of the
 * given list, and equality of two instances compares the items element by element along with every
 * other field.
 */
package app.contentselector2

import android.graphics.Typeface

data class ContentSelectorScreenInfoList @JvmOverloads constructor(val contentScreenItemInfoList: List<ContentSelectorItemInfo>,
                                                                   val backgroundColor: Int,
                                                                   val dividerColor: Int,
                                                                   val highLightGreenTintColor: Int = -1,
                                                                   val highLightYellowTintColor: Int = -1,
                                                                   val highLightPinkTintColor: Int = -1,
                                                                   val highLightGreenBottomTintColor: Int = -1,
                                                                   val highLightYellowBottomTintColor: Int = -1,
                                                                   val highLightPinkBottomTintColor: Int = -1,
                                                                   val highlightTickColor: Int = -1,
                                                                   val highlighterSelectedYellowIcon: Int = -1,
                                                                   val highlighterSelectedGreenIcon: Int = -1,
                                                                   val highlighterSelectedPinkIcon: Int = -1,
                                                                   val titleText: String? = null,
                                                                   val descriptionText: String? = null,
                                                                   val titleTextColor: Int = -1,
                                                                   val descriptionTextColor: Int = -1,
                                                                   val titleTextFontFamily: Typeface? = null,
                                                                   val descriptionTextFontFamily: Typeface? = null,
                                                                   val closeIcon: Int = -1,
                                                                   val closeIconTintColor: Int = -1,
                                                                   val toggleOnIcon: Int = -1,
                                                                   val toggleOffIcon: Int = -1)
