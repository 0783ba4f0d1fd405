/*
 * Wraps an updated note list into a Content result. Its view effect carries the given action and
 * the position of the updated notes within that list, for the UI to target.
 */
package com.dratetia.ada.notebook.model

import p5.h_2

class NoteListUpdateMapper(
    private val updateEvent: Event.UpdateNotes,
    private val filter: List<FilterItem>,
    private val action: Action
) :
    (h_2<NoteItemViewModel>) -> Lce.Content<Result.Notes> {

    override fun invoke(it: h_2<NoteItemViewModel>): Lce.Content<Result.Notes> {
        val index = it.getIndex(updateEvent.notes)
        return Lce.Content(
            Result.Notes(
                notes = it,
                filter = filter,
                viewEffects = ViewEffects(NotebookViewEffect(targetIndex = index, action = action))
            )
        )
    }
}
