/*
 * Drops the old-note card from the current notes and invalidates the list using the view model's
 * fetch flags. It then emits Content with the current filter and an ExpandHeader effect.
 */
package com.dratetia.ada.notebook.model

import io.reactivex.ObservableSource

class RemoveOldNoteCardHandler(private val viewModel: NotebookViewModel) :
    (Event.RemoveOldNoteCard) -> ObservableSource<out Lce<Result.Notes>> {
    override fun invoke(event: Event.RemoveOldNoteCard): ObservableSource<out Lce<Result.Notes>> {
        // The !! throws when the view state has no notes yet.
        return viewModel.invalidateNotes(
            viewModel.viewState.notes?.toMutableList()?.removeOldNoteCard()!!,
            adaNotes = viewModel.isAllNotesFetched(),
            actionFromLegacyNotes = viewModel.actionFromLegacyNotes
        ).map {
            Lce.Content(
                Result.Notes(
                    it, viewModel.viewState.filter,
                    viewEffects = ViewEffects(NotebookViewEffect(action = Action.ExpandHeader))
                )
            )
        }
    }
}
