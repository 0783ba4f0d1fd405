/*
 * Runs the reader's search screen over one book. Book details, page labels and an optional
 * starting query are read from the launch intent. After that, a SearchViewModelImpl is built and
 * the search view's callbacks are wired so that each entry point writes the query into the
 * fragment field, DataManager and the view model. The order in onViewCreated matters: extras are
 * read, the view model is created and observed, setupSearch runs, the view is configured, and only
 * then is the earlier query and filter set restored from saved state or DataManager. Chosen
 * results become Intents sent through SearchListener with code 103, routed by
 * DataManager.bookType, while note editing and voice input return through onActivityResult.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.TextUtils
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.vegareader.R
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.analytics.AnalyticsHelper
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.belvivio.view.StudyFragment
import com.melvivik.vegareader.utils.AnalyticsEventFactory
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.LinkResolver
import com.melvivik.vegareader.utils.ContentLauncher
import com.melvivik.vegareader.utils.NetworkMonitor
import app.annotation.sync.SearchManager
import com.dratetia.ada.search2.model.SearchScreenInfoList
import com.melvivik.vegareader.viewmodel.SearchViewModelImpl
import com.dratetia.ada.notebook.model.Color
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookLaunchMode
import com.dratetia.ada.search2.model.AutoCompleteResponse
import com.dratetia.ada.search2.model.SearchFilterItem
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.SearchViewState
import com.dratetia.ada.search2.model.getCategoryIndex
import com.dratetia.ada.search2.model.getViewType
import com.dratetia.study.model.enums.StudyThemeMode
import io.reactivex.Completable
import audiostate.SearchListener
import app.content.view.ContentType2
import app.binding3.SearchViewBinding
import schedulers.IoScheduler
import search.ui.MediaRequestProvider
import search.ui.SearchSection
import search.ui.isResultType as isVisible
import search.ui.toSearchSection as toSection
import app.audiobook.AudioBookManager
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

/**
 * Search screen of the reader.
 */
class SearchFragment : BaseReaderFragment() {

    /**
     * Assigned only in onViewCreated, so public entry points such as searchSelectedText check
     * isInitialized before touching it.
     */
    private lateinit var viewModel: SearchViewModelImpl
    /**
     * Time stamp taken at the start of onViewCreated; the screen tracking call at its end reports
     * the milliseconds spent since then.
     */
    private var openTime = 0L
    /**
     * Set only by createInstance and read once in onViewCreated; reloadIntent reads the intent it
     * is given instead.
     */
    private var launchIntent: Intent? = null
    /**
     * Receives submitted queries, chosen results and the close request; every use is a safe call,
     * so with no listener those calls are skipped.
     */
    private var searchCallback: SearchListener? = null
    /**
     * Decides whether readIntentExtras takes the "Query" extra and whether onViewCreated starts
     * that search at once. It is cleared by the filter search callback and after the first
     * content-selector execution is logged in logSearchResults.
     */
    private var fromContentSelector = false

    companion object {
        private val TAG: String = SearchFragment::class.java.simpleName

        /**
         * Stores the intent, listener and selector flag directly in fields of the new instance;
         * onViewCreated reads them later.
         */
        fun createInstance(launchIntent: Intent,
                           isLaunchedFromContentSelector: Boolean,
                           searchCallback: SearchListener?): SearchFragment {
            return SearchFragment().apply {
                this.launchIntent = launchIntent
                this.searchCallback = searchCallback
                this.fromContentSelector = isLaunchedFromContentSelector
            }
        }
    }

    /**
     * Set when a suggestion is picked and consumed once by onQueryInput, which then logs the
     * suggestion with suggestionIndex and resets both.
     */
    private var suggestionPending: Boolean = false
    /**
     * Marks that the user started a search from some entry point; onQueryInput resets it on each
     * autocomplete response.
     */
    private var searchStarted: Boolean = false
    /**
     * Set only by the filter search callback, so onQueryInput logs a typed search once, and only
     * while analyticsSource is INPUT.
     */
    private var inputPending: Boolean = false
    private var suggestionIndex = 0
    /**
     * Last state whose query differed from the one before; logSearchSelect and the filter type
     * callback read it for analytics.
     */
    private var searchViewState: SearchViewState? = null
    private lateinit var binding: SearchViewBinding
    /**
     * The fragment's own copy of the current query. It is saved under "Query" in the instance
     * bundle, and double quotes are stripped from it when it is put into result intents.
     */
    private var searchQuery: String = ""
    /**
     * Filled by readIntentExtras, which appends without clearing; reloadIntent therefore reads
     * only while it is empty. findPageIndex matches page ids against these labels.
     */
    private val pageLabels: ArrayList<String> = arrayListOf()
    /**
     * Holds the raw "Query" extra, which is only taken when fromContentSelector is set; otherwise
     * it is the empty string.
     */
    private var query: String? = null
    private var bookId: String = ""
    private var annotationId: String = ""
    private var bookTitle: String = ""
    /**
     * Stays -1 when the intent has no "BOOK_TYPE" extra.
     */
    private var bookType: Int = -1
    private var contextId = ""
    /**
     * Request code for the note editor started from returnSearchResult. Its value 3 also equals
     * the edit-mode code used by openNoteEditor, so both edits reach the same branch of
     * onActivityResult.
     */
    private var noteRequestCode: Int = 0x3
    /**
     * Passed to the view model as its minimum input length before suggestions appear.
     */
    private var minCharsToShowSuggestion: Int = 3
    /**
     * Source label reported with every query in onQueryInput; each entry point (input, suggestion,
     * history, content selector) overwrites it before the search runs.
     */
    private var analyticsSource = AnalyticsEvents.SearchSource.INPUT.label

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The inflater is cloned with a theme wrapper so the inflated search layout takes
        // AppUtil's theme style instead of the activity's.
        val localInflater = inflater.cloneInContext(ContextThemeWrapper(activity, AppUtil.getThemeStyle()))
        binding = SearchViewBinding.inflate(localInflater, container, false)

        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only a non-empty query is saved; restoreSearchQuery reads the same "Query" key back.
        if (searchQuery.isNotEmpty()) outState.putString("Query", searchQuery)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        openTime = Calendar.getInstance().timeInMillis

