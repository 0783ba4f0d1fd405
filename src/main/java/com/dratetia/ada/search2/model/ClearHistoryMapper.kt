/*
 * Clears all search history through the provider on the I/O scheduler and maps the boolean outcome
 * to a history result.
 */
package com.dratetia.ada.search2.model

import io.reactivex.ObservableSource
import schedulers.IoScheduler

internal class ClearHistoryMapper(val viewModel: SearchViewModel) : (Event.ClearHistory) -> ObservableSource<out Lce<Result.History>> {

    override fun invoke(event: Event.ClearHistory): ObservableSource<out Lce<Result.History>> {

        // On success the history becomes empty; on failure the current state's history is
        // re-emitted unchanged, or an empty list when the state or its history is null.
        return viewModel.provider().clearSearchHistory2().toObservable().subscribeOn(IoScheduler.io())                                                            // Subscribe on I/O scheduler
                .map {isSuccess ->
                if (isSuccess) Lce.Content(Result.History(emptyList())) else Lce.Content(Result.History(viewModel.state().value?.history ?: emptyList())) }

    }
}
