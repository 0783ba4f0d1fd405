package com.dratetia.ada.search2.model

import io.reactivex.Observable as n_2
import io.reactivex.ObservableSource as s_2

internal class EmptyFilterChangeMapper(val viewModel: SearchViewModel) : (Event.EmptyFilterChange) -> s_2<out Lce<Result.Search>>? {

    override fun invoke(event: Event.EmptyFilterChange): s_2<out Lce<Result.Search>>? {

        // Returns null, so nothing is emitted, when no filter search result is held; otherwise it
        // is replayed with the current query.
        return viewModel.viewState.filterSearchResult?.let {

            n_2.just(Lce.Content(Result.Search(viewModel.viewState.query, null, it)))

        }
    }
}
