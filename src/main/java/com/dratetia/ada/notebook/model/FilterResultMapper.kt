/*
 * Wraps filtered notes as content with a Filter effect, pairing the selected filters with the full
 * chapter and color list. Both lists are read from their shared references when the mapper runs,
 * so any earlier updates to those references appear here.
 */
package com.dratetia.ada.notebook.model

import kotlin.jvm.internal.Ref
import paging.BitmapSpanFactory

internal class FilterResultMapper(
    private val filter: Ref.ObjectRef<List<FilterItem>>,
    private val allChapterColorList: Ref.ObjectRef<List<FilterItem>>
) : (BitmapSpanFactory<NoteItemViewModel>) -> Lce.Content<Result.Notes> {
    override fun invoke(notes: BitmapSpanFactory<NoteItemViewModel>): Lce.Content<Result.Notes> {
        return Lce.Content(
            Result.Notes(
                notes = notes,
                filters = filter.element,
                allFilters = allChapterColorList.element,
                viewEffect = ViewEffects(
                    notebookViewEffect = NotebookViewEffect(action = Action.Filter)
                )
            )
        )
    }
}
