/*
 * Wraps the page after a delete as content with a Delete view effect, reporting the filters held
 * in filterRef, which DeleteFilterFunction may have narrowed.
 */
package com.dratetia.ada.notebook.model

import kotlin.jvm.internal.Ref
import paging.NoteItemPage

class DeleteResultFunction(
    private val filterRef: Ref.ObjectRef<List<FilterItem>?>
) : (NoteItemPage) -> Lce.Content<Result.Notes> {
    override fun invoke(page: NoteItemPage): Lce.Content<Result.Notes> =
        Lce.Content(
            Result.Notes(
                noteItemPage = page, filterItems = filterRef.element,
                viewEffects = ViewEffects(NotebookViewEffect(action = Action.Delete))
            )
        )
}
