/*
 * Turns an add-note event into a stream of note results by saving the note, rebuilding the paged
 * list, then wrapping the page as content.
 */
package com.dratetia.ada.notebook.model

import io.reactivex.ObservableSource
import kotlin.jvm.internal.Ref
import schedulers.IoScheduler

class AddNoteEventMapper(
    private val viewModel: NotebookViewModel
) : (Event.AddNote) -> ObservableSource<out Lce<Result.Notes>> {
    override fun invoke(addEvent: Event.AddNote): ObservableSource<out Lce<Result.Notes>> {
        // Holds the added note so the result can report its index
        val noteRef: Ref.ObjectRef<Note?> = Ref.ObjectRef()
        // Both later steps share noteRef; subscribeOn moves the save and refresh work onto the IO
        // scheduler.
        return viewModel.provider().addNote(note = addEvent.note)
            .flatMap(AddNoteRefreshFunction(noteRef, viewModel))
            .map(AddNoteResultFunction(noteRef, viewModel))
            .subscribeOn(IoScheduler.io())
    }
}
