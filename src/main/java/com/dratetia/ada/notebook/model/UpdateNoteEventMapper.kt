/*
 * Turns an UpdateNotes event into a notes result: it snapshots the filter, picks add or edit,
 * reloads the notes, then maps them with that action on the io scheduler.
 */
package com.dratetia.ada.notebook.model

import io.reactivex.ObservableSource
import scheduling.AppSchedulers

internal class UpdateNoteEventMapper(
    private val model: NotebookViewModel
) : Function1<Event.UpdateNotes, ObservableSource<out Lce<Result.Notes>>> {

    override fun invoke(updateEvent: Event.UpdateNotes): ObservableSource<out Lce<Result.Notes>> {
        // This is a copy, so the result mapper sees the filter as it was when this event arrived.
        val filter = model.viewState.filter?.toMutableList()
        // Only a single-note update can become an add; several notes always mean edit.
        val action = if (updateEvent.notes.size == 1) {
            val notOnCurrentNotebook = updateEvent.courseOrBookId != model.legacyCourseOrBookId
            val note = if (notOnCurrentNotebook) {
                model.pagedList.getNote(updateEvent.notes[0])
            } else {
                model.legacyPagedNotes.getNote(updateEvent.notes[0])
            }
            model.actionFromLegacyNotes = !notOnCurrentNotebook
            // A lone note missing from the list consulted counts as new, so it is added.
            if (note == null) Action.Add else Action.Edit
        } else {
            Action.Edit
        }
        return model.provider().findNoteIds(notes = updateEvent.notes)
            .flatMap(ReloadNotesMapper(model))
            .map(UpdateNotesResultMapper(updateEvent, filter, action)).subscribeOn(AppSchedulers.io())
    }
}
