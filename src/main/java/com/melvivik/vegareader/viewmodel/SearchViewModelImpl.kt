/*
 * Backs the in-book search screen. setupSearch stores the book context and the annotation store,
 * and it must run first because context and dataRepository are lateinit. The provider's search
 * then runs either a local search or a network query chosen by book type. Most paths post their
 * real response to autoCompleteLiveData and return only a placeholder Single. A chosen result is
 * opened in one of two ways: inline, as an InteractiveElement posted to interactiveElements or
 * launched through AppUtil.launchInteractive with this object as the download observer, or as an
 * Intent with page and type extras posted to intentLiveData. Note helpers turn stored Annotations
 * into Note models and write edits back. History calls pass the bare indexId for book type 15 and
 * "indexId:<id>" for every other type.
 */
package com.melvivik.vegareader.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.lifecycle.MutableLiveData

import searchtype.SearchResultType

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.android.vegareader.model.Children
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.api.SearchApi
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.SearchData
import com.melvivik.vegareader.belvivio.view.StudyFragment
import com.melvivik.vegareader.sync.model.ServerAnnotation
import com.melvivik.vegareader.sync.model.SearchHistoryResponse
import com.melvivik.vegareader.utils.AnalyticsEventFactory
import com.melvivik.vegareader.utils.ApiProvider
import com.melvivik.vegareader.utils.AppConfig
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.LinkResolver
import com.melvivik.vegareader.utils.ServiceModule
import com.melvivik.vegareader.utils.chapterIdToOffset
import com.melvivik.vegareader.utils.openInteractiveData
import com.melvivik.vegareader.worker.CiteInteractiveDownloader
import com.melvivik.vegareader.utils.ChapterHelper
import com.dratetia.ada.notebook.model.Content
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.search2.model.AutoCompleteResponse
import com.dratetia.ada.search2.model.AutoSuggestionRequest
import com.dratetia.ada.search2.model.SearchChapters
import com.dratetia.ada.search2.model.SearchFilterItem
import com.dratetia.ada.search2.model.getChapterUrn
import com.dratetia.ada.search2.model.getFilterCategory
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.SearchViewModel
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.video.source.ProgressiveMediaSource

import app.audiobook.AudioBookManager
import app.annotation.sync.AnnotationManager
import app.annotation.sync.SearchManager
import app.content.view.ContentType2
import app.observer.Observer
import app.search.SearchApi2
import search.ui.SearchSection

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.observers.DisposableObserver

import schedulers.IoScheduler
import mainthread.MainThreadScheduler

/**
 * Also observes CiteInteractiveDownloader results. Each delivered item is opened against the
 * pageUrn saved by the most recent inline Interactive open.
 */
