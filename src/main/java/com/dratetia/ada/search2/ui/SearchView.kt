/*
 * Builds the search panel from one inflated layout and routes each child view's events to nullable
 * callbacks that the host fills in through the set...Callback methods. Two calls share one results
 * adapter. setViewState shows the history, suggestions and filter state, and submits its rows only
 * while no query is searched. showSearchResults replaces the rows with a response's hits. openedAt
 * and lastQuery are written by showSearchResults and read by the adapter's handlers, so a row tap
 * reports the time since the last answer and the second handler resubmits the last query.
 */
package com.dratetia.ada.search2.ui

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import app.search.binding.SearchBinding
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.AutoCompleteResponse
import com.dratetia.ada.search2.model.NetworkState
import com.dratetia.ada.search2.model.SearchFilterItem
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.SearchScreenInfoList
import com.dratetia.ada.search2.model.SearchViewState
import com.melvivik.vegareader.view.SearchFragment
import com.melvivik.vegareader.view.SearchViewSetupAction
import search.ui.MediaRequestProvider
import search.ui.SearchResultsAdapter
import com.dratetia.ada.search2.model.toPagedResult
import search.ui.SearchSection
import search.ui.SearchSuggestionItem
import search.ui.SearchTermType

/**
 * The in-book search screen (the reader's SearchFragment hosts it, SearchViewBinding binds it): the
 * query input (SearchInputView), its suggestions, the search history, the filters and the result list
 * (search.ui.SearchResultsAdapter over the view model's SearchViewState). What the user does goes to
 * the host through the callbacks it sets.
 */
class SearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), DefaultLifecycleObserver {

    /**
     * Inflated with attachToParent true, so the layout's root becomes a child of this FrameLayout
     * during construction. Because Kotlin runs initializers in declaration order and this one
     * comes first, it is ready before the init block uses it.
     */
    private val binding = SearchBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Created on first use, by getNetworkStateMediatorFor or by showSearchResults.
     * showSearchResults puts it into each SearchViewState it builds, so both hand out the same
     * instance.
     */
    private val networkStateMediator: MediatorLiveData<NetworkState> by lazy(StateLiveDataFactory)
    /** The current state's network-state source, followed by the mediator that the result list reads. */
    private var networkState: LiveData<NetworkState>? by LiveDataPropertyObserver(null, this)
    /**
     * Reset by each showSearchResults. The row-tap handler sends elapsedRealtime minus this value,
     * so a tap 2,500 ms after an answer arrives reports 2500.
     */
    private var openedAt = SystemClock.elapsedRealtime()
    private var fullScreen = false
    private var illustrationEnabled = false
    /**
     * Read by setViewState: while false, the filter container gets no new state.
     */
    private var filterEnabled = false

    /**
     * Every callback starts null and is called through ?.invoke, so an event that fires before the
     * host sets its callback is dropped rather than throwing.
     */
    private var querySubmit: ((String) -> Unit)? = null
    private var queryChanged: ((String) -> Unit)? = null
    private var suggestionSelected: ((SearchSuggestionItem) -> Unit)? = null
    private var searchWithFilter: ((String, SearchTermType?) -> Unit)? = null
    private var queryEdit: (() -> Unit)? = null
    private var itemAction: ((View, SearchItemModel, Boolean, Long) -> Unit)? = null
    private var filterType: ((SearchSection) -> Unit)? = null
    private var filterShow: (() -> Unit)? = null
    private var filterHide: (() -> Unit)? = null
    private var clearFilter: (() -> Unit)? = null
    private var filterApply: (() -> Unit)? = null
    private var filterCancel: (() -> Unit)? = null
    private var filterList: ((List<SearchFilterItem>) -> Unit)? = null
    private var filterItemSelected: ((SearchFilterItem) -> Unit)? = null
    private var position: ((Int) -> Unit)? = null
    private var inputClear: (() -> Unit)? = null
    private var backClick: ((() -> Unit) -> Unit)? = null
    private var searchFocus: (() -> Unit)? = null
    private var searchCancel: (() -> Unit)? = null
    private var historyItem: ((String) -> Unit)? = null
    private var textChanged: ((String) -> Unit)? = null
    private var media: MediaRequestProvider? = null
    /**
     * Empty until the first showSearchResults, so the adapter's resubmit handler passes an empty
     * query if it fires before any answer.
     */
    private var lastQuery = ""

