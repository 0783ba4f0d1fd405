/*
 * Pushes a PageLoad event for the given page index into the view model's request subject.
 */
package com.dratetia.ada.search2.model

internal class PagedResultPageHandler(private val query: String, private val viewModel: SearchViewModel): (Int) -> Unit {
    override fun invoke(integer: Int) {
        // Pages are 40 items wide, so page 2 starts at 80.
        val startIndex = integer * 40
        viewModel.pageLoadRequestObservable.onNext(Event.PageLoad(PageLoadRequest(
                query = query,
                pageIndex = integer,
                groupSize = 40,
                startIndex = startIndex
        )))
    }
}
