package com.melvivik.vegareader.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.e1_2
import androidx.lifecycle.g0_2
import app.audiobook.AudioBookManager
import app.book.AssessmentIdProvider
import app.book.HighlightCallback
import app.book.HotspotCallback
import app.book.InteractiveCallback
import app.book.PlaybackPositionCallback
import app.book.SelectionCallback
import com.google.gson.reflect.TypeToken
import com.melvivik.android.gutenberg.bronte.BRONTE
import com.melvivik.android.gutenberg.epub.model.MoPar
import com.melvivik.android.gutenberg.handlers.CredentialProvider
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener
import com.melvivik.android.gutenberg.handlers.PageSectionHandler
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.PXE
import com.melvivik.android.gutenberg.view.BookController
import com.melvivik.android.gutenberg.view.internal.PageActionListener
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.model.FooterConfig
import com.melvivik.vegareader.model.PrintPageChildren
import com.melvivik.vegareader.model.SyleVikSelectionModel
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.AudioPlayer
import com.melvivik.vegareader.utils.ContentLauncher
import com.melvivik.vegareader.utils.SingleLiveEvent
import com.melvivik.vegareader.utils.assignSurveyQuestionIds
import com.melvivik.vegareader.worker.CiteInteractiveDownloader
import com.dratetia.altair.sdk.model.CITElement
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import com.dratetia.aquila.basics.graph.data.GraphItem
import com.dratetia.aquila.basics.hotspot.data.Hotspot
import com.dratetia.aquila.basics.scenario.data.UserCustomData
import com.dratetia.aquila.basics.survey.data.Survey
import com.dratetia.aquila.basics.timeline.data.Timeline
import com.dratetia.aquila.common.data.CustomTermDefSet
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.VideoItem
import interactive.CITContentType
import reader.notes.FootnoteFragment
import reader.notes.GlossaryFragment
import app.observer.Observer
import brisabex.chat.fragment.ChapterPlaybackController
import progress.ProgressTracker
import app.reader.callbacks.BookDataSource
import app.reader.callbacks.PageEventListener
import app.reader.callbacks.SenseOfPlaceListener
import repository.ReaderRepository
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

