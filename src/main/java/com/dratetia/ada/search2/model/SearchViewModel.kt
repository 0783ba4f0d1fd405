/*
 * Keeps the search screen's whole UI state in one SearchViewState that it rebuilds by folding a
 * stream of events. Setters and public methods push events into RxJava subjects. The init block
 * sends each subject through its own transformer into Lce<Result> values, merges them, and reduces
 * them with scan; each new state is stored in viewState and posted to the LiveData returned by
 * state(). Search results are also posted to pagedSearchResultLive, whose forever-observer
 * subscribes a page handler to each result's page-load stream. isReset silences setter side
 * effects while onSearchViewStateChange restores a saved state, and onCleared must run to remove
 * the observer and dispose the subscriptions.
 */
package com.dratetia.ada.search2.model

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.search.SearchApi2
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import retrofit2.HttpException
import search.ui.SearchSection
import search.ui.SearchViewUtils

/**
 * Abstract [SearchViewModel] class responsible for handling all the state and behavior of components.
 */

abstract class SearchViewModel(val app: Application) : AndroidViewModel(app) {
    companion object {
        /**
         * Each new search asks for a first group of 40 items starting at index 0. The view state
         * receives at most 10 history entries.
         */
        private const val SEARCH_RESULT_GROUP_SIZE = 40
        private const val HISTORY_RESULT_SIZE = 10
        private const val TAG = "SearchViewModel"
    }

    /**
     * A term shorter than this, for example "ab" with 2 < 3, triggers a history fetch and sends
     * the reducer back to the Welcome screen.
     */
    var minCharToShowSuggestion = 3
    var suggestionDisplayCount = 5
    /**
     * Passed into the initial view state, so every later state copied from it shares this
     * LiveData.
     */
    internal val networkStateLive = MutableLiveData<NetworkState>()

    private val viewStateLive = MutableLiveData<SearchViewState>()
    /**
     * Holds the last page request that passed through the merged stream, so retry() can send it
     * again.
     */
    private val pageLoadRequestLive = MutableLiveData<PageLoadRequest>()
    private val pagedSearchResultLive = MutableLiveData<PagedSearchResult>()

    /**
     * The latest reduced state. Setters read it, and the init block's scan is seeded with its
     * value at construction time.
     */
    internal var viewState = SearchViewState(query = "", suggestionTerm = "", networkState = networkStateLive, itemsToShow = listOf(SearchItemModel.Welcome))
    /**
     * Holds the full history list, which is replaced on each History result; only its first
     * HISTORY_RESULT_SIZE entries reach the view state.
     */
    internal val searchHistory = mutableListOf<String>()

    private val autoSuggestionObservable = PublishSubject.create<Event.AutoSuggestion>()
    private val persistSearchStateObservable = PublishSubject.create<Event.PersistSearchState>()
    private val filterByObservable = PublishSubject.create<Event.FilterChange>()
    private val multipleFilterByObservable = PublishSubject.create<Event.PageLoad>()
    private val queryObservable = BehaviorSubject.create<String>()
    /**
     * Internal, so other code in the module can request pages. These requests skip the 300 ms
     * debounce that query changes go through.
     */
    internal val pageLoadRequestObservable = PublishSubject.create<Event.PageLoad>()
    private val retryObservable = PublishSubject.create<Event.PageLoad>()
    private val clearHistoryObservable = PublishSubject.create<Event.ClearHistory>()
    private val clearHistoryItemObservable = PublishSubject.create<Event.ClearItemHistory>()
    private val fetchHistoryObservable = BehaviorSubject.create<Event.FetchHistory>()
    private val changeEmptyScreenFilterObservable = BehaviorSubject.create<Event.EmptyFilterChange>()
    private val fetchChaptersObservable = BehaviorSubject.create<Event.FetchChapters>()

    /**
     * Owns the state-machine subscription. The second container holds at most one page-handler
     * subscription at a time.
     */
    private val compositeDisposable = CompositeDisposable()
    private val compositeUiEventDisposable = CompositeDisposable()

    /**
     * While true, the query and multipleFilterBy setters store their value but emit nothing.
     */
    private var isReset = false

