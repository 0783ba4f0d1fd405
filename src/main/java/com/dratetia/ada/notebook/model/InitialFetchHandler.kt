/*
 * Runs the first notes fetch and emits Loading, then Content or Error. It asks for an initial
 * refresh only when a legacy course or book id is set.
 */
package com.dratetia.ada.notebook.model

import io.reactivex.ObservableSource

class InitialFetchHandler(private val viewModel: NotebookViewModel) :
    (Event.InitialFetch) -> ObservableSource<out Lce<Result.Notes>> {
    override fun invoke(event: Event.InitialFetch): ObservableSource<out Lce<Result.Notes>> {
        return viewModel.fetchNotesInternal(initialRefresh = viewModel.legacyCourseOrBookId.isNullOrEmpty().not())
            .map {
                // This is evaluated for each emitted result, after the fetch. UpdateNotesMapper
                // reads this flag to choose between updateNotes and updateNotesV2.
                viewModel.hasLegacyNotesSupport = viewModel.legacyCourseOrBookId.isNullOrEmpty().not() && viewModel.legacyPagedNotes.isNotEmpty()
                Result.Notes(it, viewEffects = null)
            }
            .onErrorReturn { Result.Notes(error = it) }

            .map {
                if (it.error != null)
                    Lce.Error(it)
                else
                    Lce.Content(it)
            }.startWith(Lce.Loading())
    }
}
