/*
 * One Parcelable row of the search filter list, which viewType marks as a header, a category or a
 * chapter; category rows carry a section type and chapter rows a chapterId.
 */
package com.dratetia.ada.search2.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import search.ui.SearchSection

@Parcelize
class SearchFilterItem(
    var label: String = "",
    var count: Int = 0,
    var isSelected: Boolean = false,
    internal var type: SearchSection? = null,
    var viewType: Int = CategoryItem,
    var chapterId: String = ""
) : Parcelable {

    fun isMedia(): Boolean {
        return type == SearchSection.Video || type == SearchSection.Interactive
    }

    companion object {
        const val Header = 0
        const val CategoryItem = 1
        const val ChapterExpandHeader = 2
        const val ChapterItem = 3
    }
}
