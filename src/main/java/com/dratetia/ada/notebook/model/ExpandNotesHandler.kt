/*
 * Expands a chapter header in either the legacy or the new paged notes and emits the rebuilt list
 * with an ExpandHeader effect. The event's courseOrBookId picks the list: a match with the legacy
 * id selects legacyPagedNotes, and anything else selects newPagedNotes. expandNotes receives both
 * lists, the fetch flags and the filter state, and invalidateNotes rebuilds the result before it
 * is wrapped as content.
 */
package com.dratetia.ada.notebook.model

import io.reactivex.ObservableSource

/**
 * Handle [Event.ExpandHeader].
 */
internal class ExpandNotesHandler(private val viewModel: NotebookViewModel) :
    (Event.ExpandHeader) -> ObservableSource<out Lce<Result.Notes>> {
    override fun invoke(expandEvent: Event.ExpandHeader): ObservableSource<out Lce<Result.Notes>> {
        // If legacyCourseOrBookId is null, a null event id also counts as legacy, since null ==
        // null is true.
        val actionFromLegacyNotes = expandEvent.courseOrBookId == viewModel.legacyCourseOrBookId

        // A null chapterTitle throws NullPointerException before any notes are expanded.
        return viewModel.invalidateNotes(
            (if (actionFromLegacyNotes) viewModel.legacyPagedNotes else viewModel.newPagedNotes)
                .expandNotes(
                    chapterTitle = expandEvent.chapterTitle ?: throw NullPointerException(),
                    isLegacy = actionFromLegacyNotes,
                    isAllNotesFetched = viewModel.isAllNotesFetched,
                    activeCourseOrBookId = viewModel.courseOrBookId,
                    activeLegacyCourseOrBookId = viewModel.legacyCourseOrBookId,
                    legacyNotes = viewModel.legacyPagedNotes,
                    newNotes = viewModel.newPagedNotes,
                    hasNoFilters = viewModel.viewState.filter.isNullOrEmpty(),
                    isShowOldNoteCard = viewModel.isShowOldNoteCard
                ),
            isAllNotesFetched = viewModel.isAllNotesFetched,
            isAllLegacyNotesFetched = viewModel.isAllLegacyNotesFetched,
            isLegacy = actionFromLegacyNotes
        )
            .map {
                Lce.Content(
                    Result.Notes(
                        notes = it,
                        filters = viewModel.viewState.filter,
                        viewEffect = ViewEffects(
                            notebookViewEffect = NotebookViewEffect(action = Action.ExpandHeader)
                        )
                    )
                )
            }
    }
}