    var queryClear: String = ""
    var query: String = ""
        /**
         * Part of one-way data flow when there is a query change it's handled by ViewModel
         * This function is called when new query is received from UI
         */
        set(newQuery) {
            // The trimmed value is stored even during a reset. Only the side effects below are
            // skipped.
            field = newQuery.trim()
            if (isReset) return
            // Both assignments run their own setters. filterBy emits only if it was not already
            // All. multipleFilterBy fires an immediate page-0 load when the new query equals
            // viewState.query, in addition to the debounced load below.
            filterBy = SearchSection.All
            multipleFilterBy = listOf()
            queryObservable.onNext(newQuery.trim())
        }

    var suggestionTerm: String = ""
        /**
         * Part of one-way data flow when there is a query change it's handled by ViewModel
         * This function is called when new query is received from UI
         */
        set(newQuery) {
            field = newQuery.trim()
            // Emitted on every change without debounce. The switchMap in onLoadAutoSuggestion
            // drops older lookups.
            autoSuggestionObservable.onNext(Event.AutoSuggestion(newQuery.trim()))
             //when the search term is too short and search history is not available get search history
            if (newQuery.length < minCharToShowSuggestion ) {
                if (viewState.history.isNullOrEmpty()) {
                    fetchHistory()
                }
            }
        }

    var filterBy = SearchSection.All
        /**
         * Part of one-way data flow when there is a filter change it's handled by ViewModel
         * This function is called when new filter is received from UI
         */
        set(newFilter) {
            // Setting the same section again emits nothing.
            if (field != newFilter) {
                field = newFilter
                when (viewState.query.isEmpty()) {
                    true -> {//Emit empty filter always to inform fragment
                        // With no query, the empty-screen filter stream is told too, always with
                        // an empty query string.
                        changeEmptyScreenFilterObservable.onNext(Event.EmptyFilterChange(query = "", newFilter))
                        //When term is empty emit empty filter and filter change to inform fragment
                        filterByObservable.onNext(Event.FilterChange(newFilter))
                    }
                    false -> filterByObservable.onNext(Event.FilterChange(newFilter))
                }

                // Checked after the events are emitted. When selected filters exist, the stored
                // value returns to All, so picking the same section again still passes the
                // equality check above.
                if (viewState.selectedFilters.isNotEmpty()) field = SearchSection.All
            }
        }

    var multipleFilterBy: List<SearchFilterItem> = listOf()
        set(value) {
            // The field is stored first, so the query comparison and the reducer both see the new
            // list.
            field = value
            if (isReset) return
            // Reloads page 0 only when the current query is the one already shown. Filter changes
            // typed alongside a new query are left to the debounced query load.
            if (query == viewState.query) {
                multipleFilterByObservable.onNext(
                        Event.PageLoad(PageLoadRequest(query, 0, SEARCH_RESULT_GROUP_SIZE, 0))
                )
            }
        }


    /**
     * Each new paged result replaces the previous handler subscription. Errors from the request
     * stream are swallowed so the handler does not crash.
     */
    private val pagedResultObserver = Observer<PagedSearchResult> {
        compositeUiEventDisposable.clear()
        val query = it.query
        val d = it.pageLoadRequestStream
                .subscribe(PagedResultPageHandler(query, this), {
                    //errors of the page request stream are ignored
                })
        compositeUiEventDisposable.add(d)
    }

    private fun fetchChapters() = fetchChaptersObservable.onNext(Event.FetchChapters)

    init {
        //fetching certain chapters in the background and storing them for later
        fetchChapters()

        // Typing "a", "ab", "abc" within 300 ms produces a single page-0 request for "abc".
        val queryChange =
                queryObservable
                        .debounce(300, TimeUnit.MILLISECONDS)
                        .map { Event.PageLoad(PageLoadRequest(it, 0, SEARCH_RESULT_GROUP_SIZE, 0)) }

        // Explicit page requests and debounced query changes share one switchMap stream. Each
        // request is recorded so retry() can resend it.
        val pageLoadRequest = Observable.merge<Event.PageLoad>(pageLoadRequestObservable, queryChange)
                .doOnNext { pageLoadRequestLive.postValue(it.request) }

        // Each compose call builds a separate switchMap. A retry or a filter reload therefore
        // cancels only earlier requests in its own stream, not a query load.
        val events = Observable.mergeArray(
                fetchHistoryObservable.compose(onFetchHistoryEvent()),
                pageLoadRequest.compose(onPageLoadRequest()),
                retryObservable.compose(onPageLoadRequest()),
                filterByObservable.compose(onFilterChange()),
                multipleFilterByObservable.compose(onPageLoadRequest()),
                clearHistoryObservable.compose(onClearHistoryEvent()),
                changeEmptyScreenFilterObservable.compose(onEmptyFilterChange()),
                clearHistoryItemObservable.compose(onClearHistoryItemEvent()),
                fetchChaptersObservable.compose(onFetchChapterEvent()),
                autoSuggestionObservable.compose(onLoadAutoSuggestion()),
                persistSearchStateObservable.compose(onPersistSearchStateEvent())
        )
        // Equal consecutive states are dropped. viewState is set on the emitting thread before
        // postValue hands the state to the main thread.
        val stateMachineDisposable = reduceResultToViewState(events)
                .distinctUntilChanged()
                .doOnNext {
                    viewState = it
                    viewStateLive.postValue(it)
                }.observeOn(AndroidSchedulers.mainThread())
                .subscribe()

        compositeDisposable.add(stateMachineDisposable)

        // observeForever is used because a ViewModel has no lifecycle owner. onCleared removes
        // this observer.
        pagedSearchResultLive.observeForever(pagedResultObserver)
    }