        // Must run before setupSearch and before the searchQuery check below, because it fills
        // bookId, bookTitle, pageLabels, contextId and the starting query.
        readIntentExtras(launchIntent)

        // Makes the root view focusable in touch mode so that the focus request on the next line
        // can take effect.
        requireView().isFocusableInTouchMode = true
        requireView().requestFocus()

        // The view model needs the application and the SearchManager singleton. ViewModelProvider
        // only calls this factory when no instance is stored for this fragment yet, and reuses the
        // stored one otherwise.
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {

                return SearchViewModelImpl(
                        activity!!.application,
                        SearchManager.getInstance()) as T
            }

        }

        viewModel = ViewModelProvider(this, factory).get(SearchViewModelImpl::class.java)
        // Observers are registered before setupSearch, so anything setupSearch posts to the live
        // data is delivered here.
        initObservers()
        viewModel.setupSearch(requireContext(), bookId, bookTitle, bookType, pageLabels, contextId)

        // The theme is applied to the search view, which is then returned; inside the apply block
        // that follows, unqualified calls go to binding.searchView.
        val searchRoot = ContextThemeWrapper(activity, AppUtil.getThemeStyle()).let {
            binding.searchView.applyTheme(it, AppUtil.getThemeStyle())
            binding.searchView
        }.apply {

            viewModel.minCharToShowSuggestion = minCharsToShowSuggestion

            AppUtil.isTablet(context).also {
                // Tablets list up to 10 suggestions and phones 6.
                viewModel.suggestionDisplayCount = if(it) 10 else 6
            }

            // Full-screen search is used on phones only.
            setFullScreenMode(!AppUtil.isTablet(context))
            setIllustrationEnabled(DataManager.isIllustrationEnabled)
            setFilterEnabled(DataManager.enableSearchFilter)

            // A query passed in from the content selector starts the search right away
            if (searchQuery.isNotEmpty()) {
                if (fromContentSelector) {
                    searchStarted = true
                    analyticsSource = AnalyticsEvents.SearchSource.CONTENT_SELECTOR.label
                    DataManager.searchQuery = searchQuery
                    // Filters held in DataManager are cleared so that restoreSearchQuery, which
                    // reapplies them, starts the content-selector search unfiltered.
                    DataManager.resultFilters = emptyList()
                    DataManager.selectedFilters = emptyList()
                    DataManager.searchFilteredApplied = false
                    setQuery(searchQuery)
                } else if (!resources.getBoolean(R.bool.is_tablet)) {
                    searchQuery = ""
                }
            }

            // On a typed submit only the fragment copy and the view model query change.
            // DataManager.searchQuery is written later by the state observer from the state's
            // query.
            setQuerySubmitCallback {
                this@SearchFragment.searchQuery = it
                viewModel.query = it
                searchCallback?.onQuerySubmitted(it)
            }

            setQueryChangedCallback {
                // Every edit also clears DataManager.searchFilteredApplied below, even when the
                // text is not empty.
                viewModel.suggestionTerm = it

                // An emptied input also clears the stored search query
                if (it.isEmpty()) {
                    AnalyticsEvents.trackSearchClearSearchTerm()
                    DataManager.searchQuery = ""
                    this@SearchFragment.searchQuery = ""
                }
                DataManager.searchFilteredApplied = false

            }
            setSuggestionSelectedCallback {
                // The selection is recorded here and reported by onQueryInput once the
                // autocomplete response for the term arrives.
                suggestionPending = true
                suggestionIndex = it.suggestionIndex

                searchStarted = true
                analyticsSource = AnalyticsEvents.SearchSource.SUGGESTIONS.label

                // Start the search with the selected suggestion
                this@SearchFragment.searchQuery = it.suggestionTerm
                DataManager.searchQuery = this@SearchFragment.searchQuery
                viewModel.query = it.suggestionTerm
                searchCallback?.onQuerySubmitted(it.suggestionTerm)
            }
            // A filtered search counts as typed input: inputPending makes onQueryInput log the
            // input event once, and the content-selector flag is dropped.
            setSearchWithFilterCallback { searchTerm, searchTermType ->
                fromContentSelector = false
                searchStarted = true
                inputPending = true
                analyticsSource = AnalyticsEvents.SearchSource.INPUT.label

                this@SearchFragment.searchQuery = searchTerm
                DataManager.searchQuery = this@SearchFragment.searchQuery
                viewModel.query = searchTerm
                searchCallback?.onQuerySubmitted(searchTerm)
            }

            // Resets the query in the view model, the fragment and DataManager, then lets the view
            // close its current results and put focus back on the input.
            setQueryEditCallback {

                AnalyticsEvents.trackSearchClearSearchTerm()

                viewModel.queryClear = ""
                this@SearchFragment.searchQuery = ""
                DataManager.searchQuery = ""
                DataManager.searchFilteredApplied = false
                binding.searchView.onCloseClicked(this@SearchFragment)
                binding.searchView.focusSearchInput()

            }

            setItemActionCallback { itemView, searchItem, isInlineSearch, timeTakenToClick ->
                openItem(searchItem, isInlineSearch, timeTakenToClick)
                logSearchItemSelected(searchItem)
            }

            setFilterTypeCallback {
                // The filter goes to the view model first; showAllResults only logs, on the IO
                // scheduler, using the last stored searchViewState.
                viewModel.filterBy = it
                showAllResults(it, searchViewState)
                AnalyticsEvents.apply {
                    var mFilterName = it.name
                    trackSearchFilter("Filter selected", viewModel.query, mFilterName)
                    trackSearchSeeAll(it.getCategoryIndex(), mFilterName)
                }
            }

            // These callbacks are registered with empty bodies, so those view events have no
            // effect here.
            setFilterShowCallback { }
            setFilterHideCallback { }
            setClearFilterCallback { }
            setFilterApplyCallback { }
            setFilterCancelCallback { }
            // Chapter filters are reported as one "Chapters" entry. For example, filters [chapter
            // A, chapter B, "Figures"] give chapterCount 2 and filterItem ["Figures", "Chapters"],
            // and the flag becomes true because one or more entries exist.
            setFilterListCallback {
                searchStarted = true
                viewModel.multipleFilterBy = it
                val filterItem = ArrayList<String>()
                var chapterCount = 0
                it.forEach { singleFilterItem ->
                    if (singleFilterItem.chapterId.isNotEmpty()) {
                        chapterCount++
                    } else filterItem.add(singleFilterItem.label)
                }
                if (chapterCount > 0) {
                    filterItem.add("Chapters")
                }
                AnalyticsEvents.trackSearchFilterApplied(chapterCount, filterItem)
                DataManager.searchFilteredApplied = filterItem.size > 0
            }

            // A single filter has been removed from the selected filter list
            setFilterItemSelectedCallback {
                searchStarted = true
                if (it.label.isNotEmpty()) {
                    AnalyticsEvents.trackSearchFilterDeselected(it.label)
                }
                viewModel.removeFilterBy = it
                // The applied flag is only cleared once the view model holds no filter at all.
                if (viewModel.multipleFilterBy.isEmpty())
                    DataManager.searchFilteredApplied = false

            }
            setPositionCallback { }

            // Voice input
            setInputClearCallback {
                // This callback starts speech recognition; the recognised text arrives in
                // onActivityResult with request code 0.
                startSpeechRecognition()
            }
            // Back clicks just run the action the view supplies.
            setBackClickCallback { action -> action() }

            setSearchFocusCallback {
                // A focus event on the input asks the view model to retry.
                viewModel.retry()
            }

            setSearchCancelCallback {

                binding.searchView.apply {
                    // History is only cleared while online; offline, the view shows its offline
                    // message. The analytics event below is sent in both cases.
                    if (NetworkMonitor.isNetworkAvailable()) viewModel.clearHistory()
                    else showOfflineMessage()
                }
                AnalyticsEvents.trackClearAllSearchHistory()

            }
            setHistoryItemCallback {

                binding.searchView.apply {
                    // Removes one history entry when online. The event below is built with the
                    // DELETE_ALL action type and the "Clear Search History" result type.
                    if (NetworkMonitor.isNetworkAvailable()) viewModel.clearHistoryItem(it)
                    else showOfflineMessage()
                }
                AudioBookManager.trackEvent(
                        eventName = AudioBookManager.EventName2.SEARCH_EVENT,
                        eventInfo = AnalyticsHelper.buildSearchEvent(
                                AnalyticsHelper.SearchActionType.DELETE_ALL,
                                AnalyticsHelper.SearchEventParams(searchTerm = viewModel.query,
                                        resultViewType = "Clear Search History")))
                AnalyticsEvents.trackClearSearchHistoryItem(it)
            }
            setTextChangedCallback {

                // This callback is handled as a history selection: the query is set everywhere and
                // the source becomes HISTORY for onQueryInput.
                searchQuery = it
                DataManager.searchQuery = searchQuery
                viewModel.query = it
                searchStarted = true
                analyticsSource = AnalyticsEvents.SearchSource.HISTORY.label
                AudioBookManager.trackEvent(
                        eventName = AudioBookManager.EventName2.SEARCH_EVENT,
                        eventInfo = AnalyticsHelper.buildSearchEvent(
                                AnalyticsHelper.SearchActionType.HISTORY_SELECTED,
                                AnalyticsHelper.SearchEventParams(searchTerm = it))
                )
                AnalyticsEvents.trackExecuteSearchFromHistory("SELECT HISTORY ITEM", it)

            }

           // No extra headers are added to media requests, and the page URL is ignored when media
           // URLs are resolved through LinkResolver.
           setMediaCallback(object : MediaRequestProvider {
                override fun headers(url: String): Map<String, String> {
                    return mapOf()
                }

                override fun resolveMediaUrl(mediaUrl: String, pageUrl: String): String {
                    return LinkResolver(activity!!.application)
                            .resolveMediaUrl(mediaUrl)
                }
            })

            // Here this is the search view, so it follows the fragment's lifecycle rather than the
            // view lifecycle used by the observers.
            this@SearchFragment.lifecycle.addObserver(this)
        }

        // Runs after the view is configured, because applySearchQuery writes into the search input
        // and hands the term and filters to the view model.
        restoreSearchQuery(savedInstanceState)

        // Every state emitted while the view exists is rendered; the state must not be null here.
        viewModel.state().observe(viewLifecycleOwner, Observer<SearchViewState> { searchViewState ->
            binding.searchView.setViewState(searchViewState!!)

            if (viewModel.query.isNotEmpty() && searchStarted) {
                val  resultCount : Int? = viewModel.state().value?.result?.count
                if (resultCount != null && resultCount != 0) {
                    val sectionCounts = ArrayList<String>()
                    searchViewState.result?.countPerType?.entries?.forEach { }
                }
            }

            // Uses the previously stored state, before it is replaced below. After the first
            // non-empty query, this event is therefore sent on every emission.
            if (this.searchViewState?.query?.isNotEmpty() == true) {
                AnalyticsEvents.trackContentSearchExecution(viewModel.state().value?.result?.count.toString(), this.searchViewState?.query.toString(), annotationId)
            }

            // Result analytics are sent only when the query text changes. Emissions with the same
            // query, such as filter changes, keep the earlier stored state.
            if (this.searchViewState?.query != searchViewState.query) {
                logSearchResults(searchViewState)
                this.searchViewState = searchViewState
            }
            // DataManager mirrors the latest state so restoreSearchQuery can reapply it. For
            // example, query "cell" with one selected filter sets searchFilteredApplied to true,
            // while an empty query sets it to false whatever the filters are.
            DataManager.searchQuery = searchViewState.query
            DataManager.resultFilters = searchViewState.resultFilters
            DataManager.selectedFilters = searchViewState.selectedFilters
            DataManager.searchFilteredApplied = searchViewState.query.isNotEmpty() && searchViewState.selectedFilters.isNotEmpty()

        })
        // Screen-view analytics; the duration sent is the time from openTime to the end of this
        // setup.
        AudioBookManager.trackEvent(AudioBookManager.EventName2.SCREEN_VIEW, AudioBookManager.EventInfo(HashMap<String, String>(), AnalyticsHelper.AnalyticsScreen.Search.label))
        AnalyticsHelper.sendScreenTrackingView((Calendar.getInstance().timeInMillis - openTime).toString(), "Search", "Search view")
        AnalyticsEvents.trackScreenView("Search")
    }


    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

    }

    /**
     * All observers are tied to the view lifecycle, so they stop when the view is destroyed and
     * are registered again on each onViewCreated.
     */
    private fun initObservers() {
        with(viewModel) {
            interactiveElements.observe(viewLifecycleOwner, Observer<InteractiveElement> {
                if (it != null)
                    // Images open in the image viewer and videos in the player with their chapter
                    // and clip; other element types are ignored.
                    when (it.type) {
                        ContentType2.IMAGE -> {
                            ContentLauncher.openImage(requireContext(),
                                    it.urn,
                                    it.highlightText)
                        }
                        ContentType2.VIDEO -> {
                            ContentLauncher.openVideoPlayer(requireContext(),
                                    it.urn,
                                    "",
                                    it.highlightText,
                                    it.videoChapter,
                                    clipId = it.clipId
                            )
                        }
                        else -> {
                        }
                    }
            })
        }

        with (viewModel) {

            intentLiveData.observe(viewLifecycleOwner, Observer<Intent> {
                if (it != null) {
                    // An intent carrying "has_custom_note" opens the note editor. Any other intent
                    // is forwarded to the listener as a search result with the current query.
                    when {
                        it.hasExtra("has_custom_note") -> {
                            val noteParcelable: Note? = it.getParcelableExtra("custom_note")
                            val productID: String? = it.getStringExtra("product_id")

                            // Check for a legacy book
                            val isLegacyAnnotation: Boolean = !TextUtils.isEmpty(productID) && productID.equals(
                                    DataManager.legacyBookId)
                            openNoteEditor(noteParcelable, isLegacyAnnotation, requireContext())

                        }
                        else -> {
                            it.putExtra("Query", searchQuery.replace("\"", ""))
                            searchCallback?.onSearchResult(it, 103)
                        }
                    }
                }
            })

            autoCompleteLiveData.observe(viewLifecycleOwner, Observer<AutoCompleteResponse>
            {
                if (it != null) {

                    // Each autocomplete response first settles the pending analytics flags, then
                    // is shown; the display is skipped when the fragment has no activity.
                    onQueryInput(viewModel.query, it.count)

                    activity?.let { activity ->
                        binding.searchView.showSearchResults(
                                activity,
                                this@SearchFragment,
                                viewModel.query,
                                it,
                                SearchScreenInfoList(emptyList())
                        )
                    }
                }
            })

            // Any emitted value is ignored; the listener receives page_number -1 together with the
            // current query, with quotes stripped.
            queryLiveData.observe(viewLifecycleOwner, Observer<String> {
                val data = Intent()
                data.putExtra("page_number", -1)
                data.putExtra("Query", searchQuery.replace("\"", ""))
                searchCallback?.onSearchResult(data, 103)
            })
        }
    }

    /**
     * Opens the selected search result according to the type of the current book.
     */
    private fun openItem(item: SearchItemModel, isInlineSearch: Boolean, timeTakenToClick: Long) {

        // The selection event goes to the view model only when DataManager has an index id. Item
        // types not listed here send an empty uuid.
        DataManager.indexId?.let { indexId ->
            viewModel.sendSearchEvent(query = viewModel.query,
                    uuid = when (item) {
                        is SearchItemModel.Note -> item.uuid
                        is SearchItemModel.Chapter -> item.uuid
                        is SearchItemModel.Page -> item.uuid
                        is SearchItemModel.Figure -> item.uuid
                        is SearchItemModel.Video -> item.uuid
                        is SearchItemModel.Glossary -> item.uuid
                        is SearchItemModel.Interactive -> item.uuid
                        is SearchItemModel.Content -> item.uuid
                        is SearchItemModel.Flashcard -> item.uuid
                        else -> ""
                    },
                    indexId = indexId,
                    type = item.getViewType().name
            )
        }

        // The book type chooses how a result is opened. Type 11 returns a page index to the
        // listener, types 12 to 15 open the result through the view model, and any other type
        // returns a page result that also sets the activity result.
        when (DataManager.bookType) {
            11 -> {
                // A glossary item with an empty URN returns nothing, but logSearchSelect below
                // still runs.
                if (item is SearchItemModel.Glossary) {
                    if (item.glossaryUrn.isNotEmpty()) {
                        returnSearchResult(item)
                    }
                } else
                    returnSearchResult(item)
            }
            12 -> {
                viewModel.openSearchResult(item, isInlineSearch)
            }
            13, 14, 15 -> {
                viewModel.openSearchResult(item, isInlineSearch)
            }
            else -> returnPageResult(item)
        }
        logSearchSelect(item, timeTakenToClick, isInlineSearch)
    }

    /**
     * The result is 1-based for label books and 0-based for collections. For example, labels ["i",
     * "ii", "1"] and id "II" give 2, because matching ignores case; no match gives 0 for labels
     * and -1 for collections.
     */
    private fun findPageIndex(pageID: String): Int {
        if (DataManager.isCollectionType) {
            return findPageIndexById(pageID)
        } else {
            pageLabels.forEachIndexed { pageIndex, pageLabel ->
                if (pageLabel.equals(pageID, true)) {
                    return pageIndex + 1
                }
            }
        }
        return 0
    }

    /**
     * Table-of-contents page ids are tried first and page labels second. Both searches return
     * 0-based indices, and -1 is returned when neither matches.
     */
    private fun findPageIndexById(pageID: String): Int {
        val bookToc = DataManager.bookToc
        bookToc?.pages?.forEachIndexed { index, page ->
            if (pageID.equals(page.id, true)) {
                return index
            }
        }
        pageLabels.forEachIndexed { index, pageLabel ->
            if (pageLabel.equals(pageID, true)) {
                return index
            }
        }
        return -1
    }

    /**
     * Builds the result intent with page_number, Query and Tool_Option 2 and sends it to the
     * listener with code 103. Note items of other types instead open the editor and return early.
     */
    private fun returnSearchResult(item: SearchItemModel) {
        val data = Intent()
        var pageIndex = 0
        var pageTitle = ""
        when (item) {
            is SearchItemModel.Chapter -> {
                pageIndex = findPageIndex(item.pageUrn)
                pageTitle = item.title
            }
            is SearchItemModel.Content -> {
                if (DataManager.offlineSearchEnabled) {
                   // Offline, pageUrn must hold digits; it is shifted by one when pageNumber is
                   // positive. For example, pageUrn "4" with pageNumber 5 gives 5, and pageUrn "4"
                   // with pageNumber 0 gives 4.
                   pageIndex = if (item.pageNumber > 0) item.pageUrn.toInt() + 1 else item.pageUrn.toInt()
                } else {
                    pageIndex = findPageIndex(item.pageUrn)
                }
                pageTitle = item.title
            }
            is SearchItemModel.Page -> {
                data.putExtra("is_page", true)
                // Offline search gives the page number directly; online, the URN is looked up
                // through findPageIndex.
                pageIndex = if (DataManager.offlineSearchEnabled) {
                    item.pageNumber
                } else {
                    findPageIndex(item.pageUrn)
                }

                pageTitle = item.title
            }
            is SearchItemModel.Glossary -> {
                // The glossary URN is looked up as a page id, and no title is recorded.
                pageIndex = findPageIndex(item.glossaryUrn)
            }

            is SearchItemModel.Flashcard -> {
                // Flashcard info is attached only when the item has an id. The index is -1 in
                // either case, so page_number is sent as "0".
                if (!TextUtils.isEmpty(item.id)) {
                    data.putExtra("flash_card_info", StudyFragment.FlashcardInfo(item.cardId, item.deckId))
                    data.putExtra("isInitFromSearch", true)
                }
                pageIndex = -1
            }

            is SearchItemModel.Note -> {
                // For notes and highlights, the page comes from the stored annotation's pageId.
                // The legacy path checks for digits and catches parse errors, while the other path
                // parses the id directly.
                if (item.annotationType == "Note" || item.annotationType == "Highlight") {
                    val note: Note? = viewModel.getNoteById(item.annotationId)
                    if (note != null) {
                        val annotations: Annotations? = viewModel.findAnnotationByRowId(note.id.toLong())
                        val pageId: String? = annotations?.pageId
                        if (DataManager.isLegacyAnnotation && pageId != null && TextUtils.isDigitsOnly(pageId)) {
                            try {
                                pageIndex = Integer.parseInt(annotations?.pageId ?: "0")
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                            }
                        } else {
                            pageIndex = Integer.parseInt(annotations?.pageId ?: "0")
                        }
                    } else {
                        pageIndex = -1
                    }

                } else {
                    // Other annotation types open the note editor and return before any result
                    // intent is sent; the editor's reply is handled in onActivityResult.
                    val note: Note? = viewModel.getNoteById(item.annotationId)
                    if (note != null) {
                        // Open the note editor
                        val theme = when (DataManager.currentTheme) {
                            1 -> StudyThemeMode.LIGHT.name
                            2 -> StudyThemeMode.SEPIA.name
                            3 -> StudyThemeMode.DARK.name
                            else -> StudyThemeMode.LIGHT.name
                        }

                        val productId = viewModel.getAnnotationProductId(item.annotationId)
                        val isLegacyAnnotation: Boolean = !TextUtils.isEmpty(productId) && productId.equals(DataManager.legacyBookId)
                        val isStudentAnnotation = DataManager.userRoleType == "student" && note.noteColor == Color.Blue.color
                        val isInstructorAnnotation = DataManager.userRoleType == "instructor" && note.noteColor == Color.Blue.color
                        // Blue notes open as shared notes for the student or instructor role; all
                        // other notes open in edit mode.
                        val launchmode = if(isStudentAnnotation) NotebookLaunchMode.STUDENT_SHARED_NOTE else if(isInstructorAnnotation) NotebookLaunchMode.INSTRUCTOR_SHARED_NOTE else NotebookLaunchMode.EDIT

                        startActivityForResult(CreateEditNoteActivity.createIntent(requireContext(), note, launchmode.ordinal, theme, isLegacyAnnotation), noteRequestCode)
                        return
                    } else pageIndex = -1
                }
            }

            else -> {
                pageIndex = -1
            }
        }
        // Negative indices are sent as "0", so missing pages and flashcards both point at page 0.
        data.putExtra("page_number", if (pageIndex >= 0) pageIndex.toString() else "0")
        data.putExtra("Query", searchQuery.replace("\"", ""))
        data.putExtra("Tool_Option", 2)
        AudioBookManager.trackEvent(
                eventName = AudioBookManager.EventName2.NAVIGATE_TO_SEARCH_EVENT,
                eventInfo = AnalyticsEventFactory.createEvent(book_id = bookId, book_title = bookTitle, search_term = searchQuery, selected_search_result = "" + pageTitle)
        )
        searchCallback?.onSearchResult(data, 103)
    }

    /**
     * Unlike returnSearchResult, this also sets RESULT_OK with the intent on the activity and
     * marks it with is_from_search.
     */
    private fun returnPageResult(item: SearchItemModel) {
        val data = Intent()
        var pageIndex = -1
        when (item) {
            is SearchItemModel.Chapter -> {
                pageIndex = item.pageUrn.toInt()
            }
            is SearchItemModel.Content -> {
                pageIndex = item.pageUrn.toInt()
            }
            is SearchItemModel.Page -> {
                pageIndex = item.pageNumber
            }
            is SearchItemModel.Flashcard -> {
                if (!TextUtils.isEmpty(item.id)) {
                    data.putExtra("flash_card_info", StudyFragment.FlashcardInfo(item.cardId, item.deckId))
                    data.putExtra("isInitFromSearch", true)
                }
            }
            else -> {
            }
        }
        // Online indices are treated as 1-based and shifted down, except 0. For example,
        // pageNumber 7 gives "6" online and "7" offline, and an untouched -1 becomes "-2" online.
        if (!DataManager.offlineSearchEnabled)
            if (pageIndex != 0)
                pageIndex--
        data.putExtra("page_number", pageIndex.toString())
        data.putExtra("is_from_search", true)
        data.putExtra("Query", searchQuery.replace("\"", ""))
        requireActivity().setResult(Activity.RESULT_OK, data)
        AudioBookManager.trackEvent(
                eventName = AudioBookManager.EventName2.NAVIGATE_TO_SEARCH_EVENT,
                eventInfo = AnalyticsEventFactory.createEvent(book_id = bookId, book_title = bookTitle, search_term = searchQuery, selected_search_result = "title")
        )
        searchCallback?.onSearchResult(data, 103)
    }


    /**
     * Optionally writes the term into the input with a refresh, then passes the term and filters
     * to the view model.
     */
    private fun applySearchQuery(searchTerm: String,
                                 isUpdateInputField: Boolean = false,
                                 resultFilter: List<SearchFilterItem> = emptyList(),
                                 selectedFilter: List<SearchFilterItem> = emptyList()) {

        if (isUpdateInputField)
            binding.searchView.setQueryWithRefresh(searchTerm, true)
        viewModel.onSearchViewStateChange(searchTerm, resultFilter, selectedFilter)
    }

    /**
     * Search analytics tracking
     */
    private fun logSearchResults(state: SearchViewState?) {
        // logSearchQuery runs on the IO scheduler with no result handling; the rest of this method
        // runs on the caller's thread.
        Completable.fromAction { logSearchQuery(state) }
                .subscribeOn(IoScheduler.get()).subscribe()

        val countsByContentType = StringBuilder()
        val countsPerType = StringBuilder()

        // Builds two comma lists from the current counts. For example, entries {Page=4, Note=2}
        // give the order "Page=1,Note=2" and the counts "Page=4,Note=2", because index is raised
        // before it is appended.
        viewModel.state().value?.result?.countPerType?.apply {
            var index = 0
            for ((viewType, count) in entries) {
                if (index > 0) {
                    countsByContentType.append(',')
                    countsPerType.append(',')
                }
                index++
                countsByContentType.append("$viewType=$index")
                countsPerType.append("$viewType=$count")
            }
            // When the state has no result, the count is the string "null".
            val totalResults = viewModel.state().value?.result?.count.toString()
            AudioBookManager.trackEvent(eventName = AudioBookManager.EventName2.SEARCH_EVENT,
                    eventInfo = AnalyticsHelper.buildSearchEvent(AnalyticsHelper.SearchActionType.QUERY,
                            AnalyticsHelper.SearchEventParams(
                                    searchResultsCount = totalResults,
                                    searchTerm = viewModel.query,
                                    categoryOrder = countsByContentType.toString(),
                                    categoryCount = countsPerType.toString()
                            ))
            )
            // The content-selector execution is logged once, after which the flag is cleared so
            // later queries are not attributed to the selector.
            if (fromContentSelector && state != null && state.query.isNotEmpty()) {
                AnalyticsEvents.trackContentSearchExecution(totalResults, state.query, annotationId)
                fromContentSelector = false
            }
        }

    }

    private fun logSearchQuery(state: SearchViewState?) {
        // Blank queries are skipped. The visible result types are mapped to distinct sorted
        // sections and numbered from 1, for example "1 = X, 2 = Y", for the debug log only.
        if (state != null && state.query.isNotBlank()) {

            Log.e("srcT", "sendQueryEvent :" + state.query)
            val resultState: Int = state.result?.visibleCount ?: 0
            val visibleTypes: StringBuilder? = state.result?.filter(SearchSection.All)
                    ?.asSequence()
                    ?.mapNotNull { it.getViewType().takeIf { viewType -> viewType.isVisible() }?.toSection() }
                    ?.distinct()
                    ?.sorted()
                    ?.let { sections ->
                        val sb = StringBuilder()
                        sections.forEachIndexed { index, item ->
                            if (sb.isNotEmpty()) {
                                sb.append(", ")
                            }
                            sb.append("${index + 1} = $item")
                        }
                        sb
                    }

            Log.d(TAG, "[Analytics] Query: (v1.0 - ${state.query}, $resultState, $visibleTypes)")
        }
    }

    /**
     * Only note items are looked up, to decide whether the annotation belongs to the legacy book;
     * positions are sent as empty strings here.
     */
    private fun logSearchItemSelected(item: SearchItemModel) {
        var productId: String? = null
        if (item is SearchItemModel.Note) {
            val annotation: Annotations? = viewModel.findAnnotation(item.annotationId)
            productId = annotation?.productId

        }

        val isLegacyAnnotation: Boolean = !TextUtils.isEmpty(DataManager.legacyBookId) && DataManager.legacyBookId.equals(productId)
        AnalyticsEvents.apply {
            trackSearchResultSelected(viewModel.query, item::class.java.simpleName, "", "", isLegacyAnnotation)
        }

    }

    /**
     * Called once for each autocomplete response. It clears searchStarted, logs a typed input once
     * when pending, logs the query with its current source, and logs a pending suggestion once
     * before resetting its index.
     */
    private fun onQueryInput(query: String, resultCount: Int) {
        searchStarted = false
        if (inputPending && analyticsSource == AnalyticsEvents.SearchSource.INPUT.label) {
            inputPending = false
            AnalyticsEvents.trackSearchInput(query)
        }
        AnalyticsEvents.trackSearchQuery(query, "", resultCount.toString(), analyticsSource)
        if (suggestionPending) {
            suggestionPending = false
            AnalyticsEvents.trackSearchSuggestionSelected(query, suggestionIndex.toString())
            suggestionIndex = 0
        }
    }

    private fun logSearchSelect(item: SearchItemModel, timeTakenToClick: Long, isInlineSearch: Boolean) {
        val state = searchViewState
        // Nothing is logged without a stored non-blank query, or for item types that are not shown
        // as results.
        if (state == null || state.query.isBlank()) return
        if (!item.getViewType().isVisible()) return
        val section: SearchSection? = item.getViewType().toSection()
        val eventName: String = if (isInlineSearch) "Search" else "Content"
        // "Full results" when the stored state shows all sections, otherwise "Category".
        val filterBy: String = if (state.filter == SearchSection.All) "Full results" else "Category"

        // The first index is the item's position within its own section, and the second is the
        // section's rank among the distinct sorted visible sections. Both are sent 1-based, so a
        // section ranked third with the item at index 1 gives "3" and "2", and a miss (-1) gives
        // "0".
        val indexInFilteredResults: Int = state.result?.filter(section!!)?.indexOf(item) ?: -1
        val indexInAllResults: Int = state.result?.filter(SearchSection.All)
                ?.asSequence()
                ?.mapNotNull { it.getViewType().takeIf { viewType -> viewType.isVisible() }?.toSection() }
                ?.distinct()
                ?.sorted()
                ?.indexOf(section) ?: -1


        val totalResults = viewModel.state().value?.result?.count.toString()
        AudioBookManager.trackEvent(eventName = AudioBookManager.EventName2.SEARCH_EVENT,
                eventInfo = AnalyticsHelper.buildSearchEvent(AnalyticsHelper.SearchActionType.SELECT, AnalyticsHelper.SearchEventParams(
                        searchResultsCount = totalResults,
                        searchTerm = viewModel.query,
                        resultViewType = item.javaClass.simpleName,
                        openedIn = eventName,
                        categoryIndex = "${indexInAllResults + 1}",
                        itemIndexInCategory = "${indexInFilteredResults + 1}",
                        timeToResultClick = timeTakenToClick.toDouble(),
                        selectedCategoryName = filterBy,
                        componentVersion = "1.0"
                ))
        )

        var productId: String? = null
        if (item is SearchItemModel.Note) {
            val annotation: Annotations? = viewModel.findAnnotation(item.annotationId)
            productId = annotation?.productId

        }

        val isLegacyAnnotation: Boolean = !TextUtils.isEmpty(DataManager.legacyBookId) && DataManager.legacyBookId.equals(productId)

        AnalyticsEvents.apply {
            trackSearchResultSelected(viewModel.query, item::class.java.simpleName, "${indexInAllResults + 1}", "${indexInFilteredResults + 1}", isLegacyAnnotation)
        }

    }

    /**
     * Logging runs on the IO scheduler; logShowAll ignores the All section and blank queries.
     */
    private fun showAllResults(type: SearchSection, state: SearchViewState?) {
        Completable.fromAction { logShowAll(state, type) }
                .subscribeOn(IoScheduler.get()).subscribe()
    }

    private fun logShowAll(state: SearchViewState?, type: SearchSection) {
        if (state == null || state.query.isBlank()) return
        if (type == SearchSection.All) return
        Log.d(TAG, "[Analytics] Show All: (v1.0 - ${state.query}, $type)")
    }


    /**
     * Sets activity result code 221 with an empty query, then asks the listener to close search.
     */
    fun clearSearchResult() {
        val data = Intent()
        data.putExtra("Query", "")
        requireActivity().setResult(221, data)
        searchCallback?.closeSearch()
    }

    /**
     * Acts only once the view and view model exist and the search view is visible. Empty text is
     * still applied to the input, but it is not counted as a content-selector search.
     */
    fun searchSelectedText(selectedText: String) {
        if (::binding.isInitialized && binding.searchView.visibility == View.VISIBLE && ::viewModel.isInitialized) {
            if (selectedText.isNotEmpty()) {
                searchStarted = true
                analyticsSource = AnalyticsEvents.SearchSource.CONTENT_SELECTOR.label
            }
            applySearchQuery(selectedText, true)
        }
    }

    /**
     * Page labels are appended on every read, so the intent is only read while none are held yet.
     * A read also replaces bookId, bookTitle, bookType and contextId.
     */
    fun reloadIntent(intent: Intent?) {
        if (pageLabels.isEmpty()) {
            this.readIntentExtras(intent)
        }
    }

    private fun readIntentExtras(inputIntent: Intent?) {
        // Null labels are stored as empty strings. searchQuery is replaced only by a non-empty
        // query, so an existing query survives an intent without one.
        inputIntent?.let {
            it.getStringArrayListExtra("page_label_list")?.forEach { pageLabel ->
                pageLabels.add(pageLabel ?: "")
            }
            bookId = it.getStringExtra("BOOK_ID") ?: ""
            bookTitle = it.getStringExtra("BOOK_TITLE") ?: ""
            query = if (fromContentSelector) it.getStringExtra("Query") else ""
            contextId = it.getStringExtra("context_id") ?: ""
            bookType = it.getIntExtra("BOOK_TYPE", -1)
            if (query!!.isNotEmpty()) {
                searchQuery = query!!
            }
            annotationId = it.getStringExtra("annotation_id") ?: ""
        }
    }

    /**
     * Attempt to restore the search query the user was making prior to any state changes.
     * First attempt to read a saved instance state, if available,
     * and then fall back to the search query kept by the DataManager.
     */
    private fun restoreSearchQuery(savedInstanceState: Bundle?) {
        // Don't check the saved query if one was passed in over the intent
        if (searchQuery.isEmpty() && savedInstanceState != null) {
            // A saved query is used only when none came from the intent.
            savedInstanceState.getString("Query")?.let {
                searchQuery = it
            }
        }
        // A blank query falls back to DataManager's query, while filters always come from
        // DataManager. For example, with no saved state and DataManager holding "cell", the input
        // shows "cell" and the search runs again with the earlier filters.
        val savedSearchQuery = if (searchQuery.isBlank()) {
            DataManager.searchQuery
        } else {
            searchQuery
        }
        val previousResultFilters = DataManager.resultFilters
        val previousSelectedFilters = DataManager.selectedFilters

        applySearchQuery(savedSearchQuery,
                true,
                previousResultFilters,
                previousSelectedFilters)

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 is the speech recogniser; only its first match is written into the input.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                val matches: ArrayList<String>? = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                if (matches != null) {
                    binding.searchView.setQuery(matches[0])
                }
            }
        } else if (requestCode == noteRequestCode && data != null) {
            val note: Note? = data.getParcelableExtra("CreateNoteActivity.KEY_RESULT")
            val result = data.getIntExtra("CreateNoteActivity.KEY_ACTION", -1)
            // An editor action of 3 deletes the returned note; any other action updates it. A
            // missing note is ignored in both cases.
            if (result == 3) {
                if (note != null)
                    viewModel.deleteNote(note)
            } else {
                if (note != null) {
                    viewModel.updateNote(note)
                }
            }
        }
    }

    /**
     * Without a note, a placeholder note opens the editor in create mode. Edit mode uses request
     * code 3, which onActivityResult handles, and create mode uses 2. With a null context no
     * editor starts, but the launch is still tracked.
     */
    private fun openNoteEditor(note: Note?, isLegacyAnnotation: Boolean, context: Context?) {
        val isEditMode = note != null
        val aggNote = note ?: Note("", System.currentTimeMillis(), null, "No highlight", null, null, null, null, "Nocolor", true, true)
        var intent: Intent? = null
        context?.let { ctx ->
            val theme = when (DataManager.currentTheme) {
                1 -> StudyThemeMode.LIGHT.name
                2 -> StudyThemeMode.SEPIA.name
                3 -> StudyThemeMode.DARK.name
                else -> StudyThemeMode.LIGHT.name
            }
            val isBlueNote = aggNote.noteColor == Color.Blue.color
            val isStudentAnnotation = DataManager.userRoleType == "student" && isBlueNote
            val isInstructorAnnotation = DataManager.userRoleType == "instructor" && isBlueNote
            // 7 - student shared note, 6 - instructor shared note, 1 - edit, 0 - create
            val launchMode = if (isStudentAnnotation) 7 else if (isInstructorAnnotation) 6 else if (isEditMode) 1 else 0
            intent = CreateEditNoteActivity.createIntent(ctx, aggNote, launchMode, theme, isLegacyAnnotation)
        }

        intent?.apply {
            putExtra("keyAggregateData", aggNote)
            startActivityForResult(this, if (isEditMode) 3 else 2)
        }
        AnalyticsEvents.apply {
            trackNotebookLaunch(AnalyticsEvents.NotebookAction.LAUNCH_NOTEBOOK)
        }
    }

    private fun startSpeechRecognition() {
        // The action string equals RecognizerIntent.ACTION_RECOGNIZE_SPEECH. The package manager
        // is asked for activities able to handle it, and nothing happens when none is installed.
        val intent = Intent("android.speech.action.RECOGNIZE_SPEECH")
        val pm = requireActivity().packageManager
        val actvities: List<ResolveInfo> = pm.queryIntentActivities(intent, 0)
        // Check whether a speech recognizer is available on the device
        if (actvities.size > 0) {
            // A free-form language model is requested with up to five results; onActivityResult
            // uses only the first.
            intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form")
            intent.putExtra("android.speech.extra.MAX_RESULTS", 5)
            startActivityForResult(intent, 0)
        }
    }

    /**
     * Replaces the listener that createInstance set, including with null.
     */
    fun setSearchCallback(callback: SearchListener?) {
        this.searchCallback = callback
    }

}
