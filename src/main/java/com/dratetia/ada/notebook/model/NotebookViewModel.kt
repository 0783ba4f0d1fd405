/*
 * Runs a paged notes screen as one reactive loop: each public request method pushes an event into
 * its own PublishSubject, a transformer per event kind turns it into Lce results, and the merged
 * results are folded by scan into a single NotebookViewState published through state(). Paging
 * comes from a NotesDataSourceFactory that fetchNotesInternal builds afresh and invalidateNotes
 * reconfigures in place. newPagedNotes is the shared list of loaded notes that handlers clear,
 * edit or trim before the list is shown again. Exports take a separate LiveData path. onCleared
 * disposes both subscription groups and removes the forever observer.
 */
package com.dratetia.ada.notebook.model

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.switchMap
import androidx.paging.PagedList
import androidx.paging.RxPagedListBuilder
import app.notebook.repository.NotesDataSourceFactory
import app.notebook.repository.NotesRepository
import download2.DownloadHelper
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

/**
 * Subclasses supply the repository through provider(). pageOffset becomes the page size, the
 * initial load hint and the prefetch distance, and defaults to 100.
 */
abstract class NotebookViewModel(app: Application, pageOffset: Int = 100) : AndroidViewModel(app) {
    private var actionFromLegacyNotes = false
    /**
     * Passed into each new NotesDataSourceFactory at construction, so changing it only affects
     * factories built afterwards.
     */
    var showOldNoteCard = false
    /**
     * Its current value is copied into the view state on every Notes content result.
     */
    var totalNotes = 0
    var legacyNotesTotal = 0
    var isAllNotesFetched = false
    var isAllLegacyNotesFetched = false
    /**
     * Assigned only by fetchNotesInternal. invalidateNotes returns it, so a fetch must run before
     * any event that reaches invalidateNotes; reading a lateinit property before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pagedListObservable: Observable<PagedList<NoteItemViewModel>>
    /**
     * The factory built by the latest fetchNotesInternal call, which invalidateNotes reconfigures
     * instead of building a new one.
     */
    private var sourceFactory: NotesDataSourceFactory? = null
    abstract fun provider(): NotesRepository
    /**
     * Serves as the scan seed and is overwritten with each emitted state, so handlers reading
     * viewState.filter see the filter from the latest state.
     */
    private var viewState = NotebookViewState()
    /**
     * Set with postValue, because states can arrive on whatever thread the repository or paging
     * streams emit on.
     */
    private val viewStateLive = MutableLiveData<NotebookViewState>()

    // Two live data objects are used for exporting: one for the export requests
    // and one for the export results.

    // notesExportLive - observe: to get export result
    private val notesExportLive: MutableLiveData<NotesExport> by lazy {
        MutableLiveData()
    }
    // notesInputExportLive - observe: to trigger action for export.
    private val notesInputExportLive: MutableLiveData<ExportNotes> by lazy {
        // The switchMap that builds notesExportLiveDataInternal reads this during construction, so
        // the lazy value is created then rather than on a later first use.
        MutableLiveData()
    }

    /**
     * A PublishSubject keeps no value, so an event reaches only subscribers that exist when it is
     * sent. Here that is the single merged chain built in init, so every event sent after
     * construction is handled.
     */
    private val fetchNotesObservable = PublishSubject.create<Event.FetchNotes>()
    private val fetchFilterObservable = PublishSubject.create<Event.FetchFiltersType>()
    private val addNoteObservable = PublishSubject.create<Event.AddNote>()
    private val updateNoteObservable = PublishSubject.create<Event.UpdateNotes>()
    private val deleteNotesObservable = PublishSubject.create<Event.DeleteNotes>()
    private val collapseHeaderObservable = PublishSubject.create<Event.CollapseHeader>()
    private val expandHeaderObservable = PublishSubject.create<Event.ExpandHeader>()

    // Export results, switched to the export started by the latest export request.
    private val notesExportLiveDataInternal: LiveData<NotesExport> = notesInputExportLive.switchMap { notes ->
        exportNotesInternal(notes)
    }

