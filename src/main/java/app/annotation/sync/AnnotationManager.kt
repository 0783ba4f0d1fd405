/*
 * Keeps local annotation, search-index, sync-info, study-tool and reading-history rows, and syncs
 * annotation changes with a remote API through Retrofit. Callers get the single shared instance
 * from getInstance or INSTANCE and must inject each DAO through the setters first; until then most
 * reads return null or empty, and the few `!!` accessors throw. Local inserts also add a search
 * row, and deletes remove it. Pushes build a request payload, enqueue a cloned call, and on
 * success write the server's highlightId and synced flag back through updateAnnotationOrBookmark.
 * Filtered and paged reads build raw SQL from DataManager's current course and product ids, order
 * the rows by chapter through ChapterHelper, and fall back to a plainer query when that gives
 * nothing.
 */
package app.annotation.sync

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.sqlite.db.SimpleSQLiteQuery

import app.bookhistory.dao.AnnotationsDao
import app.bookhistory.dao.BookHistoryDao
import app.bookhistory.dao.BookSyncInfoDao
import app.bookhistory.dao.RecentHistoryDao
import app.bookhistory.dao.SearchDao
import app.bookhistory.dao.StudyToolDao
import app.annotation.listener.AnnotationStore
import app.annotation.repository.AnnotationRepository

import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.analytics.AnalyticsHelper
import com.melvivik.vegareader.api.ChannelCheckApi
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.db.entities.BookSyncInfo
import com.melvivik.vegareader.db.entities.RecentHistory
import com.melvivik.vegareader.db.entities.SearchData
import com.melvivik.vegareader.db.entities.StudyToolData
import com.melvivik.vegareader.model.AnnotationFilterResponse
import com.melvivik.vegareader.model.ChannelCheckResponse
import com.melvivik.vegareader.sync.SyncConfig
import com.melvivik.vegareader.sync.SyncConfig.ServerEndpoint
import com.melvivik.vegareader.sync.model.AnnotationDeleteResponse
import com.melvivik.vegareader.sync.model.AnnotationRequestPayload
import com.melvivik.vegareader.sync.model.AnnotationResponsePayload
import com.melvivik.vegareader.sync.model.AnnotationServiceResponse
import com.melvivik.vegareader.utils.AnnotationUtil
import com.melvivik.vegareader.utils.ApiProvider
import com.melvivik.vegareader.utils.ChapterHelper
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.FilterType

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Singleton that manages local annotations, history and study tools and syncs annotations with the server
 */
class AnnotationManager private constructor() : AnnotationStore {
    /**
     * Wraps the AnnotationsDao passed to setAnnotationDao. It stays null until that call, so every
     * `?.` read through it yields null or an empty list in the meantime.
     */
    private var annotationStore: AnnotationRepository? = null
    /**
     * The remaining DAO fields are each assigned only by their matching setter below. Any call
     * made before injection silently does nothing.
     */
    private var searchDao: SearchDao? = null
    private var bookSyncInfoDao: BookSyncInfoDao? = null
    private var lannoZaDao: StudyToolDao? = null
    private var bookHistoryDao: BookHistoryDao? = null
    private var recentHistoryDao: RecentHistoryDao? = null

    companion object {
        /**
         * Volatile so that a thread reading outside the lock sees a fully built instance published
         * by another thread.
         */
        @Volatile
        private var instance: AnnotationManager? = null

        @JvmStatic
        fun getInstance(): AnnotationManager = INSTANCE
        
        val INSTANCE: AnnotationManager
            get() {
                // Double-checked locking: the first null check avoids locking once the instance
                // exists. The second check inside synchronized stops two racing threads from each
                // constructing one.
                return instance ?: synchronized(this) {
                    instance ?: AnnotationManager().also { instance = it }
                }
            }
    }

    /**
     * Doubles every single quote so the value can sit inside a single-quoted SQL literal, for
     * example O'Neil becomes O''Neil. A null value becomes the text "null", because Kotlin's
     * toString on a null Any? returns that string.
     */
    private fun sqlValue(value: Any?): String {
        return value.toString().replace("'", "''")
    }

    /**
     * Passes the source through only when it equals one of the two fixed names, ignoring case. Any
     * other value, including null, is sent to the API as null.
     */
    private fun filterEntitlementSource(entitlementSource: String?): String? {
        return if (entitlementSource.equals("RUMBA", true) || entitlementSource.equals(
                "SMS-Canada", true
            )
        ) {
            entitlementSource
        } else null
    }

    /**
     * used to find in annotation store
     */
    fun getAnnotationByHighlightId(highlightId: String): Annotations? {
        // Delegates straight to the repository. It returns null when no row has that server id or
        // the repository is not set yet.
        return annotationStore?.getAnnotationByHighlightId(highlightId)
    }

    /**
     * used to find in annotation store
     */
    override fun getAnnotationById(rowId: Long?): Annotations? {
        // The Long row id is narrowed with toInt, so ids beyond the Int range wrap instead of
        // failing. A null id is passed on as null.
        return annotationStore?.getAnnotationById(rowId?.toInt())
    }

    /**
     * used to find in annotation store
     */
    override fun getAnnotationBySerializedHighlight(serializedHighlight: String?): Annotations? {
        // Surrounds the value with % on both sides, which act as wildcards if the repository query
        // compares with LIKE. A null argument becomes the text "%null%".
        return annotationStore?.getAnnotationBySerializedHighlight("%$serializedHighlight%")
    }

    /**
     * used to find book history
     */
    override fun getBookHistory(
        productId: String?, courseId: String?
    ): BookHistory? {
        // The lookup uses productId alone; courseId takes no part in the query.
        return bookHistoryDao?.findByProductId(productId)
    }

    /**
     * used to observe the annotations of the given books
     */
    override fun getAnnotationsForBooks(bookID: List<String>): LiveData<List<Annotations>> {
        // Adapts the repository's Flowable to LiveData. The `!!` throws a NullPointerException if
        // setAnnotationDao has not run yet.
        return LiveDataReactiveStreams.fromPublisher(annotationStore!!.loadByIds(bookID))
    }

    /**
     * used to find annotation store
     */
    override fun getAnnotationsForPrintPage(
        productId: String, pageId: String, printPageNumber: String?
    ): List<Annotations>? {
        return annotationStore?.getPageAnnotations(productId, pageId, printPageNumber)
    }

