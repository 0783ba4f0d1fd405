/*
 * Wraps a page of notes in Lce.Content with the current selected filters, the combined chapter and
 * color options, and a Filter view effect.
 */
package com.dratetia.ada.notebook.model

import kotlin.jvm.internal.Ref
import p5.h_2

internal class NotesContentMapper(
    private val filter: Ref.ObjectRef<MutableList<FilterItem>?>,
    private val allChapterColorList: Ref.ObjectRef<MutableList<FilterItem>>
) : Function1<h_2<NoteItemViewModel>, Lce.Content<Result.Notes>> {
    override fun invoke(p1: h_2<NoteItemViewModel>): Lce.Content<Result.Notes> {
        // Both holders are read as each page arrives, after FilterSelectionUpdater has written
        // them.
        return Lce.Content(
            Result.Notes(
                p1,
                filter.element,
                allChapterColorList.element,
                viewEffects = ViewEffects(NotebookViewEffect(action = Action.Filter))
            )
        )
    }
}