    /**
     * Takes the stream of [Result]s
     * and reduces it into a [SearchViewState]
     */
    private fun reduceResultToViewState(results: Observable<Lce<Result>>): Observable<SearchViewState> {
        // scan emits the seed first, so the initial Welcome state is posted as soon as the stream
        // is subscribed.
        return results.scan(viewState) { previous, event ->
            exceedMaxCount = false

            // Only Content payloads change state. Other Lce variants return the previous state
            // unchanged.
            when (event) {
                is Lce.Content -> {
                    when (val payload = event.payload) {
                        is Result.Search -> reduceSearchResultToViewState(payload, previous)
                        is Result.Filter -> reduceFilterResultToViewState(payload, previous)
                        is Result.EmptyFilter -> previous.copy(filterSearchResult = payload.filterSearchResult)
                        is Result.History -> {
                            searchHistory.clear()
                            searchHistory.addAll(payload.items)
                            // When history exists, itemsToShow is emptied so the history list is
                            // shown instead of the Welcome item.
                            if (payload.items.isNotEmpty()) {
                                previous.copy(history = searchHistory.take(HISTORY_RESULT_SIZE), itemsToShow = listOf())
                            } else {
                                previous.copy(history = searchHistory.take(HISTORY_RESULT_SIZE), itemsToShow = listOf(SearchItemModel.Welcome))
                            }
                        }
                        is Result.Chapters -> previous.copy(chapters = payload.chapters)
                        is Result.AutoSuggestion -> {
                            // A short term also resets the filter to All and shows Welcome. A
                            // longer term keeps the current filter and items while the suggestions
                            // update. Both branches drop the result and the query.
                            if (payload.query.length < minCharToShowSuggestion) {
                                previous.copy(query = "", suggestionTerm = payload.query, result = null, itemsToShow = listOf(SearchItemModel.Welcome), filter = SearchSection.All, resultFilters = ArrayList(), selectedFilters = ArrayList(), autoSuggestionItemList = payload.items)
                            } else {
                                previous.copy(query = "", suggestionTerm = payload.query, result = null, resultFilters = ArrayList(), selectedFilters = ArrayList(), autoSuggestionItemList = payload.items)
                            }
                        }
                        is Result.PersistSearchState -> {
                            // Restores the query and filter chips but clears the result. The page
                            // load sent by onSearchViewStateChange fills the result in later.
                            previous.copy(query = payload.query,
                                result = null,
                                resultFilters = payload.resultFilters,
                                selectedFilters = payload.selectedFilters,
                                itemsToShow = listOf(SearchItemModel.Welcome),
                                filter = SearchSection.All
                            )
                        }
                    }

                }
                else -> previous
            }
        }
    }


