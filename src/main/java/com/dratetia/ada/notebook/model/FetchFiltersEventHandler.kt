/*
 * Turns a filter-fetch event into a stream of notes states, taking one of three paths. With no
 * filters in the event it loads chapters or filter options and then the saved filters. On refresh
 * it loads chapters, then color options, then the saved filters. Otherwise it recomputes selection
 * from the view state and refetches notes. The loaders fill a shared list through Ref holders that
 * later operators read, and andThen makes the saved-filter fetch wait until the loaders finish.
 */
package com.dratetia.ada.notebook.model

import io.reactivex.Observable
import io.reactivex.ObservableSource
import kotlin.jvm.internal.Ref
import o00.a_2

internal class FetchFiltersEventHandler(private val viewModel: NotebookViewModel) :
    Function1<Event.FetchFiltersType, ObservableSource<out Lce<Result.Notes>>> {
    override fun invoke(
        fetchEvent: Event.FetchFiltersType
    ): ObservableSource<out Lce<Result.Notes>> {

        // Each event gets fresh Ref holders, which the stream's operator objects read and replace;
        // filter starts as a copy of the event's filters, or null.
        val filter =
            Ref.ObjectRef<MutableList<FilterItem>?>().apply { element = fetchEvent.filters?.toMutableList() }
        val allFilter =
            Ref.ObjectRef<MutableList<FilterItem>>().apply { element = mutableListOf() }
        val allChapterColorList =
            Ref.ObjectRef<MutableList<FilterItem>>().apply { element = mutableListOf() }

        return when {
            fetchEvent.filters == null -> {
                allChapterColorList.element.clear()
                // A failed fetch emits an empty item instead of an error, so ignoreElements still
                // completes and the filter fetch below still runs; filterType picks which source
                // loads first.
                val optionsLoaded = if (fetchEvent.filterType == FilterType.CHAPTERS) {
                    (viewModel.provider()?.fetchAllChapters(viewModel.courseOrBookId)
                        ?.onErrorReturnItem(
                            AllChapters("", "", listOf())
                        ) as Observable<AllChapters>)
                        .subscribeOn(a_2.c())
                        .doOnNext(AllChaptersCollector(allChapterColorList))
                        .ignoreElements()
                } else {
                    (viewModel.provider()?.fetchFilterOptions(viewModel.courseOrBookId)
                        ?.onErrorReturnItem(listOf()) as Observable<List<FilterItem>>)
                        .subscribeOn(a_2.c())
                        .doOnNext(AllFiltersCollector(allChapterColorList))
                        .ignoreElements()
                }
                // This fetch starts only once the option fetch above completes, so the merger
                // sees the full option list.
                optionsLoaded.andThen(viewModel.provider().fetchFilters(viewModel.courseOrBookId))
                    .flatMap(
                        ChapterFilterMerger(
                            fetchEvent,
                            allFilter,
                            allChapterColorList,
                            viewModel
                        )
                    )
                    .map(ColorSelectionMapper(filter, allChapterColorList))
                    .subscribeOn(a_2.c())
            }
            // Refresh reloads both option sources and then reapplies the current selection.
            fetchEvent.refreshFilter -> {
                allChapterColorList.element.clear()
                // Chapters are appended before color options, because the option fetch subscribes
                // only after the chapter fetch completes.
                val optionsLoaded = (viewModel.provider()?.fetchAllChapters(viewModel.courseOrBookId)
                    ?.onErrorReturnItem(
                        AllChapters("", "", listOf())
                    ) as Observable<AllChapters>)
                    .subscribeOn(a_2.c())
                    .doOnNext(ChapterFilterItemsAppender(allChapterColorList))
                    .ignoreElements()
                    .andThen(
                        (viewModel.provider()
                            ?.fetchFilterOptions(viewModel.courseOrBookId)
                            ?.onErrorReturnItem(listOf()) as Observable<List<FilterItem>>)
                            .subscribeOn(a_2.c())
                            .doOnNext(ColorFilterItemsAppender(allChapterColorList))
                            .ignoreElements()
                    )

                // As above, the saved filters are fetched only after both option loads complete.
                optionsLoaded.andThen(viewModel.provider().fetchFilters(viewModel.courseOrBookId))
                    .flatMap(
                        FilterSelectionUpdater(
                            allFilter,
                            allChapterColorList,
                            filter,
                            viewModel
                        )
                    )
                    .map(NotesContentMapper(filter, allChapterColorList))
                    .subscribeOn(a_2.c())

            }
            else -> {
                // No network load here: the working list starts as a copy of the view state's
                // filters, or empty.
                allFilter.element = viewModel.viewState.allFilter?.toMutableList() ?: arrayListOf()

                // Example: with event filters [A] and view-state filters [A, B], A becomes
                // selected and B unselected; untitled items keep their state.
                if (fetchEvent.filterType != FilterType.ALL) {

                    allFilter.element.forEachIndexed { index, item
                        ->
                        val isSelected =
                            filter.element?.contains(item) ?: false
                        if (item.title != null) {
                            allFilter.element[index] =
                                item.copy(isSelected = isSelected)
                        }
                    }

                // Legacy notes are dropped when nothing is selected or legacy support is off
                val isClearLegacy = allFilter.element.all { !it.isSelected } ||
                        !viewModel.hasLegacyNotesSupport
                if (isClearLegacy) {
                    viewModel.legacyPagedNotes.clear()
                }
                } else {
                    // For ALL every titled item is unselected, and the legacy-note rule above is
                    // not applied.
                    allFilter.element.forEachIndexed { index, item ->
                        if (item.title != null) {
                            allFilter.element[index] =
                                item.copy(isSelected = false)
                        }
                    }
                }

                // Paged notes are emptied before the notes for the event's filters are requested
                // and mapped.
                viewModel.newPagedNotes.clear()
                viewModel.fetchNotesInternal(fetchEvent.filters).map(
                    NotesFilterMapper(
                        fetchEvent,
                        allFilter
                    )
                )

            }
        }
    }
}
