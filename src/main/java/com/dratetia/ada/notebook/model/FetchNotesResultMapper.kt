/*
 * Pairs a page of note view models with the filters of the FetchNotes event that requested it,
 * leaving view effects empty.
 */
package com.dratetia.ada.notebook.model

import p5.h_2

internal class FetchNotesResultMapper(private val fetchEvent: Event.FetchNotes) :
    Function1<h_2<NoteItemViewModel>, Result.Notes> {
    override fun invoke(p1: h_2<NoteItemViewModel>): Result.Notes {

        return Result.Notes(
            p1,
            fetchEvent.filters,
            viewEffects = null
        )
    }
}
