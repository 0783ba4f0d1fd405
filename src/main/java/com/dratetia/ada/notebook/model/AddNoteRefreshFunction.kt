/*
 * Refresh step of the add-note chain: it records the saved note for the result step, updates the
 * view model's count and flag, and asks it to invalidate a list that includes the new note.
 */
package com.dratetia.ada.notebook.model

import io.reactivex.ObservableSource
import kotlin.jvm.internal.Ref
import paging.NoteItemPage

class AddNoteRefreshFunction(
    private val noteRef: Ref.ObjectRef<Note?>,
    private val viewModel: NotebookViewModel
) : (Note) -> ObservableSource<out NoteItemPage> {
    override fun invoke(newNote: Note): ObservableSource<out NoteItemPage> {
        // Stored first so AddNoteResultFunction can find the note's index in the emitted page.
        noteRef.element = newNote
        viewModel.totalNotes += 1
        // Reset before it is passed to addNotes below, so an add is never treated as a legacy
        // action.
        viewModel.actionFromLegacyNotes = false
        val notes = addNotes(
            viewModel.newPagedNotes, viewModel.courseOrBookId, newNote,
            viewModel.isAllNotesFetched(), viewModel.viewState.filter,
            viewModel.legacyCourseOrBookId, viewModel.legacyPagedNotes,
            viewModel.isAllLegacyNotesFetched(), viewModel.actionFromLegacyNotes,
            viewModel.hasLegacyNotesSupport, viewModel.isShowOldNoteCard()
        )
        return viewModel.invalidateNotes(
            notes = viewModel.getNewPagedNoteCopyList(notes),
            allNotesFetched = viewModel.isAllNotesFetched(),
            allLegacyNotesFetched = viewModel.isAllLegacyNotesFetched()
        )
    }
}
