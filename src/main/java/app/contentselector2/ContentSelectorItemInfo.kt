/*
 * Holds the display settings of one selectable item as an immutable value, so data class equality
 * and copy work on all nine fields together.
 */
package app.contentselector2

import android.graphics.Typeface

data class ContentSelectorItemInfo @JvmOverloads constructor(val name: String? = null,
                                                             val iconTintColor: Int = -1,
                                                             val itemType: ContentSelectorItemType,
                                                             val textColor: Int = -1,
                                                             val icon: Int = -1,
                                                             val fontFamily: Typeface? = null,
                                                             val infoIcon: Int = -1,
                                                             val infoIconTintColor: Int = -1,
                                                             val infoMessage: String? = null)
