/*
 * Starts each new query from the first page: index 0, offset 0, 40 items.
 */
package com.dratetia.ada.search2.model

internal object QueryChangeToPageLoad: (String) -> Event.PageLoad {
    override fun invoke(it: String): Event.PageLoad {
        return Event.PageLoad(PageLoadRequest(query = it,
                pageIndex = 0,
                groupSize = 40,
                startIndex = 0))
    }

}