    /**
     * The result rows (search.ui.SearchResultsAdapter): pages, chapters, content, glossary, notes,
     * flashcards, figures, videos and interactives; a tap hands the row's item to the host.
     */
    private val resultsAdapter = SearchResultsAdapter(context,
        { row -> (row.tag as? SearchItemModel)?.let { itemAction?.invoke(row, it, true, SystemClock.elapsedRealtime() - openedAt) } },
        { querySubmit?.invoke(lastQuery) }, { queryEdit?.invoke() }, null, null, null)

    /**
     * Each listener reads its callback field when the event fires, not when the listener is
     * registered, so a callback set after construction still receives events.
     */
    init {
        binding.searchResultsView.layoutManager = LinearLayoutManager(context)
        binding.searchResultsView.adapter = resultsAdapter
        binding.searchInputView.setOnTextChangedListener { queryChanged?.invoke(it) }
        // The keyboard submit goes to searchWithFilter with no term type, while the search
        // listener below goes to querySubmit.
        binding.searchInputView.setOnSubmitListener { searchWithFilter?.invoke(it, null) }
        binding.searchInputView.setOnSearchListener { querySubmit?.invoke(it) }
        binding.searchInputView.setOnClearListener { queryEdit?.invoke() }
        binding.searchInputView.setOnVoiceClickListener { inputClear?.invoke() }
        binding.searchAutoSuggestion.setOnSuggestionClickListener { suggestionSelected?.invoke(it) }
        // The clicked title is turned into a String before it reaches textChanged.
        binding.searchHistory.setTitleClickAction { textChanged?.invoke(it.toString()) }
        binding.searchHistory.setKeywordClickAction { historyItem?.invoke(it) }
        binding.searchHistory.setClearAction { searchCancel?.invoke() }
        // Observed with no lifecycle owner, so every filter item the container emits reaches
        // filterItemSelected whatever the host's lifecycle state.
        binding.filterContainer.getFilterLive().observeForever { filterItemSelected?.invoke(it) }
    }

    fun getNetworkStateMediatorFor(): MediatorLiveData<NetworkState> = networkStateMediator

    fun applyTheme(themeContext: Context, themeResId: Int) {
        // A themeContext that is already a ContextThemeWrapper is used as it is and themeResId is
        // ignored; any other context is wrapped with themeResId.
        val wrapper = themeContext as? ContextThemeWrapper ?: ContextThemeWrapper(themeContext, themeResId)
        // The same wrapper goes to the input, history, suggestions, filter and result rows, so all
        // of them resolve styles from one theme.
        binding.searchInputView.applyTheme(wrapper)
        binding.searchHistory.contextThemeWrapper = wrapper
        binding.searchAutoSuggestion.contextThemeWrapper = wrapper
        binding.filterContainer.setContextThemeWrapper(wrapper)
        resultsAdapter.themedContext = wrapper
    }

    fun setFullScreenMode(fullScreen: Boolean) { this.fullScreen = fullScreen }
    fun setIllustrationEnabled(enabled: Boolean) { illustrationEnabled = enabled }
    fun setFilterEnabled(enabled: Boolean) {
        filterEnabled = enabled
        binding.filterContainer.visibility = if (enabled) VISIBLE else GONE
    }

    fun setQuery(query: String) = binding.searchInputView.setQuery(query)
    fun setQueryWithRefresh(query: String, refresh: Boolean) = binding.searchInputView.setQueryAndRefresh(query, refresh)

    fun focusSearchInput() {
        // Focus goes to the query field inside the input view, found by its id, not to the input
        // view itself.
        binding.searchInputView.findViewById<View>(R.id.queryInput).requestFocus()
    }


    /** The close button reports the close and clears the host's search result (SearchViewSetupAction). */
    fun onCloseClicked(fragment: SearchFragment) {
        // Replaces any earlier click listener. A new SearchViewSetupAction is built on each click
        // from this view and the given fragment.
        binding.close.setOnClickListener { SearchViewSetupAction(this, fragment).invoke() }
    }

    fun showOfflineMessage() = Toast.makeText(context, R.string.http_check_network_conn, Toast.LENGTH_SHORT).show()