class VegaReaderViewModel : e1_2(),
    PageLoadingStateListener,
    PageSectionHandler,
    PageActionListener,
    PageEventListener,
    InteractiveCallback,
    BookDataSource,
    HighlightCallback,
    ReaderViewListener,
    AudioPlayer.PlaybackListener,
    ProgressTracker.ProgressListener,
    SenseOfPlaceListener,
    Observer<CiteInteractiveDownloader.InteractiveData>,
    AssessmentIdProvider,
    HotspotCallback,
    SelectionCallback,
    PlaybackPositionCallback,
    CredentialProvider,
    ChapterPlaybackController {

    private var isReady = false
    private var pendingPageIndex = 0
    private var bookType = 0
    private var audioPlayingState = 0
    private var downloadPending = false
    private var cachedBookId: String? = null
    private var lastSyncTime = 0L
    private var currentPageNo: String? = null
    private var currentPageFragment: GlossaryFragment? = null
    private var audioEnabled = false
    private var printPages: List<PrintPageChildren>? = null

    lateinit var bookController: BookController

    private var isNavigating = false

    lateinit var citeDownloader: CiteInteractiveDownloader

    private val repository: ReaderRepository
    private var currentBookId: String
    private var pageTimestamps: HashMap<String, Long>
    private var currentChapterId: String
    private var selectedPageId: String
    private val footerConfigLiveData: g0_2<FooterConfig>
    private val bookmarkLiveData: g0_2<Boolean>
    private val interactiveElementLiveData: g0_2<InteractiveElement>
    private var audioPlayerVisible: SingleLiveEvent<Boolean>
    private val modeComplete: Int
    private val modeSecond: Int
    private var pageClickEvent: g0_2<Boolean>
    private var titleLiveData: g0_2<String>
    private var loadingLiveData: g0_2<Boolean>
    private var selectedPageTitle: String
    private var isSyncPending = false
    private var pageIndexes: ArrayList<Int>
    private val syleVikSelectionLiveData: g0_2<SyleVikSelectionModel>
    private var printPageLiveData: g0_2<PrintPageChildren>
    private var interactiveMissing: g0_2<Boolean>

    class MoParTag {
        // Both fields are lateinit and throw if read before they are assigned.
        lateinit var moPar: MoPar
        lateinit var tagId: String
    }

    data class BookmarkData(val annotation: Annotations?)

    /**
     * Returns parsed content for the tapped element when its local file has text. Otherwise it
     * dispatches the element by type and returns null. It also returns null when the element has
     * no type.
     */
    override fun onInteractiveTapped(interactiveElement: InteractiveElement): Any? {
        return interactiveElement.type?.let {
            val filePath = buildInteractiveFilePath(interactiveElement.urn, interactiveElement.type!!)
            // A missing file reads as empty, so it takes the same path as an empty file: the
            // no-content branch below.
            val pageContent: String = AppUtil.readFileText(filePath) ?: ""
            if (AppUtil.isNotEmpty(pageContent)) {
                when (interactiveElement.type) {
                    CITContentType.TERM_DEF -> {
                        val result = AppUtil.parseJson(
                            pageContent,
                            CustomTermDefSet::class.java
                        ) as CustomTermDefSet?
                        result?.transform()
                    }

                    CITContentType.TIMELINE -> {
                        AppUtil.parseJsonWithImageItems(pageContent, Timeline::class.java)
                    }

                    CITContentType.VIDEO_OLD -> {
                        val videoItemsTypeToken = object :
                            TypeToken<Gallery<VideoItem>>() {}.getType()
                        val videoGallery = AppUtil.parseJsonWithVideoItems<VideoItem>(
                            pageContent, videoItemsTypeToken
                        ) as Gallery<VideoItem>?
                        videoGallery?.also { gallery -> fillMissingVideoTitles(gallery) }
                    }

                    CITContentType.GALLERY -> {
                        val galleryType = object :
                            TypeToken<Gallery<ImageItem?>?>() {}
                            .getType()
                        AppUtil.parseJsonWithImageItems(
                            pageContent, galleryType
                        )
                    }

                    CITContentType.SURVEY -> {
                        var surveyData: Survey? =
                            AppUtil.parseJsonWithImageItems(
                                pageContent, Survey::class.java
                            ) as Survey?
                        surveyData = assignSurveyQuestionIds(
                            customViewHandler.getContext(),
                            surveyData
                        )
                        // The survey screen is opened here, and the parsed questions are still
                        // returned as the tap result.
                        surveyData?.also { survey ->
                            ContentLauncher.openSurvey(
                                customViewHandler.getContext(), "", survey
                            )
                        }

                        AppUtil.parseSurveyQuestions(pageContent)
                    }

                    CITContentType.SCENARIO -> {
                        val customType = object :
                            TypeToken<UserCustomData?>() {}
                            .getType()
                        AppUtil.parseJsonLenient<UserCustomData?>(
                            pageContent, customType
                        )
                    }

                    CITContentType.GRAPH -> {
                        val graphItem = object :
                            TypeToken<GraphItem?>() {}
                            .getType()
                        AppUtil.parseJsonWithImageItems(
                            pageContent, graphItem
                        )
                    }

                    CITContentType.HOTSPOT -> {
                        val hotspotType = object :
                            TypeToken<Hotspot?>() {}.getType()
                        AppUtil.parseJsonWithImageItems(
                            pageContent, hotspotType
                        )
                    }

                    // Popups are launched from the file path directly, so there is nothing to hand
                    // back.
                    CITContentType.POPUP -> {
                        ContentLauncher.openPopup(
                            customViewHandler.getContext(),
                            filePath, interactiveElement.urn
                        )
                        null
                    }
                    else -> null
                }
            } else {
                // With no local content, assessment-style types open directly, and chart and
                // script types go to observers. Any other type is fetched when online and passed
                // to observers when offline.
                when (interactiveElement.type) {
                    CITContentType.ASSESSMENT,
                    CITContentType.PRACTICE,
                    CITContentType.QUIZ,
                    CITContentType.QUIZ2,
                    CITContentType.QUIZ3,
                    CITContentType.QUIZ4,
                    CITContentType.REVIEW -> openAssessment()
                    CITContentType.EXERCISE -> openExercise()
                    CITContentType.ZOOMCHARTS_GO,
                    CITContentType.ZOOMCHART_DOT_NET,
                    CITContentType.ZOOMCHARTS_OLD -> {
                        val book = getBook()
                        // Chart interactives are only passed on for Epub, PXE and BRONTE books.
                        // For other book types the tap does nothing.
                        if (book is Epub || book is PXE || book is BRONTE) {
                            interactiveElementLiveData.n(interactiveElement)
                        }
                    }

                    CITContentType.JAVASCRIPT -> {
                        val book = getBook()
                        // Script interactives also accept CiteBook, unlike the chart types above.
                        if (book is Epub || book is PXE || book is CiteBook || book is BRONTE) {
                            interactiveElementLiveData.n(interactiveElement)
                        }
                    }

                    CITContentType.TARGET_RESPONSE -> interactiveElementLiveData.n(interactiveElement)
                    else -> {
                        if (AppUtil.isNetworkConnected(customViewHandler.getContext())) {
                            // The urn of the element being fetched is kept before the download
                            // starts.
                            selectedPageId = interactiveElement.urn
                            downloadInteractive(
                                CITElement(interactiveElement.urn, interactiveElement.type),
                                true,
                            )
                        } else {
                            interactiveElementLiveData.n(interactiveElement)
                        }
                    }
                }
                null
            }
        }
    }

    fun isLoaded(): Boolean = isReady

    fun getNavigationLiveData(): g0_2<Boolean> {
        return interactiveMissing
    }

    fun getBookmarkLiveData(): g0_2<Boolean> = bookmarkLiveData

    fun resetFirstPageMarker() {
        // The marker is cleared only when the saved count equals modeComplete.
        if (getSavedPageCount() == modeComplete) {
            pendingPageIndex = 0
        }
    }

    fun syncAudioBookPage() {
        if (hasBookController() && hasBook() && getReaderBookType() == 12) {
            // Only a null table of contents or a null page list is skipped. The index is used
            // as-is to pick the audio page.
            DataManager.bookToc?.audioBookPages?.get(bookController.getCurrentPageIndex())
                ?.let { item ->
                    AudioBookManager.getInstance().setScrollUrn(item.id)
                    AudioBookManager.getInstance().audioPlayerView?.setScrollTarget(item.id)
                }
        }
    }

    // Resolves a short chapter id ("3" or "3.2") to a page id through the table of contents.
    override fun findPageIdForChapter(chapterIdShort: String): String? {
        // Stays null when nothing matches or when any step below throws, since the catch discards
        // the exception.
        var pageId: String? = null
        try {
            val allPages = DataManager.bookToc?.pages
            // Guard: at least one page title must contain the id, ignoring case. Without one the
            // result is null.
            if (allPages != null && allPages.any {
                    it.title != null && it.title!!.lowercase(Locale.ROOT)
                        .contains(chapterIdShort.lowercase(Locale.ROOT))
                }) {
                // A dotted id such as "3.2" is matched against the flat page list. A match is
                // either the title part before ":" equal to "3.2", or that part starting with
                // "chapter 3.2".
                if (chapterIdShort.contains(".")) {
                    allPages.firstOrNull {
                        (it.title != null && it.title!!.split(":")[0] == chapterIdShort)
                                || it.title!!.split(":")[0].lowercase(Locale.ROOT)
                            .startsWith("chapter ${chapterIdShort.lowercase(Locale.ROOT)}")
                    }?.let { return it.id }
                } else {
                    // An undotted id such as "3" is matched against top-level entries. The first
                    // child's id is returned, or the entry's own id when it has no children.
                    DataManager.bookToc?.children?.firstOrNull {
                        (it.title != null && it.title!!.split(":")[0] == chapterIdShort) ||
                                it.title!!.split(":")[0].lowercase(Locale.ROOT)
                                    .startsWith(("chapter ${chapterIdShort.lowercase(Locale.ROOT)}"))
                    }?.let { return it.children?.get(0)?.id ?: it.id }
                }
                // Fallback is the first page whose title contains the id. first() cannot throw
                // here because the any() check above found one.
                pageId = allPages.first {
                    it.title != null && it.title!!.lowercase(Locale.ROOT)
                        .contains(chapterIdShort.lowercase(Locale.ROOT))
                }.id
            }
        } catch (e: Exception) {
        }
        return pageId
    }

    fun getHighlightState(): SingleLiveEvent<Boolean> = audioPlayerVisible

    fun getTitleLiveData(): g0_2<String> = titleLiveData

    fun isAudioEnabled(): Boolean = audioEnabled

    fun resetSelectionPopup() {
        if (hasBookController()) {
            bookController.resetSelectionAndHighlightPopup()
        }
    }

    /**
     * A null id means the row was never stored, so it is inserted instead of updated.
     */
    fun upsertBookHistory(bookHistory: BookHistory) {
        if (bookHistory.id != null) {
            repository.updateBookHistory(bookHistory)
        } else {
            repository.insertBookHistory(bookHistory)
        }
    }

    override fun onAnnotationsUpdated() {
        loadAnnotations()
    }

    fun getPageClickEvent(): g0_2<Boolean> = pageClickEvent

    /**
     * Guards reads of the lateinit controller, which would throw if it were not yet set.
     */
    fun hasBookController(): Boolean = this::bookController.isInitialized

    fun saveBookHistory(context: Context, bookHistory: BookHistory, doSync: Boolean) {
        // The stored row is looked up only when productId or courseId is set. With both empty
        // nothing is written locally, but a sync may still run.
        if (!TextUtils.isEmpty(bookHistory.productId) || !TextUtils.isEmpty(bookHistory.courseId)) {
            val history = repository.getBookHistory(bookHistory.productId, bookHistory.courseId)
            if (history != null) {
                // Copying the stored id makes the update hit the existing row instead of adding a
                // new one.
                bookHistory.id = history.id
                // A non-empty new location wins, then the stored one. Empty values on both sides
                // become null.
                bookHistory.userLastLocationId = if (!TextUtils.isEmpty(bookHistory.userLastLocationId)) {
                    bookHistory.userLastLocationId
                } else if (!TextUtils.isEmpty(history.userLastLocationId)) {
                    history.userLastLocationId
                } else {
                    null
                }
                repository.updateBookHistory(bookHistory)
            } else {
                repository.insertBookHistory(bookHistory)
            }
        }
        // Sync needs both a connection and the caller's request.
        if (AppUtil.isNetworkConnected(context) && doSync) {
            syncBookHistory(context, bookHistory)
        }
    }

    fun updateFooter(
        currentPage: Int,
        pageCount: Int,
        isFromActivity: Boolean = false,
        stopAudioIfRunning: Boolean = false
    ) {
        // The current config object is reused and mutated, so fields not set here keep their
        // previous values.
        val config = footerConfigLiveData.e() ?: FooterConfig()
        // Example with pageCount 10: currentPage 0 hides previous; currentPage 4 shows both and
        // reads "5/10"; currentPage 9 or beyond hides next.
        if (currentPage < pageCount) {
            config.showPrevious = currentPage != 0
            config.showNext = currentPage != pageCount - 1
        } else if (currentPage >= pageCount) {
            config.showPrevious = currentPage != 0
            config.showNext = false
        }
        // Titles are only looked up for arrows that are shown. Hidden arrows get an empty title.
        config.nextPageTitle = if (config.showNext) getNextPageTitle() else ""
        config.previousPageTitle = if (config.showPrevious) getPreviousPageTitle() else ""
        // The display is one-based: index 4 of 10 shows "5/10".
        config.pageNumber = "${currentPage + 1}/$pageCount"
        if (isFromActivity) {
            footerConfigLiveData.p(config)
        } else {
            footerConfigLiveData.n(config)
        }
        // Bookmark state is reloaded on every footer update when bookmarks are enabled.
        if (getReaderConfiguration().isBookmarkEnabled) {
            loadAnnotations()
        }
    }

    /**
     * Maps type codes 10–14 to names. Any other code yields an empty string.
     */
    override fun fetchBookType(): String {
        return when (DataManager.bookType) {
            10 -> "EPUB"
            11 -> "PDF"
            12 -> "CITE"
            13 -> "PXE"
            14 -> "BRONTE"
            else -> ""
        }
    }

    /**
     * Only footnote and glossary pages get a fragment here. Every other page type returns null.
     * Both paths read bookController, so it must already be set.
     */
    override fun createPageFragment(page: CITBookPage): Fragment? {
        var fragment: Fragment? = null
        if ("footnotes".equals(page.getPageType(), true)) {
            // The page path is decrypted before being passed to the footnote fragment.
            val pxeLocation = decryptPagePath(page.getPagePath())
            fragment = FootnoteFragment.newInstance(
                pxeLocation,
                true
            )
            fragment.setReaderViewListener(this)
            // The footer for a footnote page uses the index one below the current page.
            updateFooter(
                bookController.getCurrentPageIndex() - 1,
                bookController.getPageCount()
            )
        }
        if ("glossary".equals(page.getPageType(), true)) {
            // A single glossary fragment is created once and reused on later glossary pages.
            if (currentPageFragment == null) {
                currentPageFragment = GlossaryFragment.newInstance(
                    cachedBookId,
                    true
                )
            }
            // The cached book id is consumed by the first creation. If the fragment were ever
            // recreated, it would receive null.
            cachedBookId = null
            currentPageFragment?.setReaderViewListener(this)
            updateFooter(bookController.getCurrentPageIndex(), bookController.getPageCount())
            return currentPageFragment
        }
        return fragment
    }
}