    private val collapseRootHeaderObservable = PublishSubject.create<Event.CollapseRootHeader>()
    private val expandRootHeaderObservable = PublishSubject.create<Event.ExpandRootHeader>()
    private val removeOldNoteCardObservable = PublishSubject.create<Event.RemoveOldNoteCard>()

    // Forwards every export result to notesExportLive.
    private val observerInternal: Observer<NotesExport> = Observer {
        // LiveData calls observers on the main thread, so setting the value directly is allowed
        // here.
        notesExportLive.value = it
    }

    /**
     * Also handed to each NotesDataSourceFactory, so work added there is disposed together with
     * the view state chain in onCleared.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Holds only the export repository calls, kept apart from the paging and state subscriptions.
     */
    private val exportCompositeDisposable = CompositeDisposable()
    private val pageSize: Int = pageOffset
    var courseOrBookId: String? = null
    /**
     * Built on first use. With pageOffset 100, pages hold 100 items, the first load asks for 100,
     * and the next page is requested once the reader is within 100 items of the end.
     */
    private val pagingConfig by lazy {
        PagedList.Config.Builder().run {
            setPageSize(pageSize)
            setInitialLoadSizeHint(pageSize)
            setPrefetchDistance(pageSize)
            build()
        }
    }
    private val initialFetchNotesObservable = PublishSubject.create<Event.InitialFetch>()
    /**
     * It is ORed into the old-notes flag of every new factory, and it gates isShowOldNoteCard.
     */
    private var hasLegacyNotesSupport = false
    /**
     * Passed to each new factory and to every export request, next to courseOrBookId.
     */
    var legacyCourseOrBookId: String? = null
    /**
     * This same list object is given to every factory built by fetchNotesInternal. Handlers clear
     * it, replace items in it or remove items from it before asking for the list again, and
     * pagedList exposes it as is.
     */
    private var newPagedNotes: MutableList<NoteItemViewModel> = ArrayList()

    /**
     * Passed to each new factory. Nothing in this class reads or changes it.
     */
    private var legacyPagedNotes: MutableList<NoteItemViewModel> = ArrayList()

 /**
 *  To return same copy object as paged list object in order to compare with paged list object.
 *
 * @param newPagedNotes [List<NoteItemViewModel>]
 * @return [List<NoteItemViewModel>]
 */

    private fun getNewPagedNoteCopyList(newPagedNotes: List<NoteItemViewModel>): List<NoteItemViewModel> {
        // Produces a new list of item copies in the same order. Later clear, replaceAll or
        // removeAll calls on newPagedNotes then do not alter the list passed to setPagedNotes. For
        // example, two items in give two fresh copies out, and an empty list gives an empty list.
        val noteItems: ArrayList<NoteItemViewModel> = ArrayList()

        for (noteItemViewModel in newPagedNotes) {
            noteItems.add(
                noteItemViewModel.copy()
            )
        }

        return noteItems
    }

