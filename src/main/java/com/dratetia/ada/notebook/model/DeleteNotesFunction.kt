/*
 * Reacts to the ids returned by a delete: it lowers the note count, removes the notes from the
 * paged lists and asks the view model to invalidate them. Without legacy support, an emptied list
 * triggers a filter refetch through DeleteFilterFunction; with legacy support, the legacy-aware
 * removal runs and legacy support is switched off once the legacy list is empty.
 */
package com.dratetia.ada.notebook.model

import io.reactivex.ObservableSource
import kotlin.jvm.internal.Ref
import paging.NoteItemPage

class DeleteNotesFunction(
    private val viewModel: NotebookViewModel,
    private val deleteEvent: Event.DeleteNotes,
    private val filterRef: Ref.ObjectRef<List<FilterItem>?>
) : (List<String>) -> ObservableSource<out NoteItemPage> {
    override fun invoke(list: List<String>): ObservableSource<out NoteItemPage> {
        // An empty id list changes nothing and re-emits the current new notes.
        return if (list.isNotEmpty()) {
            // For example, three returned ids lower totalNotes by three.
            viewModel.totalNotes -= list.size
            if (!viewModel.hasLegacyNotesSupport) {
                val notes = deleteInternal(viewModel.newPagedNotes, list)
                if (notes.isEmpty()) {
                    // No notes are left, so fetch the course or book's filters and reload with
                    // those still selected.
                    viewModel.provider().fetchFilters(deleteEvent.courseOrBookId)
                        .flatMap(DeleteFilterFunction(filterRef, viewModel))
                } else {
                    viewModel.invalidateNotes(
                        notes = notes,
                        allNotesFetched = viewModel.isAllNotesFetched()
                    )
                }
            } else {
                viewModel.actionFromLegacyNotes = deleteEvent.courseOrBookId ==
                        viewModel.legacyCourseOrBookId
                val deletedNotes = deleteInternalV2(
                    viewModel.newPagedNotes, viewModel.courseOrBookId,
                    list, filterRef.element, viewModel.isAllNotesFetched(),
                    viewModel.legacyCourseOrBookId,
                    viewModel.legacyPagedNotes, viewModel.isAllLegacyNotesFetched(),
                    viewModel.actionFromLegacyNotes, viewModel.isShowOldNoteCard()
                )
                // Deleting the last legacy note turns off legacy support and the old-note card for
                // later events.
                if (viewModel.actionFromLegacyNotes && viewModel.legacyPagedNotes.isEmpty()) {
                    viewModel.actionFromLegacyNotes = false
                    viewModel.hasLegacyNotesSupport = false
                    viewModel.setShowOldNoteCard(false)
                }
                viewModel.invalidateNotes(
                    notes = deletedNotes,
                    allNotesFetched = viewModel.isAllNotesFetched(),
                    allLegacyNotesFetched = viewModel.isAllLegacyNotesFetched()
                )
            }
        } else {
            viewModel.invalidateNotes(
                notes = viewModel.newPagedNotes,
                allNotesFetched = viewModel.isAllNotesFetched()
            )
        }
    }
}