    /** The state of the screen: the history while no query is searched, the suggestions for the term typed, the results. */
    fun setViewState(state: SearchViewState) {
        networkState = state.networkState
        // Any non-empty query counts as searching, a lone space included.
        val searching = state.query.isNotEmpty()
        // History shows only when both the query and the suggestion term are empty: with query ""
        // and term "" it is VISIBLE, and with term "ph" it is GONE.
        binding.searchHistory.visibility = if (!searching && state.suggestionTerm.isEmpty()) VISIBLE else GONE
        // The history is updated even while hidden, so it is current when it shows again.
        binding.searchHistory.setHistory(state.history, state.scrollToTop)
        val suggestions = state.autoSuggestionItemList
        // A null or empty suggestion list hides the panel; showSuggestions below is still called
        // with it.
        binding.searchAutoSuggestion.visibility = if (!suggestions.isNullOrEmpty()) VISIBLE else GONE
        binding.searchAutoSuggestion.showSuggestions(state.suggestionTerm, suggestions)
        if (filterEnabled) binding.filterContainer.setState(state)
        // a searched query's rows come with its answer (showSearchResults); before one, the welcome rows
        if (!searching) resultsAdapter.submitList(state.itemsToShow)
    }

    /** A query's answer came: its hits (pages, chapters, content, ...) as the result rows, in the order the service ranks them. */
    fun showSearchResults(activity: Activity, owner: LifecycleOwner, query: String, response: AutoCompleteResponse, info: SearchScreenInfoList) {
        // Restarting the clock here makes row-tap times count from this answer, not from when the
        // view was built.
        openedAt = SystemClock.elapsedRealtime()
        lastQuery = query
        // Null until setMediaCallback is called.
        resultsAdapter.highlightState = media
        // Builds a fresh state with an empty suggestion term, the hits of every section and the
        // lazy mediator as its network state. updateState takes it, not submitList.
        resultsAdapter.updateState(SearchViewState(query, "", itemsToShow = response.toPagedResult(activity, query).filter(SearchSection.All), networkState = networkStateMediator))
        // New results start at the first row even if the previous list was scrolled.
        binding.searchResultsView.scrollToPosition(0)
        binding.progressBar.visibility = GONE
        // An offline response still replaces the rows before the toast is shown.
        if (response.offlineError) showOfflineMessage()
    }

    /**
     * Each setter replaces the earlier callback; there is one slot per event, not a list of
     * listeners.
     */
    fun setQuerySubmitCallback(callback: (String) -> Unit) { querySubmit = callback }
    fun setQueryChangedCallback(callback: (String) -> Unit) { queryChanged = callback }
    fun setSuggestionSelectedCallback(callback: (SearchSuggestionItem) -> Unit) { suggestionSelected = callback }
    fun setSearchWithFilterCallback(callback: (String, SearchTermType?) -> Unit) { searchWithFilter = callback }
    fun setQueryEditCallback(callback: () -> Unit) { queryEdit = callback }
    fun setItemActionCallback(callback: (View, SearchItemModel, Boolean, Long) -> Unit) { itemAction = callback }
    fun setFilterTypeCallback(callback: (SearchSection) -> Unit) { filterType = callback }
    fun setFilterShowCallback(callback: () -> Unit) { filterShow = callback }
    fun setFilterHideCallback(callback: () -> Unit) { filterHide = callback }
    fun setClearFilterCallback(callback: () -> Unit) { clearFilter = callback }
    fun setFilterApplyCallback(callback: () -> Unit) { filterApply = callback }
    fun setFilterCancelCallback(callback: () -> Unit) { filterCancel = callback }
    fun setFilterListCallback(callback: (List<SearchFilterItem>) -> Unit) { filterList = callback }
    fun setFilterItemSelectedCallback(callback: (SearchFilterItem) -> Unit) { filterItemSelected = callback }
    fun setPositionCallback(callback: (Int) -> Unit) { position = callback }
    fun setInputClearCallback(callback: () -> Unit) { inputClear = callback }
    fun setBackClickCallback(callback: (() -> Unit) -> Unit) { backClick = callback }
    fun setSearchFocusCallback(callback: () -> Unit) { searchFocus = callback }
    fun setSearchCancelCallback(callback: () -> Unit) { searchCancel = callback }
    fun setHistoryItemCallback(callback: (String) -> Unit) { historyItem = callback }
    fun setTextChangedCallback(callback: (String) -> Unit) { textChanged = callback }
    fun setMediaCallback(callback: MediaRequestProvider) { media = callback }
}
