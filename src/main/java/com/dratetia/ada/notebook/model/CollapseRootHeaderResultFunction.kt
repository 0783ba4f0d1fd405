/*
 * Wraps the page emitted after collapsing a root header as content, carrying the view state's
 * current filters and a CollapseRootHeader view effect.
 */
package com.dratetia.ada.notebook.model

import paging.NoteItemPage

class CollapseRootHeaderResultFunction(
    private val viewModel: NotebookViewModel
) : (NoteItemPage) -> Lce.Content<Result.Notes> {
    override fun invoke(page: NoteItemPage): Lce.Content<Result.Notes> =
        Lce.Content(
            Result.Notes(
                noteItemPage = page, filterItems = viewModel.viewState.filter,
                viewEffects = ViewEffects(
                    NotebookViewEffect(
                        action = Action.CollapseRootHeader
                    )
                )
            )
        )
}
