/*
 * Final step of the add-note chain, wrapping the refreshed page as content with the current
 * filters and an Add view effect.
 */
package com.dratetia.ada.notebook.model

import kotlin.jvm.internal.Ref
import paging.NoteItemPage

class AddNoteResultFunction(
    private val noteRef: Ref.ObjectRef<Note?>,
    private val viewModel: NotebookViewModel
) : (NoteItemPage) -> Lce.Content<Result.Notes> {
    override fun invoke(page: NoteItemPage): Lce.Content<Result.Notes> =
        Lce.Content(
            Result.Notes(
                noteItemPage = page,
                filterItems = viewModel.viewState.filter,
                viewEffects = ViewEffects(
                    NotebookViewEffect(
                        index = noteRef.element?.let { page.getIndex(listOf(it)) } ?: -1,
                        action = Action.Add
                    )
                )
            )
        )
}
