/*
 * Handles a chapter collapse: it decides whether the event targets the legacy or the new note
 * list, collapses that chapter, invalidates the view model's notes and maps the page to a
 * CollapseHeader result.
 */
package com.dratetia.ada.notebook.model

import io.reactivex.ObservableSource

class CollapseNotesEventMapper(
    private val viewModel: NotebookViewModel
) : (Event.CollapseHeader) -> ObservableSource<out Lce<Result.Notes>> {
    override fun invoke(collapseEvent: Event.CollapseHeader): ObservableSource<out Lce<Result.Notes>> {
        // An event whose courseOrBookId matches legacyCourseOrBookId counts as a legacy action;
        // the flag is shared and read by later steps.
        viewModel.actionFromLegacyNotes =
            collapseEvent.courseOrBookId == viewModel.legacyCourseOrBookId
        val newNotes = if (viewModel.actionFromLegacyNotes) {
            viewModel.legacyPagedNotes
        } else {
            viewModel.newPagedNotes
        }
        // chapterTitle is asserted non-null, so a null title throws NullPointerException; filter
        // emptiness is passed as a Boolean.
        return viewModel.invalidateNotes(
            notes = collapseNotes(
                newNotes, collapseEvent.chapterTitle!!,
                viewModel.actionFromLegacyNotes,
                viewModel.isAllNotesFetched(),
                viewModel.courseOrBookId,
                viewModel.legacyCourseOrBookId, viewModel.legacyPagedNotes,
                viewModel.newPagedNotes, viewModel.viewState.filter.isNullOrEmpty(),
                viewModel.isShowOldNoteCard()
            ),
            allNotesFetched = viewModel.isAllNotesFetched(),
            allLegacyNotesFetched = viewModel.isAllLegacyNotesFetched(),
            actionFromLegacyNotes = viewModel.actionFromLegacyNotes
        )
            .map(CollapseNotesResultFunction(viewModel))
    }
}