    /**
     * Handles when there is a filter change result in [SearchSection]
     */
    private fun reduceFilterResultToViewState(payload: Result.Filter, previous: SearchViewState): SearchViewState {
        val type = payload.type
        //Reset paging for the filtered result
        previous.result?.pageIndex = 0
        val filteredPagedResult = previous.result?.filter(type) ?: listOf()
        val count = previous.result?.countPerType?.get(type) ?: 0
        val availableCount: Int = previous.result?.availableForType(type) ?: 0
        // The error is null here, so the only row that can be appended is ErrorState(""). For
        // example, query "cell" with All selected and no items, or 50 counted against 40
        // available.
        var resultList = appendErrorStateItemIfNeeded(previous.query, filteredPagedResult, type, count, availableCount, null)
        //This is to load chapter item for multi chapter search filters
        val localMultipleFilterBy: MutableList<SearchFilterItem> = mutableListOf()
        // For All, the selected filters become empty. For a section, the chapter filters are kept
        // and the chip of that section is added.
        if (type != SearchSection.All) {
            if(multipleFilterBy.isNotEmpty()) {
                localMultipleFilterBy.addAll(multipleFilterBy.filter { s -> s.chapterId.isNotEmpty() })
            }
            previous.resultFilters.find { it.type == type }?.let { localMultipleFilterBy += it }
        }
        return previous.copy(itemsToShow = resultList, filter = type, scrollToTop = true, selectedFilters = localMultipleFilterBy)
    }

    /**
     * Handles when there is a new search result in [Result.Search] and
     * combines previous result for appending paged result
     *
     */
    private fun reduceSearchResultToViewState(payload: Result.Search, previous: SearchViewState): SearchViewState {
        var pagedResult = payload.result
        val pageIndex = pagedResult.pageIndex
        //If we are paging and we already have a previous data then we append new paged result
        if (pageIndex > 0 && previous.result != null) {
            pagedResult = if (previous.filter == SearchSection.FlashCard) {
                previous.result.append(pagedResult)
            } else {
                previous.result.plus(pagedResult)
            }
        }

        //Filter only available result type
        val countPerType = pagedResult.countPerType
        // LinkedHashMap keeps the order of countPerType while sections with a count of zero are
        // dropped. For example, {Page=3, Note=0} leaves {Page}, and filterItem then picks Page.
        val countFilter = LinkedHashMap<SearchSection, Int>()
        for (entry in countPerType.entries) {
            if (entry.value > 0) {
                countFilter[entry.key] = entry.value
            }
        }
        val filterBy = filterItem(countFilter.keys, pageIndex, previous)

        //Add paging result to live data
        pagedSearchResultLive.postValue(pagedResult)

        val resultItems = when {
            //if pagedResult is empty and its for first page
            pageIndex == 0 && payload.error == null && pagedResult.count == 0 -> {
                when {
                    //empty result with search query
                    payload.query.isNotEmpty() -> {
                        listOf(SearchItemModel.Empty(payload.query))
                    }
                    //empty result without search query and with search history
                    searchHistory.isNotEmpty() -> listOf()
                    //empty result without search query and without search history
                    else -> listOf(SearchItemModel.Welcome)
                }
            }
            else -> {
                //Filter result based on filterBy
                val filteredPagedResult = pagedResult.filter(filterBy)
                val count = pagedResult.countPerType[filterBy] ?: 0
                val availableCount: Int = pagedResult.availableForType(filterBy)
                appendErrorStateItemIfNeeded(payload.query, filteredPagedResult, filterBy, count, availableCount, payload.error)
            }
        }
        val localResultFilters: List<SearchFilterItem> =
            when {
                // The filter chips are rebuilt for a new query, or for a first page that has no
                // chips yet. Otherwise they are kept so that paging does not reset them.
                previous.query != payload.query -> {
                    pagedResult.countPerType.toFilterList(app)
                }
                pageIndex == 0 && previous.resultFilters.isEmpty() -> {
                    pagedResult.countPerType.toFilterList(app)
                }
                else -> previous.resultFilters
            }

        // A new query clears the selection. Page 0 of the same query uses the current
        // multipleFilterBy, and later pages keep the previous selection.
        val localSelectedFilters: List<SearchFilterItem> = when {
            previous.query != payload.query -> listOf()
            pageIndex == 0 -> multipleFilterBy
            else -> previous.selectedFilters
        }

       // A search result clears the suggestion term and the auto-suggestions. The list scrolls to
       // the top only for page 0.
       return previous.copy(query = payload.query, suggestionTerm = "", history = searchHistory.take(HISTORY_RESULT_SIZE),
           suggestions = payload.suggestions, result = pagedResult, itemsToShow = resultItems,
           filter = filterBy, scrollToTop = pageIndex == 0, resultFilters = localResultFilters,
           selectedFilters = localSelectedFilters, autoSuggestionItemList = null, pageIndex = pageIndex,
           queryType = with(SearchViewUtils) { payload.query.classifyTerm() }
       )
    }

