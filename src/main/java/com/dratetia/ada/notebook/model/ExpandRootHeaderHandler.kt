/*
 * Expands the root header and emits the rebuilt notes with an ExpandRootHeader effect. The event's
 * courseOrBookId decides whether the legacy side was selected, and that flag is stored on the view
 * model. newPagedNotes.expandRootHeader receives the legacy notes, both fetch flags and the filter
 * state, and invalidateNotes rebuilds the list before it is wrapped as content.
 */
package com.dratetia.ada.notebook.model

import io.reactivex.ObservableSource

/**
 * Handle [Event.ExpandRootHeader].
 */
internal class ExpandRootHeaderHandler(private val viewModel: NotebookViewModel) :
    (Event.ExpandRootHeader) -> ObservableSource<out Lce<Result.Notes>> {
    override fun invoke(expandEvent: Event.ExpandRootHeader): ObservableSource<out Lce<Result.Notes>> {
        // Written to the shared view model field before expandRootHeader and invalidateNotes read
        // it; a null event id matches a null legacy id.
        viewModel.actionFromLegacyNotes = expandEvent.courseOrBookId == viewModel.legacyCourseOrBookId

        // Throws NullPointerException if courseOrBookId or legacyCourseOrBookId is null. Unlike
        // ExpandNotesHandler, expansion runs on newPagedNotes here, with the legacy notes passed
        // in as oldNotes.
        return viewModel.invalidateNotes(
            viewModel.newPagedNotes.expandRootHeader(
                activeNewCourseOrBookId = viewModel.courseOrBookId ?: throw NullPointerException(),
                activeLegacyCourseOrBookId = viewModel.legacyCourseOrBookId ?: throw NullPointerException(),
                oldNotes = viewModel.legacyPagedNotes,
                isHeadderSelectedOnLegacy = viewModel.actionFromLegacyNotes,
                isAllNotesFetched = viewModel.isAllNotesFetched,
                isAllLegacyNotesFetched = viewModel.isAllLegacyNotesFetched,
                hasNoFilters = viewModel.viewState.filter.isNullOrEmpty(),
                isLegacyShown = viewModel.isShowOldNoteCard
            ),
            isAllNotesFetched = viewModel.isAllNotesFetched,
            isAllLegacyNotesFetched = viewModel.isAllLegacyNotesFetched,
            isLegacy = viewModel.actionFromLegacyNotes
        )
            .map {
                Lce.Content(
                    Result.Notes(
                        notes = it,
                        filters = viewModel.viewState.filter,
                        viewEffect = ViewEffects(
                            notebookViewEffect = NotebookViewEffect(
                                action = Action.ExpandRootHeader
                            )
                        )
                    )
                )
            }
    }
}