    /**
     * Wires every event stream once, at construction. The subscription stays alive until onCleared
     * disposes compositeDisposable.
     */
    init {
        val fetch = initialFetchNotesObservable.compose(onInitialFetchEvent())
        // Merges the eleven transformed streams so their results reach the reducer in arrival
        // order. An error that escapes any one branch ends the whole merged stream.
        val updates: Observable<Lce<out Result>> = Observable.mergeArray(
            fetch,
            fetchNotesObservable.compose(onFetchNotesEvent()),
            fetchFilterObservable.compose(onFetchFiltersEvent()),
            addNoteObservable.compose(onAddNoteEvent()),
            updateNoteObservable.compose(onUpdateNoteEvent()),
            deleteNotesObservable.compose(onDeleteNotesEvent()),
            expandHeaderObservable.compose(onExpandNotesEvent()),
            collapseHeaderObservable.compose(onCollapseNotesEvent()),
            expandRootHeaderObservable.compose(onExpandRootHeaderEvent()),
            collapseRootHeaderObservable.compose(onCollapseRootHeaderEvent()),
            removeOldNoteCardObservable.compose(onRemoveOldNoteCardEvent())
        )

        // scan first emits the seed state. distinctUntilChanged then drops any state equal to the
        // one before it, so repeated identical results cause no LiveData update.
        compositeDisposable.add(
            reduceResultToViewState(updates).distinctUntilChanged()
                .doOnNext {
                    viewState = it
                    viewStateLive.postValue(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
        )

        // A switchMap LiveData observes its source only while it is itself observed. Without this
        // forever observer, export requests would never start, and onCleared must remove it again.
        notesExportLiveDataInternal.observeForever(observerInternal)
    }

    /**
     * Each request gets a fresh LiveData that receives either the repository result or
     * NotesExport.Error, set on the main thread. When switchMap moves to a newer request, the
     * older LiveData is no longer observed, but its subscription stays in
     * exportCompositeDisposable until onCleared.
     */
    private fun exportNotesInternal(it: ExportNotes): LiveData<NotesExport> {

        val exportResponseLive = MutableLiveData<NotesExport>()
        exportCompositeDisposable.add(
            provider().exportNotes(
                courseOrBookId,
                it.noteIds,
                it.chapters,
                it.color,
                it.excludeNoteIds,
                legacyCourseOrBookId
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    exportResponseLive.value = it
                }, {
                    exportResponseLive.value = NotesExport.Error(it)
                })
        )

        return exportResponseLive
    }

    /**
     * Always builds a new factory from the current ids, both shared note lists and
     * showOldNoteCard. It then replaces sourceFactory and pagedListObservable, so later
     * invalidateNotes calls configure this newest factory.
     */
    private fun fetchNotesInternal(
        filters: List<FilterItem>? = null,
        hasLegacyNotesSupportInternal: Boolean = false
    ): Observable<PagedList<NoteItemViewModel>> {

        val sourceClass: NotesDataSourceFactory = NotesDataSourceFactory( getApplication(),
            filters,
            provider(),
            compositeDisposable,
            courseOrBookId,
            legacyCourseOrBookId,
            newPagedNotes,
            legacyPagedNotes,
            showOldNoteCard)
        sourceFactory = sourceClass

        // The old-notes flag is set if either the class flag or the caller's argument is true.
        sourceClass.setHasOldNotes(hasLegacyNotesSupport || hasLegacyNotesSupportInternal)
        // RxPagedListBuilder emits a new PagedList each time the factory's data source is
        // invalidated.
        pagedListObservable =
            RxPagedListBuilder(sourceClass, pagingConfig).buildObservable()
        return pagedListObservable
    }

    /**
     * Builds no new factory: it pushes a copy of the notes and the settings into the existing one
     * and returns the existing observable. The hasLegacyNotesSupport parameter shadows the field
     * of the same name. Every call in this class passes only the notes, so each call also sends
     * INVALIDATE, both version flags false, descending order and no old notes.
     */
    private fun invalidateNotes(
         notes: List<NoteItemViewModel>,
         action: NoteActionType = NoteActionType.INVALIDATE,
         last: Boolean = false,
         oldNotesLast: Boolean = false,
         fetchFromOldNotes: Boolean = false,
         hasLegacyNotesSupport: Boolean = false
    ): Observable<PagedList<NoteItemViewModel>> {

        // The guard only skips configuring the factory. The return below still reads the lateinit
        // property, so this method needs a prior fetch either way.
        if( ::pagedListObservable.isInitialized ) {
            sourceFactory?.run {
                // a copy: the list handed to the paged list must not be the one the next pages are added to
                setPagedNotes(getNewPagedNoteCopyList(notes))

                setActionType(action)

                setNewVersionEnabled(last)
                setLegacyVersionEnabled(oldNotesLast)
                setSortAscending(fetchFromOldNotes)
                setHasOldNotes(hasLegacyNotesSupport)
            }
        }
        return pagedListObservable
    }

    /**
     * Folds every result into the current view state.
     */
    private fun reduceResultToViewState(results: Observable<Lce<out Result>>): Observable<NotebookViewState> {
        // The seed is the state at construction time, and each result produces a new copy. Loading
        // clears notes and error. Only Result.Notes and Result.FetchAllFilters payloads are
        // accepted; any other payload throws and ends the stream.
        return results.scan(viewState) { viewState, result ->
            when (result) {
                is Lce.Loading -> viewState.copy(isLoading = true, notes = null, error = null)

                is Lce.Content -> when (result.payload) {
                    is Result.Notes -> {
                        val notes = result.payload as Result.Notes
                        // Arguments are positional, so their order must match NotebookViewState's
                        // constructor. Every Notes content result replaces notes, filter and
                        // allFilters together, including a filters-only result from
                        // onFetchFiltersEvent.
                        viewState.copy(
                            false,
                            notes.notes,
                            notes.filter,
                            notes.allFilters,
                            totalNotes,
                            null,
                            notes.viewEffects
                        )
                    }

                    is Result.FetchAllFilters -> viewState.copy(
                        isLoading = false,
                        allFilter = (result.payload as Result.FetchAllFilters).allFilters,
                        error = null,
                        viewEffects = null
                    )

                    else -> throw IllegalStateException("Invalid result")
                }

                is Lce.Error -> when (result.payload) {
                    is Result.Notes -> viewState.copy(
                        isLoading = false,
                        error = (result.payload as Result.Notes).error
                    )

                    is Result.FetchAllFilters -> viewState.copy(
                        isLoading = false,
                        error = (result.payload as Result.Notes).error
                    )

                    else -> throw IllegalStateException("Invalid result")
                }

                else -> viewState
            }
        }
    }

    /**
     * Fetch Notes using event triggered from the UI. Returns new state of the ViewModel.
     */
    private fun onFetchNotesEvent(): ObservableTransformer<Event.FetchNotes, Lce<Result.Notes>> {
        // Reuses the current paged list when there is no refresh, no filter and a list already
        // exists; otherwise it builds a new factory. fetchNotes() with no arguments after the
        // initial fetch takes the reuse path. So does a request whose filters include ALL, because
        // fetchNotes turns those filters into null. The emitted filter comes from the current
        // state, not from the event.
        return ObservableTransformer { events ->
            events.flatMap { event ->
                val fetchNotesResult = if (event.refreshFilter.not() && event.filters.isNullOrEmpty() && ::pagedListObservable.isInitialized) {
                    invalidateNotes(newPagedNotes )

                } else {
                    fetchNotesInternal(event.filters)

                }
                fetchNotesResult.map { pageList ->
                    Lce.Content(Result.Notes(error = null, notes = pageList, filter = viewState.filter))
                }
            }

        }
    }

    /**
     * Initial fetch of the notes triggered from the UI.
     */
    private fun onInitialFetchEvent(): ObservableTransformer<Event.InitialFetch, Lce<Result.Notes>> {
        // Always builds a new factory without filters, passing the class's legacy flag as the
        // argument as well.
        return ObservableTransformer { events ->
            events.flatMap {
                fetchNotesInternal(hasLegacyNotesSupportInternal = hasLegacyNotesSupport)
                    .map { pageList ->
                        Lce.Content(Result.Notes(error = null, notes = pageList, filter = viewState.filter))
                    }
            }
        }
    }

    /**
     * Add Notes using event triggered from the UI.
     */
    private fun onAddNoteEvent(): ObservableTransformer<Event.AddNote, Lce<Result.Notes>> {
        // onErrorResumeNext sits inside the per-event flatMap, so a failing add or reload
        // completes that event with no result, and the merged stream stays alive.
        return ObservableTransformer { events ->
            events.flatMap { event ->
                provider().addNote(note = event.note)
                    .flatMap {
                        // The paged list is re-emitted only after addNote completes. An error from
                        // addNote propagates into the merged stream. The loaded list lacks the added
                        // note, so the notes are fetched again from the first page (as applied filters do).
                        newPagedNotes.clear()
                        // Reloads with the filter from the current state.
                        fetchNotesInternal(viewState.filter)
                    }
                    .map { pageList ->
                        Lce.Content(Result.Notes(error = null, notes = pageList, filter = viewState.filter))
                    }
                    .onErrorResumeNext(Observable.empty())
            }
        }
    }

    /**
     * Update Notes using event triggered from the UI.
     */
    private fun onUpdateNoteEvent(): ObservableTransformer<Event.UpdateNotes, Lce<Result.Notes>> {
        // For example, loaded items [A, B, C] and updated notes [B'] become [A, B with note B',
        // C]. Items whose note is null or unmatched stay as they were. The filter fetch result is
        // not used; it only puts the reload after the refresh, on the main thread. As with adds,
        // failures are swallowed per event.
        return ObservableTransformer { events ->
            events.flatMap { event ->
                provider().updateNotes(event.courseOrBookId, event.notes)
                    .flatMap { updated ->
                        // The edited notes take their places in the loaded list that the reload below shows again.
                        newPagedNotes.replaceAll { item -> updated.firstOrNull { it.id == item.note?.id }?.let { item.copy(note = it) } ?: item }
                        // Refreshes the custom filters before the notes are reloaded
                        provider().fetchFilterItems(courseOrBookId)
                            .observeOn(AndroidSchedulers.mainThread())
                    }.flatMap {
                        invalidateNotes(newPagedNotes)
                    }
                    .map { pageList ->
                        Lce.Content(Result.Notes(error = null, notes = pageList, filter = viewState.filter))
                    }
                    .onErrorResumeNext(Observable.empty())
            }
        }
    }

    /**
     * Delete Notes using event triggered from the UI.
     */
    private fun onDeleteNotesEvent(): ObservableTransformer<Event.DeleteNotes, Lce<Result.Notes>> {
        return ObservableTransformer { events ->
            events.flatMap { event ->
                val  filters = when {
                                    !event.courseOrBookId.isNullOrEmpty() -> {
                                        listOf(event.courseOrBookId)
                                    }

                                    !event.chapters.isNullOrEmpty() -> {
                                        event.chapters
                                    }

                                    else -> event.noteIds
                }
                // The repository returns the deleted ids. Loaded [A, B, C] with deleted [B] leaves
                // [A, C]. The filter refresh then orders the reload after the delete, and any
                // failure in the chain is swallowed per event.
                provider().deleteNotes(event.courseOrBookId, event.noteIds,
                    event.chapters, event.color, event.excludeNoteIds
                )
                .flatMap { deletedIds ->
                    // The deleted notes leave the loaded list that the reload below shows again.
                    newPagedNotes.removeAll { it.note?.id in deletedIds }
                    // Refreshes the custom filters before the notes are reloaded
                    provider().fetchFilterItems(courseOrBookId)
                        .observeOn(AndroidSchedulers.mainThread())
                }.flatMap {
                    invalidateNotes(newPagedNotes)
                }
                .map { pageList ->
                    Lce.Content(Result.Notes(error = null, notes = pageList, filter = viewState.filter))
                }
                .onErrorResumeNext(Observable.empty())
            }
        }
    }

    /**
     * Fetch Custom Filters using event triggered from the UI. Returns new state of the ViewModel.
     */
    @SuppressLint("CheckResult")
    private fun onFetchFiltersEvent(): ObservableTransformer<Event.FetchFiltersType, Lce<Result.Notes>> {
        // A filter is marked selected when the requested list contains it: requested [X] against
        // all [X, Y] ticks X only, and a null request ticks none. With null filters or a refresh,
        // only this filters result is emitted; otherwise the notes reload is appended after it.
        return ObservableTransformer { events ->
            events.flatMap { event ->
                val filterItems = provider().fetchFilterItems(courseOrBookId).map<Lce<Result.Notes>> { allFilters ->
                    // The filters take their selection from the requested ones (as FetchFiltersEventHandler does): the panel opens on them ticked
                    Lce.Content(Result.Notes(filter = event.filters, error = null, allFilters = allFilters.map { it.copy(isSelected = event.filters?.contains(it) == true) }))
                }
                // Applied filters (not a refresh of the options) refetch the notes they keep, from the first page.
                if (event.filters == null || event.refreshFilter) filterItems
                else filterItems.concatWith(Observable.defer { newPagedNotes.clear(); fetchNotesInternal(event.filters) }
                    .map { pageList -> Lce.Content(Result.Notes(error = null, notes = pageList, filter = event.filters)) })
            }
        }
    }

    /**
     * Collapse notes using event triggered from the UI.
     */
    private fun onCollapseNotesEvent(): ObservableTransformer<Event.CollapseHeader, Lce<Result.Notes>> {
        // The event's chapter fields are not read here. The handler re-applies newPagedNotes with
        // invalidateNotes' default settings and emits the list that subscription builds.
        return ObservableTransformer { events ->
            events.flatMap { _ ->
                invalidateNotes(newPagedNotes).map { pageList ->
                    Lce.Content(Result.Notes(error = null, notes = pageList, filter = viewState.filter))
                }
            }
        }
    }

    /**
     * Expand notes using event triggered from the UI.
     */
    private fun onExpandNotesEvent(): ObservableTransformer<Event.ExpandHeader, Lce<Result.Notes>> {
        // Same steps as the collapse handler; the chapter fields are not read here either.
        return ObservableTransformer { events ->
            events.flatMap { _ ->
                invalidateNotes(newPagedNotes).map { pageList ->
                    Lce.Content(Result.Notes(error = null, notes = pageList, filter = viewState.filter))
                }
            }
        }
    }

    /**
     * Collapse the root header using event triggered from the UI.
     */
    private fun onCollapseRootHeaderEvent(): ObservableTransformer<Event.CollapseRootHeader, Lce<Result.Notes>> {
        // Same steps as the chapter handlers; the root header title is not read here.
        return ObservableTransformer { events ->
            events.flatMap { _ ->
                invalidateNotes(newPagedNotes).map { pageList ->
                    Lce.Content(Result.Notes(error = null, notes = pageList, filter = viewState.filter))
                }
            }
        }
    }



    /**
     * Hide the old notes card using event triggered from the UI. Returns new state of the ViewModel.
     */
    private fun onRemoveOldNoteCardEvent(): ObservableTransformer<Event.RemoveOldNoteCard, Lce<Result.Notes>> {
        return ObservableTransformer { events ->
            events.flatMap {
                // The flag is set before the reload, but only factories built later receive it,
                // since invalidateNotes does not pass it on.
                showOldNoteCard = false
                invalidateNotes(newPagedNotes).map { pageList ->
                    Lce.Content(Result.Notes(error = null, notes = pageList, filter = viewState.filter))
                }
            }
        }
    }

    private fun onExpandRootHeaderEvent(): ObservableTransformer<Event.ExpandRootHeader, Lce<Result.Notes>> {
        // Same steps as the other header handlers; the root header title is not read here.
        return ObservableTransformer { events ->
            events.flatMap { _ ->
                invalidateNotes(newPagedNotes).map { pageList ->
                    Lce.Content(Result.Notes(error = null, notes = pageList, filter = viewState.filter))
                }
            }
        }
    }

    /**
     * Empties the shared list before the event is handled. A filter list containing an ALL item is
     * sent as null, which onFetchNotesEvent treats like no filter.
     */
    fun fetchNotes(filters: List<FilterItem>? = null, refreshFilter: Boolean = false) {
        newPagedNotes.clear()
        fetchNotesObservable.onNext(
                Event.FetchNotes(
                        filters = if (filters?.any { it.type == FilterType.ALL } == true) null else filters,
                        refreshFilter = refreshFilter
                )
        )
    }

    /**
     * Always leads to a new factory, whether or not notes were fetched before.
     */
    fun initialFetch() {
        initialFetchNotesObservable.onNext(Event.InitialFetch)
    }

    fun fetchFilters(
        filters: List<FilterItem>? = null,
        filterType: FilterType,
        refreshFilter: Boolean = false
    ) {
        fetchFilterObservable.onNext(Event.FetchFiltersType(filters, filterType, refreshFilter))
    }

    fun addNote(note: Note) {
        addNoteObservable.onNext(Event.AddNote(note))
    }

    /**
     * Updates the given notes.
     *
     * @param courseOrBookId courseOrBookId identifies the course/book.
     * @param notes notes [List] of [Note].
     */
    fun updateNotes(courseOrBookId: String? = null, notes: List<Note>) {
        updateNoteObservable.onNext(Event.UpdateNotes(courseOrBookId, notes))
    }

    fun deleteNotes(
        courseOrBookId: String? = null,
        noteIds: List<String>? = null,
        chapters: List<String>? = null,
        color: List<String>? =null,
        excludeNoteIds: List<String>? = null,
        isPermanent: Boolean = false
    ) {
        deleteNotesObservable.onNext(Event.DeleteNotes(
                courseOrBookId = courseOrBookId,
                noteIds = noteIds,
                chapters = chapters,
                color = color,
                excludeNoteIds = excludeNoteIds,
                isPermanent = isPermanent
            )
        )
    }

    fun removeOldNoteCard() {
        removeOldNoteCardObservable.onNext(Event.RemoveOldNoteCard)
    }

    /**
     * Requests expanding the header of a chapter.
     */
    fun expandNotes(courseOrBookId: String, chapterId: String, chapterTitle: String) {
        expandHeaderObservable.onNext(
            Event.ExpandHeader(
                courseOrBookId = courseOrBookId,
                chapterTitle = chapterTitle,
                chapterId = chapterId
            )
        )
    }

    /**
     * Requests collapsing the header of a chapter.
     */
    fun collapseNotes(courseOrBookId: String, chapterId: String, chapterTitle: String) {
        collapseHeaderObservable.onNext(
            Event.CollapseHeader(
                courseOrBookId = courseOrBookId,
                chapterTitle = chapterTitle,
                chapterId = chapterId
            )
        )
    }

    /**
     * Requests collapsing a root header.
     */
    fun collapseRootHeader(courseOrBookId: String, rootHeaderTitle: String) {
        collapseRootHeaderObservable.onNext(
            Event.CollapseRootHeader(
                courseOrBookId = courseOrBookId,
                rootHeaderTitle = rootHeaderTitle
            )
        )
    }

    /**
     * Requests expanding a root header.
     */
    fun expandRootHeader(courseOrBookId: String, rootHeaderTitle: String) {
        expandRootHeaderObservable.onNext(
            Event.ExpandRootHeader(
                courseOrBookId = courseOrBookId,
                rootHeaderTitle = rootHeaderTitle
            )
        )
    }

    /**
     * Read-only view of the posted states. New observers receive the latest posted state.
     */
    fun state(): LiveData<NotebookViewState> = viewStateLive

    /**
     * Returns the shared live list itself, so callers see later clears and edits.
     */
    val pagedList: List<NoteItemViewModel>
        get() = newPagedNotes ?: ArrayList()

    /**
     * Export Notes using event triggered from the UI. Result can be access in/from
     * notesExportLive (function -> exportNotesState), whether it is Success or Error.
     */
    fun exportNotes(
        noteIds: List<String>? = null,
        chapters: List<String>? = null,
        color: List<String>? = null,
        excludeNoteIds: List<String>? = null
    ) {
        // setValue changes value in main thread, postValue changes value in Background thread
        notesInputExportLive.value =
            ExportNotes(
                noteIds = noteIds,
                chapters = chapters,
                color = color,
                excludeNoteIds = excludeNoteIds
            )
    }

    /**
     * get ViewState for Export Notes, to access exportNotes data in or from there.
     */
    fun exportNotesState(): LiveData<NotesExport> = notesExportLive

    /**
     * clear Export Notes State.
     */
    fun clearExportNotesState() {
        // Sets the value directly, so this must be called on the main thread. Observers then
        // receive null.
        notesExportLive.value = null
    }

    /**
     * Download Resource - Download will happen automatically using below function.
     */
    fun download(
        url: String,
        requestHeaders: Map<String, String>? = null,
        title: String? = null,
        path: String? = null,
        fileName: String? = null
    ) {
        // Handing the file to DownloadHelper happens first. Clearing the export value afterwards
        // means an observer that re-attaches to exportNotesState gets null instead of the finished
        // export again.
        DownloadHelper.download(
            getApplication(),
            url,
            requestHeaders,
            title,
            path,
            fileName
        )

        // Clearing Export resource, as it already downloaded.
        notesExportLive.value = null
    }

    /**
     * True only when the card has not been removed and old-notes support is on.
     */
    val isShowOldNoteCard: Boolean
        get() = showOldNoteCard && hasLegacyNotesSupport

    /**
     * Removing the forever observer first stops it from holding the export chain. Disposing both
     * groups then ends the state chain, the paging work added by factories and any running
     * exports.
     */
    override fun onCleared() {
        super.onCleared()

        notesExportLiveDataInternal.removeObserver(observerInternal)

        compositeDisposable.dispose()
        exportCompositeDisposable.dispose()
    }

    companion object {
        private const val TAG = "NotebookViewModel"
    }
}