@Suppress("UNCHECKED_CAST")
class SearchViewModelImpl(
    app: Application,
    private val repository: SearchManager
) : SearchViewModel(app), Observer<CiteInteractiveDownloader.InteractiveDataType> {

    /**
     * Indexed from zero, while SearchData.pageIndex counts from one, so the label for page N is
     * pageLabels[N-1]. Offline page-number search and label lookup both read this list.
     */
    private var pageLabels: List<String> = ArrayList()
    private var bookId: String = ""
    /**
     * Set by setupSearch and read only by putTypeExtras. The other branching in this class reads
     * DataManager.bookType instead.
     */
    private var bookType: Int = -1
    /**
     * Assigned only in setupSearch. Every note method reads it, so calling one before setup throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dataRepository: AnnotationManager
    /**
     * Assigned in setupSearch. It is needed when an interactive is launched and when the
     * downloader later calls onNext.
     */
    private lateinit var context: Context
    private var bookTitle: String = ""
    private var contextId: String = ""
    /**
     * Written when an Interactive item is opened inline and read by onNext, so downloaded data
     * opens at the page of the last interactive launched.
     */
    private var pageUrn: String = ""

    /**
     * Carries images, videos and interactives that the screen should show in place, without moving
     * the reader.
     */
    val interactiveElements: MutableLiveData<InteractiveElement> = MutableLiveData()
    /**
     * Carries navigation intents from launchSearchItem. These hold the page number and result type
     * for the reader.
     */
    val intentLiveData: MutableLiveData<Intent> = MutableLiveData()
    /**
     * The only value posted is "", by resetQuery, when a result's page label cannot be resolved.
     */
    val queryLiveData: MutableLiveData<String> = MutableLiveData()
    /**
     * Carries every search response, including offline placeholders and empty error responses.
     * Observers should read results from here rather than from the returned Singles.
     */
    val autoCompleteLiveData: MutableLiveData<AutoCompleteResponse> = MutableLiveData()

    /**
     * Call this before any search or note operation. It fills the book fields and gets the
     * annotation repository from ServiceModule.
     */
    fun setupSearch(
        context: Context,
        bookId: String,
        bookTitle: String,
        bookType: Int,
        pageLabelList: List<String>,
        contextId: String
    ) {
        this.context = context
        this.bookId = bookId
        this.pageLabels = pageLabelList
        this.bookTitle = bookTitle
        this.bookType = bookType
        this.contextId = contextId
        this.dataRepository = ServiceModule.provideContentRepository(app)
    }

    /**
     * Logs a content-search analytics event with the hit count as a string, then wraps the local
     * matches with buildResults. The productCount argument is fixed at 1 whatever the number of
     * hits.
     */
    private fun runOfflineSearch(
        searchResults: List<SearchData>,
        query: String
    ): AutoCompleteResponse {
        AudioBookManager.trackEvent(AudioBookManager.EventName2.BOOK_CONTENT_SEARCH_EVENT,
            AnalyticsEventFactory.createEvent(
                book_id = bookId,
                book_title = bookTitle,
                search_term = query,
                total_search_result = searchResults.size.toString()
            )
        )
        val productCount: Int = 1
        val results: MutableList<AutoCompleteResponse.Result> = buildResults(searchResults, query)
        return AutoCompleteResponse(null, results, null, productCount)
    }

    /**
     * Runs a collection-wide autocomplete with only the query, index id and start index; group
     * size, filter and chapter are not forwarded. A null repository answer becomes an empty
     * AutoCompleteResponse, so observers never receive null.
     */
    private fun fetchCollectionResults(
        query: String,
        startIndex: Int,
        api: SearchApi
    ): AutoCompleteResponse {
        return this.repository.fetchCollectionAutocomplete(query, DataManager.indexId ?: "", startIndex, api) ?: AutoCompleteResponse()
    }

    /**
     * Searches a single PDF. The scope comes from the DataManager product, book, user, index, app
     * id and page URN, plus the optional filter category and chapter URN. A null index id or page
     * URN is sent as "".
     */
    private fun fetchBookResults(
        query: String, startIndex: Int,
        groupSize: Int,
        api: SearchApi,
        filterType: String?,
        chapterUrn: String?
    ): AutoCompleteResponse {
        return this.repository.searchPdf(
            query,
            DataManager.actualProductId,
            DataManager.actualBookId,
            DataManager.userId,
            DataManager.indexId ?: "",
            startIndex, groupSize,
            api,
            DataManager.searchAppId,
            DataManager.searchPageUrn ?: "",
            filterType,
            chapterUrn
        ) ?: AutoCompleteResponse()
    }

    /**
     * Takes the same arguments as fetchBookResults but calls searchPxeCite. getSearchResults2 uses
     * it for non-collection type 11 and for types 12 to 15.
     */
    private fun fetchSearchResults(
        query: String, startIndex: Int,
        groupSize: Int,
        api: SearchApi,
        filterType: String?,
        chapterUrn: String?
    ): AutoCompleteResponse {
        return this.repository.searchPxeCite(
            query,
            DataManager.actualProductId,
            DataManager.actualBookId,
            DataManager.userId,
            DataManager.indexId ?: "",
            startIndex,
            groupSize,
            api,
            DataManager.searchAppId,
            DataManager.searchPageUrn ?: "",
            filterType,
            chapterUrn
        ) ?: AutoCompleteResponse()
    }

    // Results are posted to autoCompleteLiveData; the returned Single is only a placeholder.
    fun getSearchResults2(groupSize: Int, startIndex: Int, query: String, filterType: String?, chapterUrn: String?): Single<AutoCompleteResponse> {
        // The online branch needs both a SearchApi instance and a live network connection. If
        // either is missing, the offline branch runs.
        val api: SearchApi? = ApiProvider.getSearchApi()
        val w_: Single<AutoCompleteResponse>
        if (api != null && AppUtil.isNetworkConnected(app.applicationContext)) {
            // The blocking repository call runs on the IO scheduler, and its result is delivered
            // on the main thread before being posted to autoCompleteLiveData.
            Observable.fromCallable { fetchSearchResults(query, startIndex, groupSize, api, filterType, chapterUrn) }
                .subscribeOn(IoScheduler.get())
                .observeOn(MainThreadScheduler.get())
                .subscribe(
                    object : DisposableObserver<AutoCompleteResponse>() {
                        override fun onComplete() {
                        }

                        // On failure it posts the two-argument response with an empty result list,
                        // so the other fields keep the constructor's defaults.
                        override fun onError(e: Throwable) {
                            autoCompleteLiveData.postValue(
                                AutoCompleteResponse(
                                    null,
                                    ArrayList<AutoCompleteResponse.Result>()
                                )
                            )
                        }

                        override fun onNext(autoCompleteResponse: AutoCompleteResponse) {
                            autoCompleteLiveData.postValue(autoCompleteResponse)
                        }
                    })
            // Returned at once, before the network call finishes, with both trailing flags false.
            // The real data arrives later through autoCompleteLiveData.
            w_ = Single.just(
                AutoCompleteResponse(
                    null,
                    ArrayList<AutoCompleteResponse.Result>(),
                    null,
                    0,
                    false,
                    false
                )
            )
        } else {
            // Offline: records a no-result analytics event tagged "Offline". It then posts and
            // returns an empty response whose two trailing flags are true.
            AnalyticsEvents.trackSearchNoResult("Offline", query)
            autoCompleteLiveData.postValue(
                AutoCompleteResponse(
                    null,
                    ArrayList<AutoCompleteResponse.Result>(),
                    null,
                    0,
                    true,
                    true
                )
            )
            w_ = Single.just(
                AutoCompleteResponse(
                    null,
                    ArrayList<AutoCompleteResponse.Result>(),
                    null,
                    0,
                    true,
                    true
                )
            )
        }


        return w_
    }

    /**
     * Picks the collection autocomplete when DataManager.isCollectionType is set and the
     * single-PDF search otherwise. Both post to autoCompleteLiveData and return a placeholder with
     * the trailing flags true, whereas the online placeholder in getSearchResults2 has them false.
     */
    fun getPdfSearchResults(startIndex: Int, groupSize: Int, query: String, filterType: String?, chapterUrn: String?): Single<AutoCompleteResponse> {
        val api: SearchApi? = ApiProvider.getSearchApi()
        val response: Single<AutoCompleteResponse>
        if (api != null && AppUtil.isNetworkConnected(app.applicationContext)) {
            if (DataManager.isCollectionType) {
                Observable.fromCallable { fetchCollectionResults(query, startIndex, api) }
                    .subscribeOn(IoScheduler.get())
                    .observeOn(MainThreadScheduler.get())
                    .subscribe(
                        object : DisposableObserver<AutoCompleteResponse>() {
                            override fun onComplete() {
                            }

                            override fun onError(e: Throwable) {
                                autoCompleteLiveData.postValue(
                                    AutoCompleteResponse(
                                        null,
                                        ArrayList<AutoCompleteResponse.Result>()
                                    )
                                )
                            }

                            override fun onNext(autoCompleteResponse: AutoCompleteResponse) {
                                autoCompleteLiveData.postValue(autoCompleteResponse)
                            }
                        })
                response = Single.just(
                    AutoCompleteResponse(
                        null,
                        ArrayList<AutoCompleteResponse.Result>(),
                        null,
                        0,
                        true,
                        true
                    )
                )
            } else {
                Observable.fromCallable { fetchBookResults(query, startIndex, groupSize, api, filterType, chapterUrn) }
                    .subscribeOn(IoScheduler.get())
                    .observeOn(MainThreadScheduler.get())
                    .subscribe(
                        object : DisposableObserver<AutoCompleteResponse>() {
                            override fun onComplete() {
                            }

                            override fun onError(e: Throwable) {
                                autoCompleteLiveData.postValue(
                                    AutoCompleteResponse(
                                        null,
                                        ArrayList<AutoCompleteResponse.Result>()
                                    )
                                )
                            }

                            override fun onNext(autoCompleteResponse: AutoCompleteResponse) {
                                autoCompleteLiveData.postValue(autoCompleteResponse)
                            }
                        })
                response = Single.just(
                    AutoCompleteResponse(
                        null,
                        ArrayList<AutoCompleteResponse.Result>(),
                        null,
                        0,
                        true,
                        true
                    )
                )
            }

        } else {
            // Offline: posts an empty response with true flags, then returns the repository's
            // page-number search over pageLabels. Offline callers therefore get the real result
            // from the returned Single, not from LiveData.
            autoCompleteLiveData.postValue(
                AutoCompleteResponse(
                    null,
                    ArrayList<AutoCompleteResponse.Result>(),
                    null,
                    0,
                    true,
                    true
                )
            )
            response = repository.searchPageNumber(query, pageLabels)
        }

        return response
    }

    /**
     * Exposes the SearchManager passed to the constructor.
     */
    fun getRepositoryProperty(): SearchManager {
        return this.repository
    }

    /**
     * Builds one Product per local match. The id and uuid come from Math.random, so they change on
     * every search and cannot identify a result across calls. buildSource runs twice, giving equal
     * but separate objects for the sub-product and the source.
     */
    private fun buildProducts(results: List<SearchData>): MutableList<AutoCompleteResponse.Product> {
        val products: MutableList<AutoCompleteResponse.Product> = ArrayList<AutoCompleteResponse.Product>()
        for (data in results) {
            val productId: String = Math.random().toString()
            val uuid: String = Math.random().toString()
            val subProduct: AutoCompleteResponse.Source = buildSource(data)
            val source: AutoCompleteResponse.Source = buildSource(data)
            products.add(
                AutoCompleteResponse.Product(
                    productId,
                    null,
                    0.0f,
                    uuid,
                    subProduct,
                    null,
                    source
                )
            )
        }
        return products
    }

    /**
     * Resolves the page label in three steps. For a non-collection book of type 11 it first tries
     * the TOC slate at pageIndex-1. If that pageno is null or empty, it uses
     * pageLabels[pageIndex-1], or "" when the list is too short. Example: pageIndex 3,
     * slates[2].pageno null and labels ["i","ii","1"] give "1 : " followed by the search text.
     */
    private fun buildSource(searchData: SearchData): AutoCompleteResponse.Source {
        var label: String? = ""
        if (DataManager.bookType == 11 && !DataManager.isCollectionType && this.pageLabels.size > searchData.pageIndex - 1) {
            val bookToc: BookToc? = DataManager.bookToc
            val slates: List<Children?>? = bookToc?.slates
            val slide: Children? = slates?.getOrNull((searchData.pageIndex - 1))
            label = slide?.pageno
        }
        // Falls back to the local page labels when the TOC gives no page number
        if (label == null || label.length == 0) {
            if (this.pageLabels.size > searchData.pageIndex - 1) {
                label = this.pageLabels.get(searchData.pageIndex - 1)
            } else {
                label = ""
            }
        }
        // The combined label and text fill three of the Source's text fields. The one-based page
        // index, as a string, goes in the last field.
        val text = label + " : " + searchData.searchText
        return AutoCompleteResponse.Source(
            null,
            null,
            searchData.sourceType,
            text,
            null,
            null,
            text,
            null,
            null,
            null,
            null,
            null,
            text,
            null,
            searchData.pageIndex.toString()
        )
    }

    /**
     * Returns the zero-based index of the first non-empty label that contains the query, ignoring
     * case, or -1 when none does. Example: labels ["iv","v","12"] and query "V" give 0, because
     * "iv" already contains "v".
     */
    private fun findPageIndex(query: String): Int {
        var index = 0
        var foundIndex = -1
        for (i in this.pageLabels) {
            if (i != null && !i.isEmpty() && i.contains(query, true)) {
                foundIndex = index
                break
            }
            index++
        }
        return foundIndex
    }

    /**
     * Wraps a single page-number hit as one Product. buildResults calls it only after
     * findPageIndex has found a match. Like buildProducts, it uses random ids and builds two equal
     * Source objects.
     */
    private fun buildPageNumberProducts(query: String): MutableList<AutoCompleteResponse.Product?> {
        val products: MutableList<AutoCompleteResponse.Product?> = ArrayList<AutoCompleteResponse.Product?>()
        val productId: String = Math.random().toString()
        val uuid: String = Math.random().toString()
        val subProduct: AutoCompleteResponse.Source = buildPageNumberSource(query)
        val source: AutoCompleteResponse.Source = buildPageNumberSource(query)
        products.add(
            AutoCompleteResponse.Product(
                productId,
                null,
                0.0f,
                uuid,
                subProduct,
                null,
                source
            )
        )
        return products
    }

    /**
     * Calls findPageIndex again, so it picks the same first matching label as buildResults. It
     * stores the query, the one-based page number (index + 1) and that label. Example: a match at
     * index 4 is stored as page 5.
     */
    private fun buildPageNumberSource(query: String): AutoCompleteResponse.Source {
        val pageIndex: Int = findPageIndex(query)
        val pageLabel: String = this.pageLabels.get(pageIndex)
        return AutoCompleteResponse.Source(
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            query,
            pageIndex + 1,
            pageLabel,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            query
        )
    }

    /**
     * When media JSON is present, Gson parses it as a list of ServerAnnotation.Content and AppUtil
     * converts it; otherwise the highlighted text becomes one "text" Content. CustomNote
     * annotations get null content and the custom flag true. A missing creation date becomes 0 and
     * a missing main chapter name becomes "No highlight".
     */
    private fun toNote(annotation: Annotations): Note {
        val contentPersistence: String? = annotation.media
        val contentList = ArrayList<Content>()
        if (contentPersistence != null && contentPersistence.isNotEmpty()) {
            val annotationContent: List<ServerAnnotation.Content>? = Gson().fromJson(
                contentPersistence,
                object : TypeToken<List<ServerAnnotation.Content>>() {
                }.getType()
            )
            if (annotationContent != null) {
                val contents: List<Content>? = AppUtil.convertContents(annotationContent)
                if (contents != null) {
                    contentList.addAll(contents)
                }
            }
        } else {
            contentList.add(Content(annotation.highlightText, "text"))
        }

        return Note(
            annotation.id.toString(),
            annotation.dateCreated ?: 0L,
            annotation.chapterid.toString(),
            annotation.mainChapterName ?: "No highlight",
            annotation.chapterName,
            if (annotation.annotationType == "CustomNote") null else contentList,
            annotation.noteText,
            null,
            annotation.colorName,
            true,
            annotation.annotationType == "CustomNote",
            chapterIdToOffset(annotation.id.toString())
        )
    }

    /**
     * Puts the optional "pagenumber" group first, with a count of 1, when some page label matches
     * the query. It then always adds the "page" group, whose count is the number of local matches.
     * Example: query "12" with a label "12" and 3 text hits gives two groups, counts 1 and 3.
     */
    private fun buildResults(searchResults: List<SearchData>, query: String): MutableList<AutoCompleteResponse.Result> {
        val allResults: MutableList<AutoCompleteResponse.Result> = ArrayList<AutoCompleteResponse.Result>()
        val pageResult: AutoCompleteResponse.Result =
            AutoCompleteResponse.Result(buildProducts(searchResults), searchResults.size, "page")
        val pageNumSearchIndex: Int = findPageIndex(query)
        if (pageNumSearchIndex != -1) {
            allResults.add(
                AutoCompleteResponse.Result(
                    buildPageNumberProducts(query).filterNotNull(),
                    1,
                    "pagenumber"
                )
            )
        }
        allResults.add(pageResult)
        return allResults
    }

    /**
     * With inline set to true, a figure, video or interactive is shown in place; other item types
     * do nothing. With inline set to false, every item goes through openSearchItem, which moves
     * the reader to the result.
     */
    fun openSearchResult(item: SearchItemModel, inline: Boolean) {
        if (inline) {
            if (item is SearchItemModel.Figure) {
                val imageItem = ImageItem()
                imageItem.id = item.id
                imageItem.title = item.title
                imageItem.src = item.src
                val value: String? = imageItem.src
                imageItem.type = "image"
                // Images on the media server get cookie headers built from the AppConfig cookie
                // name and domain. Any other source is fetched without extra headers.
                if (AppUtil.isMediaServerUrl(value)) {
                    imageItem.requestHeaders = AppUtil.buildCookieHeaders(
                        AppConfig.cookieHeaderName,
                        AppConfig.cookieDomain ?: ""
                    )
                } else {
                    imageItem.requestHeaders = null
                }

                val headers = ArrayList<com.dratetia.aquila.common.data.Content>()
                // The caption is replaced by a one-item Content list only when it is not empty and
                // Content.from gives a value.
                if (!imageItem.caption.isNullOrEmpty()) {
                    val content = com.dratetia.aquila.common.data.Content.from(imageItem.caption)
                    if (content != null) {
                        headers.add(content)
                        imageItem.caption = headers
                    }
                }
                val interactiveElement = InteractiveElement()
                // The image element's URN is the media URL as resolved by LinkResolver, not the
                // raw src.
                interactiveElement.urn =
                    LinkResolver(app).resolveMediaUrl(imageItem.src)
                interactiveElement.type = ContentType2.IMAGE
                interactiveElement.highlightText = imageItem.title ?: ""
                this.interactiveElements.postValue(interactiveElement)
            } else if (item is SearchItemModel.Video) {
                val videoId = item.id
                val title = com.dratetia.aquila.common.data.Content.from(item.title)
                val uri = Uri.parse(item.src)

                // Content.from must return a value for the video title, or the !! throws a
                // NullPointerException before anything is posted.
                val videoItem = ProgressiveMediaSource(videoId, title!!, uri)
                val interactiveElement = InteractiveElement()
                interactiveElement.urn = videoItem.uri.toString()
                interactiveElement.type = ContentType2.VIDEO
                interactiveElement.highlightText = videoItem.title?.text ?: ""
                this.interactiveElements.postValue(interactiveElement)
            } else if (item is SearchItemModel.Interactive) {
                // Saved here so that onNext can open downloaded data at this page once the
                // interactive's download is delivered.
                this.pageUrn = item.pageUrn
                val interactiveElement = InteractiveElement()
                // figureType is compared with lowercase ContentType2 names and with fixed strings,
                // case-sensitively. A type that matches no branch leaves the element as newly
                // built, and it is still passed to launchInteractive.
                when (val figureType = item.figureType) {
                    ContentType2.HOTSPOT.name.lowercase() -> {
                        interactiveElement.type = ContentType2.HOTSPOT
                        // Hotspots are the only type that takes its URN from contentUri; the other
                        // types use uri or href.
                        interactiveElement.urn = item.contentUri
                        interactiveElement.highlightText = item.title
                    }

                    "flashcards" -> {
                        interactiveElement.type = ContentType2.FLASHCARD
                        interactiveElement.urn = item.uri
                        interactiveElement.highlightText = item.title
                    }

                    ContentType2.GRAPH.name.lowercase() -> {
                        interactiveElement.type = ContentType2.GRAPH
                        interactiveElement.urn = item.uri
                        interactiveElement.highlightText = item.title
                    }

                    "imgSlideshow" -> {
                        interactiveElement.type = ContentType2.IMAGE_SLIDESHOW
                        interactiveElement.urn = item.uri
                        interactiveElement.highlightText = item.title
                    }

                    ContentType2.SURVEY.name.lowercase() -> {
                        interactiveElement.type = ContentType2.SURVEY
                        interactiveElement.urn = item.uri
                        interactiveElement.highlightText = item.title
                    }

                    ContentType2.TIMELINE.name.lowercase() -> {
                        interactiveElement.type = ContentType2.TIMELINE
                        interactiveElement.urn = item.uri
                        interactiveElement.highlightText = item.title
                    }

                    ContentType2.UCA.name.lowercase() -> {
                        interactiveElement.type = ContentType2.UCA
                        interactiveElement.urn = item.uri
                        interactiveElement.highlightText = item.title
                    }

                    ContentType2.SLIDESHOW.name.lowercase() -> {
                        interactiveElement.type = ContentType2.SLIDESHOW
                        interactiveElement.urn = item.uri
                        interactiveElement.highlightText = item.title
                    }

                    "vidSlideshow" -> {
                        interactiveElement.type = ContentType2.VIDEO_SLIDESHOW
                        interactiveElement.highlightText = item.title
                        interactiveElement.urn = item.uri
                    }

                    "ewl", "3pi", "tablesl", ContentType2.PDF.name.lowercase(), ContentType2.METRODIGI.name.lowercase() -> {
                        interactiveElement.type = ContentType2.EXTERNALLINKS
                        if (item.href.isNotEmpty()) {
                            interactiveElement.urn = item.href
                        } else {
                            interactiveElement.urn = item.uri
                        }
                        interactiveElement.highlightText = item.title
                    }
                }

                // Passes this object as the observer, so the downloader's results come back
                // through onNext, onError and onComplete below.
                AppUtil.launchInteractive(
                    interactiveElement,
                    this.context,
                    DataManager.productId,
                    CiteInteractiveDownloader(
                        app,
                        DataManager.serverPath ?: ""
                    ),
                    this
                )
            }
        } else {
            openSearchItem(item)
        }
    }

    /**
     * Navigation runs only for book types 11 to 15. For any other DataManager.bookType, opening a
     * result does nothing.
     */
    private fun openSearchItem(item: SearchItemModel) {
        when (DataManager.bookType) {
            11, 12, 13, 14, 15 -> launchSearchItem(item)
        }

    }

    private fun resetQuery() {
        queryLiveData.postValue("")
    }

    /**
     * Adds the type extras first, then sets targetUrn and extras for each item kind, then posts
     * the intent only if AppUtil.findPageLabel resolves a label for the URN; otherwise it clears
     * the query. Flashcards, and custom notes found locally, post directly and skip the page
     * lookup.
     */
    private fun launchSearchItem(item: SearchItemModel) {
        var targetUrn = ""
        val intent = Intent()
        putTypeExtras(intent, item)

        when (item) {
            is SearchItemModel.Glossary -> {
                intent.putExtra(AppConfig.glossaryIdKey, item.itemId)
                targetUrn = item.glossaryUrn
                intent.putExtra(AppConfig.uuidKey, item.itemId)
                intent.putExtra(AppConfig.searchResultTypeKey, "Glossary")
            }
            is SearchItemModel.Chapter -> {
                targetUrn = item.pageUrn
                intent.putExtra(AppConfig.uuidKey, item.uuid)
                intent.putExtra(AppConfig.searchResultTypeKey, "Chapter")
            }
            is SearchItemModel.Note -> {
                // Note and Highlight annotations open at their page with the stored highlight id.
                // Any other annotation type is handled as a custom note.
                if (item.annotationType == "Note" || item.annotationType == "Highlight") {
                    targetUrn = item.pageUrn
                    val existingAnnotation = getNoteById(item.annotationId)
                    if (existingAnnotation != null) {
                        intent.putExtra("Highlight_Id", existingAnnotation.id)
                    }
                    intent.putExtra(AppConfig.searchResultTypeKey, "Highlight")
                } else {
                    // A custom note found locally is posted with its Note and product id and ends
                    // the method here. One not found falls through with an empty URN to the page
                    // lookup.
                    intent.putExtra("has_custom_note", true)
                    val note = getNoteById(item.annotationId)
                    if (note != null) {
                        intent.putExtra("custom_note", note)
                        val productId = getAnnotationProductId(item.annotationId)
                        if (!productId.isNullOrEmpty()) {
                            intent.putExtra("product_id", productId)
                        }
                        this.intentLiveData.postValue(intent)
                        return
                    }
                    targetUrn = ""
                }
            }
            is SearchItemModel.Figure -> {
                targetUrn = item.pageUrn
                intent.putExtra(AppConfig.uuidKey, item.path)
                intent.putExtra(AppConfig.searchResultTypeKey, "Figure")
            }
            is SearchItemModel.Interactive -> {
                targetUrn = item.pageUrn
                intent.putExtra(AppConfig.uuidKey, item.id)
            }
            is SearchItemModel.Content -> {
                targetUrn = item.pageUrn
                intent.putExtra(AppConfig.uuidKey, item.id)
                intent.putExtra(AppConfig.searchResultTypeKey, "bookText")
            }
            is SearchItemModel.Video -> {
                targetUrn = item.pageUrn
                intent.putExtra(AppConfig.uuidKey, item.path)
                intent.putExtra(AppConfig.searchResultTypeKey, "Video")
            }
            is SearchItemModel.Page -> {
                intent.putExtra("is_page", true)
                intent.putExtra("search_page_number", item.pageNumber)
                targetUrn = item.pageUrn
                intent.putExtra(AppConfig.uuidKey, item.pageNumberUrn)
                intent.putExtra(AppConfig.searchResultTypeKey, "Page")
            }
            is SearchItemModel.Flashcard -> {
                // The flashcard card and deck ids are attached only when the item id is not empty.
                // The intent is posted in either case, with no page number.
                if (!item.id.isNullOrEmpty()) {
                    intent.putExtra(
                        "flash_card_info",
                        StudyFragment.FlashcardInfo(item.cardId, item.deckId)
                    )
                    intent.putExtra("isInitFromSearch", true)
                }
                this.intentLiveData.postValue(intent)
                targetUrn = ""
            }
            else -> {
                targetUrn = ""
            }
        }

        // Every non-flashcard result, Glossary included, needs a resolvable page label. With an
        // empty targetUrn the outcome depends on what findPageLabel returns for "".
        if (item !is SearchItemModel.Flashcard) {
            val pageNumber = AppUtil.findPageLabel(targetUrn)
            if (pageNumber != null) {
                intent.putExtra("page_number", pageNumber)
                this.intentLiveData.postValue(intent)
            } else {
                this.resetQuery()
            }
        }
    }

    /**
     * Applies only when the bookType field is 12, 13 or 15. It first writes CONTENT with an empty
     * value; putExtra with the same key replaces it, so item-specific types written later take
     * precedence.
     */
    private fun putTypeExtras(intent: Intent, item: SearchItemModel) {
        when (bookType) {
            12, 13, 15 -> {
                intent.putExtra("SEARCH_TYPE", SearchResultType.CONTENT.name)
                intent.putExtra("SEARCH_VALUE", "")
                when (item) {
                    is SearchItemModel.Figure -> {
                        if (item.src.isNotEmpty()) {
                            this.putImageExtra(intent, item.src)
                        }
                    }
                    is SearchItemModel.Video -> {
                        // Types 13 and 15 highlight a video by its thumbnail, and type 12 by its
                        // src. An empty value leaves the CONTENT default in place.
                        if (this.bookType == 13 || this.bookType == 15) {
                            if (item.thumbnailSrc.isNotEmpty()) {
                                this.putVideoExtra(intent, item.thumbnailSrc)
                            }
                        } else if (item.src.isNotEmpty()) {
                            this.putVideoExtra(intent, item.src)
                        }
                    }
                    is SearchItemModel.Interactive -> {
                        // An image src takes precedence over href; an interactive with neither
                        // keeps the CONTENT default.
                        if (item.src.isNotEmpty()) {
                            this.putImageExtra(intent, item.src)
                        } else if (item.href.isNotEmpty()) {
                            intent.putExtra("SEARCH_TYPE", SearchResultType.HREF.name)
                            intent.putExtra("SEARCH_VALUE", item.href)
                        }
                    }
                    is SearchItemModel.Note -> {
                        intent.putExtra(
                            "SEARCH_TYPE",
                            SearchResultType.HIGHLIGHT.name
                        )
                        // The value is the local note's id, or null if no annotation matches the
                        // highlight id.
                        intent.putExtra(
                            "SEARCH_VALUE",
                            this.getNoteById(item.annotationId)?.id
                        )
                    }
                    else -> {}
                }
            }
            else -> {}
        }
    }

    private fun putImageExtra(intent: Intent, src: String?) {
        intent.putExtra("SEARCH_TYPE", SearchResultType.IMAGE.name)
        intent.putExtra("SEARCH_VALUE", src)
    }

    private fun putVideoExtra(intent: Intent, src: String?) {
        intent.putExtra("SEARCH_TYPE", SearchResultType.VIDEO.name)
        intent.putExtra("SEARCH_VALUE", src)
    }

    /**
     * The SearchApi2 that the shared search UI calls for queries, suggestions, chapters and
     * history.
     */
    override fun provider(): SearchApi2 = object : SearchApi2 {
        override fun search(
            query: String,
            groupSize: Int,
            startIndex: Int,
            seeAllFilterType: SearchSection,
            filterList: List<SearchFilterItem>
        ): Single<AutoCompleteResponse> {
            // The chapter filter applies only when a chapter list exists. The filter category is
            // then worked out from whether a chapter URN was chosen.
            val chapterUrn: String? =
                if (getChapterList().isNotEmpty()) filterList.getChapterUrn(getChapterList()) else null
            val filterCategory = filterList.getFilterCategory(chapterUrn != null)

            // When offline search is enabled, the local repository search runs on the calling
            // thread and its wrapped result is posted at once. Paging, filters and the chapter are
            // not used on this path, and a placeholder is returned.
            return if (DataManager.offlineSearchEnabled) {
                val searchResults: List<SearchData> =
                    this@SearchViewModelImpl.repository.searchSuggestions(
                        bookId,
                        query
                    )
                val filteredResponse = runOfflineSearch(searchResults, query)
                autoCompleteLiveData.postValue(filteredResponse)
                Single.just(
                    AutoCompleteResponse(
                        null,
                        ArrayList<AutoCompleteResponse.Result>(),
                        null,
                        0,
                        false,
                        false
                    )
                )
            } else {
                // Type 11 first gives the repository the page labels; collections then take the
                // PDF path and single books take getSearchResults2. Types 12 to 15 always use
                // getSearchResults2, and any other type gets an empty response.
                when (DataManager.bookType) {
                    11 -> {
                        repository.setLabelList(pageLabels)
                        if (DataManager.isCollectionType) {
                            getPdfSearchResults(startIndex, groupSize, query, filterCategory, chapterUrn)
                        } else {
                            getSearchResults2(groupSize, startIndex, query, filterCategory, chapterUrn)
                        }
                    }
                    12, 13, 14, 15 -> {
                        getSearchResults2(groupSize, startIndex, query, filterCategory, chapterUrn)
                    }
                    else -> Single.just(AutoCompleteResponse())
                }
            }
        }

        // Requests up to "20" suggestions, filtered by index, user and product id. Without an api
        // instance or a network connection it returns an empty list rather than an error.
        override fun getAutoComplete(query: String): Single<List<String>> {
            val searchAutoSuggestionRequest = AutoSuggestionRequest(query,
                arrayOf(
                    "indexId:${if (DataManager.bookType == 15) DataManager.indexId.toString() else DataManager.indexId}",
                    "userId:${DataManager.userId}", "bookId:${DataManager.productId}"
                ), "20", 0
            )
            val api: SearchApi? = ApiProvider.getSearchApi()
            return if (api != null && AppUtil.isNetworkConnected(this@SearchViewModelImpl.app.applicationContext)) {
                api.autoSuggestion(DataManager.searchAppId, searchAutoSuggestionRequest)
            } else Single.just(ArrayList())

        }

        // Emits true when clearing completes. Errors from the API propagate, and with no api
        // instance the Completable completes at once, so the result is still true.
        override fun clearSearchHistory2(): Single<Boolean> {
            return clearHistory2().toSingleDefault(true)
        }

        // Returns the chapter list from ChapterHelper only when the chapter filter is enabled;
        // otherwise it returns an empty SearchChapters.
        override fun getSearchChapters(): Single<SearchChapters> {
            return if (DataManager.enableChapterFilter) {
                Single.just(ChapterHelper.getSearchChapters())
            } else Single.just(SearchChapters())
        }

        // Asks the server for "10" entries and keeps at most the first 10 query terms, in order.
        // Each returned document must have Search_Query_Terms, or the !! fails the Single. With no
        // api instance it returns an empty list, and network state is not checked.
        override fun getSearchHistory(size: Int): Single<List<String>> {
            val searchHistoryList: ArrayList<String> = ArrayList()
            val api = ApiProvider.getSearchApi()
            return if (api != null) {
                api.getSearchHistory(
                    if (DataManager.bookType == 15) {
                        DataManager.indexId.toString()
                    } else {
                        "indexId:${DataManager.indexId}"
                    },
                    DataManager.userId, "10", DataManager.searchAppId
                ).map<List<String>> { response: SearchHistoryResponse ->
                    response.searchResults?.take(10)?.forEachIndexed { _, doc ->
                        searchHistoryList.add(doc.source?.Search_Query_Terms!!)
                    }

                    searchHistoryList
                }
            } else Single.just<List<String>>(searchHistoryList)

        }

        // Like clearSearchHistory2, this emits true once the item is removed, and also when no api
        // instance exists.
        override fun removeHistoryItem(historyItem: String): Single<Boolean> {
            return this@SearchViewModelImpl.clearHistoryItem2(historyItem).toSingleDefault(true)
        }

    }

    /**
     * Opens the downloaded interactive for the current product at the pageUrn saved by the last
     * inline Interactive open.
     */
    override fun onNext(interData: CiteInteractiveDownloader.InteractiveDataType) {
        openInteractiveData(
            this.context,
            interData,
            DataManager.productId,
            this.pageUrn
        )
    }

    /**
     * Download errors are ignored here, so a failed interactive download leaves the screen as it
     * is.
     */
    override fun onError(throwable: Throwable) {}

    override fun onComplete() {}

    /**
     * An id that does not parse as a number becomes -1 before the lookup. When a row is found, it
     * takes the note's color, title, text and chapter. A null title or text becomes "". The row is
     * marked unsynced and stamped with the current time. The book type is saved as "EPUB" (10),
     * "PDF" (11), "CITE" (12) or "" for any other type.
     */
    fun updateNote(note: Note) {
        var noteId: Long
        try {
            noteId = note.id.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            noteId = -1
        }
        val annotations = this.dataRepository.getAnnotationById(noteId)
        if (annotations != null) {
            annotations.colorName = note.color
            annotations.chapterName = if ((note.title != null)) note.title else ""
            annotations.noteText = if ((note.note != null)) note.note else ""
            annotations.synced = false
            annotations.dateModified = System.currentTimeMillis()
            annotations.bookType =
                when (DataManager.bookType) {
                    10 -> "EPUB"
                    11 -> "PDF"
                    12 -> "CITE"
                    else -> ""
                }
            annotations.mainChapterName = note.chapterTitle
            annotations.chapterid =
                note.chapterId
            annotations.businessModelCode = DataManager.businessModelCode
            annotations.entitlementSource = DataManager.entitlementSource
            this.dataRepository.updateAnnotationOrBookmark(annotations, true)
        }
    }

    /**
     * Parses the id the same way as updateNote, then deletes by the stored row's own id, and only
     * if a row was found.
     */
    fun deleteNote(note: Note) {
        var noteId: Long
        try {
            noteId = note.id.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            noteId = -1
        }
        val annotations = this.dataRepository.getAnnotationById(noteId)
        if (annotations != null) {
            this.dataRepository.deleteAnnotation(annotations.id.toString())
        }
    }

    /**
     * Looks up by highlight id through findByHighlightId, not by row id, and converts any match
     * with toNote.
     */
    fun getNoteById(id: String): Note? {
        var highlightId = id
        val annotation = findAnnotation(highlightId)
        return annotation?.let { toNote(it) }
    }

    /**
     * Uses the same highlight-id lookup and returns the stored product id, or null when there is
     * no match.
     */
    fun getAnnotationProductId(id: String): String? {
        var highlightId = id
        val annotation = findAnnotation(highlightId)
        return annotation?.productId
    }

    /**
     * Looks up by the database row id, which is the id updateNote and deleteNote parse from
     * Note.id.
     */
    fun findAnnotationByRowId(rowId: Long): Annotations? {
        return this.dataRepository.getAnnotationById(rowId)
    }

    fun findAnnotation(annotationId: String): Annotations? {
        return this.dataRepository.findByHighlightId(annotationId)
    }

    /**
     * Records the search history entry only when an api instance and a network connection are both
     * available; otherwise nothing is recorded.
     */
    fun sendSearchEvent(
        query: String,
        uuid: String,
        indexId: String,
        type: String
    ) {
        val api: SearchApi? = ApiProvider.getSearchApi()
        if (api != null && AppUtil.isNetworkConnected(this.app.applicationContext)) {
            this.repository.recordSearchHistory(query, uuid, type, indexId, api)
        }
    }

    /**
     * Clears the user's whole history for the current index. With no api instance it returns an
     * already completed Completable, and network state is not checked.
     */
    fun clearHistory2(): Completable {
        val searchAPI = ApiProvider.getSearchApi()
        return searchAPI?.clearSearchHistory(
            if (DataManager.bookType == 15) {
                DataManager.indexId.toString()
            } else {
                "indexId:${DataManager.indexId}"
            },
            DataManager.userId,
            DataManager.searchAppId
        ) ?: Completable.complete()
    }

    /**
     * Removes a single history entry. With no api instance it returns an already completed
     * Completable, so callers see success.
     */
    fun clearHistoryItem2(historyItem: String): Completable {
        val searchAPI = ApiProvider.getSearchApi()
        return searchAPI?.clearSearchHistoryItem(
            if (DataManager.bookType == 15) {
                DataManager.indexId.toString()
            } else {
                "indexId:${DataManager.indexId}"
            },
            historyItem,
            DataManager.searchAppId
        ) ?: Completable.complete()
    }
}
