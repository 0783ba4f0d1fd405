/*
 * Picks a search item's section: carousel items use their own type, every other item uses its
 * getViewType result, and toSearchSection converts that value.
 */
package com.melvivik.vegareader.view

import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.getViewType
import search.ui.SearchSection
import search.toSearchSection

internal object SearchItemViewTypeMapperA : Function1<SearchItemModel, SearchSection> {
    override fun invoke(it: SearchItemModel): SearchSection {
        return toSearchSection(
            if (it is SearchItemModel.Carousel) it.type else it.getViewType()
        )
    }
}