    /**
     * Takes [Event.PageLoad] and [PagedSearchResult] as input
     * and take appropriate action and only [Result.Search] event will come out as a result
     */
    private fun onPageLoadRequest(): ObservableTransformer<Event.PageLoad, Lce<Result.Search>> {
        return ObservableTransformer {
            // A new request cancels the one still in flight in the same stream, so only the newest
            // page load reaches the reducer.
            it.switchMap { event ->
                PageLoadRequestMapper(this)(event)
            }
        }
    }

    private fun onEmptyFilterChange(): ObservableTransformer<Event.EmptyFilterChange, Lce<Result.Search>> {
        return ObservableTransformer { it ->
            it.switchMap { event ->
                EmptyFilterChangeMapper(this)(event) ?: Observable.empty()
            }
        }
    }

    private fun onPersistSearchStateEvent(): ObservableTransformer<Event.PersistSearchState, Lce<Result.PersistSearchState>> {
        return ObservableTransformer { it ->
            it.switchMap { event ->
                Observable.just<Lce<Result.PersistSearchState>>(
                        Lce.Content(Result.PersistSearchState(event.query, event.resultFilters, event.selectedFilters))
                )
            }
        }
    }

    /**
     * Takes [Event.FilterChange]
     * and transform it into a [Result.Filter]
     */
    private fun onFilterChange(): ObservableTransformer<Event.FilterChange, Lce<Result.Filter>> {
        return ObservableTransformer {
            it.switchMap { event ->
                Observable.just<Lce<Result.Filter>>(Lce.Content(Result.Filter(event.type)))
            }
        }
    }

    /**
     * Takes an observable of [Event.FetchHistory]
     * and transform it into an observable of [Result.History]
     */
    private fun onFetchHistoryEvent(): ObservableTransformer<Event.FetchHistory, Lce<Result.History>> {
        return ObservableTransformer {
            // The fallback sits inside the inner chain, so a failed fetch ends only that fetch and
            // the subject subscription keeps running.
            it.switchMap { event ->
                Observable.just(event)
                    .switchMap(FetchHistoryMapper(this))
                    .map(HistoryCopier)
                    .onErrorReturn(HistoryErrorFallback)
            }
                .map(HistoryToState)
        }
    }

    private fun onFetchChapterEvent(): ObservableTransformer<Event.FetchChapters, Lce<Result.Chapters>> =
            ObservableTransformer {
                // flatMap lets every chapter fetch finish instead of cancelling earlier ones. The
                // two history-clearing transformers below do the same.
                it.flatMap(FetchChapterMapper(this))
            }

    private fun onLoadAutoSuggestion(): ObservableTransformer<Event.AutoSuggestion, Lce<Result.AutoSuggestion>> {
        return ObservableTransformer {
            // switchMap keeps only the lookup for the newest term.
            it.switchMap(LoadAutoSuggestionMapper(this))
        }
    }

    private fun onClearHistoryEvent(): ObservableTransformer<Event.ClearHistory, Lce<Result.History>> =
            ObservableTransformer {
                it.flatMap(ClearHistoryMapper(this))
            }

    private fun onClearHistoryItemEvent(): ObservableTransformer<Event.ClearItemHistory, Lce<Result.History>> =
            ObservableTransformer {
                it.flatMap(ClearHistoryItemMapper(this))
            }

    /**
     * Search data source supplied by the implementing class
     */
    abstract fun provider(): SearchApi2

    /**
     * When exactly one section has results, that section is chosen, for example {Video} gives
     * Video. With several sections, page 0 gives All, for example {Page, Note}, and later pages
     * keep the previous filter.
     */
    private fun filterItem(result: Set<SearchSection>, pageIndex: Int, viewState: SearchViewState): SearchSection =
            when (result) {
                setOf(SearchSection.Page) -> SearchSection.Page
                setOf(SearchSection.Chapter) -> SearchSection.Chapter
                setOf(SearchSection.Note) -> SearchSection.Note
                setOf(SearchSection.Video) -> SearchSection.Video
                setOf(SearchSection.Interactive) -> SearchSection.Interactive
                setOf(SearchSection.Figure) -> SearchSection.Figure
                setOf(SearchSection.Glossary) -> SearchSection.Glossary
                setOf(SearchSection.Content) -> SearchSection.Content
                setOf(SearchSection.FlashCard) -> SearchSection.FlashCard
                else -> if (pageIndex == 0) SearchSection.All else viewState.filter
            }

