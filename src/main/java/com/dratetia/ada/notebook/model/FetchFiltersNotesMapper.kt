/*
 * Wraps a fetched notes page as content that carries the event's filters and the shared
 * all-filters list, with no view effect. allFilters is read from the reference when the mapper
 * runs, not when it is built.
 */
package com.dratetia.ada.notebook.model

import kotlin.jvm.internal.Ref
import paging.BitmapSpanFactory

internal class FetchFiltersNotesMapper(
    private val fetchEvent: Event.FetchFiltersType,
    private val allFilter: Ref.ObjectRef<List<FilterItem>>
) : (BitmapSpanFactory<NoteItemViewModel>) -> Lce.Content<Result.Notes> {
    override fun invoke(notes: BitmapSpanFactory<NoteItemViewModel>): Lce.Content<Result.Notes> {
        return Lce.Content(
            Result.Notes(
                notes = notes,
                filters = fetchEvent.filters,
                allFilters = allFilter.element,
                viewEffect = null
            )
        )
    }
}
