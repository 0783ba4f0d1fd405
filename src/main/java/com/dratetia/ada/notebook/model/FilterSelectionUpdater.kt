/*
 * Applies freshly fetched filters to the shared option list and then rebuilds the notes list. It
 * stores the fetched filters, marks each titled option selected and checked, derives the selected
 * filter list from the options, and returns the invalidateNotes result that NotesContentMapper
 * maps next.
 */
package com.dratetia.ada.notebook.model

import io.reactivex.ObservableSource
import kotlin.jvm.internal.Ref
import p5.h_2

internal class FilterSelectionUpdater(
    private val allFilter: Ref.ObjectRef<MutableList<FilterItem>>,
    private val allChapterColorList: Ref.ObjectRef<MutableList<FilterItem>>,
    private val filter: Ref.ObjectRef<MutableList<FilterItem>?>,
    private val viewModel: NotebookViewModel
) : Function1<List<FilterItem>, ObservableSource<out h_2<NoteItemViewModel>>> {
    override fun invoke(p1: List<FilterItem>): ObservableSource<out h_2<NoteItemViewModel>> {
        allFilter.element = p1.toMutableList()

        // Titled items are selected when in the current filter and checked when a fetched filter shares the title
        allChapterColorList.element.forEachIndexed { index, item
            ->
            if (item.title != null) {
                // Example: an option titled Red gets isChecked true when any fetched filter is
                // also titled Red; String equality is exact, so titles differing only in case do
                // not match.
                val containsAll = item.title?.let { title ->

                    allFilter.element.any { it.title != null && it.title == title }
                } ?: false

                // Selection comes from the view state's filter list, not from the event.
                val isSelected = viewModel.viewState.filter?.contains(item) ?: false

                allChapterColorList.element[index] =
                    item.copy(isSelected = isSelected, isChecked = containsAll)
            }


        }

        filter.element = allChapterColorList.element.filter {
            it.isSelected
        }.toMutableList()
        // Keeps only chapter header rows and expanded notes.
        val list: List<NoteItemViewModel> =
            viewModel.newPagedNotes.filter { it.chapterTitle != null || (it.note != null && it.isExpanded) }

        // With legacy support the full note list from the view state is invalidated; otherwise
        // only the kept rows, with legacy support passed as false.
        return when {
            viewModel.hasLegacyNotesSupport -> {
                viewModel.invalidateNotes(
                    viewModel.viewState.notes?.toMutableList()
                        ?: emptyList(),
                    allNotesFetched = viewModel.isAllNotesFetched(),
                    hasLegacySupport = viewModel.hasLegacyNotesSupport
                )
            }
            else -> {
                viewModel.invalidateNotes(
                    list,
                    allNotesFetched = viewModel.isAllNotesFetched(),
                    hasLegacySupport = false
                )
            }
        }

    }
}
