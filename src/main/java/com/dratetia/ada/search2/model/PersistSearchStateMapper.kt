/*
 * Wraps a persist-search-state event's query and filters into a single content emission at once,
 * with no loading or error state and no work beyond copying the three fields.
 */
package com.dratetia.ada.search2.model

import io.reactivex.Observable
import io.reactivex.ObservableSource

internal object PersistSearchStateMapper: (Event.PersistSearchState) -> ObservableSource<out Lce<Result.PersistSearchState>> {
    override fun invoke(event: Event.PersistSearchState): ObservableSource<out Lce<Result.PersistSearchState>> {
        return Observable.just(Lce.Content(Result.PersistSearchState(event.query,
                                                                     event.resultFilters,
                                                                     event.selectedFilters)))
    }

}