    /**
     * used to fetch the channel check result from the server
     */
    fun fetchChannelCheck(
        channelCheckApi: ChannelCheckApi,
        bookId: String,
        channel: String,
        mainChapterName: String,
        subChapterName: String
    ): ChannelCheckResponse? {
        // execute below runs the request synchronously and blocks the calling thread until the
        // server answers or the call fails.
        val channelCheck = channelCheckApi.getChannelCheck(
            bookId, channel, mainChapterName, subChapterName
        )

        // A non-2xx response gives null, and so does any exception, including network
        // IOExceptions, which is printed and swallowed.
        try {
            val response = channelCheck.execute()
            return if (response.isSuccessful) {
                response.body()
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * used to find annotation in server by course
     */
    @Throws(IOException::class)
    fun fetchAnnotationsByCourse(
        courseId: String, lastSyncTime: String, offset: Int, entitlementSource: String?
    ): AnnotationServiceResponse? {
        // Fetches one page of up to 100 annotations for a course, synchronously. It returns null
        // when no API is available, when the endpoint is neither PI nor OTHERS, or when the
        // response is not successful.
        var response: AnnotationServiceResponse? = null
        val annotationApi = ApiProvider.getAnnotationSyncApi()
        annotationApi?.let { api ->
            var apiCall: Call<AnnotationServiceResponse>? = null
            val config = SyncConfig
            // Called for its side effect only; the returned value is not used here.
            config.getEntitlement(entitlementSource)
            val serverEndPoint = DataManager.serverEndPoint
            when (serverEndPoint) {
                // The PI endpoint uses the V4 route with the filtered entitlement source. The
                // caller's offset is passed through, and the page size is fixed at 100.
                ServerEndpoint.PI -> apiCall = api.getAnnotationsByCourseIdV4(
                    filterEntitlementSource(entitlementSource),
                    courseId,
                    lastSyncTime,
                    true,
                    offset,
                    100
                )

                // The OTHERS endpoint uses the V3 route and asks for three annotation types as one
                // comma-separated string.
                ServerEndpoint.OTHERS -> apiCall = api.getAnnotationsByCourseIdV3(
                    courseId, "Highlight,CustomNote,Bookmark", lastSyncTime, true, offset, 100
                )

                else -> {}
            }
            apiCall?.let { call ->
                val result: Response<AnnotationServiceResponse>? = call.execute()
                result?.let {
                    if (it.isSuccessful) {
                        response = it.body()
                    } else {
                        config.reportError(it.code(), it.message())
                    }
                } ?: run {
                    // A null response from execute is reported as error 500 and leaves the result
                    // null.
                    config.reportError(500, "Unknown error in saving data to server")
                }
            }
        }
        return response
    }

    /**
     * used to find annotation in store
     */
    override fun getFilteredAnnotations(
        colorList: List<String>,
        chapterIds: List<String>
    ): List<Annotations> {
        // Builds an optional SQL filter from the chosen colors and chapters. It then runs three
        // scoped queries (highlights with a chapter and page, highlights missing either, and
        // custom notes) and lets ChapterHelper merge them in table-of-contents order. If the merge
        // gives nothing or fails, it falls back to one broader query.
        var className: String
        val colorsArray = StringBuilder()
        val chapterArray = StringBuilder()
        var dynamicQuery = ""
        for (color in colorList) {
            if (colorsArray.isNotEmpty()) {
                colorsArray.append(",")
            }
            colorsArray.append("'")
            // Maps UI labels to stored color names: "Blank" and "No highlight" both become "No
            // highlight", and "Blue-Instructor note" becomes "blue". For example,
            // ["Blank","yellow"] produces 'No highlight','yellow'.
            when (color) {
                "Blank" -> className = "No highlight"
                "Blue-Instructor note" -> className = "blue"
                "No highlight" -> className = "No highlight"
                else -> className = color

            }
            colorsArray.append(className.replace("'", "''"))
            colorsArray.append("'")
        }

        for (chapterName in chapterIds) {
            // Empty chapter names are skipped. The rest are double-quoted with embedded double
            // quotes doubled; SQLite reads a double-quoted token as a string only when no column
            // has that name.
            if (chapterName.isNotEmpty()) {
                if (chapterArray.isNotEmpty()) {
                    chapterArray.append(",")
                }
                chapterArray.append("\"")
                chapterArray.append(chapterName.replace("\"", "\"\""))
                chapterArray.append("\"")
            }
        }

        val filterArgs = StringBuilder()
        // Example: chapters ["Ch 1"] and colors ["Blank"] give mainChapterName IN ("Ch 1") AND
        // colorName collate nocase IN ('No highlight'). The color part is joined with AND only
        // when a chapter part exists.
        if (chapterArray.isNotEmpty()) {
            filterArgs.append("mainChapterName")
            filterArgs.append(" IN (")
            filterArgs.append(chapterArray)
            filterArgs.append(")")
        }
        if (colorsArray.isNotEmpty()) {
            if (filterArgs.isNotEmpty()) filterArgs.append(" AND ")
            filterArgs.append("colorName collate nocase")
            filterArgs.append(" IN (")
            filterArgs.append(colorsArray)
            filterArgs.append(")")
        }
        dynamicQuery = filterArgs.toString()
        val dataManager = DataManager

        // Scope shared by the queries here: rows of the current course or actual product/book,
        // excluding the legacy book, and not shared; or shared rows of this course and product.
        // Only Active highlights that have both a chapter and a page are kept, ordered by page and
        // then newest first.
        val rawQuery2 =
            "select * from Annotations where ((((courseId='" + sqlValue(DataManager.courseId) + "' or productId='" + sqlValue(dataManager.actualProductId) + "' or " + "productId='" + sqlValue(DataManager.actualBookId) + "' or " + "productId='" + sqlValue(DataManager.actualBookId) + "')and productId != '" + sqlValue(dataManager.legacyBookId) + "') and (sharable != '1' or sharable is null))  or (courseId='" + sqlValue(DataManager.courseId) + "' and productId='" + sqlValue(dataManager.productId) + "' and sharable = '1')) and status = 'Active' and annotationType collate nocase in ('Highlight') and " + dynamicQuery + " and mainChapterName is not null " + "and mainChapterName != '' and pageId is not null and pageId != '' ORDER BY pageId ASC, " + "dateModified DESC"

        val annotationsWithChapter =
            annotationStore?.getAnnotationsByQuery(SimpleSQLiteQuery(rawQuery2)) ?: emptyList()

        // Step 1: Fetch highlights without a chapter name or page id
        val filteredAnnotations = mutableListOf<Annotations>()
        // Same scope and filter, but selects the highlights whose chapter name or page id is null
        // or empty, newest first.
        val nullChapterQuery =
            "select * from Annotations where ((((courseId='" + sqlValue(DataManager.courseId) + "' or " + "productId='" + sqlValue(DataManager.actualProductId) + "'  or " + "productId='" + sqlValue(DataManager.actualBookId) + "' or " + "productId='" + sqlValue(DataManager.actualBookId) + "') and productId != '" + sqlValue(dataManager.legacyBookId) + "') and (sharable != '1' or sharable is null))  or (courseId='" + sqlValue(DataManager.courseId) + "' and productId='" + sqlValue(dataManager.productId) + "' and sharable = '1')) and status = 'Active' and annotationType collate nocase in ('Highlight') and " + dynamicQuery + "and (mainChapterName is null or mainChapterName = '' or " + "pageId is null or pageId = '') ORDER BY dateModified DESC"
        val isNullAnnotations = annotationStore?.getAnnotationsByQuery(SimpleSQLiteQuery(nullChapterQuery))
        // These rows go first into the list that ChapterHelper merges alongside the
        // chapter-ordered rows.
        if (!isNullAnnotations.isNullOrEmpty()) filteredAnnotations.addAll(isNullAnnotations)

        // Step 2: Fetch CustomNote annotations
        val customNoteQuery =
            "select * from Annotations where ((((courseId='" + sqlValue(DataManager.courseId) + "' or " + "productId='" + sqlValue(DataManager.actualProductId) + "'  or " + "productId='" + sqlValue(DataManager.actualBookId) + "' or " + "productId='" + sqlValue(DataManager.actualBookId) + "') and productId != '" + sqlValue(dataManager.legacyBookId) + "') and (sharable != '1' or sharable is null))  or (courseId='" + sqlValue(DataManager.courseId) + "' and productId='" + sqlValue(dataManager.productId) + "' and sharable = '1')) and status = 'Active' and annotationType collate nocase in ('CustomNote') and " + "$dynamicQuery" + "ORDER BY dateModified DESC, mainChapterName ASC"
        // Custom notes under the same scope and filter, newest first, and then by chapter name;
        // they are appended after the chapterless highlights.
        val customNoteAnnotations =
            annotationStore?.getAnnotationsByQuery(SimpleSQLiteQuery(customNoteQuery)) ?: emptyList()
        filteredAnnotations.addAll(customNoteAnnotations)

        // Step 3: Merge with TOC to maintain order
        try {
            // Table-of-contents titles are taken from getBookAnnotations for
            // DataManager.productId. Null entries map to null titles rather than being dropped.
            val tocList = annotationStore?.getBookAnnotations(DataManager.productId)
            val tocTitles = tocList?.map { it?.mainChapterName } ?: emptyList()

            // The merged list is returned only when non-empty; an empty result, like an exception,
            // falls through to the fallback query.
            val sortedFilteredList =
                ChapterHelper.mergeAnnotations(annotationsWithChapter, filteredAnnotations, tocTitles)
            if (!sortedFilteredList.isNullOrEmpty()) {
                return sortedFilteredList
            }
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }

        // Fallback query when merging gives no result
        val oldRawQueryStr =
            "select * from Annotations where ((productId='" + sqlValue(dataManager.actualProductId) + "' or productId='" + sqlValue(dataManager.actualBookId) + "' or " + "courseId='" + sqlValue(DataManager.courseId) + "' or courseId='" + sqlValue(dataManager.actualBookId) + "') and " + "productId != '" + sqlValue(dataManager.legacyBookId) + "')and status='Active' and annotationType " + "collate nocase in ('Highlight', 'CustomNote') and " + dynamicQuery
        val oldRawQuery = SimpleSQLiteQuery(oldRawQueryStr)

        val oldAnnotations = annotationStore?.getAnnotationsByQuery(oldRawQuery) ?: mutableListOf()
        return oldAnnotations
    }

    /**
     * used to find the serialized highlight of an annotation
     */
    override fun getSerializedHighlight(rowId: Int): String? {
        // Returns only the serialized highlight text of the row, or null when the row is missing
        // or the repository is unset.
        return annotationStore?.getSerializedAnnotation(rowId)
    }

    /**
     * used to find annotation store
     */
    override fun getBookSyncInfo(syncId: String): BookSyncInfo? {
        // Returns null when no row matches syncId or the DAO is not injected.
        return bookSyncInfoDao?.getBySyncId(syncId)
    }

    /**
     * used to find annotation store
     */
    override fun getBookSyncInfoLiveData(productId: String): Flowable<List<BookSyncInfo>> {
        // Observes every sync-info row; productId is not used to narrow the result. The `!!`
        // throws if setBookSyncInfoDao has not run.
        return bookSyncInfoDao!!.observeAll()
    }

    /**
     * used to find annotation store by Highlight ID
     */
    fun findByHighlightId(highlightId: String?): Annotations? {
        // A null or empty id returns null without touching the database.
        if (TextUtils.isEmpty(highlightId)) return null
        return annotationStore?.getAnnotationByHighlightId(highlightId!!)
    }

    /**
     * used to find annotation in store
     */
    fun findExistingAnnotation(serverAnnotation: Annotations): Annotations? {
        // Primary lookup: by highlightId
        var existing: Annotations? = null
        val serverHighlightId = serverAnnotation.highlightId
        // The primary match uses the server's highlightId whenever it is non-blank.
        if (!serverHighlightId.isNullOrEmpty() && serverHighlightId.isNotBlank()) {
            existing = annotationStore?.getAnnotationByHighlightId(serverAnnotation.highlightId!!)
        }

        // Fallback lookup: by composite key if no record found
        if (existing == null) {
            // A server record marked Deleted that matches nothing locally returns null, so the
            // caller has nothing to create or update.
            if ("Deleted".equals(serverAnnotation.status, true)) {
                // server returned a deleted item that we don't have locally -> ignore
                return null
            }
            existing = when {
                // Bookmarks without a highlightId match are matched by product and page; if either
                // is null, there is no match.
                serverAnnotation.isBookmark == true && serverAnnotation.annotationType.equals(
                    "bookmark", true
                ) -> {
                    if (serverAnnotation.productId != null && serverAnnotation.pageId != null) {
                        annotationStore?.findAnnotation(
                            serverAnnotation.productId!!, serverAnnotation.pageId!!
                        )
                    } else null
                }

                (serverAnnotation.annotationType.equals(
                    "highlight", true
                ) || serverAnnotation.annotationType.equals(
                    "CustomNote", true
                )) && serverAnnotation.productId != null && serverAnnotation.pageId != null && serverAnnotation.serializedHighlight != null -> {
                    annotationStore?.getAnnotationByPageHighlight(
                        serverAnnotation.productId!!,
                        serverAnnotation.pageId!!,
                        serverAnnotation.serializedHighlight!!
                    )
                }
                else -> null
            }
        }

        return existing
    }

    /**
     * used to find history store
     */
    fun getRecentHistory(productId: String, pageId: String): RecentHistory? {
        // Scoped to the current DataManager.courseId in addition to the given product and page.
        return recentHistoryDao?.getByPage(productId, DataManager.courseId, pageId)
    }

    /**
     * used to find history store
     */
    fun getRecentHistoryById(rowId: String): RecentHistory? {
        return recentHistoryDao?.getByRowId(rowId)
    }

    /**
     * used to find recent history
     */
    fun getRecentHistoryLiveData(productId: String): LiveData<List<RecentHistory>> {
        // The `!!` throws if setRecentHistoryDao has not been called, instead of returning empty
        // LiveData.
        return LiveDataReactiveStreams.fromPublisher(recentHistoryDao?.observeByProduct(productId)!!)
    }

    /**
     * used to find history by product id
     */
    fun getRecentHistoryByProduct(productId: String): List<RecentHistory>? {
        return recentHistoryDao?.getByProduct(productId)
    }

    /**
     * used to find study tools
     */
    override fun findStudyTool(
        productId: String, indexId: String, chapterIndex: String
    ): StudyToolData? {
        // Delegates to the DAO's getToolByChapter. The three study-tool lookups each pass the same
        // three arguments to a different DAO query.
        return lannoZaDao?.getToolByChapter(productId, indexId, chapterIndex)
    }

    /**
     * used to find study tools
     */
    override fun findStudyToolByChapter(
        productId: String, indexId: String, chapterIndex: String
    ): StudyToolData? {
        // Delegates to the DAO's getToolByIndex with the same arguments.
        return lannoZaDao?.getToolByIndex(productId, indexId, chapterIndex)
    }

    /**
     * used to find study tools
     */
    override fun findStudyToolByIndex(
        productId: String, indexId: String, chapterIndex: String
    ): StudyToolData? {
        // Delegates to the DAO's getToolByChapterIndex with the same arguments.
        return lannoZaDao?.getToolByChapterIndex(productId, indexId, chapterIndex)
    }

    /**
     * used to find study tools
     */
    override fun getAllBelviVio(): List<StudyToolData>? {
        // Returns every row from lannoZaDao, or null when it is not injected.
        return lannoZaDao?.getAll()
    }

    /**
     * used to find annotations by user
     */
    @Throws(IOException::class)
    fun fetchAnnotationsByUser(
        lastSyncTime: String, offset: Int
    ): AnnotationServiceResponse? {
        // User-wide counterpart of fetchAnnotationsByCourse. It is also synchronous with pages of
        // 100, returns null on the same conditions, and lets IOException from execute propagate.
        var response: AnnotationServiceResponse? = null
        val annotationApi = ApiProvider.getAnnotationSyncApi()
        annotationApi?.let { api ->
            var apiCall: Call<AnnotationServiceResponse>? = null
            val config = SyncConfig
            // Called with null here, since this request is not tied to one annotation's source.
            config.getEntitlement(null)
            val dataManager = DataManager
            val serverEndPoint = dataManager.serverEndPoint
            when (serverEndPoint) {
                // On PI, a fixed source name is sent only when DataManager reports an entitlement
                // source; otherwise null is sent.
                ServerEndpoint.PI -> apiCall = api.getAnnotationsByUserIdV4(
                    if (dataManager.hasEntitlementSource) "RUMBA" else null,
                    lastSyncTime,
                    offset,
                    100
                )

                ServerEndpoint.OTHERS -> apiCall = api.getAnnotationsByUserIdV3(
                    "Highlight,CustomNote,Bookmark", lastSyncTime, offset, 100
                )

                else -> {}
            }

            apiCall?.let { call ->
                val result: Response<AnnotationServiceResponse>? = call.execute()
                result?.let {
                    if (it.isSuccessful) {
                        response = it.body()
                    } else {
                        config.reportError(it.code(), it.message())
                    }
                } ?: run {
                    config.reportError(500, "Unknown error in saving data to server")
                }
            }
        }
        return response
    }

    /**
     * used to save history data
     */
    override fun saveBookHistory(bookHistory: BookHistory): Long? {
        // Returns the DAO's insert result, or null when the DAO is not injected.
        return bookHistoryDao?.insert(bookHistory)
    }

    /**
     * used to save history data
     */
    override fun saveRecentHistory(recentHistory: RecentHistory): Long? {
        // Inserts first and then calls deleteOldest for the same product and course with a count
        // argument of 3. Null ids are passed as empty strings, and the returned id is that of the
        // insert.
        val historyId = recentHistoryDao?.insert(recentHistory)
        recentHistoryDao?.deleteOldest(
            recentHistory.productId ?: "",
            recentHistory.courseId ?: "",
            3
        )
        return historyId
    }

    /**
     * used to save study tools
     */
    override fun saveStudyTool(studyToolData: StudyToolData): Long? {
        return lannoZaDao?.insert(studyToolData)
    }

    /**
     * saves annotation data
     * instantSync = true means insert and instantly push to server
     */
    override fun insertAnnotationOrBookmark(annotation: Annotations, instantSync: Boolean): Long? {
        // Search data is built after the insert, so its sourceId takes the new row id.
        val savedId = annotationStore?.insertAnnotation(annotation)
        // A negative id, such as Room's -1 for an ignored insert, skips the search row, the push
        // and the analytics.
        savedId?.apply {
            if (savedId >= 0) {
                searchDao?.insert(buildSearchData(annotation).also { it.sourceId = savedId.toString() })
                if (instantSync) {
                    // The new row id is copied onto the object before pushing, so the update made
                    // after the server replies writes to this same row.
                    annotation.id = savedId.toInt()
                    pushAnnotationCreate(annotation)
                }

                // The analytics run only when annotationType is exactly "highlight"
                // (case-sensitive). A value such as "Highlight" skips them, although
                // buildSearchData matches it ignoring case.
                if (annotation.annotationType == "highlight") {

                    val analyticHelper = AnalyticsHelper
                    analyticHelper.sendNotesHighlightsEvent(
                        annotation, AnalyticsHelper.NoteHighlightActionType.NOTE_HIGHLIGHT_CREATED
                    )
                    analyticHelper.sendAnnotationEvent(
                        AnalyticsHelper.AnnotationActionType.CREATE, annotation, null, null
                    )

                    AnalyticsEvents.trackAnnotationAction(AnalyticsEvents.AnnotationAction.CREATE, annotation)
                }
            }
        }
        return savedId
    }

    /**
     * Returns the DAO's insert result, or null when the DAO is not injected.
     */
    override fun saveBookSyncInfo(bookSyncInfo: BookSyncInfo): Long? {
        return bookSyncInfoDao?.insert(bookSyncInfo)
    }

    /**
     * update data and push to server when requested
     */
    override fun updateAnnotationOrBookmark(
        annotation: Annotations,
        pushUpdate: Boolean, allowSharedAnnotationUpdate: Boolean
    ) {
        // Runs on the single-thread scheduler, so queued updates run one at a time in submission
        // order. The caller returns before the write happens.
        Observable.just<AnnotationRepository?>(annotationStore).subscribeOn(Schedulers.single()).subscribe({
            annotationStore?.updateAnnotation(annotation)

            // Same case-sensitive "highlight" check as on insert, here sending the modified and
            // edit events.
            if (annotation.annotationType == "highlight") {
                val analyticHelper = AnalyticsHelper
                analyticHelper.sendNotesHighlightsEvent(
                    annotation,
                    AnalyticsHelper.NoteHighlightActionType.NOTE_HIGHLIGHT_MODIFIED
                )
                analyticHelper.sendAnnotationEvent(
                    AnalyticsHelper.AnnotationActionType.EDIT,
                    annotation,
                    null,
                    null
                )
                AnalyticsEvents.trackAnnotationAction(AnalyticsEvents.AnnotationAction.UPDATE, annotation)
            }
            // The change is pushed only when requested and when the row already has a server
            // highlightId; rows that were never created remotely are not sent as updates.
            if (pushUpdate && !TextUtils.isEmpty(annotation.highlightId)) {
                pushAnnotationUpdate(annotation)
            }
        })
    }

    override fun findAnnotationByPage(
        productId: String, pageId: String, printPageNumber: String?
    ): Annotations? {
        return annotationStore?.getAnnotation(productId, pageId, printPageNumber)
    }

    /**
     * delete annotations by their highlight ids
     * delete search data
     */
    override fun deleteHighlights(highlightIds: List<String>) {
        // Runs on the io scheduler. Search rows are removed first because finding them needs the
        // annotation rows, which deleteAnnotations then removes.
        Observable.just<AnnotationRepository?>(annotationStore).subscribeOn(Schedulers.io()).subscribe({
            for (highlightId in highlightIds) {
                val annotation = annotationStore?.getAnnotationByHighlightId(highlightId)
                if (annotation != null) {
                    removeSearchData(annotation)
                }
            }

            annotationStore?.deleteAnnotations(highlightIds)
        })
    }

    /**
     * delete annotation store individually
     * delete search data
     */
    override fun deleteAnnotationById(id: Int) {
        // Same order as deleteHighlights: read the row, remove its search entry, then delete the
        // row by local id.
        Observable.just<AnnotationRepository?>(annotationStore).subscribeOn(Schedulers.io()).subscribe({
            val annotation = annotationStore?.getAnnotationById(id)
            if (annotation != null) {
                removeSearchData(annotation)
            }
            annotationStore?.deleteAnnotation(id)
        })
    }

    /**
     * used to push data in server
     */
    fun pushAnnotationCreate(localAnnotation: Annotations) {
        // When the payload cannot be built (null), nothing is sent.
        val requestPayload =
            AnnotationUtil.toAnnotationRequestPayload(localAnnotation)
        requestPayload?.let { payload -> createRemote(localAnnotation, payload) }
    }

    /**
     * used to push data in server
     */
    fun pushAnnotationUpdate(localAnnotation: Annotations) {
        val requestPayload = AnnotationUtil.toAnnotationRequestPayload(localAnnotation)
        requestPayload?.let { payload -> updateRemote(localAnnotation, payload) }
    }

    /**
     * create in remote server
     */
    private fun createRemote(
        localAnnotation: Annotations, annotationRequestPayload: AnnotationRequestPayload?
    ) {
        // Sends the create request asynchronously. On success it stores the server-assigned id as
        // highlightId, marks the row synced and updates it locally; failures are only reported to
        // SyncConfig.
        var apiCall: Call<AnnotationResponsePayload>?
        val config = SyncConfig
        config.getEntitlement(localAnnotation.entitlementSource)
        var annotationApi = ApiProvider.getAnnotationSyncApi()
        annotationApi?.let { api ->
            apiCall = api.addHighlightOrBookmark(
                annotationRequestPayload!!,
                localAnnotation.businessModelCode,
                filterEntitlementSource(localAnnotation.entitlementSource)
            )
            apiCall?.let { call ->
                val cloneApiCall = call.clone()
                cloneApiCall?.let { cloneCall ->
                    cloneCall.enqueue(object : Callback<AnnotationResponsePayload> {
                        override fun onFailure(
                            call: Call<AnnotationResponsePayload>, t: Throwable
                        ) {
                            config.reportError(
                                -1,
                                t.message ?: "Unknown error in saving data to server"
                            )
                        }

                        override fun onResponse(
                            call: Call<AnnotationResponsePayload>,
                            serverResponse: Response<AnnotationResponsePayload>
                        ) {
                            if (serverResponse.isSuccessful) {
                                val response = serverResponse.body()
                                response?.let { responsePayload ->
                                    responsePayload.successResults?.let {
                                        // Each returned id is written onto the same object, so
                                        // with several results the last id wins. An item with a
                                        // null id is skipped.
                                        for (item in it) {
                                            item.id?.let { id ->
                                                localAnnotation.highlightId = id
                                                localAnnotation.synced = true
                                                updateAnnotationOrBookmark(localAnnotation)
                                            }
                                        }
                                    }
                                }
                            } else {
                                config.reportError(serverResponse.code(), serverResponse.message())
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Returns one page of annotations. With filters, it gathers chapter-bearing highlights, then
     * chapterless highlights and custom notes, through filtered SQL. Without filters, it uses the
     * repository's status queries. ChapterHelper then pages them in table-of-contents order,
     * falling back to SQL or repository paging.
     */
    override fun getAnnotationsPaged(
        productId: String,
        status: String,
        offset: Int,
        limit: Int,
        filters: List<FilterItem>?
    ): List<Annotations> {
        var mergedList: MutableList<Annotations> = mutableListOf()

        // Highlights with a chapter name and page id
        val isNullAnnotations: List<Annotations>
        // In the filtered branch, isNullAnnotations holds the highlights that have both a chapter
        // and a page, while mergedList collects the chapterless highlights and then the custom
        // notes.
        if (filters != null && filters.isNotEmpty()) {
            val dynamicQuery = buildFilterClause(filters)
            val dataManager = DataManager
            val rawQuery2 =
                "select * from Annotations where ((((courseId='" + sqlValue(DataManager.courseId) + "' or productId='" + sqlValue(dataManager.actualProductId) + "' or " + "productId='" + sqlValue(DataManager.actualBookId) + "') and productId!='" + sqlValue(dataManager.legacyBookId) + "') and (sharable != '1' or sharable is null))  or (courseId='" + sqlValue(DataManager.courseId) + "' and productId='" + sqlValue(dataManager.productId) + "' and sharable = '1')) and status = 'Active' and annotationType collate nocase in ('Highlight') and " + dynamicQuery + "and mainChapterName is not null " + "and mainChapterName != '' and pageId is not null and pageId != ''" + "ORDER BY pageId ASC, dateModified DESC"
            isNullAnnotations =
                annotationStore?.getAnnotationsByQuery(SimpleSQLiteQuery(rawQuery2)) ?: emptyList()
            val nullNameQuery =
                "select * from Annotations where ((((courseId='" + sqlValue(DataManager.courseId) + "' or " + "productId='" + sqlValue(DataManager.actualProductId) + "' or " + "productId='" + sqlValue(DataManager.actualBookId) + "') and productId!='" + sqlValue(dataManager.legacyBookId) + "') and (sharable != '1' or sharable is null))  or (courseId='" + sqlValue(DataManager.courseId) + "' and productId='" + sqlValue(dataManager.productId) + "' and sharable = '1')) and status = 'Active' and annotationType collate nocase in ('Highlight') and " + dynamicQuery + "and (mainChapterName is null or mainChapterName = '' or " + "pageId is null or pageId = '') ORDER BY dateModified DESC"
            val isNullChapterAnnotations =
                annotationStore?.getAnnotationsByQuery(SimpleSQLiteQuery(nullNameQuery))
            if (isNullChapterAnnotations?.isNotEmpty() == true) {
                mergedList.addAll(isNullChapterAnnotations)
            }
            // Fetch  CustomNote annotations
            val customNoteQuery =
                "select * from Annotations where ((((courseId='" + sqlValue(DataManager.courseId) + "' or " + "productId='" + sqlValue(DataManager.actualProductId) + "' or " + "productId='" + sqlValue(DataManager.actualBookId) + "') and productId!='" + sqlValue(dataManager.legacyBookId) + "') and (sharable != '1' or sharable is null))  or (courseId='" + sqlValue(DataManager.courseId) + "' and productId='" + sqlValue(dataManager.productId) + "' and sharable = '1')) and status = 'Active' and annotationType collate nocase in ('CustomNote') and " + dynamicQuery + "ORDER BY dateModified DESC, mainChapterName ASC"
            val customQueryAnnotations =
                annotationStore?.getAnnotationsByQuery(SimpleSQLiteQuery(customNoteQuery)) ?: emptyList()
            mergedList.addAll(customQueryAnnotations)
        } else {
            // Unfiltered: isNullAnnotations comes from the actual product and book ids, and
            // mergedList gets the given product's getAnnotationsWithStatus rows followed by its
            // getAnnotationsByStatus rows.
            isNullAnnotations =
                annotationStore?.getAnnotationsByBookStatus(
                    DataManager.actualProductId, DataManager.actualBookId, status
                ) ?: emptyList()
            val nullAnnotations = annotationStore?.getAnnotationsWithStatus(
                productId, status
            )
            if (nullAnnotations != null) mergedList.addAll(nullAnnotations)

            val allAnnotations =
                annotationStore?.getAnnotationsByStatus(
                    productId, status
                ) ?: emptyList()
            mergedList.addAll(allAnnotations)
        }

        // Merge with TOC to maintain order
        try {
            val tocList = annotationStore?.getBookAnnotations(DataManager.productId)
            val tocTitles = tocList?.map { it?.mainChapterName } ?: emptyList()

            // ChapterHelper pages the lists only when the table of contents has titles; limit and
            // offset are applied inside getAnnotationsPage.
            val sortedFilteredList = if (tocTitles.isNotEmpty()) {
                ChapterHelper.getAnnotationsPage(
                    isNullAnnotations, mergedList, tocTitles, limit, offset
                )
            } else {
                null
            }

            if (!sortedFilteredList.isNullOrEmpty()) {
                return sortedFilteredList
            }
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }

        // Filtered fallback: both highlights and custom notes under the same scope, paged in SQL.
        // For example, limit 20 and offset 40 return rows 41 to 60 in page order.
        if (filters != null && filters.isNotEmpty()) {
            val dynamicQuery = buildFilterClause(filters)
            val dataManager = DataManager
            val rawQueryStr =
                "select * from Annotations where ((((courseId='" + sqlValue(DataManager.courseId) + "' or productId='" + sqlValue(dataManager.actualProductId) + "' or " + "productId='" + sqlValue(DataManager.actualBookId) + "') and productId!='" + sqlValue(dataManager.legacyBookId) + "') and (sharable != '1' or sharable is null))  or (courseId='" + sqlValue(DataManager.courseId) + "' and productId='" + sqlValue(dataManager.productId) + "' and sharable = '1')) and status = 'Active' and annotationType " + "collate nocase in ('Highlight', 'CustomNote') and " + dynamicQuery + " ORDER BY pageId ASC, dateModified DESC limit " + limit + " offset " + offset
            val rawQuery = SimpleSQLiteQuery(rawQueryStr)
            return annotationStore?.getAnnotationsByQuery(rawQuery) ?: emptyList()
        }
        // Unfiltered fallback, paged by the repository with the actual product and book ids.
        return annotationStore?.getAnnotationsPage(
            DataManager.actualProductId, DataManager.actualBookId, status, offset, limit
        ) ?: emptyList()
    }

    /**
     * used to push data in remote server
     */
    private fun updateRemote(
        localAnnotation: Annotations, annotationRequestPayload: AnnotationRequestPayload?
    ) {
        // Mirrors createRemote for updates, again enqueueing a clone of the call.
        var apiCall: Call<AnnotationResponsePayload>?
        val config = SyncConfig
        config.getEntitlement(localAnnotation.entitlementSource)
        var annotationApi = ApiProvider.getAnnotationSyncApi()
        annotationApi?.let { api ->
            apiCall = api.updateHighlight(
                annotationRequestPayload!!,
                localAnnotation.businessModelCode,
                filterEntitlementSource(localAnnotation.entitlementSource)
            )
            apiCall?.let { call ->
                val cloneApiCall = call.clone()
                cloneApiCall?.let { cloneCall ->
                    cloneCall.enqueue(object : Callback<AnnotationResponsePayload> {
                        override fun onFailure(
                            call: Call<AnnotationResponsePayload>, t: Throwable
                        ) {
                            config.reportError(
                                -1,
                                t.message ?: "Unknown error in saving data to server"
                            )
                        }

                        override fun onResponse(
                            call: Call<AnnotationResponsePayload>,
                            serverResponse: Response<AnnotationResponsePayload>
                        ) {
                            if (serverResponse.isSuccessful) {
                                val response = serverResponse.body()
                                // A null body, or any status other than "Failure" (ignoring case),
                                // counts as accepted. The false second argument is pushUpdate, so
                                // the local write does not trigger another push.
                                if (response == null || !"Failure".equals(response.status, true)) {
                                    localAnnotation.synced = true
                                    updateAnnotationOrBookmark(localAnnotation, false)
                                }
                            } else {
                                config.reportError(serverResponse.code(), serverResponse.message())
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Pages a legacy book's annotations. Table-of-contents titles come from the legacy rows' own
     * non-empty chapter names, and if paging gives nothing or fails, it falls back to the
     * repository's legacy page query.
     */
    override fun getLegacyAnnotations(
        legacyBookId: String,
        legacyProductId: String,
        status: String,
        offset: Int,
        limit: Int
    ): List<Annotations> {
        var sortedFilteredList: List<Annotations>? = null
        val storeAnnotations =
            annotationStore?.getLegacyAnnotations(legacyBookId, legacyProductId)
        // Null rows and empty chapter names are dropped; duplicate titles are kept as they appear.
        val tocTitles: MutableList<String?>? = storeAnnotations?.mapNotNull {
            val mainChapterName = it?.mainChapterName
            if (!TextUtils.isEmpty(mainChapterName)) {
                return@mapNotNull mainChapterName
            }
            return@mapNotNull null
        }?.let { ArrayList(it) }

        val isNullAnnotations = annotationStore?.getLegacyAnnotationsByStatus(
            legacyBookId, legacyProductId, status
        ) ?: emptyList()
        val nullAnnotations = annotationStore?.getLegacyBookAnnotations(
            legacyBookId, legacyProductId, status
        ) ?: emptyList()
        val allAnnotations = annotationStore?.getLegacyProductAnnotations(
            legacyBookId, legacyProductId, status
        )
        // The product annotations are appended in place to the list returned for
        // isNullAnnotations, so that list is changed before it is paged.
        allAnnotations?.let { (isNullAnnotations as ArrayList<Annotations>).addAll(it) }

        try {
            // With titles, ChapterHelper pages the two lists. Without titles, both are
            // concatenated and returned whole, ignoring offset and limit.
            sortedFilteredList = if (!tocTitles.isNullOrEmpty()) {
                ChapterHelper.getAnnotationsPage(
                    isNullAnnotations, nullAnnotations, tocTitles, limit, offset
                )
            } else {
                val newCombinedList = mutableListOf<Annotations>()
                newCombinedList.addAll(isNullAnnotations)
                newCombinedList.addAll(nullAnnotations)
                newCombinedList
            }
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
        // An empty result, or an exception from ChapterHelper, falls through to repository paging.
        if (sortedFilteredList.isNullOrEmpty()) {
            return annotationStore?.getLegacyAnnotationsPage(
                legacyBookId, legacyProductId, status, offset, limit
            ) ?: emptyList()
        }
        return sortedFilteredList
    }

    override fun countAnnotations(productId: String, status: String): Int {
        // Counts by loading the full list and taking its size. It gives 0 when the repository is
        // unset or returns null.
        annotationStore?.getAnnotationsForBook(productId, DataManager.actualBookId, status)
            ?.let {
                return it.size
            }
        return 0
    }

    /**
     * Same approach, counting the rows from getBookAnnotationsByStatus.
     */
    override fun countAnnotationsByStatus(productId: String, status: String): Int {
        annotationStore?.getBookAnnotationsByStatus(productId, status)
            ?.let {
                return it.size
            }
        return 0
    }

    /**
     * used to update study tool
     */
    override fun updateStudyTool(study: StudyToolData) {
        // Does nothing when lannoZaDao is not injected.
        lannoZaDao?.update(study)
    }

    /**
     * used to update book history
     */
    override fun updateBookHistory(item: BookHistory) {
        // Does nothing when bookHistoryDao is not injected.
        bookHistoryDao?.update(item)
    }

    /**
     * used to delete recent history
     */
    fun deleteRecentHistory(items: List<String>) {
        // Deletes the recent-history rows whose ids are listed; does nothing when the DAO is not
        // injected.
        recentHistoryDao?.deleteByIds(items)
    }

    /**
     * used to update book sync info
     */
    override fun updateBookSyncInfo(bookSyncInfo: BookSyncInfo) {
        // Uses the same single-thread scheduler as annotation updates, so these writes are queued
        // in order with them.
        Observable.just<BookSyncInfoDao?>(bookSyncInfoDao).subscribeOn(Schedulers.single()).subscribe({
            bookSyncInfoDao?.update(bookSyncInfo)
        })
    }

    /**
     * used to delete annotations in remote server
     */
    fun deleteRemoteHighlights(
        highlightId: String,
        businessModelCode: String?,
        entitlementSource: String?
    ) {
        // highlightId may be one id or several joined with commas, as deleteAnnotations sends
        // them. After the server confirms, the ids in successResults are deleted locally through
        // deleteHighlights.
        var apiCall: Call<AnnotationDeleteResponse>?
        if (!TextUtils.isEmpty(highlightId)) {
            val config = SyncConfig
            config.getEntitlement(entitlementSource)
            var annotationApi = ApiProvider.getAnnotationSyncApi()
            annotationApi?.let { api ->
                apiCall = api.deleteHighlight(
                    highlightId, businessModelCode, filterEntitlementSource(entitlementSource)
                )
                apiCall?.let { call ->
                    val callCloned = call.clone()
                    callCloned?.let { theCall ->
                        theCall.enqueue(object : Callback<AnnotationDeleteResponse> {
                            override fun onFailure(
                                call: Call<AnnotationDeleteResponse>, t: Throwable
                            ) {
                                config.reportError(
                                    -1,
                                    t.message ?: "Unknown error in saving data to server"
                                )
                            }

                            override fun onResponse(
                                call: Call<AnnotationDeleteResponse>,
                                serverResponse: Response<AnnotationDeleteResponse>
                            ) {
                                if (serverResponse.isSuccessful) {
                                    val response = serverResponse.body()
                                    response?.let { deleteResponse ->
                                        val listDeleteIds = deleteResponse.successResults?.let {
                                            ArrayList<String>().apply {
                                                it.forEach { item ->
                                                    add(item.id!!)
                                                }
                                            }
                                        }
                                        // Only the ids the server reports as deleted are removed;
                                        // ids it does not list keep their soft-deleted local rows.
                                        if (listDeleteIds?.isNotEmpty() == true) {
                                            deleteHighlights(listDeleteIds!!)
                                        }
                                    }
                                } else {
                                    config.reportError(
                                        serverResponse.code(), serverResponse.message()
                                    )
                                }
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * marks an annotation as deleted locally and deletes it in remote server
     */
    override fun deleteAnnotation(id: String) {
        // toLong throws NumberFormatException when id is not numeric.
        val annotation = getAnnotationById(id.toLong())
        annotation?.apply {
            // Shared annotations (sharable true) are left untouched; null or false proceed.
            if (this.sharable != true) {
                // This is a soft delete: the row stays marked Deleted and unsynced, with the
                // current business model and entitlement. The row is removed for good only when
                // the server confirms the remote delete.
                annotation.status = "Deleted"
                annotation.dateModified = System.currentTimeMillis()
                annotation.synced = false
                annotation.businessModelCode = DataManager.businessModelCode
                annotation.entitlementSource = DataManager.entitlementSource
                removeSearchData(annotation)
                updateAnnotationOrBookmark(annotation)

                val highlightId = annotation.highlightId
                // Rows never created on the server have no highlightId, so no remote call is made
                // and they stay locally as Deleted and unsynced.
                if (!TextUtils.isEmpty(highlightId)) {
                    deleteRemoteHighlights(
                        highlightId!!,
                        annotation.businessModelCode,
                        annotation.entitlementSource
                    )
                }
            }
        }
    }

    /**
     * marks annotations as deleted locally and deletes them in remote server in chunks of 100
     */
    override fun deleteAnnotations(rowIdList: List<Long>) {
        // Collects the server ids of the rows soft-deleted below, so they can be deleted remotely
        // in batches.
        val annotation = ArrayList<String>()
        rowIdList.forEach {
            val savedAnnotation = getAnnotationById(it)
            savedAnnotation?.apply {
                if (this.sharable != true) {
                    if (sharable == true) {
                        return
                    } else {
                        savedAnnotation.status = "Deleted"
                        savedAnnotation.dateModified = System.currentTimeMillis()
                        savedAnnotation.synced = false
                        savedAnnotation.businessModelCode =
                            DataManager.businessModelCode
                        savedAnnotation.entitlementSource = DataManager.entitlementSource
                        removeSearchData(savedAnnotation)
                        updateAnnotationOrBookmark(savedAnnotation)
                        val serverId = savedAnnotation.highlightId
                        if (!TextUtils.isEmpty(serverId)) {
                            annotation.add(serverId!!)
                        }
                    }
                }
            }
        }
        if (annotation.isNotEmpty()) {
            val chunkSize = 100
            // Example with 250 ids: i takes 0, 100 and 200, giving slices [0,100), [100,200) and
            // [200,250). With exactly 200 ids, i reaches 200 and the break stops it.
            for (i in 0..annotation.size step chunkSize) {
                if (i >= annotation.size) break
                val toIndex = if (i + chunkSize < annotation.size) i + chunkSize
                else annotation.size

                // Each slice is joined with commas and sent as a single highlightId argument to
                // deleteRemoteHighlights.
                val chunk = annotation.subList(i, toIndex).joinToString(",")
                deleteRemoteHighlights(
                    chunk, DataManager.businessModelCode, DataManager.entitlementSource
                )
            }
        }
    }

    /**
     * used to remove search data
     */
    private fun removeSearchData(localAnnotation: Annotations) {
        // Matches the search row by product, page number and noteText, and deletes the single row
        // returned, if any.
        searchDao?.apply {
            val searchData = searchDao?.getByPageAndQuery(
                localAnnotation.productId, localAnnotation.pageNumber, localAnnotation.noteText
            )
            searchData?.let { searchDao?.delete(it) }
        }
    }

    /**
     * Builds the filter choices. Colors come from every annotation of the actual product, one
     * entry per annotation, so repeats are kept. Chapters come from the book's table-of-contents
     * rows, and the total is the row count from getAnnotationsByActualBook.
     */
    override fun getAnnotationFilter(): AnnotationFilterResponse {
        val annotationsList = annotationStore?.getAnnotationsByProduct(
            DataManager.actualProductId
        ) ?: emptyList()
        val annotationsTocList =
            annotationStore?.getBookAnnotations(DataManager.actualProductId)
                ?: emptyList()
        val totalAnnotations = annotationStore?.getAnnotationsByActualBook(
            DataManager.actualProductId
        )?.size ?: 0

        val colors: MutableList<AnnotationFilterResponse.Color> = mutableListOf()
        val chapter: MutableList<AnnotationFilterResponse.Chapter> = mutableListOf()

        annotationStore?.let {
            for (item in annotationsList) {
                val tempName = item?.colorName
                if (tempName != null && tempName.isNotEmpty()) {
                    colors.add(
                        AnnotationFilterResponse.Color(
                            0,
                            if (tempName == "No highlight") "Nocolor" else tempName
                        )
                    )
                }
            }

            for (item in annotationsTocList) {
                val chapterName = item?.mainChapterName
                if (chapterName != null && chapterName.isNotEmpty()) {
                    // The chapter name fills both name fields, and the id is 0.
                    chapter.add(AnnotationFilterResponse.Chapter(0, chapterName, chapterName))

                }
            }
        }
        return AnnotationFilterResponse(
            chapter, colors, AnnotationFilterResponse.TotalAnnotations(totalAnnotations)
        )
    }

    /**
     * builds the SQL filter clause for the selected filters
     */
    private fun buildFilterClause(filters: List<FilterItem>): String {
        // Rebuilds the whole clause after each item, so the value left after the loop reflects
        // every item. An empty list gives an empty string, and items of other filter types are
        // ignored.
        val colorsArray = StringBuilder()
        val chapterArray = StringBuilder()
        var filterClause = ""

        filters.forEach { item ->
            if (item.type == FilterType.COLORS) {
                if (colorsArray.isNotEmpty()) {
                    colorsArray.append(",")
                }
                colorsArray.append("'")
                // The same label mapping as getFilteredAnnotations: "Blank" becomes "No
                // highlight", and "Blue-Instructor note" becomes "blue".
                val colorName = when (item.title) {
                    "No highlight" -> "No highlight"
                    "Blank" -> "No highlight"
                    "Blue-Instructor note" -> "blue"
                    else -> item.title
                }
                colorsArray.append(colorName.replace("'", "''"))
                colorsArray.append("'")
            } else if (item.type == FilterType.CHAPTERS) {
                if (chapterArray.isNotEmpty()) {
                    chapterArray.append(",")
                }
                chapterArray.append("\"")
                // Chapter titles are double-quoted with embedded double quotes doubled, as in
                // getFilteredAnnotations.
                chapterArray.append(item.title.replace("\"", "\"\""))
                chapterArray.append("\"")
            }
            val filterArgs = StringBuilder()
            if (chapterArray.isNotEmpty()) {
                filterArgs.append("mainChapterName")
                filterArgs.append(" IN (")
                filterArgs.append(chapterArray)
                filterArgs.append(")")
            }

            if (colorsArray.isNotEmpty()) {
                if (filterArgs.isNotEmpty()) filterArgs.append(" AND ")
                filterArgs.append("colorName collate nocase")
                filterArgs.append(" IN (")
                filterArgs.append(colorsArray)
                filterArgs.append(")")
            }
            filterClause = filterArgs.toString()
        }
        return filterClause
    }

    /**
     * used to build search data
     */
    private fun buildSearchData(annotations: Annotations): SearchData {
        // Bookmarks index chapterName and chapterid, and highlights index noteText and
        // highlightText, both matched ignoring case. Other types leave sourceType and searchText
        // unset, and null fields appear as "null" in the text.
        val searchData = SearchData()

        annotations.let {
            if (annotations.isBookmark == true && annotations.annotationType.equals("bookmark", true)) {
                searchData.sourceType = "bookmark"
                searchData.searchText = "${annotations.chapterName} ${annotations.chapterid}"

            } else if (annotations.annotationType.equals("highlight", true)) {
                searchData.sourceType = "highlight"
                searchData.searchText = "${annotations.noteText} ${annotations.highlightText}"
            }
            // This is overwritten by insertAnnotationOrBookmark with the new row id after the
            // insert.
            searchData.sourceId = annotations.id.toString()

            try {
                // A non-numeric page number, including an empty one, makes toInt throw
                // NumberFormatException. It is caught and printed, leaving pageIndex at its
                // default.
                annotations.pageNumber?.let { pageNumber ->
                    searchData.pageIndex = pageNumber.toInt()
                    annotations.pageNumber?.let { pNumber ->
                        if (pNumber.isNotEmpty()) {
                            searchData.pageIndex = pNumber.toInt()
                        }
                    }
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

            searchData.productId = annotations.productId
        }
        return searchData
    }

    override fun getProductAnnotations(productId: String): List<Annotations> {
        // Returns an empty list when the repository is unset or returns null.
        return annotationStore?.getAnnotationsByActualBook(productId) ?: emptyList()
    }

    override fun getPageAnnotations(
        productId: String,
        pageId: String
    ): List<Annotations> {
        return annotationStore?.getAnnotationsForPageByProduct(
            productId,
            pageId
        ) ?: emptyList()
    }

    override fun getAnnotationsForPage(
        productId: String,
        pageId: String
    ): List<Annotations> {
        return annotationStore?.getPageAnnotationsForProduct(
            productId,
            pageId
        ) ?: emptyList()
    }

    override fun getAllAnnotations(): List<Annotations> {
        // Returns an empty list when the repository is unset or returns null.
        return annotationStore?.getAllAnnotations() ?: mutableListOf()
    }

    /**
     * The setters must be called before the manager is used. Each one replaces whatever DAO was
     * set before.
     */
    fun setBookHistoryDao(bookHistoryDao: BookHistoryDao) {
        this.bookHistoryDao = bookHistoryDao
    }

    fun setBookSyncInfoDao(bookSyncInfoDao: BookSyncInfoDao) {
        this.bookSyncInfoDao = bookSyncInfoDao
    }

    fun setRecentHistoryDao(recentHistoryDao: RecentHistoryDao) {
        this.recentHistoryDao = recentHistoryDao
    }

    fun setLannoZaDao(lannoZaDao: StudyToolDao) {
        this.lannoZaDao = lannoZaDao
    }

    fun setAnnotationDao(annotationDao: AnnotationsDao) {
        // Wraps the DAO in a new repository, replacing any earlier one.
        this.annotationStore = AnnotationRepository(annotationDao)
    }

    fun setSearchDao(searchDao: SearchDao) {
        this.searchDao = searchDao
    }

    /** The server's id (highlightId) of the row, or null (no row, or not synced yet). */
    fun getHighlightIdById(rowId: Int): String? {
        return annotationStore?.getAnnotationById(rowId)?.highlightId
    }
}
