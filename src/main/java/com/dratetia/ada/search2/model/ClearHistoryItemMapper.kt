/*
 * Turns a remove-one-history-item event into a history result: the provider removes the item on
 * the I/O scheduler, then the view state's history is re-emitted without that item.
 */
package com.dratetia.ada.search2.model

import io.reactivex.ObservableSource
import schedulers.IoScheduler

internal class ClearHistoryItemMapper(val viewModel: SearchViewModel) : (Event.ClearItemHistory) -> ObservableSource<out Lce<Result.History>> {

    override fun invoke(event: Event.ClearItemHistory): ObservableSource<out Lce<Result.History>> {

        // The emitted list is computed from the in-memory state, not re-read from the provider,
        // and falls back to an empty list when that computation gives null.
        return viewModel.provider().removeHistoryItem(event.historyItem).toObservable().subscribeOn(IoScheduler.io())                                                            // Subscribe on I/O scheduler
                .map { Lce.Content(Result.History(viewModel.state().value?.history.removeHistoryItem(event.historyItem) ?: emptyList())) }

    }
}