    //Set when the last search request failed with an HTTP error
    internal var exceedMaxCount = false


    private fun appendErrorStateItemIfNeeded(query: String,
                                             resultList: List<SearchItemModel>,
                                             filterBy: SearchSection,
                                             resultCount: Int,
                                             availableCount: Int,
                                             error: Throwable?): List<SearchItemModel> {
        // && binds tighter than ||, so the condition reads: non-blank query and either (All
        // selected with no items) or (more items counted than available).
        if (!query.isBlank() &&
                (filterBy == SearchSection.All && resultList.isEmpty() || resultCount > availableCount)) {
            val items = when {
                // offline no result item
                error != null && error is UnknownHostException || error is SocketTimeoutException -> {
                    LinkedList(resultList).apply {
                        addLast(SearchItemModel.NetworkState)
                    }
                }

                //API Exception
                error is HttpException -> {
                    // The server message is kept only if it equals the exact facet-limit text. Any
                    // other message becomes blank.
                    var message = ""
                    try {
                        val responseBody = error.response()?.errorBody()?.string()
                        message = JSONObject(responseBody).getString("message")
                        if (message != "Facet search limit : Sum of startindex and groupSize limit should not exceed 100")
                            message = ""

                    } catch (e: JSONException) {
                        Log.e(TAG, "JSONException" + e)
                    }

                    // Set for every HTTP error, whether or not the message was kept.
                    exceedMaxCount = true
                    LinkedList(resultList).apply {
                        addLast(SearchItemModel.ErrorState(message))
                    }
                }
                error?.message == "Offline Exception" -> {
                    LinkedList(resultList).apply {
                        addLast(SearchItemModel.NetworkState)
                    }
                }
                else -> {
                    LinkedList(resultList).apply {
                        addLast(SearchItemModel.ErrorState(""))
                    }
                }
            }
            return items
        }
        return resultList
    }

    /**
     * The forever-observer must be removed and both containers disposed, or the subjects and
     * LiveData keep references to this ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        pagedSearchResultLive.removeObserver(pagedResultObserver)
        compositeDisposable.dispose()
        compositeUiEventDisposable.dispose()
    }

    fun fetchHistory() {
        fetchHistoryObservable.onNext(Event.FetchHistory)
    }

    fun clearHistory() {
        clearHistoryObservable.onNext(Event.ClearHistory)
    }

    fun clearHistoryItem(historyItem: String) {
        clearHistoryItemObservable.onNext(Event.ClearItemHistory(historyItem))
    }

    /**
     * A filter with a chapterId is removed by chapter, and any other filter is removed by section.
     * Only the first match is removed. Reassigning multipleFilterBy then reloads page 0 through
     * its setter.
     */
    var removeFilterBy: SearchFilterItem? = null
        set(value) {
            field = value
            val localSelectedFilters = multipleFilterBy.toMutableList()

            val filter = when (field?.chapterId?.isNotEmpty()) {
                true -> localSelectedFilters.find { it.chapterId == field?.chapterId }
                else -> localSelectedFilters.find { it.type == field?.type }
            }

            filter?.let { f ->
                localSelectedFilters.remove(f)
            }
            multipleFilterBy = localSelectedFilters
        }

    fun getChapterList(): List<SearchFilterItem> = this.viewState.chapters

    fun state(): LiveData<SearchViewState> = viewStateLive

    fun onSearchViewStateChange(searchTerm: String, resultFilter: List<SearchFilterItem> = listOf(), selectedFilter: List<SearchFilterItem> = listOf()) {
        // The flag makes the two assignments below store their values without emitting. Because
        // the query setter returns early, filterBy also keeps its current value.
        isReset = true
        query = searchTerm
        multipleFilterBy = selectedFilter
        persistSearchStateObservable.onNext(Event.PersistSearchState(query = searchTerm, resultFilters = resultFilter, selectedFilters = selectedFilter))
        // A non-blank term is sent straight to the debounced query stream. A blank term loads
        // history instead.
        if (searchTerm.isNotBlank()) {
            queryObservable.onNext(searchTerm)
        } else {
            fetchHistory()
        }
        isReset = false
    }

    fun retry() {
        // Does nothing when no request has been recorded yet.
        pageLoadRequestLive.value?.let {
            //Emit event to trigger retry again
            retryObservable.onNext(Event.PageLoad(it))
        }
    }

}
