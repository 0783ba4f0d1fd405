/*
 * Turns a fetch-notes event into a stream of load states for the notebook, taking one of three
 * paths. Without filters it emits Loading, then Content or Error from the fetched notes. With
 * filters and a refresh, it re-reads the chapters, trims the filters to those still offered, and
 * fetches with them. With filters and no refresh, it fetches and emits Content directly.
 */
package com.dratetia.ada.notebook.model

import io.reactivex.ObservableSource
import o00.a_2

class FetchNotesHandler(private val viewModel: NotebookViewModel) :
    (Event.FetchNotes) -> ObservableSource<out Lce<Result.Notes>> {
    override fun invoke(fetchEvent: Event.FetchNotes): ObservableSource<out Lce<Result.Notes>> {
        // This is a var so the refresh branch can narrow it inside flatMap, and the following map
        // then reports the narrowed list.
        var filters: List<FilterItem>? = fetchEvent.filters?.toMutableList()
        return if (fetchEvent.filters == null) {
            viewModel.fetchNotesInternal(fetchEvent.filters)
                .map { FetchNotesResultMapper(fetchEvent)(it) }
                .onErrorReturn { FetchNotesErrorMapper(it) }
                .map {
                    // onErrorReturn has already turned a failure into a Result, so this error
                    // field picks Error over Content.
                    if (it.error != null)
                        Lce.Error(it)
                    else
                        Lce.Content(it)
                }.startWith(Lce.Loading())
        } else {
            if (fetchEvent.refreshFilter) {
                viewModel.provider().fetchAllChapters()
                    .flatMap { items ->
                        // Keep only the selected filters that are still available.
                        filters = items.filter { filters?.contains(it) == true }.toMutableList()
                        viewModel.fetchNotesInternal(filters)
                    }.map {
                        Lce.Content(
                            Result.Notes(
                                notes = it,
                                filter = filters,
                                viewEffects = null
                            )
                        )
                    }.subscribeOn(a_2.c())
            } else
                viewModel.fetchNotesInternal(fetchEvent.filters)
                    .map { Lce.Content(Result.Notes(it, fetchEvent.filters, viewEffects = null)) }
        }
    }

}
