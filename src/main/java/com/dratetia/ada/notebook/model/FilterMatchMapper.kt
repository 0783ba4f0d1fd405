/*
 * Takes the latest filter list, marks which chapter or color entries are selected, and re-emits
 * the notes. When the event carries no filters, the incoming list becomes the selection. Each
 * titled entry in allChapterColorList is replaced by a copy with the event's filterType, and its
 * isSelected is set by a title match against that selection. Notes come from the view state when
 * legacy support is on, and from the new paged notes otherwise.
 */
package com.dratetia.ada.notebook.model

import io.reactivex.ObservableSource
import kotlin.jvm.internal.Ref
import paging.BitmapSpanFactory

internal class FilterMatchMapper(
    private val fetchEvent: Event.FetchFiltersType,
    private val allFilter: Ref.ObjectRef<List<FilterItem>>,
    private val allChapterColorList: Ref.ObjectRef<List<FilterItem>>,
    private val viewModel: NotebookViewModel
) : (List<FilterItem>) -> ObservableSource<out BitmapSpanFactory<NoteItemViewModel>> {
    override fun invoke(filterItem: List<FilterItem>): ObservableSource<out BitmapSpanFactory<NoteItemViewModel>> {
        if (fetchEvent.filters == null) {
            allFilter.element = filterItem.toMutableList()
        }
        // Entries and selections whose title is null never count as matches.
        allChapterColorList.element.withIndex().forEach { (index, filter) ->
            val present = allFilter.element.any { selectedFilter ->
                selectedFilter.title != null && filter.title != null &&
                        selectedFilter.title == filter.title
            }
            // Untitled entries keep their old type and selection. The cast requires a MutableList,
            // such as the lists that AllChaptersListCollector and FilterListCopier store.
            if (allChapterColorList.element[index].title != null) {
                (allChapterColorList.element as MutableList<FilterItem>).set(
                    index,
                    allChapterColorList.element[index].copy(
                        type = fetchEvent.filterType,
                        isSelected = present
                    )
                )
            }
        }
        // Keeps header rows and note rows under expanded headers; collapsed note rows drop out.
        val notes = viewModel.newPagedNotes.filter {
            it.chapterTitle != null || (it.note != null && it.isExpanded)
        }
        return if (viewModel.hasLegacyNotesSupport) {
            viewModel.invalidateNotes(
                viewModel.viewState.notes?.toMutableList() ?: emptyList(),
                isAllNotesFetched = viewModel.isAllNotesFetched,
                hasLegacyNotesSupport = viewModel.hasLegacyNotesSupport
            )
        } else {
            viewModel.invalidateNotes(
                notes,
                isAllNotesFetched = viewModel.isAllNotesFetched,
                hasLegacyNotesSupport = false
            )
        }
    }
}
