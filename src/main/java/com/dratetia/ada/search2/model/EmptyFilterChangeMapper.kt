/*
 * Re-emits the stored filtered search result for the current query, without any new fetch.
 */
package com.dratetia.ada.search2.model

import io.reactivex.Observable
import io.reactivex.ObservableSource

internal class EmptyFilterChangeMapper(val viewModel: SearchViewModel) : (Event.EmptyFilterChange) -> ObservableSource<out Lce<Result.Search>>? {

    override fun invoke(event: Event.EmptyFilterChange): ObservableSource<out Lce<Result.Search>>? {

        // Returns null instead of an observable when no filtered result is stored, so callers must
        // handle a null source.
        return viewModel.viewState.filterSearchResult?.let {

            Observable.just(Lce.Content(Result.Search(viewModel.viewState.query, null, it)))

        }
    }
}
