/*
 * Used once a delete empties the notes: it narrows the held filter selection to the freshly
 * fetched filters and refetches notes with what remains.
 */
package com.dratetia.ada.notebook.model

import io.reactivex.ObservableSource
import kotlin.jvm.internal.Ref
import paging.NoteItemPage

class DeleteFilterFunction(
    private val filterRef: Ref.ObjectRef<List<FilterItem>?>,
    private val viewModel: NotebookViewModel
) : (List<FilterItem>) -> ObservableSource<out NoteItemPage> {
    override fun invoke(filterItem: List<FilterItem>): ObservableSource<out NoteItemPage> {
        // Keep only the selected filters that are still available
        val deletedFilters = filterItem.filter { filterRef.element?.contains(it) == true }
        // Written back so DeleteResultFunction reports the narrowed filters; a null selection
        // becomes an empty list.
        filterRef.element = deletedFilters.toList()
        return viewModel.fetchNotesInternal(filterRef.element)
    }
}
