/*
 * Handles collapsing a root header: it flags whether the event targets the legacy course or book,
 * collapses that root header, invalidates the notes and maps the page to a CollapseRootHeader
 * result.
 */
package com.dratetia.ada.notebook.model

import io.reactivex.ObservableSource

class CollapseRootHeaderEventMapper(
    private val viewModel: NotebookViewModel
) : (Event.CollapseRootHeader) -> ObservableSource<out Lce<Result.Notes>> {
    override fun invoke(collapseEvent: Event.CollapseRootHeader): ObservableSource<out Lce<Result.Notes>> {
        viewModel.actionFromLegacyNotes =
            collapseEvent.courseOrBookId == viewModel.legacyCourseOrBookId
        // Both courseOrBookId and legacyCourseOrBookId are asserted non-null, so this throws
        // NullPointerException if either is unset; filter emptiness is passed as a Boolean.
        return viewModel.invalidateNotes(
            notes = collapseRootHeader(
                notes = viewModel.newPagedNotes, viewModel.courseOrBookId!!
                , viewModel.legacyCourseOrBookId!!, viewModel.legacyPagedNotes,
                viewModel.actionFromLegacyNotes, viewModel.isAllNotesFetched(),
                viewModel.isAllLegacyNotesFetched(), viewModel.viewState.filter.isNullOrEmpty(),
                viewModel.isShowOldNoteCard()
            ),
            allNotesFetched = viewModel.isAllNotesFetched(),
            allLegacyNotesFetched = viewModel.isAllLegacyNotesFetched(),
            actionFromLegacyNotes = viewModel.actionFromLegacyNotes
        )
            .map(CollapseRootHeaderResultFunction(viewModel))
    }
}
