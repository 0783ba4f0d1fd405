/*
 * Merges incoming notes into the view model's paged notes and returns the resulting list stream.
 * The path depends on hasLegacyNotesSupport, which InitialFetchHandler sets. Without legacy
 * support it merges with updateNotes, or reuses the current stream when no notes arrived. With
 * legacy support, updateNotesV2 also folds in the legacy notes and their fetch state.
 */
package com.dratetia.ada.notebook.model

import io.reactivex.ObservableSource
import p5.h_2

class UpdateNotesMapper(private val viewModel: NotebookViewModel) :
    (List<Note>) -> ObservableSource<out h_2<NoteItemViewModel>> {
    override fun invoke(notes: List<Note>): ObservableSource<out h_2<NoteItemViewModel>> {
        return if (viewModel.hasLegacyNotesSupport.not()) {
            if (notes.isEmpty()) {
                // Nothing to merge: reuse the current paged list stream.
                viewModel.pagedListObservable
            } else {
                // Invalidation is only told whether all new notes are fetched, since no legacy
                // notes are involved on this path.
                viewModel.invalidateNotes(
                    updateNotes(
                        viewModel.newPagedNotes,
                        notes,
                        viewModel.courseOrBookId,
                        viewModel.isAllNotesFetched(),
                        viewModel.viewState.filter,
                        viewModel.isShowOldNoteCard()
                    ),
                    adaNotes = viewModel.isAllNotesFetched(),
                )
            }
        } else {
            // On the legacy path even an empty list goes through updateNotesV2, and invalidation
            // also receives the legacy fetch state.
            viewModel.invalidateNotes(
                updateNotesV2(
                    viewModel.newPagedNotes,
                    viewModel.courseOrBookId,
                    notes,
                    viewModel.viewState.filter,
                    viewModel.isAllNotesFetched(),
                    viewModel.legacyCourseOrBookId,
                    viewModel.legacyPagedNotes,
                    viewModel.isAllLegacyNotesFetched(),
                    viewModel.actionFromLegacyNotes,
                    viewModel.hasLegacyNotesSupport,
                    viewModel.isShowOldNoteCard()
                ),
                adaNotes = viewModel.isAllNotesFetched(),
                legacyNotes = viewModel.isAllLegacyNotesFetched(),
            )
        }
    }

}
