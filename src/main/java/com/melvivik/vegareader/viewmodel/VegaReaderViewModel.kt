/*
 * Connects the reader screen to the book engine for EPUB, PDF, CITE, PXE, EPUB3 and BRONTE books,
 * which are told apart by the codes 10 to 15 in DataManager.bookType. The BookController and the
 * reader view call back into this one instance for page loads, page changes, taps, selections and
 * audio. The ViewModel turns those events into Annotations rows, bookmarks, recent-history and
 * book-history records stored through AnnotationManager. It then reports page progress, footer
 * state, print page numbers and one-shot events back to the activity through LiveData and
 * SingleLiveEvent fields. book, bookController, readerConfiguration, bookData and
 * customViewHandler are lateinit and must be assigned before most methods run; only hasBook and
 * hasBookController guard against them being missing. Page ids, print pages and annotation caches
 * are kept in fields and in DataManager, so the order of page callbacks decides what later lookups
 * see.
 */
package com.melvivik.vegareader.viewmodel

import android.content.Intent
import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.reader.callbacks.BookDataSource
import app.reader.callbacks.PageEventListener
import app.reader.callbacks.SenseOfPlaceListener
import com.melvivik.android.gutenberg.bronte.BRONTE
import com.melvivik.android.gutenberg.epub.model.MoPar
import com.melvivik.android.gutenberg.handlers.CredentialProvider
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener
import com.melvivik.android.gutenberg.handlers.PageSectionHandler
import com.melvivik.android.gutenberg.model.Book
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.android.gutenberg.model.PXE
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.PdfSetting
import com.melvivik.android.gutenberg.view.BookController
import com.melvivik.android.gutenberg.view.internal.PageActionListener
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.android.vegareader.model.HotspotElement
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistData
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.RecentHistory
import com.melvivik.vegareader.model.BookData
import com.melvivik.vegareader.model.ChannelCheckResponse
import com.melvivik.vegareader.model.ChannelsData
import com.melvivik.vegareader.model.ExternalLink
import com.melvivik.vegareader.model.FooterConfig
import com.melvivik.vegareader.model.IconVisibilityModel
import com.melvivik.vegareader.model.PrintPageChildren
import com.melvivik.vegareader.model.SyleVikSelectionModel
import com.melvivik.vegareader.model.ReaderConfiguration
import com.melvivik.vegareader.model.UrlData
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.AudioPlayer
import com.melvivik.vegareader.utils.SingleLiveEvent
import com.melvivik.vegareader.worker.CiteInteractiveDownloader
import com.melvivik.vegareader.worker.LastLocationSync
import com.melvivik.vegareader.sync.model.ServerAnnotation
import com.dratetia.brisabex.feature_chatbot.domain.model.imagecopilot.AIImageCoPilot
import com.dratetia.altair.sdk.viewer.model.SenseOfPlaceHighlight
import audiostate.ReaderView
import reader.notes.GlossaryFragment
import app.book.AssessmentIdProvider
import app.book.HighlightCallback
import app.book.HotspotCallback
import app.book.InteractiveCallback
import app.book.PlaybackPositionCallback
import app.book.SelectionCallback
import app.observer.Observer
import brisabex.chat.fragment.ChapterPlaybackController
import app.audio.player.LocalPlayback
import app.annotation.sync.AnnotationManager
import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.audiobook.AudioBookManager
import com.melvivik.android.gutenberg.epub.data.BookCustomData
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.analytics.AnalyticsHelper
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.utils.AnalyticsEventFactory
import com.melvivik.vegareader.utils.ApiProvider
import com.melvivik.vegareader.utils.ChapterHelper
import com.melvivik.vegareader.utils.DeserializerUtil
import com.melvivik.vegareader.utils.isGlossaryOrFootnotes
import com.melvivik.vegareader.view.DeleteNoteActivity
import com.dratetia.ada.notebook.model.NotebookThemeMode
import com.dratetia.altair.sdk.model.CITElement
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.VideoItem
import app.content.view.ContentType2 as ContentType
import io.reactivex.Observable
import java.io.File
import kotlin.Pair
import mainthread.MainThreadScheduler
import schedulers.IoScheduler
import app.content.view.ContentType2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.model.AudioPlayerType
import com.dratetia.ada.notebook.model.Content
import java.nio.file.Files
import java.util.Base64
import androidx.fragment.app.Fragment
import com.dratetia.ada.notebook.model.Note
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.enums.StudyEnvironmentType
import com.dratetia.study.model.prep.HighlightedTextRange
import com.dratetia.study.model.prep.LocationReference
import com.dratetia.study.model.prep.StudyHighlightLocation
import io.reactivex.observers.DisposableObserver
import java.util.ArrayList
import java.util.HashMap
import reader.notes.FootnoteFragment
import com.melvivik.vegareader.sync.SyncConfig
import com.melvivik.vegareader.utils.AppConfig
import app.contentselector2.HighlightColor
import com.melvivik.android.gutenberg.model.SyleVikInfo
import java.util.Locale
import androidx.lifecycle.LiveData
import com.melvivik.vegareader.db.entities.BookSyncInfo
import com.melvivik.vegareader.model.CustomBasketAndHotspot
import com.melvivik.vegareader.model.PrismAudioBookData
import com.melvivik.vegareader.utils.AnnotationUtil
import com.melvivik.vegareader.utils.openInteractiveData
import com.dratetia.altair.sdk.model.JournalElement
import resourcedb.ResourceDatabase2
import util.HotspotType
import io.reactivex.Flowable
import com.melvivik.android.gutenberg.model.PageLocation
import com.melvivik.android.gutenberg.model.TOCItem
import com.melvivik.android.gutenberg.model.Toc
import android.os.Handler
import android.os.Looper
import com.melvivik.vegareader.view.CreateEditNoteActivity
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import com.dratetia.study.model.enums.StudyThemeMode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.model3.CitPageNumber
import com.melvivik.vegareader.utils.ContentLauncher
import com.melvivik.vegareader.utils.assignSurveyQuestionIds
import com.dratetia.aquila.basics.graph.data.Graph as GraphItem
import com.dratetia.aquila.basics.scenario.data.UserCustomData
import com.dratetia.aquila.basics.survey.data.Survey
import com.dratetia.aquila.basics.timeline.data.Timeline
import com.dratetia.aquila.common.data.CustomTermDefSet
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.Hotspot
import app.content.view.ContentType2 as CITContentType
import com.dratetia.ada.glossary.model.GlossaryItem
import org.json.JSONObject
import app.book.PageDecryptionCallback
import app.book.SyleVikCallback
import app.model2.StringHolder
import com.melvivik.android.gutenberg.model.SettingsType
import com.melvivik.vegareader.utils.ChapterHelper.MainChapterKey as ChapterKey
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import app.model3.SearchInfo
import java.util.Calendar
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import com.melvivik.vegareader.utils.LinkResolver
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable
import app.book.PageIndicesCallback
import com.melvivik.android.vegareader.model.CustomBasketType
import com.melvivik.vegareader.utils.extractFileExtension
import app.book.pages.PageIndexTracker
import java.util.Arrays
import java.util.UUID
import com.melvivik.vegareader.view.VegaReaderActivity


/**
 * Implements many listener interfaces, so the same instance can be handed to the book engine for
 * each kind of callback. The only persistence dependency it takes is the AnnotationManager passed
 * to the constructor. Everything else it needs comes from DataManager globals and from the
 * lateinit fields the activity assigns.
 */
class VegaReaderViewModel(vegaReaderDataRepository: AnnotationManager) : ViewModel(),
    PageLoadingStateListener, PageSectionHandler, PageActionListener, PageEventListener,
    InteractiveCallback, BookDataSource,
    HighlightCallback, ReaderViewListener, AudioPlayer.PlaybackListener,
    SenseOfPlaceListener,
    Observer<CiteInteractiveDownloader.InteractiveDataType>, AssessmentIdProvider, HotspotCallback,
    SelectionCallback, PlaybackPositionCallback, CredentialProvider, ChapterPlaybackController {

    /**
     * Every read and write of annotations, bookmarks, recent history and book history goes through
     * this repository. Most calls are made directly from the calling method. Only saveLastLocation
     * and checkPageChannel move work onto Rx io schedulers first.
     */
    private val annotationRepository: AnnotationManager = vegaReaderDataRepository

    /**
     * Caches annotations per resolved page id for loadAnnotations. A null value means the
     * repository returned null for that page; containsKey tells this apart from a page that was
     * never queried. toggleBookmark and removeBookmark clear the whole map, so the next
     * loadAnnotations call queries the repository again.
     */
    private var annotationsByPage = mutableMapOf<String, List<Annotations>?>()

    private var currentPageId = ""

    /**
     * onStartLoadingPage stores the load-start time in milliseconds for each page id. It replaces
     * any earlier entry for that page. getPageTimes exposes the live map itself, not a copy.
     */
    private var pageTimestamps = HashMap<String, Long>()

    /**
     * Start time of the current page view in milliseconds. setupPageInterceptor resets it whenever
     * the visible pages change, and onPageLoaded and onPageRendered report the current time minus
     * it as time spent on the content.
     */
    private var contentStartTime: Long = 0

    /**
     * Set through setSelectedTagId. createPageFragment passes it to GlossaryFragment.newInstance
     * only when it first creates the glossary fragment, and then sets it back to null.
     */
    private var cachedBookId: String? = null

    /**
     * The print page id that advanceToNextPrintPage last posted. advanceToNextPrintPage compares
     * against it so it does not post the same id twice in a row, and resetPendingAndGoNext clears
     * it.
     */
    private var lastHighlightId: String? = null

    private var previousBookId: String? = null

    /**
     * Passed to AudioBookManager.updatePageForAudio on each page change. It is true while a jump
     * to a print-page anchor is pending. onPageChange and onPageChanged clear it unless
     * ignoreNextChange was set beforehand.
     */
    private var hasPendingAnchor = false

    /**
     * Print page numbers that advanceToNextPrintPage collects while moving forward, kept in
     * first-seen order with no duplicates. It is cleared before the reader moves on to another
     * book page.
     */
    private var pageIdList: MutableList<String>? = mutableListOf()

    /**
     * The backward counterpart of pageIdList. restorePrintPosition fills it and
     * returnToPreviousPage clears it.
     */
    private var chapterIdList: MutableList<String>? = mutableListOf()

    private var firstLoad = false

    private var bookLoader: LocalPlayback? = null

    private var currentBookId = ""

    /**
     * Results of the per-page channel check, keyed by page id. checkPageChannel stores only the
     * first response for each page.
     */
    private val channelCheckCache = HashMap<String, ChannelCheckResponse>()

    /**
     * The scroll callbacks set it: true when the page is scrolled to the bottom, false on
     * scrolling up, scrolling down or reaching the top. isAudioEnabled returns it.
     */
    private var audioEnabled = false

    private var selectedChapterIndex = -1

    private var selectedPageId = ""

    /**
     * getSelectionOffset and setSelectionOffset read and write this field. onPageChange and
     * onPageLoadStarted treat 0 as "nothing recorded yet" and stamp it with the current time,
     * together with selectedPageId, only once.
     */
    private var lastSyncTime: Long = 0

    /**
     * Eleven percentages from 62.5 to 137.5 in steps of 7.5. setFontSize2 indexes this list by the
     * EPUB font step and divides by 100: step 5 gives 100f, a scale of 1.0, and step 0 gives
     * 0.625. A step outside 0 to 10 throws IndexOutOfBoundsException.
     */
    private val fontScales = arrayListOf<Float>(62.5f, 70.0f, 77.5f, 85f, 92.5f, 100f, 107.5f, 115f, 122.5f, 130f, 137.5f)

    /**
     * Must be assigned before any page callback runs. Reading it earlier throws
     * UninitializedPropertyAccessException; hasBook and isBookInitialized test for this.
     */
    lateinit var book: Book

    /**
     * The engine that does every navigation, page lookup and highlight redraw. hasBookController
     * guards only some of the callers; the rest assume it is set.
     */
    lateinit var bookController: BookController

    lateinit var readerConfiguration: ReaderConfiguration

    lateinit var bookData: BookData

    lateinit var citeDownloader: CiteInteractiveDownloader

    lateinit var customViewHandler: ReaderView

    /**
     * The highlight that the note editor works on. It is set by setSelectedHighlight, onNoteTaken,
     * updateHighlightForSelection and saveNote, and applyHighlightColor clears it. The colour and
     * delete actions use selectedHighlight2 instead.
     */
    private var selectedHighlight: Highlight? = null

    /**
     * The last font step applied. For CITE books setFontSize2 stores 1 when it is given 0.
     * onPageRendered divides this value by 5 to reapply the size after each render.
     */
    private var currentFontSize = 0

    private var fontScaleIndex = 1

    /**
     * setValue is used on it in updateHighlightPopupPosition, so that call has to come from the
     * main thread.
     */
    private var highlightLiveData = MutableLiveData<Highlight>()

    private var lastSelectedHighlight: Highlight? = null

    private var lastPageId = ""

    private var isSearchActive = false

    private val isPausedLiveData = MutableLiveData<Boolean>()

    private val footerConfigLiveData = MutableLiveData<FooterConfig>()

    private val annotationLiveData = MutableLiveData<Annotations?>()

    /**
     * Starts false. onPageChanged sets it true for book types 13 to 15 when no audio player view
     * exists. getNavigationLiveData exposes it.
     */
    private val interactiveMissing = MutableLiveData<Boolean>().apply { value = false }

    private val highlightsVisibleLiveData = MutableLiveData<Boolean>()

    /**
     * loadAnnotations posts the current page's bookmark here: BookmarkData(null) when the page has
     * none, and a plain null when no page id could be resolved. isPlaying and removeBookmark read
     * the latest value.
     */
    private val bookmarkData = MutableLiveData<BookmarkData>()

    private val firstPageLiveData = MutableLiveData<Int>()

    private val lastPageLiveData = MutableLiveData<Int>()

    private val interactiveElementLiveData = MutableLiveData<InteractiveElement>()

    private val hotspotEvents = SingleLiveEvent<HotspotElement>()

    private val interactiveElementEvents = SingleLiveEvent<InteractiveElement>()

    private var moParTagLiveData = MutableLiveData<MoParTag>()

    private var customHighlightVisible = MutableLiveData<Boolean>()

    private var isGlossaryVisibleLiveData = MutableLiveData<Boolean?>()

    private var externalLinkLiveData = MutableLiveData<ExternalLink>()

    private var pageLiveData = MutableLiveData<Page>()

    private var audioPlayingLiveData = MutableLiveData<Boolean>()

    private var canGoBackLiveData = MutableLiveData<Boolean>()

    private var hotSpotClickEvent = MutableLiveData<Boolean>()

    private var currentPageIndexLiveData = MutableLiveData<Int>()

    private var pageCountLiveData = MutableLiveData<Int>()

    /**
     * Media overlay pars of the visible page, or of both pages of an EPUB spread. populateMoList
     * rebuilds it, and pendingPageIndex points into it.
     */
    private var moParList = mutableListOf<MoPar>()

    private var closeEventLiveData = SingleLiveEvent<Boolean>()

    private var navigationEvent = SingleLiveEvent<Boolean>()

    private val bookmarkStateLiveData = MutableLiveData<Boolean>()

    private val isBookmarkStateLiveData = MutableLiveData<Boolean>()

    private val audioPlaylistLiveData = MutableLiveData<DLEAudioPlaylistData?>()

    private var closeEvent = SingleLiveEvent<Void>()

    private var pageEvent = SingleLiveEvent<Int>()

    private var pageIndexEvent = SingleLiveEvent<Int>()

    private var senseOfPlaceEventLiveData = SingleLiveEvent<SenseOfPlaceHighlight>()

    private var pdfSettingEvent = SingleLiveEvent<PdfSetting>()

    private var fontScaleEvent = SingleLiveEvent<Int>()

    private var highlightEventLiveData = SingleLiveEvent<Int>()

    private val chapterId = MutableLiveData<String?>()

    private val currentPageIdLive = MutableLiveData<String?>()

    private var pageTimer: CountDownTimer? = null

    private var startOfTheChapter = 0

    private var endOfTheChapter = 0

    /**
     * Counts page loads that are still in progress. onStartLoadingPage adds one, and onPageLoaded
     * takes one away for EPUB books without letting it go below zero.
     */
    private var pendingPageLoads = 0

    private val onePartType = 1

    private val twoPartType = 2

    private val multiPartType = 3

    private var lastPageIndex = 0

    private var currentChapterIndex = 1

    private var currentPageIndex: Int = 1

    private var spreadPageCount = 0

    /**
     * Set through setCoverPage. When it is true, the double-page arithmetic treats the opening
     * page as standing alone. For example, a PDF at index 0 takes one off the derived page id, and
     * getDisplayPageNumber stops adding one to the index.
     */
    private var isTwoPageSpread = false

    private var isBookmarkState = MutableLiveData<Boolean?>()

    private var bookmarkLiveData = MutableLiveData<Boolean>()

    /** Whether the picked highlight colour was unchecked (the selection pop-up then closes). */
    val bookmarkLiveData2: MutableLiveData<Boolean>
        get() = bookmarkLiveData

    private var pageTitleLiveData = MutableLiveData<String>()

    private var isBookmarkVisible = false

    private var previousHighlightId: String? = null

    private var isHighlightsVisible = false

    private var isAudioLiveData = MutableLiveData<Boolean?>()

    /**
     * getCurrentSectionTitle returns it. onPageChanged resets it, and clearPendingQuery empties it
     * and removes the keyword highlight. onPageLoaded reapplies it for PXE and EPUB3 pages.
     */
    private var pendingSearchQuery = ""

    /**
     * Current page of the book. Never null (will be a default instance before initialization but never null).
     */
    private var currentPage: Page? = Page()

    /**
     * isBookReady, isLoaded and isReadyState all return this flag. Several controller calls run
     * only while it is true.
     */
    private var isReady: Boolean = true

    /**
     * Set by setAutoScrolling. When it is true, the next onPageChange, or onPageChanged for book
     * types 13 to 15, keeps hasPendingAnchor instead of clearing it, and then resets this flag.
     */
    private var ignoreNextChange = false

    /**
     * saveRecentHistory returns at once while this is false. setEditing changes it.
     */
    private var isEditing: Boolean = true

    private var isHeadingSelected: Boolean = false

    private var canNavigate = true

    private var pageIndexHistory = ArrayList<Int>()

    private var iconVisibility: IconVisibilityModel? = null

    private var chapterLoaded = false

    /**
     * The glossary fragment. createPageFragment builds it once and returns the same instance every
     * time a glossary page is shown.
     */
    private var currentPageFragment: GlossaryFragment? = null

    private var isLoadingLiveData = MutableLiveData<Boolean>()

    private var searchIntent: Intent? = null

    /**
     * The book's print pages, set through setPrintPageChildren. Print-number lookups,
     * getPageAnnotations and onPageNumberChanged filter it by page id or URN. While it is null,
     * canGoToPage returns false for book types 12 to 15.
     */
    private var printPageChildren: MutableList<PrintPageChildren>? = null

    private val syleVikSelectionLiveData = MutableLiveData<SyleVikSelectionModel>()

    private var printPageLiveData = MutableLiveData<PrintPageChildren?>()

    /**
     * The print page currently on screen. onPageSelected, onPageChanged, onPageNumberChanged and
     * onPageNumberViewed update it. Bookmark and annotation filtering read its pageNo.
     */
    private var currentPrintPage: PrintPageChildren? = null

    private var printVisibleLiveData = MutableLiveData<Boolean>()

    private var channelsLiveData = MutableLiveData<ChannelsData>()

    private var isBookmarked: Boolean = false

    /**
     * Lets onPageLoaded run its EPUB load analytics only once. clearChapterLoading reopens that
     * block 300 ms later.
     */
    private var downloadPending = false

    /**
     * Set through setPendingRefresh and returned by canAddBookmark.
     */
    private var isBookmarkEnabled = false

    init {
        // Clears the global chapter mapper so applyToc, which only builds a mapper when none is
        // set, builds a new one for this book.
        DataManager.mainChapterMapper = null
        // Gives the footer a default config so updateFooter always has a value to start from.
        footerConfigLiveData.value = FooterConfig()
    }

    private fun returnToPreviousPage() {
        // Clears the anchor flag and the backward print-page list before turning back. That way
        // restorePrintPosition starts collecting afresh on the previous page.
        hasPendingAnchor = false

        chapterIdList?.clear()
        bookController.navigateToPreviousPage()
    }

    private fun getPageTitle(index: Int): String {
        // Casts to PXE, so calling this for any other book type throws ClassCastException. An
        // index outside the controller's page count returns an empty string.
        val book = (this.book as PXE)
        return if (index >= 0 && index < bookController.getPageCount()) {
            book.pages[index].title
        } else ""
    }


    private fun toHighlights(annotations: List<Annotations>?): List<Highlight> {
        val list = mutableListOf<Highlight>()

        // A null list gives an empty result. Each row is converted with Annotations.toHighlight
        // for all listed book types, and a book of any other type also gives an empty list.
        if (null != annotations) {
            val book = this.book
            if ((book is Epub)
                || (book is PDF)
                || (book is PXE)
                || (book is BRONTE)
            ) {
                for (annotation in annotations) {
                    list.add(Annotations.toHighlight(annotation))
                }
            } else if (book is CiteBook) {
                for (annotation in annotations) {
                    list.add(Annotations.toHighlight(annotation))
                }
            }
        }
        return list
    }

    private fun buildRecentHistory(): RecentHistory? {
        // Finds the stored RecentHistory row for the current page, so saveRecentHistory can reuse
        // its id. The page id is worked out the same way loadAnnotations does it. The result is
        // null when the index is past the page count, the book id is null, or no page id is found.
        return if (bookController.getCurrentPageIndex() <= bookController.getPageCount()) {
            val book = this.book
            var pageId = if (book is Epub) {
                if (DataManager.bookToc == null) {
                    if (isDoublePageActive()) {
                        val currentPageIndex = bookController.getCurrentPageIndex()
                        // In EPUB double-page mode without a TOC, an even index uses the page
                        // after it. Index 4 reads page 5, while index 5 stays 5.
                        val pageIndex =
                            if (currentPageIndex % 2 == 0) (currentPageIndex + 1) else currentPageIndex

                        bookController.getPage(pageIndex)?.id
                    } else {
                        bookController.getCurrentPageID()
                    }
                } else {
                    bookController.getCurrentPageID()
                }
            } else if (book is PDF) {
                if (isDoublePageActive()) {
                    // In PDF double-page mode the id comes from the page at the current index plus
                    // the layout's page count. With a cover spread at index 0, one is taken off
                    // that id: with a two-page layout, id "2" becomes "1". An id that is not a
                    // number throws NumberFormatException.
                    if (isTwoPageSpread && bookController.getCurrentPageIndex() == 0)
                        ((bookController.getPage(bookController.getCurrentPageIndex() + bookController.getPageLayout().getPageCount()).id).toInt() - 1).toString()
                    else
                        bookController.getPage(
                            bookController.getCurrentPageIndex() + bookController.getPageLayout()
                                .getPageCount()
                        ).id
                } else {
                    bookController.getCurrentPageID()
                }
            } else if (book is PXE) {
                bookController.getPage(bookController.getCurrentPageIndex()).id
            } else {
                bookController.getCurrentPageID()
            }
            if (this.book.id != null) {

                if ((this.book is PDF)) {
                    if (bookData.isCollectionType) {
                        // Collection PDFs map the index string to a TOC page id. Other PDFs switch
                        // the zero-based index to one-based unless annotations are legacy, so "4"
                        // becomes "5".
                        pageId = getPageIdForIndex(pageId.toString())
                    } else {
                        if (!DataManager.isLegacyAnnotation)
                            pageId = pageId?.let { it.toInt() + 1 }.toString()
                    }
                }


                if (null != pageId) {

                    if ((this.book is PDF)) {
                        if (!bookData.isCollectionType) {
                            val id = pageId.toInt()
                            // If the one-based shift goes past the page count it is undone: with
                            // 10 pages, "11" becomes "10".
                            if (id > bookController.getPageCount()) {
                                pageId = (id - 1).toString()
                            }
                        }
                    }
                    val bookId = this.book.id
                    annotationRepository.getRecentHistory(bookId, pageId)
                } else {
                    null
                }
            } else {
                null
            }
        } else {
            null
        }
    }

    private fun applyFontSize(fontSize: Float) {
        var fontSize = fontSize

        // A zero size is sent as 0.2, so the engine never gets 0. setFontSize2(0) on a CITE book
        // divides 0 by 5 and ends up here.
        if (fontSize == 0f) {
            fontSize = 0.2f
        }

        if (hasBookController()) {
            bookController.setFontSize(fontSize)
        }
    }

    /*
     * Strip off the fragment to get the correct page
     */

    private fun stripUriFragment(p: Page): Page {
        return try {
            // Returns a new Page holding only the part of the uri before '#', so "ch1.xhtml#p3"
            // becomes "ch1.xhtml" and every other field keeps its Page() default. A uri without
            // '#' returns the original page. Any exception, for example from a null uri, also
            // returns the original page.
            if (p.uri.contains("#")) {
                val pageCopy = Page()
                val relativeUri = if (p.uri.indexOf("#") == -1) {
                    p.uri
                } else {
                    p.uri.substring(0, p.uri.indexOf("#"))
                }
                pageCopy.uri = relativeUri
                pageCopy

            } else {
                p
            }

        } catch (e: Exception) {
            e.printStackTrace()
            p
        }
    }

    private fun applyGlossaryTheme(pageIndex: Int) {
        // Only CITE books (type 12) have a footer glossary to restyle.
        if (getBookType() == 12) {
            // The footer glossary gets the current theme together with the page index
            bookController.setThemeForFooterGlossary(DataManager.currentTheme, pageIndex)
        }
    }

    private fun getBookType(): Int {
        return DataManager.bookType
    }

    /*
     * Resolves the chapter name for a page according to the book type
     */
    private fun getChapterName(bookType: Int, pageId: String?, pageIndex: Int): String? {
        var chapterName: String? = null
        // Type 10 looks the page index up from a Page whose uri is the page id. Type 11 ignores
        // both arguments and uses the current index, returning null without a TOC. Types 12 and 15
        // search DataManager.bookToc by id. Types 13 and 14 use the PXE main chapter name. Any
        // other type returns null.
        when (bookType) {
            10 -> {
                val page = Page()
                page.uri = pageId
                var index = bookController.getPageIndex(page)
                // With a cover spread in double-page mode the index is moved back by one and never
                // goes below 0, so index 0 stays 0.
                if (isTwoPageSpread && isDoublePageActive()) {
                    index--
                    if (index < 0) {
                        index = 0
                    }
                }
                chapterName = if (bookController.getTOC() != null) {
                    AppUtil.getChapterName(getBookType(), index, bookController.getTOC(), true)
                } else {
                    getEpubPageTitle(index)
                }
            }
            11 -> {
                if (bookController.getTOC() != null) {
                    chapterName = AppUtil.getChapterName(
                        getBookType(),
                        bookController.getCurrentPageIndex(),
                        bookController.getTOC(),
                        true
                    )
                }
            }
            12, 15 -> {
                if (DataManager.bookToc != null && pageId?.isNotEmpty() == true) {
                    chapterName = AppUtil.findChapterTitle(pageId!!, DataManager.bookToc!!)
                }
            }
            13, 14 -> chapterName = getPxeMainChapterName(pageIndex)
        }
        return chapterName
    }

    private fun postExternalLink(urlDataModel: UrlData) {
        // A null URL is ignored. The link is posted with an empty MIME type.
        if (urlDataModel.url != null) {
            externalLinkLiveData.postValue(ExternalLink(urlDataModel.url!!, ""))
        }
    }

    /**
     * Lets loadAnnotations post "this page has no bookmark" as BookmarkData(null), which is
     * different from posting a plain null.
     */
    data class BookmarkData(val annotation: Annotations?)

    /**
     * Clears the query and the on-page keyword highlight. onPageChanged posts it, through a
     * Handler, five seconds after a PXE, EPUB3 or BRONTE page changes.
     */
    private fun clearPendingQuery(viewModel: VegaReaderViewModel) {
        viewModel.pendingSearchQuery = ""
        viewModel.highlightSearchKeywords("", null)
    }

    /**
     * Does the same as clearPendingQuery. It is the one onPageChanged schedules for the other book
     * types.
     */
    private fun clearPendingQueryDelayed(viewModel: VegaReaderViewModel) {
        viewModel.pendingSearchQuery = ""
        viewModel.highlightSearchKeywords("", null)
    }

    /**
     * Pairs a media overlay par with the fragment id taken from its text src. updateCurrentMo
     * fills it in and posts it.
     */
    class MoParTag {
        lateinit var tagId: String
        lateinit var moPar: MoPar
    }

    private fun clearChapterLoading(viewModel: VegaReaderViewModel) {
        // Reopens onPageLoaded's EPUB analytics block. It runs 300 ms after that block starts.
        viewModel.downloadPending = false
    }

    private fun refreshFooter(viewModel: VegaReaderViewModel) {
        // Only saves recent history. onPageChanged posts it with a one-second delay for PDF books.
        viewModel.saveRecentHistory()
    }

    companion object {

        /**
         * Send image URL to CoPilot
         */
        private fun sendImageUrlToCoPilot(
            viewModel: VegaReaderViewModel,
            convertedPath: String,
            pageId: String,
            imageElementId: String,
            imageAlt: String,
            figureNo: String,
            isAlt: Boolean
        ) {
            // Wraps the image in an AIImageCoPilot with the literal false as its fifth argument.
            // The two flags passed to showImageCoPilot are !isAlt and isAlt, so exactly one of
            // them is true.
            val delMe = AIImageCoPilot(convertedPath, pageId, imageElementId, imageAlt,
                false, figureNo)


            viewModel.customViewHandler.showImageCoPilot(delMe, !isAlt, isAlt)
        }

        private fun sendImageToCoPilot(
            viewModel: VegaReaderViewModel,
            imageURLPath: String,
            pageId: String,
            imageElementId: String,
            imageAlt: String,
            figureNo: String,
            isAlt: Boolean
        ) {
            // Has the same body as sendImageUrlToCoPilot. openImageViewer calls this one for PXE
            // and EPUB3 books after it has built the image URL.
            val delMe = AIImageCoPilot(imageURLPath, pageId, imageElementId, imageAlt,
                false, figureNo)

            viewModel.customViewHandler.showImageCoPilot(delMe, !isAlt, isAlt)
        }

        /**
         * The layoutType property returns one of these two values, and the analytics events carry
         * it.
         */
        private const val LAYOUT_TYPE_DOUBLE_PAGE = "double_page"
        private const val LAYOUT_TYPE_SINGLE_PAGE = "single_page"
        /**
         * applyHighlightColor falls back to this colour name when no HighlightColor is given.
         */
        private const val COLOR_YELLOW: String = "yellow"

        // Checks that the data needed to open the book is present
        fun isValid(bookData: BookData): Boolean {
            // Types 10, 13 and 14 need both a book id and an existing file, and they log which one
            // is missing. Type 11 needs only the file. Type 12 needs a TOC. Type 15 always passes,
            // and any other type fails.
            return when (bookData.bookType) {
                10, 13, 14 -> {
                    val bookFile = File(bookData.filePath)
                    when {
                        bookData.bookId.isNullOrEmpty() -> {
                            Log.e(VegaReaderActivity.Tag, "Book ID missing")
                            false
                        }
                        !bookFile.exists() -> {
                            Log.e(VegaReaderActivity.Tag, "Book file not found")
                            false
                        }
                        else -> true
                    }
                }
                11 -> {
                    File(bookData.filePath).exists()
                }
                12 -> bookData.bookToc != null
                15 -> true
                else -> false
            }
        }
    }


    // ---- from VegaReaderViewModel.2.kt ----


    private var isFirstLoad = false
    /**
     * Index into moParList of the current media overlay. onMediaOverlayTapped, setLastPosition and
     * setCurrentPageIndex set it. onLeavingPage and resetFirstPageMarker reset it to 0.
     */
    private var pendingPageIndex = 0

    /**
     * Passed to openInteractiveData when a downloaded interactive opens. copyHtmlToClipboard also
     * uses it as the plain-text part of the clip.
     */
    private var currentChapterId = ""
    private var bookTypeCode = 0
    lateinit var interactiveDownloadWorker: CiteInteractiveDownloader
    private fun openNoteThemeScreen() {
        // Theme 1, 2 and 3 map to LIGHT, SEPIA and DARK; any other value falls back to LIGHT. The
        // intent is opened through the reader view, not started here.
        val theme = when (DataManager.currentTheme) {
            1 -> NotebookThemeMode.LIGHT.name
            2 -> NotebookThemeMode.SEPIA.name
            3 -> NotebookThemeMode.DARK.name
            else -> {
                NotebookThemeMode.LIGHT.name
            }
        }
        val intent = DeleteNoteActivity.createIntent(
            customViewHandler.getContext(),
            1,
            false,
            theme
        )
        customViewHandler.openExternalIntent(intent)
    }

    private fun fetchChannelCheck(
        viewModel: VegaReaderViewModel,
        chapterSubChapterPair: Pair<String, String>
    ): ChannelCheckResponse? {
        // Returns null when ApiProvider has no channel-check API. checkPageChannel calls this on
        // an io thread.
        val api = ApiProvider.getChannelCheckApi()
        if (api != null) {
            return viewModel.annotationRepository.fetchChannelCheck(
                api,
                viewModel.bookData.bookId,
                viewModel.bookData.channelID,
                chapterSubChapterPair.first,
                chapterSubChapterPair.second
            )
        }
        return null
    }

    private fun saveLastLocation(context: Context, bookHistory: BookHistory) {
        // Saves the history on the io scheduler. The location id that comes back is then written
        // into the stored BookHistory row on the main thread, so later saveBookHistory calls keep
        // it. Errors are only printed.
        Observable.fromCallable {
            LastLocationSync.saveBookHistory(context, bookHistory)
        }.subscribeOn(IoScheduler.io())
            .observeOn(MainThreadScheduler.mainThread())
            .subscribe(object : DisposableObserver<String>() {
                override fun onNext(userLastLocationId: String) {
                    val history = annotationRepository.getBookHistory(
                        bookHistory.productId, bookHistory.courseId
                    )
                    if (history != null) {
                        history.userLastLocationId = userLastLocationId
                        annotationRepository.updateBookHistory(history)
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onComplete() {}

            })

    }

    private fun sendPageAnalytics(pageIndex: Int, bookController: BookController, isStartEvent: Boolean) {
        // Reports chapter progress for one page index. Only start events also log a screen view,
        // and load-content is tracked for both start and end.
        val pageId = ChapterHelper.getPageId(book, pageIndex)
        val pageLabel = ChapterHelper.getPageLabel(
            DataManager.productId,
            book,
            DataManager.bookToc,
            bookController.pageLabelList,
            pageIndex
        )
        val chapterName = ChapterHelper.getMainChapterNameFor(book, DataManager.bookToc, pageIndex)
        AnalyticsHelper.trackChapterProgress(pageId, pageLabel, chapterName, pageIndex, isStartEvent)
        if (isStartEvent) {
            AnalyticsEvents.trackScreenView("Reading Screen")
        }
        AnalyticsEvents.trackLoadContent(isStartEvent)
    }

    private fun showExternalLink(interactiveURL: String?) {
        // Posts the URL as an EXTERNALLINKS InteractiveElement to interactiveElementLiveData
        // rather than to externalLinkLiveData. A null URL is ignored.
        if (interactiveURL != null) {
            val interactiveElement = InteractiveElement()
            interactiveElement.urn = interactiveURL
            interactiveElement.type = ContentType.EXTERNALLINKS
            interactiveElementLiveData.postValue(interactiveElement)
        }
    }

    private fun emptyHook() {}

    // Collects the media overlays of the visible page, or of both pages of a double-page spread.
    private fun populateMoList(): Boolean {
        moParList.clear()
        Log.e("populateMoList", "index : ${bookController.currentPageIndex}")
        var index = bookController.currentPageIndex

        if (book is Epub) {
            val epub = book as Epub
            val firstPage = epub.customData is BookCustomData &&
                    (epub.customData as BookCustomData).versoStart == 0
            if (isDoublePageActive()) {
                // In double-page mode an odd index is moved back to the even page before it, so
                // index 5 collects pages 4 and 5.
                if (index % 2 != 0) --index
                var currentPage = bookController.getPage(index)
                currentPage?.mediaOverlayList?.takeIf { it.size > 0 }?.let { moParList.addAll(it) }
                index++
                val pageLimit =
                    if (firstPage) bookController.pageCount + 1 else bookController.pageCount
                // The right-hand page is read only while it is below the limit. The limit is one
                // higher when the book's custom data has versoStart 0. The Boolean result is
                // posted to canGoBackLiveData by onPageChanged and onPageLoaded.
                if (index < pageLimit) {
                    currentPage = bookController.getPage(index)
                    currentPage?.mediaOverlayList?.takeIf { it.size > 0 }?.let { moParList.addAll(it) }
                }
            } else {
                val currentPage = bookController.getPage(index)
                currentPage?.mediaOverlayList?.takeIf { it.size > 0 }?.let { moParList.addAll(it) }
            }
        }
        return moParList.isNotEmpty()
    }

    private fun downloadInteractive(interactive: CITElement, callbackRequired: Boolean) {
        // Nothing happens until interactiveDownloadWorker has been assigned and the element has a
        // URN.
        if (this::interactiveDownloadWorker.isInitialized && interactive.urn != null) {
            val urn = interactive.urn
            val interactiveType = interactive.category
            val savePath = buildInteractiveFilePath(urn, interactiveType)
            // An interactive whose file already exists is not downloaded again.
            if (AppUtil.isNotEmpty(savePath) && !File(savePath).exists() && interactive.urn != null) {
                val url = AppUtil.stripUrnPrefixes(interactive.urn, true)
                if (interactive.category == ContentType.SURVEY) {
                    // Surveys download a second file, with the "_QUTN" suffix, that holds the
                    // questions. When callbackRequired is true this instance receives the result
                    // through onNext, which opens it.
                    val questionFilePath = buildInteractiveFilePath(interactive.urn, ContentType.SURVEY_QUESTION)
                    interactiveDownloadWorker.downloadSurvey(url, savePath, questionFilePath, if (callbackRequired)this else null, interactive.category)
                } else {
                    val dir = "${DataManager.citeDataDirectory}${File.separator}${bookData.bookId}${File.separator}interactive"
                    val file = File(dir)
                    if (!file.exists()) file.mkdirs()
                    interactiveDownloadWorker.download(url, savePath, if (callbackRequired)this else null, interactive.category)
                }
            }
        }
    }

    // Moves to the print page that follows currentPrintPage, or to the last known one if that was already shown.
    private fun advanceToNextPrintPage(currentPageIndex: Int, currentPrintPage: String, isFromNoPP: Boolean = false) {
        val nextPage = bookController.getPage(currentPageIndex)
        // Steps through the given page's print numbers. Every fallback goes through
        // resetPendingAndGoNext, which clears the list and turns to the next book page.
        if (nextPage.id.isNullOrEmpty().not()) {
            if (getPrintPageNumbers(nextPage.id.orEmpty())?.isNotEmpty() == true) {
                getPrintPageNumbers(nextPage.id)?.forEach {
                    if (pageIdList?.contains(it) == false) pageIdList?.add(it)
                }
                if (pageIdList.isNullOrEmpty().not()) {
                    // indexOf returns -1 when currentPrintPage is not in the list, and the +1
                    // makes it 0, so the first print page is picked. With [12, 13, 14] and current
                    // "13", index 2 picks "14".
                    val index = pageIdList?.indexOf(currentPrintPage)?.plus(1)
                    if (pageIdList?.size!! > index!! && index != -1) {
                        val nextId = pageIdList?.get(index).toString()
                        // If the next id was already posted, the last print page of the list is
                        // posted instead, unless the next id is already the last one; then the
                        // book page turns. hasPendingAnchor is set only when the call did not come
                        // from a page without print numbers.
                        if (lastHighlightId.equals(nextId).not()) {
                            hasPendingAnchor = !isFromNoPP
                            currentPageIdLive.setValue(nextId)
                            lastHighlightId = nextId
                        } else {
                            if (pageIdList.isNullOrEmpty()
                                    .not() && index != pageIdList?.size!! - 1
                            ) {
                                val lastId = pageIdList?.get(pageIdList?.size!! - 1).toString()
                                currentPageIdLive.setValue(lastId)
                                lastHighlightId = lastId
                            } else {
                                resetPendingAndGoNext()
                            }
                        }
                    } else {
                        resetPendingAndGoNext()
                    }
                } else {
                    resetPendingAndGoNext()
                }
            } else {
                resetPendingAndGoNext()
            }
        } else {
            resetPendingAndGoNext()
        }
    }

    private fun emptyAction() {}

    private fun refreshHighlightState() {
        val currentPageID = bookController.currentPageID
        val highlights: MutableList<Highlight> = getHighlights(currentPageID).toMutableList()
        // An empty list gets one placeholder Highlight whose only selected resource id is "", so
        // refreshHighlights is always given at least one entry.
        if (highlights.isEmpty()) {
            val emptyHighlight = Highlight()
            val selectedResourceIds = ArrayList<String>()
            selectedResourceIds.add("")
            emptyHighlight.selectedResourceIds = selectedResourceIds
            highlights.add(emptyHighlight)
        }
        val citeBookPages = AppUtil.getCiteBookPages(DataManager.productId)
        val pageCount = citeBookPages?.size ?: 0
        val currentPageIndex = bookController.currentPageIndex
        // Redraws only when the index is inside the CITE page list, highlighting is on, and the
        // page type is neither glossary nor footnotes.
        if (currentPageIndex in 0 until pageCount && readerConfiguration.isHighlightEnabled) {
            val citeBookPages = AppUtil.getCiteBookPages(DataManager.productId)
            val page = citeBookPages?.get(bookController.currentPageIndex)
            val citePageLayout = page?.pageType
            if (citePageLayout != null && citePageLayout.isGlossaryOrFootnotes().not()) {
                bookController.refreshHighlights(highlights, currentPageID, -1)
            }
        }
    }

    private fun fillMissingVideoTitles(gallery: Gallery<VideoItem>) {
        // A null thumbnail title, and any item title that is blank after trimming, is replaced
        // with DeserializerUtil.nonBreakingSpace.
        val thumbnail = gallery.thumbnail
        if (thumbnail != null && thumbnail.title == null) {
            thumbnail.title = DeserializerUtil.nonBreakingSpace
        }
        for (item in gallery.gallery) {
            if (item != null) {
                val title: String = item.title
                if (TextUtils.isEmpty(title.trim { it <= ' ' })) {
                    item.title = DeserializerUtil.nonBreakingSpace
                }
            }
        }
    }

    private fun sendHighlightUpdateEvent(noteTextLength: String, highlightTextLength: String, pageNumber: String) {
        // Sends the update-highlight event with the current layout and orientation. The lengths
        // and page number arrive already turned into strings.
        AudioBookManager.trackEvent(
            AudioBookManager.EventName.UPDATE_HIGHLIGHT_EVENT, AnalyticsEventFactory.createEvent(
                DataManager.productId, DataManager.bookTitle, layoutType, page_number = pageNumber,
                screen_orientation = getOrientation(), note_text_length = noteTextLength, highlighted_text_length = highlightTextLength
            )
        )
    }

    private fun resolveTocPage(pageId: String): String? {
        val bookToc = bookData.bookToc
        // Expects bookData.bookToc to be set; the !! throws NullPointerException when it is null.
        return AppUtil.findParentChapterId(pageId, bookToc!!)
    }

    private fun getPageIdForIndex(index: String?): String? {
        val bookToc = bookData.bookToc
        val pages = bookToc?.pages
        var pos = index?.toInt() ?: -1
        // An index equal to or past the page count is lowered by one: with 10 pages, "10" reads
        // pages[9]. A null index becomes -1.
        if (pos >= bookController.pageCount) --pos

        // A string that toInt accepts but isDigitsOnly rejects, such as "-1", returns "". So does
        // a null index. A position past the TOC page list returns null.
        return if (index != null && TextUtils.isDigitsOnly(index)) {
            if (pages != null && pages.size > pos) {
                pages[pos].id
            } else {
                null
            }
        } else {
            ""
        }
    }

    // ---- from VegaReaderViewModel.3.kt ----

    private var countDownTimer: CountDownTimer? = null
    private var bookType: Int = 0
    private var isPrintPageOpen: Boolean = false
    private var currentBookId2: String? = null
    private var assessmentId = ""
    private var searchKeyword = ""
    private var bookmarkState = MutableLiveData<Boolean>()
    private var audioPlayerVisible = SingleLiveEvent<Boolean>()
    private var isBookmark = false


    private fun updateBookmarkStatus() {
        val pageIndex = if (isTwoPageSpread) bookController.currentPageIndex - 1 else bookController.currentPageIndex
        val pageLabelList: List<String>? = bookController.getPageLabelList()
        if (pageLabelList != null) {
            if (pageLabelList.isNotEmpty() && pageIndex in 0 until pageLabelList.size) {
                bookmarkState.value = isPageEntitled(pageIndex)
            }
        }
    }

    private fun getPdfChapterId(pageIndex: Int): String? {
        val pdfBook = book as PDF
        var secondaryChapterId = ""
        var chapterId = ""
        if (pageIndex >= 0) {
            if (!TextUtils.isEmpty(pageIndex.toString()) && pageIndex < (DataManager.bookToc?.pages?.size
                    ?: 0)
            ) {
                // First tries the TOC page at this index. A non-empty id found there is returned
                // at once.
                chapterId = AppUtil.findPageIdByUrn(pageIndex.toString(), DataManager.bookToc!!)
                if (!TextUtils.isEmpty(chapterId)) {
                    return chapterId
                }
            } else {
                chapterId = ""
            }
        }
        // The page label is read at pageIndex - 1, but never below 0. An index past the label list
        // throws.
        val pageIndexFix = 0.coerceAtLeast(pageIndex - 1)
        val imprintPageNumber = bookController.getPageLabelList()[pageIndexFix]
        val tocChildren = DataManager.bookToc?.children
        if (tocChildren != null) {
            // Walks items, their chapters and sub-chapters. An exact label match sets chapterId; a
            // sub-chapter that has children gives its own id, otherwise its chapter's id.
            // Separately, every entry whose numeric page number is at or below the label
            // overwrites secondaryChapterId. Sub-chapters are checked before their chapter and
            // chapters before their item, so with item 30, chapter 40 and sub-chapter 44 against
            // label 45, the item's id is the one that stays.
            for (item in tocChildren) {
                item.children?.let {
                    for (chapter in it) {
                        chapter.children?.let {
                            for (subChapter in it) {
                                if (subChapter.pageno.contentEquals(imprintPageNumber)) {
                                    chapterId = if (hasChildren(subChapter)) {
                                        subChapter.id ?: ""
                                    } else {
                                        chapter.id ?: ""
                                    }
                                }
                                if (AppUtil.isNumericQuestion(subChapter.pageno) && AppUtil.isNumericQuestion(
                                        imprintPageNumber
                                    )
                                ) {
                                    if ((subChapter.pageno?.toInt() ?: 0) <= imprintPageNumber.toInt()) {
                                        secondaryChapterId = subChapter.id ?: ""
                                    }
                                }
                            }
                        }
                        if (AppUtil.isNumericQuestion(chapter.pageno) && AppUtil.isNumericQuestion(
                                imprintPageNumber
                            )
                        ) {
                            if ((chapter.pageno?.toInt() ?: 0) <= imprintPageNumber.toInt()) {
                                secondaryChapterId = chapter.id ?: ""
                            }
                        }
                    }
                }
                if (item.pageno.contentEquals(imprintPageNumber)) {
                    chapterId = item.id ?: ""
                }
                if (AppUtil.isNumericQuestion(item.pageno) && AppUtil.isNumericQuestion(imprintPageNumber)) {
                    if ((item.pageno?.toInt() ?: 0) <= imprintPageNumber.toInt()) {
                        secondaryChapterId = item.id ?: ""
                        Log.e("secondaryChapterId :", "" + secondaryChapterId)
                    }
                }
            }
        }
        // An exact match wins. Otherwise the last numeric candidate is returned, which may be "".
        return if (chapterId.isNotEmpty()) {
            chapterId
        } else {
            secondaryChapterId
        }
    }

    private fun getPageIdForIndex(pageIndex: Int): String? {
        // Casts to PXE and needs DataManager.bookToc; it returns the parent chapter id, or "" when
        // the index is out of range or no parent is found.
        val pxeBook = book as PXE
        var chapterId = ""
        if (pageIndex >= 0 && pageIndex < bookController.getPageCount()) {
            val pageId = pxeBook.pages[pageIndex].id
            if (!TextUtils.isEmpty(pageId)) {
                val parentChapterId = AppUtil.findParentChapterId(pageId, DataManager.bookToc!!)
                if (!TextUtils.isEmpty(parentChapterId)) {
                    chapterId = parentChapterId
                }
            }
        }
        return chapterId
    }

    private fun getPxePageTitle(position: Int): String? {
        // Falls back from the page title to the main chapter name and then to "". An out-of-range
        // position also gives "".
        var pageTitle: String? = ""
        val pxeBook = book as PXE
        if (position >= 0 && position < bookController.getPageCount()) {
            pageTitle = pxeBook.pages[position].title ?: pxeBook.pages[position].mainChapterName ?: ""
        }
        return pageTitle
    }

    private fun resetPageIndex(): Boolean {
        // getLastPageNumber's result is thrown away and true is always returned, so every caller's
        // if-branch runs.
        getLastPageNumber()
        return true
    }

    private fun getPxeMainChapterName(pageIndex: Int): String {
        val pxeBook = book as PXE
        return if (pageIndex >= 0 && pageIndex < bookController.getPageCount()) pxeBook.pages[pageIndex].mainChapterName else ""
    }

    private fun convertHighlightToContents(
        highlight: Highlight,
        highlightContentValue: String?
    ): List<Content> {
        val contentList = ArrayList<Content>()
        // A non-empty JSON list of server contents is converted and used. Otherwise the
        // highlight's own text becomes a single "text" content. When neither exists the list is
        // empty.
        if (highlightContentValue != null && highlightContentValue.length > 0) {
            val tempContentList: List<ServerAnnotation.Content>? =
                Gson().fromJson(highlightContentValue, object : TypeToken<List<ServerAnnotation.Content>?>() {}.type)
            if (tempContentList != null) {
                val list: List<Content>? = AppUtil.convertContents(tempContentList)
                if (list != null) {
                    contentList.addAll(list)
                }
            }
        } else {
            if (highlight.highlightText != null && highlight.highlightText!!.length > 0) {
                contentList.add(Content(highlight.highlightText, "text"))
            }
        }
        return contentList
    }

    private fun encodeImageToBase64(imagePath: String): String {
        val inputStream =
            File(imagePath.replace("file://", "")).toPath()
        val byteArray = Files.readAllBytes(inputStream)
        return Base64.getEncoder().encodeToString(byteArray)
    }

    /**
     * Builds the local file path of an interactive of the current book
     *
     */
    private fun buildInteractiveFilePath(interactiveID: String, type: ContentType2?): String {
        // Builds <citeDataDirectory>/<bookId>/interactive/<id>.json from the id
        // AppUtil.getPageIdFromUrn returns. The book folder is created if missing; a failure is
        // only logged and the path is still returned.
        var id = AppUtil.getPageIdFromUrn(interactiveID)
        val bookId = bookData.bookId
        var interactiveFilePath = DataManager.citeDataDirectory +
                File.separator +
                bookId
        var interactivePath = File(interactiveFilePath)
        if (!interactivePath.exists()) {
            if (!interactivePath.isDirectory && !interactivePath.mkdirs()) {
                Log.i("Error", "Download stopped: cannot create folder to save interactives")
            }
        }
        if (ContentType2.SURVEY_QUESTION == type) {
            // Survey questions get their own file, named <id>_QUTN.json.
            id += "_QUTN"
        }
        if (ContentType2.POP_UP == type) {
            // Pop-ups take the second slash-separated part before the first dot of the raw URN, so
            // "x/pop1.html" gives "pop1". A URN without a slash throws IndexOutOfBoundsException.
            id = interactiveID.split(".")[0].split("/")[1]
        }
        // Ids that do not already start with "interactive" are placed in the interactive
        // sub-folder.
        id = if (!id.startsWith("interactive"))
            "interactive" + File.separator + id
        else
            id
        // ".json" is added unless the id already ends with it or the type is POP_UP, so the pop-up
        // example ends up as .../interactive/pop1.
        interactiveFilePath += File.separator + id +
                (if (id.endsWith(".json") || ContentType2.POP_UP == type) "" else ".json")
        return interactiveFilePath
    }

    /**
     * Page number shown for the given page; one-based unless the print layout is used
     */
    private fun getDisplayPageNumber(currentPage: Page): Int {
        val cPage = stripUriFragment(currentPage)
        var pageNumber: Int = book.getPageIndex(cPage)
        // Strips the fragment first so "ch2.xhtml#x" still matches its page. Without a cover
        // spread, index 3 shows as 4; with one it stays 3.
        pageNumber += if (!isTwoPageSpread) 1 else 0
        return pageNumber
    }

    private fun isPrintLayout(): Boolean {
        // getPageLabels uses this to decide whether to duplicate the first label.
        return isTwoPageSpread
    }

    private fun updateAudioPlayerVisibility() {
        // Shows the audio player flag when audio is turned off or the device is offline. Nothing
        // here sets it back to false.
        if (DataManager.isAudioPlayerEnable == AudioPlayerType.OFF || !AppUtil.isNetworkConnected(
                customViewHandler.getContext()
            )
        ) {
            audioPlayerVisible.value = true
        }
    }

    private fun handleBookTypeChange(bookType: Int) {
        // CITE books show the custom highlight view, PDF books leave it as it is, and every other
        // type dismisses it.
        if (bookType == 12) {
            customHighlightVisible.postValue(true)
        } else if (bookType != 11) {
            bookController.dismissCustomHighlightView()
        }
    }

    private fun getEpubPageTitle(position: Int): String {
        // Casts to Epub; an out-of-range position or a null title gives "".
        val epubBook = book as Epub
        var pageTitle = ""
        if (position >= 0 && position < bookController.getPageCount()) {
            pageTitle = epubBook.pages[position].title ?: ""
        }
        return pageTitle
    }

    private fun getHighlightChapterTitle(it: Highlight): String {
        // Only a highlight on a page with a non-empty id is looked up, by its main page title, in
        // DataManager.bookToc and the controller's TOC. Every other case gives "".
        val epubBook = book as Epub
        var chapterTitle = ""
        if (it.pageIndex >= 0 && it.pageIndex < bookController.getPageCount()) {
            if (!TextUtils.isEmpty(epubBook.pages[it.pageIndex].id)) {
                chapterTitle = AppUtil.findChapterIdByName(
                    it.mainPageTitle,
                    DataManager.bookToc!!,
                    bookController.toc
                )
                if (TextUtils.isEmpty(chapterTitle))
                    chapterTitle = ""
            }
        }
        return chapterTitle
    }

    /**
     * Collects the print page numbers of the given page and posts the print page
     * to load next, or returns to the previous page when there is none.
     *
     * @param pageIndex
     *            : Current Position in the book.
     * @param chapter
     *            : Print page number currently shown.
     */
    private fun restorePrintPosition(
        pageIndex: Int,
        chapter: String,
        islastPP: Boolean = false,
        isLoadFromNoPP: Boolean = false
    ) {
        // getPrintPageNumbers never returns null, so in practice only the empty-list branch leads
        // back to the previous page.
        val page = bookController.getPage(pageIndex)
        val getIdList = getPrintPageNumbers(page.id)?.toMutableList()

        var index = -1
        var tocNum: String
        if (getIdList != null) {
            if (getIdList.size > 0) {
                for (tempChild in getIdList) {
                    tocNum = tempChild
                    if (chapterIdList != null && !chapterIdList!!.contains(tocNum)) {
                        chapterIdList?.add(tocNum)
                    }
                }
                // When islastPP is true the first print page of the page is taken. Otherwise the
                // entry after chapter is taken: with [20, 21, 22] and chapter "21" it picks "22".
                // A chapter not in the list leaves the index at -1.
                if (islastPP) {
                    index = 0
                } else {
                    if (chapterIdList != null && chapterIdList!!.contains(chapter)) {
                        if (chapterIdList != null) {
                            index = chapterIdList!!.indexOf(chapter) + 1
                        }
                    }
                }
                // An index of -1 or past the end of the list turns back a book page instead.
                if ((chapterIdList != null) && (chapterIdList!!.isNotEmpty()) && chapterIdList!!.size > index && index != -1) {
                    val chapterId: String = chapterIdList?.get(index).toString()
                    // When the chosen id is already in currentBookId2, the last print page is
                    // posted instead, or the book page turns back when islastPP is true.
                    // isLoadFromNoPP decides whether an anchor jump is marked as pending.
                    if (!(currentBookId2?.contains(chapterId) == true)) {
                        if (isLoadFromNoPP) {
                            hasPendingAnchor = false
                        } else {
                            hasPendingAnchor = true
                        }
                        currentPageIdLive.postValue(chapterId)
                        currentBookId2 = chapterId
                    } else {
                        if (islastPP) {
                            returnToPreviousPage()
                        } else {
                            val chapterId: String =
                                chapterIdList?.get(chapterIdList!!.size - 1).toString()
                            currentPageIdLive.postValue(chapterId)
                            currentBookId2 = chapterId
                        }
                    }
                } else {
                    returnToPreviousPage()
                }
            } else {
                returnToPreviousPage()
            }
        } else {
            returnToPreviousPage()
        }
    }


    // ---- from VegaReaderViewModel.4.kt ----
    private var savedPageCount = 0
    private var currentHighlight: Highlight? = null
    /** The reader's view (the same ReaderView the activity sets as customViewHandler). */
    val brisaBex: ReaderView get() = customViewHandler
    private val highlightVisible: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    private var isAudioPlaying = false

    // Builds the study highlight location and user info for an annotation and hands them to the study view.
    private fun saveAnnotation(annotation: Annotations) {
        // Types 10, 13 and 14 send offsets and XPaths. Type 11 sends only the serialized highlight
        // as the title. Type 12 adds resource ids and MathML counts, with nulls turned into 0 or
        // false. Any other type sends an empty range.
        val textRange = when (getBookType()) {
            10, 13, 14 -> HighlightedTextRange(
                startOffset = "${annotation.startOffsetValue}",
                start = annotation.startOffsetXpath,
                endOffset = "${annotation.endOffsetValue}",
                end = annotation.endOffsetXpath
            )

            11 -> HighlightedTextRange(title = annotation.serializedHighlight)
            12 -> HighlightedTextRange(
                startOffset = "${annotation.startOffsetValue}",
                start = annotation.startOffsetXpath,
                endOffset = "${annotation.endOffsetValue}",
                end = annotation.endOffsetXpath,
                selectedResourceIds = annotation.selectedResourceIds?.let { resourceIds ->
                    arrayListOf<String>().also { list ->
                        if (resourceIds.isNotEmpty()) {
                            list.addAll(
                                resourceIds
                            )
                        }
                    }
                } ?: arrayListOf(),
                mathmlCount = annotation.mathMlCount ?: 0,
                isFromWeb = annotation.isFromWeb ?: false,
                mathmlLength = annotation.mathMlRange ?: 0,
                mathmlStartLength = annotation.mathMlStartLength ?: 0,
                mathmlStartCount = annotation.startMathMlCount ?: 0,
                isV2MathmlAnnotation = annotation.isV2MathmlAnnotation ?: false
            )

            else -> HighlightedTextRange()
        }
        // PROD and QA map to their study environments. Any other sync environment is reported as
        // STAGING.
        val studyEnvironmentType = when (AppConfig.syncEnvironment) {
            SyncConfig.Environment.PROD -> StudyEnvironmentType.PRODUCTION
            SyncConfig.Environment.QA -> StudyEnvironmentType.QA
            else -> StudyEnvironmentType.STAGING
        }
        // The course name is the fixed text "Registrar" when a course id is set; without a course
        // id both values are null.
        val (courseId, courseName) = if (!TextUtils.isEmpty(DataManager.courseId)
        ) DataManager.courseId to "Registrar" else null to null
        val studyHighlightLocation =
            StudyHighlightLocation(
                LocationReference(
                    "ONE_READER",
                    courseId,
                    courseName,
                    null,
                    null,
                    annotation.pageId,
                    annotation.highlightText ?: "",
                    highlightedTextRange = textRange,
                    modificationDt = "${System.currentTimeMillis()}"
                )
            )
        val studyUserInfo = StudyUserInfo(
            userId = DataManager.userId,
            productId = DataManager.productId,
            bookOrProductId = DataManager.productId,
            environment = studyEnvironmentType,
            tenantId = DataManager.studyTenantId,
            tenantKey = DataManager.studyTenantKey
        )

        this.brisaBex.showHighlightNote(
            annotation.highlightText ?: "",
            studyUserInfo,
            studyHighlightLocation,
            annotation
        )
    }

    private fun loadBitmapsForCurrentPages() {
        // Only PDF books have external bitmaps. Each visible page index is fetched on its own io
        // task.
        if (book is PDF) {
            val currentPageIndices: IntArray? = bookController.currentPageIndices
            if (currentPageIndices != null && currentPageIndices.isNotEmpty()) {
                for (pageIndex in currentPageIndices) {
                    Observable.fromCallable<AudioBookManager.ExternalBitmapData> {
                        createExternalBitmapData(pageIndex, this)
                    }
                        .subscribeOn(IoScheduler.io())
                        .observeOn(MainThreadScheduler.mainThread())
                        .subscribe(object :
                            DisposableObserver<AudioBookManager.ExternalBitmapData>() {
                            override fun onError(e: Throwable) {
                            }

                            override fun onComplete() {
                            }

                            override fun onNext(externalBitmapData: AudioBookManager.ExternalBitmapData) {
                                val currentPageIndices2 = bookController.currentPageIndices
                                // A result is applied only if its page is still visible when it
                                // arrives, so a quick page turn drops bitmaps for pages no longer
                                // shown. Errors are ignored.
                                if (currentPageIndices2 != null && currentPageIndices2.contains(
                                        externalBitmapData.pageIndex
                                    )
                                ) {
                                    bookController.loadExternalBitmaps(
                                        externalBitmapData.pageIndex,
                                        externalBitmapData.bitmaps
                                    )
                                }
                            }
                        })
                }
            }
        }
    }


    private fun updateCurrentMo() {
        // Runs only for EPUB books with pendingPageIndex inside moParList. A null text src throws
        // from the !!.
        if (hasMoParAtCurrentIndex()) {
            Log.e("currentMO : ", "" + pendingPageIndex)
            val currentMo = moParList[pendingPageIndex]
            val src: String = currentMo.text.src!!
            // The tag id is what follows the last '#': "ch1.xhtml#par12" gives "par12". A src
            // without '#' gives "".
            val index = src.lastIndexOf('#')
            var tagId = ""
            if (index != -1) {
                tagId = src.substring(index + 1)
            }
            val entry = MoParTag().apply {
                moPar = currentMo
                this.tagId = tagId
            }
            moParTagLiveData.postValue(entry)

        }
    }


    private fun createExternalBitmapData(
        pageIndex: Int,
        thisModel: VegaReaderViewModel
    ): AudioBookManager.ExternalBitmapData {
        // The label is read at the zero-based index, while AudioBookManager receives the one-based
        // page number.
        val label: String = thisModel.bookController.pageLabelList[pageIndex]
        return AudioBookManager.getExternalBitmaps(pageIndex + 1, label)
    }


    private fun findPrintPageForIndex(
        pages: List<Page>,
        index: Int
    ): PrintPageChildren? {
        // Looks forward, from index + 1, for the first page that has a non-empty list in
        // DataManager.pageWithPP, and returns that list's first print page. It returns null when
        // the end of the list is reached. Each step is a recursive call, so the depth can reach
        // the list's length.
        if (pages.size - 1 > index) {
            val pageWithPP = DataManager.pageWithPP
            val nextIndex = index + 1
            val list = pageWithPP[pages[nextIndex].id]
            if (list != null) {
                if (list.isNotEmpty()) {
                    return list.first()
                }
                return findPrintPageForIndex(pages, nextIndex)
            }
            return findPrintPageForIndex(pages, nextIndex)
        }
        return null
    }

    private fun resetPendingAndGoNext() {
        // Clears the forward print-page state before turning the page, so the next page starts
        // with an empty pageIdList.
        lastHighlightId = null
        hasPendingAnchor = false
        pageIdList?.clear()
        bookController.navigateToNextPage()
    }


    override fun pushFragment(fragment: Fragment) {
        // Styles glossary and footnote fragments with the current theme, font, scale, line spacing
        // and character case; they apply the font first and last respectively. Any other fragment
        // is left unchanged.
        when (fragment) {
            is GlossaryFragment -> {
                fragment.applyTheme(DataManager.currentTheme)

                fragment.applyFont()
                fragment.applyScale()
                fragment.applyLineSpacing()
                fragment.scheduleCharacterCase()

            }

            is FootnoteFragment -> {
                fragment.applyTheme(DataManager.currentTheme)

                fragment.applyScale()

                fragment.applyLineSpacing()
                fragment.scheduleCharacterCase()
                fragment.applyFont()
            }
        }


    }

    fun getFirstPageLiveData(): MutableLiveData<Int> {
        return firstPageLiveData
    }

    fun getPageCountLiveData(): MutableLiveData<Int> {
        return pageCountLiveData
    }

    fun getNavigationEnabledLiveData(): MutableLiveData<Boolean> {
        return isPausedLiveData
    }

    fun getPrintPageChildren(): List<PrintPageChildren>? {
        return printPageChildren
    }

    override fun getPageNoteIds(pageId: String): MutableList<String> {
        // Returns the page-number URNs of this page's print pages, worked out from
        // printPageChildren.
        return ChapterHelper.getPageNumberUrns(pageId, printPageChildren).toMutableList()
    }

    fun isBookReady(): Boolean {
        return isReady
    }

    // Print page numbers of the print pages that belong to the given page.
    fun getPrintPageNumbers(currentPageId: String?): List<String> {
        val list = printPageChildren?.filter { it.pageId.equals(currentPageId) }
        if (!list.isNullOrEmpty()) {
            // Keeps the order of printPageChildren. No children, or no match, returns a new empty
            // ArrayList.
            return list.map { it.pageNo } as MutableList<String>
        }
        return ArrayList()
    }

    fun goToNextPage(contentDescription: String) {
        if (hasBookController()) {
            AnalyticsEvents.logEvent(
                AnalyticsEvents.NavigationAction.PAGE_NAVIGATION_NEXT,
                contentDescription
            )
            bookController.navigateToNextPage()
            val currentBook = book
            if (currentBook is Epub) {
                if (isDoublePageActive()) {
                    // EPUB double-page progress uses the page count minus the layout's extra
                    // pages: 100 pages with a two-page layout counts as 99. PDF books get no
                    // progress update here.
                    updatePageProgress(bookController.currentPageIndex, bookController.pageCount - (bookController.pageLayout.pageCount - 1))
                } else {
                    updatePageProgress(bookController.currentPageIndex, bookController.pageCount)
                }
            } else if (currentBook is PDF) {
                // Nothing to restore for PDF books
            } else if (currentBook is PXE) {
                updatePageProgress(
                    bookController.currentPageIndex,
                    bookController.pageCount
                )
            } else {
                updatePageProgress(
                    bookController.currentPageIndex,
                    bookController.pageCount
                )
            }
        }
    }


    fun setSavedPageIndex(lastPageIndex: Int) {
        this.lastPageIndex = lastPageIndex
    }

    override fun resolveChapterId(chapterIdShort: String): String? {
        val fullPageNoId = expandChapterId(chapterIdShort)
        // If expandChapterId finds nothing, the print page whose number equals the short id is
        // found and its title is expanded instead. The search stops at the first such print page.
        if (fullPageNoId == null || fullPageNoId.isEmpty()) {
            val printPageInfoList: List<PrintPageChildren>? = DataManager.printPageInfo
            var resolvedId: String? = null
            if (printPageInfoList != null) {
                for (printPageChild in printPageInfoList) {
                    if (printPageChild.pageNo.equals(chapterIdShort)) {
                        val pageTitle = printPageChild.pageTitle
                        if (pageTitle != null) {
                            resolvedId = expandChapterId(pageTitle)
                        }
                        break
                    }
                }
            }
            // No matching print page yields null
            return resolvedId
        }
        return fullPageNoId
    }

    fun getAggregateItemByAnnotation(annotation: Annotations): Note {
        val media = annotation.media
        val listContent: MutableList<Content> = ArrayList()
        // Media JSON becomes the note content. Without media, the text of currentHighlight is
        // used. A null creation date becomes timestamp 0, and only "CustomNote" annotations get an
        // editable title.
        if (media != null && media.isNotEmpty()) {
            val items = Gson().fromJson<List<ServerAnnotation.Content>>(
                media,
                object : TypeToken<List<ServerAnnotation.Content>>() {
                }.type
            )
            if (items != null) {
                val contentList = AppUtil.convertContents(items)
                if (contentList != null) {
                    listContent.addAll(contentList)
                }
            }
        } else {
            val content =
                Content(text = currentHighlight?.highlightText, type = "text")
            listContent.add(content)
        }

        return Note(
            id = annotation.id.toString(),
            timestamp = annotation.dateCreated ?: 0L,
            title = annotation.pageId,
            chapterTitle = annotation.mainChapterName ?: "",
            chapterId = annotation.chapterName,
            color = annotation.colorName,
            highlightContent = listContent,
            note = annotation.noteText,
            editable = true,
            titleEditable = annotation.annotationType == "CustomNote"
        )

    }

    fun getFooterConfigLiveData(): MutableLiveData<FooterConfig> {
        return footerConfigLiveData
    }


    fun goToPreviousPage(contentDescription: String) {
        if (hasBookController()) {
            AnalyticsEvents.logEvent(
                AnalyticsEvents.NavigationAction.PAGE_NAVIGATION_PREVIOUS,
                contentDescription
            )
            // Unlike goToNextPage, progress here always uses the raw page count.
            bookController.navigateToPreviousPage()
            updatePageProgress(
                bookController.currentPageIndex,
                bookController.pageCount
            )
        }
    }

    fun setSavedPageCount(savedPageCount: Int) {
        this.savedPageCount = savedPageCount
    }


    override fun getChapterName(chapterId: String): String {
        var chapterName = ""
        // For PXE books (type 13) the chapter name is the second entry of the chapter's id list;
        // for other types it is the first. A list that is too short gives "".
        if (DataManager.bookType == 13) {
            if (getChapterPageIds(chapterId).size >= 2) {
                chapterName = getChapterPageIds(chapterId)[1]
            }
        } else {
            if (getChapterPageIds(chapterId).size >= 1) {
                chapterName = getChapterPageIds(chapterId)[0]
            }
        }
        return chapterName
    }

    // ---- from VegaReaderViewModel.5.kt ----
    private var selectedHighlight2: Highlight? = null
    fun setAutoAdvancing(isAutoAdvancing: Boolean) {
        // Marks a print-page anchor jump as pending for the next audio page update.
        this.hasPendingAnchor = isAutoAdvancing
    }

    fun setAutoScrolling(isAutoScrolling: Boolean) {
        this.ignoreNextChange = isAutoScrolling
    }

    fun getCurrentHighlight2(): Highlight? {
        return selectedHighlight2
    }

    fun getCloseEvent(): SingleLiveEvent<Void> {
        return closeEvent
    }

    override fun getCurrentPageId(): String {
        return bookController.pageID
    }

    override fun trackLocation(locationInApp: String) {
        // Posts the channel data built from the current page's chapter titles, then tracks that
        // channels were opened.
        val pair = ChapterHelper.getChapterTitles(bookController.currentPageID)
        channelsLiveData.postValue(
            ChannelsData(DataManager.actualBookId, bookData.channelID, pair.first, pair.second)
        )
        AnalyticsEvents.trackChannelsOpened(locationInApp, bookData.channelType, bookData.channelID)
    }

    val layoutType: String
        get() = if (isDoublePageActive()) LAYOUT_TYPE_DOUBLE_PAGE else LAYOUT_TYPE_SINGLE_PAGE

    fun applyHighlightColor(highlightColor: HighlightColor?, isMarkedShareUnshare: Boolean) {
        selectedHighlight = null
        if (readerConfiguration.isHighlightEnabled) {
            // The colour name is the HighlightColor text in lower case using the ENGLISH locale. A
            // null colour becomes "yellow".
            val colorName = highlightColor?.toString()?.lowercase(Locale.ENGLISH) ?: COLOR_YELLOW

            // When no highlight is selected, the controller creates a new one. bookmarkLiveData
            // set to false tells the observer that the selection pop-up stays open.
            if (selectedHighlight2 == null) {
                bookController.createHighlight(colorName)
                bookmarkLiveData.value = false
            } else {
                // Picking the colour the highlight already has opens its note or deletes it instead of recolouring.
                when (getBookType()) {
                    10, 11 -> {
                        // For EPUB and PDF the row to change is looked up by serialized highlight.
                        // The colour comparison below uses selectedAnnotation, which is looked up
                        // by id.
                        val annotations = annotationRepository.getAnnotationBySerializedHighlight(
                            selectedHighlight2?.serializedHighlight
                        )

                        if (!isMarkedShareUnshare && (selectedAnnotation?.color == colorName || selectedHighlight2?.color == colorName)) {
                            if (selectedAnnotation?.noteText.isNullOrEmpty()) {
                                if (selectedHighlight2?.note.isNullOrEmpty()) {
                                    deleteSelectedHighlight()
                                } else {
                                    openNoteThemeScreen()
                                }
                            } else {
                                openNoteThemeScreen()
                            }
                            bookmarkLiveData.value = true
                        } else {
                            bookmarkLiveData.value = false

                            if (annotations != null) {
                                annotations.colorName = colorName
                                annotations.color = colorName
                                selectedHighlight2?.color = colorName
                                annotations.dateModified = System.currentTimeMillis()
                                annotations.synced = false

                                // The chapter is recomputed for EPUB books, and for legacy PDF
                                // annotations, when a chapter mapper exists. EPUB uses the page id
                                // and PDF the page number.
                                if (DataManager.mainChapterMapper != null && (book is Epub || (book is PDF && DataManager.isLegacyAnnotation))) {
                                    val pageNo = if (book is Epub) annotations.pageId else annotations.pageNumber
                                    if (!TextUtils.isEmpty(pageNo)) {
                                        val result: ChapterKey? = ChapterHelper.findMainChapterKey(
                                            DataManager.mainChapterMapper!!,
                                            pageNo!!,
                                            book is PDF
                                        )
                                        if (result != null) {
                                            annotations.chapterid = result.getChapterId()
                                            annotations.mainChapterName = result.getChapterName()
                                        }
                                    }
                                }

                                val bookTypeString = when (DataManager.bookType) {
                                    10 -> "EPUB"
                                    11 -> "PDF"
                                    12 -> "CITE"
                                    13 -> "PXE"
                                    14 -> "EPUB3"
                                    15 -> "BRONTE"
                                    else -> ""
                                }
                                annotations.bookType = bookTypeString
                                annotations.businessModelCode = DataManager.businessModelCode
                                annotations.entitlementSource = DataManager.entitlementSource

                                annotationRepository.updateAnnotationOrBookmark(annotations, true)
                                bookController.refreshHighlights(annotations.productId, annotations.pageId)
                                sendHighlightUpdateEvent(
                                    annotations.noteText?.length.toString(),
                                    annotations.highlightText?.length.toString(),
                                    annotations.pageNumber ?: ""
                                )
                                AnalyticsEvents.trackAnnotationAction(
                                    AnalyticsEvents.AnnotationAction.COLOR, annotations
                                )
                                AnalyticsEvents.trackAnnotationEvent(
                                    AnalyticsEvents.AnnotationAction.EDIT_HIGHLIGHT,
                                    annotations
                                )
                            }
                        }
                    }

                    12 -> {
                        // A CITE highlight without a stored row is created fresh instead of being
                        // recoloured.
                        val annotations = annotationRepository.getAnnotationById(selectedHighlight2?.id?.toLong())
                        if (annotations == null) {
                            bookController.createHighlight(colorName)
                            bookmarkLiveData.value = false
                            return
                        }

                        if (!isMarkedShareUnshare && (selectedAnnotation?.color == colorName || selectedHighlight2?.color == colorName)) {
                            if (selectedAnnotation?.noteText.isNullOrEmpty()) {
                                if (selectedHighlight2?.note.isNullOrEmpty()) {
                                    deleteSelectedHighlight()
                                } else {
                                    openNoteThemeScreen()
                                }
                            } else {
                                openNoteThemeScreen()
                            }
                            bookmarkLiveData.value = true
                        } else {
                            bookmarkLiveData.value = false
                            annotations.colorName = colorName
                            annotations.color = colorName
                            annotations.dateModified = System.currentTimeMillis()
                            annotations.synced = false
                            annotations.bookType = "CITE"
                            annotations.businessModelCode = DataManager.businessModelCode
                            annotations.entitlementSource = DataManager.entitlementSource

                            annotationRepository.updateAnnotationOrBookmark(annotations, true)
                            bookController.refreshHighlights(getHighlights(annotations.pageId ?: ""), annotations.pageId, -1)
                            sendHighlightUpdateEvent(
                                annotations.noteText?.length.toString(),
                                annotations.highlightText?.length.toString(),
                                annotations.pageNumber ?: ""
                            )
                            AnalyticsEvents.trackAnnotationAction(
                                AnalyticsEvents.AnnotationAction.COLOR, annotations
                            )
                            AnalyticsEvents.trackAnnotationEvent(
                                AnalyticsEvents.AnnotationAction.EDIT_HIGHLIGHT,
                                annotations
                            )
                        }
                    }

                    13, 14, 15 -> {
                        val annotations = annotationRepository.getAnnotationById(selectedHighlight2?.id?.toLong())
                        // Book types 13 to 15 compare against the row found by id. A row is
                        // written only when it exists.
                        if (!isMarkedShareUnshare && (annotations?.color == colorName || selectedHighlight2?.color == colorName)) {
                            if (annotations?.noteText.isNullOrEmpty()) {
                                if (selectedHighlight2?.note.isNullOrEmpty()) {
                                    deleteSelectedHighlight()
                                } else {
                                    openNoteThemeScreen()
                                }
                            } else {
                                openNoteThemeScreen()
                            }
                            bookmarkLiveData.value = true
                        } else {
                            bookmarkLiveData.value = false

                            if (annotations != null) {
                                annotations.color = colorName
                                annotations.pageNumber = bookController.currentPageIndex.toString()
                                selectedHighlight2?.color = colorName
                                annotations.colorName = colorName
                                // A colour containing "blue" marks the annotation as sharable. The
                                // page number is also set to the current index.
                                annotations.sharable = annotations.color?.contains("blue") ?: false
                                annotations.dateModified = System.currentTimeMillis()
                                annotations.synced = false

                                val bookTypeString = when (DataManager.bookType) {
                                    10 -> "EPUB"
                                    11 -> "PDF"
                                    12 -> "CITE"
                                    13 -> "PXE"
                                    14 -> "EPUB3"
                                    15 -> "BRONTE"
                                    else -> ""
                                }
                                annotations.bookType = bookTypeString
                                annotations.businessModelCode = DataManager.businessModelCode
                                annotations.entitlementSource = DataManager.entitlementSource

                                annotationRepository.updateAnnotationOrBookmark(annotations, true, true)

                                if (getBookType() == 15) {
                                    bookController.updateAnnotation(selectedHighlight2)
                                }
                                bookController.refreshHighlights(annotations.productId, annotations.pageId)
                                sendHighlightUpdateEvent(
                                    annotations.noteText?.length.toString(),
                                    annotations.highlightText?.length.toString(),
                                    annotations.pageNumber ?: ""
                                )
                                AnalyticsEvents.trackAnnotationAction(
                                    AnalyticsEvents.AnnotationAction.COLOR, annotations
                                )
                                AnalyticsEvents.trackAnnotationEvent(
                                    AnalyticsEvents.AnnotationAction.EDIT_HIGHLIGHT,
                                    annotations
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    private var currentPageNo: String? = null

    val selectedAnnotation: Annotations?
        get() = annotationRepository.getAnnotationById(selectedHighlight2?.id?.toLong())

    val syleVikInfo: SyleVikInfo?
        get() = bookController.syleVik

    fun advanceToNextMatch() {
        if (hasBookController()) {
            // currentPageNo counts as unset when it is null, empty or contains "-"; in that case
            // the reader starts from the next book page.
            if (currentPageNo != null && !currentPageNo!!.isEmpty() && !currentPageNo!!.contains("-")) {
                val currentId = bookController.getPage(bookController.currentPageIndex).id
                val currentPageNumbers = getPrintPageNumbers(currentId)
                if (currentPageNumbers == null || currentPageNumbers.isEmpty()) {
                    hasPendingAnchor = false
                    pageIdList?.clear()
                    advanceToNextPrintPage(bookController.currentPageIndex + 1, currentPageNo.orEmpty(), true)
                } else {
                    // With print numbers [12, 13] and current "12", index 1 is still inside the
                    // page, so the reader advances on the same page to "13". With current "13",
                    // index 2 is past the end, so it moves on to the next book page.
                    val index =
                        if (currentPageNumbers.contains(currentPageNo)) currentPageNumbers.indexOf(
                            currentPageNo
                        ) + 1 else -1
                    if (currentPageNumbers.size > index && index != -1) {
                        advanceToNextPrintPage(bookController.currentPageIndex, currentPageNo.orEmpty())
                    } else {
                        hasPendingAnchor = false
                        pageIdList?.clear()
                        advanceToNextPrintPage(bookController.currentPageIndex + 1, currentPageNo.orEmpty(), true)
                    }
                }
            } else {
                hasPendingAnchor = false
                pageIdList?.clear()
                advanceToNextPrintPage(bookController.currentPageIndex + 1, currentPageNo.orEmpty(), true)
            }
        }
    }

    fun reloadAnnotations() {
        // Redraws highlights and reloads bookmarks through refreshAnnotations. reset does the
        // same.
        refreshAnnotations()
    }

    fun setSelectedText(selected: String?) {
        currentPageNo = selected
    }

    override fun reset() {
        refreshAnnotations()
    }

    fun getAnnotationById(rawId: Long?): Annotations? {
        // A null or unknown id is passed straight to the repository.
        return annotationRepository.getAnnotationById(rawId)
    }

    val moParTags: MutableLiveData<MoParTag>
        get() = moParTagLiveData

    fun setPrintPageChildren(printPageChildren: MutableList<PrintPageChildren>?) {
        this.printPageChildren = printPageChildren
    }

    fun getAnnotationForHighlight(highlightId: String): Annotations? {
        return annotationRepository.findByHighlightId(highlightId)
    }

    override fun popFragment(fragment: Fragment) {
        // Reloads the glossary when a glossary fragment is popped. Other fragments are ignored.
        if (fragment is GlossaryFragment) {
            (fragment).loadGlossary()
        }
    }

    private var savedPageIndex = 0


    // ---- from VegaReaderViewModel.6.kt ----
    private val MODE_EPUB = 0
    private val MODE_CITE_BOOK = 1

    // An EPUB's font sizes are the settings' steps (0 to 10, 5 the default) as fontScales' percentages.
    private val epubFontSizeMappings: ArrayList<Float> = fontScales

    private var bookTypeCode2: Int = MODE_EPUB
    private val bookmarkedLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private val hotspotEvent: SingleLiveEvent<HotspotElement> = SingleLiveEvent()

    private val controlsVisible: MutableLiveData<Boolean> = MutableLiveData()

    private val glossaryTermLiveData: MutableLiveData<String> = MutableLiveData()

    /**
     * Posts the current mode to lastPageLiveData and switches highlighting back on. onLinkClicked
     * switches it off.
     */
    fun onPageLoad(url: String?) {
        if (bookTypeCode2 != MODE_CITE_BOOK) {
            bookTypeCode2 = MODE_EPUB
        }

        lastPageLiveData.postValue(bookTypeCode2)

        bookController.setHighlightEnabled(true)
    }

    override fun onNext(interData: CiteInteractiveDownloader.InteractiveDataType) {
        // Called when a download started with a callback finishes. The downloaded interactive
        // opens with the current product and chapter ids.
        openInteractiveData(
            customViewHandler.getContext(),
            interData,
            DataManager.productId,
            currentChapterId
        )
    }

    fun getHighlightLiveData(): MutableLiveData<Highlight> {
        return highlightLiveData
    }

    fun getBookmarkStateLiveData(): MutableLiveData<Boolean> {
        return bookmarkState
    }

    fun getBookSyncInfoFlow(productId: String): Flowable<List<BookSyncInfo>> =
        annotationRepository.getBookSyncInfoLiveData(productId)

    fun saveHighlight(highlight: Highlight?) {
        // CITE books look the stored row up by id. Types 13 to 15 do the same, or look up a null
        // serialized highlight when no highlight is given. Other types use the serialized
        // highlight.
        val annotation: Annotations? = when (getBookType()) {
            12 ->
                annotationRepository.getAnnotationById(highlight?.id?.toLong())

            13, 14, 15 ->
                if (highlight != null) {
                    annotationRepository.getAnnotationById(highlight.id?.toLong())
                } else {
                    annotationRepository.getAnnotationBySerializedHighlight(null)
                }

            else ->
                annotationRepository.getAnnotationBySerializedHighlight(highlight?.serializedHighlight)
        }

        // An existing row is only published to annotationLiveData, which openNoteEditor reads. A
        // new selection with text opens the note editor for types 12 and 15 and asks the
        // controller to create the highlight for the others. handleBookTypeChange runs in every
        // case.
        annotation?.let { annotationLiveData.value = it } ?: run {
            // Check if the highlight text is not empty before proceeding with saving
            if (!TextUtils.isEmpty(highlight?.highlightText)) {
                when (getBookType()) {
                    12 -> {
                        highlight?.let { updateHighlightForSelection(it) }
                    }

                    15 -> {
                        highlight?.let { updateHighlightForSelection(it) }
                    }

                    else -> {
                        bookController.createHighlightForSelection()
                    }
                }
            }
        }
        handleBookTypeChange(getBookType())
    }

    fun deleteSelectedHighlight() {
        // The row is looked up the same way saveHighlight does, but from selectedHighlight2.
        // Nothing is deleted when no row is found or highlighting is off.
        isLoadingLiveData.value = false
        if (readerConfiguration.isHighlightEnabled) {
            val annotation: Annotations? = when (getBookType()) {
                12 -> {
                    annotationRepository.getAnnotationById(selectedHighlight2?.id?.toLong())
                }

                13, 14, 15 -> {
                    val highlight = selectedHighlight2
                    if (highlight != null) {
                        annotationRepository.getAnnotationById(highlight.id?.toLong())
                    } else {
                        annotationRepository.getAnnotationBySerializedHighlight(null)
                    }
                }

                else -> {
                    annotationRepository.getAnnotationBySerializedHighlight(selectedHighlight2?.serializedHighlight)
                }
            }

            annotation?.let {
                handleBookTypeChange(getBookType())
                annotationRepository.deleteAnnotation(annotation.id.toString())
                AudioBookManager.Companion.trackEvent(
                    AudioBookManager.EventName2.DELETE_HIGHLIGHT_EVENT,
                    eventInfo = AnalyticsEventFactory.createEvent(
                        book.id, book.title, layoutType, screen_orientation = getOrientation(),
                        note_text_length = annotation.noteText?.length.toString(), highlighted_text_length = annotation.highlightText?.length.toString(),
                        page_number = annotation.pageNumber ?: "0"
                    )
                )
                AnalyticsHelper.sendAnnotationEvent(
                    AnalyticsHelper.AnnotationActionType.REMOVE, it,
                    null, null
                )
                AnalyticsEvents.trackAnnotationAction(
                    action = AnalyticsEvents.AnnotationAction.DELETE,
                    annotation = annotation
                )

                // The annotation counts as course-sourced when the legacy book id contains its
                // product id. The analytics action also tells apart a highlight deleted on its own
                // from one deleted together with its note.
                val isCourseSourced =
                    if (!TextUtils.isEmpty(DataManager.legacyBookId)) DataManager.legacyBookId
                        .contains(annotation.productId ?: "", false) else false
                val noteDeleteView =
                    if (TextUtils.isEmpty(annotation.noteText)) AnalyticsEvents.AnnotationAction.DELETE_HIGHLIGHT else AnalyticsEvents.AnnotationAction.DELETE_HIGHLIGHT_AND_NOTE
                AnalyticsEvents.trackContentSelectorEvent(
                    noteDeleteView, isCourseSourced = isCourseSourced, annotation = annotation,
                    lastScreen = AnalyticsEvents.NotebookEventName.DELETE_NOTE_FROM_POPUP
                )

                // CITE and BRONTE books redraw the current page from a fresh query. Other types
                // delete through the controller and then refresh everything.
                when (getBookType()) {
                    12 -> {
                        bookController.deleteHighlight(Annotations.toHighlight(annotation))
                        val currentPageId = bookController.getCurrentPageID()
                        val highlights = getHighlights(currentPageId).toMutableList()
                        bookController.refreshHighlights(highlights, currentPageId, -1)
                    }

                    15 -> {
                        bookController.deleteHighlight(Annotations.toHighlight(annotation))
                        val currentPageId = bookController.getCurrentPageID()
                        val highlights = getHighlights(currentPageId).toMutableList()
                        bookController.refreshHighlights(highlights, currentPageId, -1)
                    }

                    else -> {
                        bookController.deleteHighlight(Annotations.toHighlight(annotation))
                        refreshAnnotations()
                    }
                }
            }
        }
    }

    fun getHotspotElements(): SingleLiveEvent<HotspotElement> {
        return hotspotEvent
    }

    fun observeDownloadProgress(context: Context, bookId: String): LiveData<Int> {
        val database = ResourceDatabase2.getInstance()
        return database.getDownloadProgress(context, bookId)
    }

    fun hasAnnotation(pageId: String, annotationType: String): Boolean {
        // Returns whether the page has reached its limit for the given annotation kind, not
        // whether one exists. Flashcards use a separate query, and any other kind returns false.
        return when (annotationType) {
            "highlight" -> AnnotationUtil.isNoteLimitReached(
                annotationRepository.getPageAnnotations(
                    book.id,
                    pageId
                )
            )

            "flashcard" -> AnnotationUtil.isFlashcardLimitReached(
                annotationRepository.getAnnotationsForPage(book.id, pageId)
            )

            "note" -> AnnotationUtil.isCustomNoteLimitReached(
                annotationRepository.getPageAnnotations(
                    book.id,
                    pageId
                )
            )

            else -> false
        }
    }

    override fun onHotspotTapped(hotspotElement: HotspotElement) {
        // The hotspot title is the chapter name of the current page, or "" when none is found.
        hotspotElement.pageTitle =
            (AppUtil.getChapterName(
                getBookType(),
                bookController.getCurrentPageIndex(),
                bookController.getTOC(),
                true
            ) ?: "")
        // Glossary-term, page-number and email hotspots keep their link. Any other hotspot gets
        // its URL and request header replaced when AudioBookManager has a custom hotspot for it.
        if (!arrayOf(
                HotspotType.GLOSSARY_TERM_HOTSPOT.typeId,
                HotspotType.PAGE_NUMBER_HOTSPOT.typeId,
                HotspotType.EMAIL_HOTSPOT.typeId
            ).contains(hotspotElement.hotspotType)
        ) {
            // basket modification
            AudioBookManager.getCustomHotspot(
                CustomBasketAndHotspot(
                    hotspotElement.hotspotLinkValue
                )
            )?.let {
                hotspotElement.hotspotLinkValue = it.url
                hotspotElement.requestHeader = it.requestHeader
            }
        }
        hotspotEvent.postValue(hotspotElement)
    }

    fun getAudioPlaylistData(indexId: String?): DLEAudioPlaylistData? {
        // Returns null without a TOC. A null index id is passed on as "".
        val dleAudioPlaylistData = bookData.bookToc?.let {
            PrismAudioBookData.prismToAudioPlayList(
                it,
                bookData.bookType,
                indexId ?: ""
            )
        }
        return dleAudioPlaylistData
    }

    fun getIconVisibility(): IconVisibilityModel? {
        return iconVisibility
    }

    fun getSelectedHighlight(): Highlight? {
        return selectedHighlight
    }

    fun setFontSize2(fontSize: Int) {
        currentFontSize = fontSize
        when (book) {
            is Epub -> {
                // EPUB maps the step through fontScales: step 7 gives 115 / 100 = 1.15.
                val scale = epubFontSizeMappings[fontSize]
                bookController.setFontScale(scale / 100)
            }

            is CiteBook -> {
                // A CITE step of 0 is stored as 1, but 0 / 5 is still sent, and applyFontSize
                // raises it to 0.2.
                if (fontSize == 0) {
                    currentFontSize = 1
                }

                applyFontSize(fontSize.toFloat() / 5)
            }

            is PXE, is BRONTE -> {
                bookController.setFontScale(fontSize.toFloat())
            }

            is PDF -> {
                // PDF scale is step / 10 + 1, so step 3 gives 1.3. The zoom direction compares the
                // new step with the previous DataManager.fontScale: a higher step is "in",
                // anything else "out".
                val scale = fontSize.toFloat() / 10 + 1
                val zoomType = if (fontSize > DataManager.fontScale) "in" else "out"
                DataManager.fontScale = fontSize
                currentFontSize = fontSize
                bookController.setFontScale(scale)
                val pageNo = if (bookController.getCurrentPageIndex() >= 0) bookController.getCurrentPageIndex()
                    .toString() else "0"
                AudioBookManager.Companion.trackEvent(
                    AudioBookManager.EventName2.PDF_PAGE_SLIDER_ZOOM_EVENT,
                    eventInfo = AnalyticsEventFactory.createEvent(
                        book.id,
                        book.title,
                        page_number = pageNo,
                        zoom_scale = (if (fontSize >= 0) fontSize.toString() else "0"),
                        zoom_state = zoomType
                    )
                )

                // After the zoom event, setFontScale is called again with the raw step, so the
                // last value the controller receives is the step itself.
                DataManager.fontScale = fontSize
                currentFontSize = fontSize
                bookController.setFontScale(fontSize.toFloat())
            }

            else -> {
                applyFontSize(fontSize.toFloat() / 5)
            }
        }

        // CITE books post the requested step, even 0. Other types post currentFontSize.
        if (book is CiteBook) {
            pageCountLiveData.postValue(fontSize)
        } else {
            pageCountLiveData.postValue(currentFontSize)
        }
    }

    fun setPendingRefresh(enabled: Boolean) {
        isBookmarkEnabled = enabled
    }

    override fun getJournalElement2(urn: String): JournalElement? {
        return null
    }

    override fun getCurrentHighlight(): Highlight? {
        return selectedHighlight2
    }

    fun getAudioPlaylistLiveData(): MutableLiveData<DLEAudioPlaylistData?> {
        return audioPlaylistLiveData
    }

    fun getOrientation(): String {
        // Reports "landscape" whenever the reader view says text is selectable, and "portrait"
        // otherwise.
        return if (customViewHandler.isTextSelectable()) "landscape" else "portrait"
    }

    fun setSelectedHighlight(highlight: Highlight?) {
        this.selectedHighlight = highlight
    }

    override fun hideControls() {
        // Turns to the next page; nothing here touches the controls' visibility.
        bookController.navigateToNextPage()
    }

    fun getInteractiveElements(): MutableLiveData<InteractiveElement> {
        return interactiveElementLiveData
    }


    fun getSyleVikVisibleLiveData(): MutableLiveData<Boolean> {
        // Returns audioPlayingLiveData. onPageRendered sets it true the first time the current
        // page finishes rendering.
        return audioPlayingLiveData
    }

    fun setScrollingEnabled(enabled: Boolean) {
        firstLoad = enabled
    }

    fun getPageTimes(): HashMap<String, Long> {
        return pageTimestamps
    }

    fun getCurrentSectionTitle(): String {
        return pendingSearchQuery
    }

    fun setCurrentPage(page: Page?) {
        this.currentPage = page
    }

    override fun onPageSelected(pageId: String) {
        // Pages are searched from the last one to the first
        val printPageChildren = mutableListOf<Page>()
        printPageChildren.addAll(book.pages.reversed())
        printPageChildren.forEachIndexed() { index, element ->
            if (pageId == element.id) {
                // In the reversed list, the search starts at the entry after the match, that is,
                // at earlier book pages. With pages A, B, C, selecting B looks at A first. The
                // first print page found there is shown and becomes currentPrintPage and
                // currentPageNo.
                findPrintPageForIndex(printPageChildren, index)?.let {
                    it.pageNo?.let { pageNo ->
                        customViewHandler.showPrintPageNumber(pageNo)
                        currentPrintPage = it
                        printPageLiveData.postValue(it)
                        currentPageNo = it.pageNo
                    }
                }
            }
        }
    }

    fun getCurrentBookId(): String {
        return currentBookId
    }


    fun getLastPageNumber(): String {
        return currentPageId
    }


    // ---- from VegaReaderViewModel.7.kt ----
    var selectedText: String = ""
        /**
         * The text of the last selection. showSelectionMenu, showContentSelectorDialog and
         * setSelectedTextValue write it.
         */
        private set
    private val pageProgressLiveData = MutableLiveData<Int?>()

    /** Publishes the reader's position: the current page index and how far into the book it is (percent). */
    private fun updatePageProgress(pageIndex: Int, pageCount: Int) {
        currentPageIndexLiveData.postValue(pageIndex)
        // Uses integer division: index 49 of 200 gives (50 × 100) / 200 = 25. A page count of 0
        // gives 0.
        pageProgressLiveData.postValue(if (pageCount > 0) (pageIndex + 1) * 100 / pageCount else 0)
    }
    private val hotspotClickEvent = SingleLiveEvent<HotspotElement>()
    private val interactiveClickEvent = SingleLiveEvent<InteractiveElement>()
    private val navigatingLiveData = MutableLiveData<Boolean?>()
    override fun lookupAssessmentId(assessmentId: String): String? {
        val dm = DataManager
        // Returns null when AudioBookManager has no assessment interface. Otherwise the URN comes
        // from that interface, given the product, index, user and course ids.
        return AudioBookManager.getInstance().assessmentInterface?.getAssessmentUrn(
            assessmentId,
            dm.productId,
            dm.indexId,
            dm.userId,
            dm.courseId,
        )
    }

    private var pageCount = 0

    fun getSavedPageCount(): Int {
        return savedPageCount
    }

    /**
     * Get navigation live data
     */
    fun getNavigatingLiveData(): MutableLiveData<Boolean?> {
        return navigatingLiveData
    }

    fun setSelectedTextValue(selectedText: String) {
        this.selectedText = selectedText
    }

    /**
     * Navigate to page location
     *
     */
    override fun seekToPage(pageIndex: Int) {
        val page = bookController.getPage(pageIndex)
        // CITE pages get their page number set to the index, so navigateToPageLocation can base
        // progress on it.
        if (DataManager.bookType == 12) page.pageNumber = pageIndex
        navigateToPageLocation(pageIndex, PageLocation(page))
    }

    fun getBookHistory(productId: String, courseId: String): BookHistory? {
        return annotationRepository.getBookHistory(productId, courseId)
    }

    /**
     * Returns current print page index
     */
    var printPageIndex: Int = 0
        private set

    fun getSelectionOffset(): Long {
        return lastSyncTime
    }

    /**
     * Set selection offset
     */
    fun setSelectionOffset(selectionOffset: Long) {
        this.lastSyncTime = selectionOffset
    }

    override fun isSelectionActive(): Boolean {
        // Only PXE books (type 13), with MathML selection turned on, report an active selection.
        return DataManager.isMathMLSelectionEnabled && getBookType() == 13
    }


    /**
     * Get live data for the bookmark of the current page
     */
    fun getBookmarkLiveData(): MutableLiveData<BookmarkData> {
        return bookmarkData
    }


    /**
     * Gets the chapter title for the current page.
     */
    fun getCurrentLocationText(): String? {
        var chapterTitle: String? = ""
        try {
            // Picks the title source by book type. A NullPointerException while looking it up is
            // printed and leaves whatever value was set, often "". Unknown types return "".
            when (getBookType()) {
                13, 14 -> chapterTitle =
                    getPxePageTitle(bookController.currentPageIndex)

                10 -> {
                    chapterTitle = if (bookController.toc != null) AppUtil.getChapterName(
                        getBookType(),
                        bookController.currentPageIndex,
                        bookController.toc, true
                    ) else getEpubPageTitle(bookController.currentPageIndex)
                }

                15 -> chapterTitle = bookController.getPage(bookController.currentPageIndex).title
                11 -> chapterTitle = AppUtil.getChapterName(
                    getBookType(),
                    bookController.currentPageIndex,
                    bookController.toc, true
                )

                12 -> {
                    val bookToc1 = DataManager.bookToc
                    chapterTitle =
                        if (bookToc1 != null && bookController.currentPageID.isNotEmpty()) AppUtil.findChapterTitle(
                            bookController.currentPageID,
                            bookToc1
                        )
                        else null
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        return chapterTitle
    }


    /**
     * Get live data for page index
     */
    private val pageIndexLiveData = MutableLiveData<Int?>()
    fun getPageIndexLiveData(): MutableLiveData<Int?> {
        return pageIndexLiveData
    }

    /**
     * Highlights the read-along element that is still playing at the given position,
     * with offsets counted from the text of the elements before it.
     */
    override fun seekToPosition(currentPosition: Long) {
        val info = syleVikInfo
        if (info != null && info.selectorElements.isNotEmpty()) {
            // Takes the first element whose end offset is at or after the position.
            val remainingElements = info.selectorElements.filter { currentPosition <= it.endOffset }
            if (remainingElements.isNotEmpty()) {
                val element = remainingElements[0]
                val elementIndex = info.selectorElements.indexOf(element)
                // Each earlier element adds its sentences plus a newline. With elements "ab" and
                // "cde" and the position inside the second, the preceding text is "ab\n" of length
                // 3, so the highlight covers offsets 3 to 6.
                val precedingText = StringBuilder()
                for (i in 0 until elementIndex) {
                    info.selectorElements[i].sentences.forEachIndexed { _, sentence ->
                        if (sentence.text.isNotEmpty()) {
                            precedingText.append(sentence.text)
                        }
                    }
                    precedingText.append("\n")
                }
                val highlight = Highlight()
                val elementText = StringBuilder()
                element.sentences.forEachIndexed { _, sentence ->
                    if (sentence.text.isNotEmpty()) {
                        elementText.append(sentence.text)
                    }
                }
                highlight.highlightText = elementText.toString()
                highlight.startOffsetValue = precedingText.length
                highlight.endOffsetValue = highlight.startOffsetValue + elementText.length
                highlight.pageId = bookController.pageID
                highlight.pageIndex = bookController.currentPageIndex
                highlight.created = System.currentTimeMillis()
                highlight.color = HighlightColor.YELLOW.name
                highlight.startOffsetXpath = ""
                highlight.endOffsetXpath = ""
                highlight.serializedHighlight = ""
                // The built highlight goes through onHighlightTaken, so it is stored as a new
                // annotation row.
                onHighlightTaken(highlight)
            }
        }
    }


    fun getPageLiveData(): MutableLiveData<Page> {
        return pageLiveData
    }

    /*
     * Clears all reader live data.*/
    fun clearLiveData() {
        // Uses setValue, so it must run on the main thread. It also marks the chapter as not
        // loaded.
        chapterLoaded = false
        highlightLiveData.value = null
        customHighlightVisible.setValue(null)
        pageIndexLiveData.value = null
        hotspotEvents.setValue(null)
        moParTagLiveData.setValue(null)
        lastPageLiveData.value = null
        pageLiveData.value = null
        canGoBackLiveData.value = null
        firstPageLiveData.value = null
        annotationLiveData.value = null
        bookmarkData.value = null
        bookmarkedLiveData.value = null
        footerConfigLiveData.value = null
        navigatingLiveData.value = null
    }

    fun setSearchActive(isSearchActive: Boolean) {
        // Stored in isFirstLoad. On the next applyTheme call, a true value skips setting
        // isSearchActive and isLoadPending.
        this.isFirstLoad = isSearchActive
    }

    override fun showSelectionMenu(selectedText: String) {
        this.selectedText = selectedText
    }

    private var hasOpenedBook = false
    fun loadAnnotations() {
        if (!::bookController.isInitialized) return
        // Does nothing when the current index is past the page count.
        if (bookController.currentPageIndex <= bookController.pageCount) {
            val ajPageId: String?
            val book = this.book
            if (book is Epub) {
                // EPUB books with a TOC or print-page info use the current page itself. Without
                // either, double-page mode picks the odd page of the spread, the same way
                // buildRecentHistory does.
                ajPageId = if (DataManager.bookToc != null || DataManager.printPageInfo != null) {
                    bookController.getPage(bookController.currentPageIndex).id
                } else {
                    if (isDoublePageActive()) {
                        val leftPageIndex =
                            if (bookController.currentPageIndex % 2 == 0) bookController.currentPageIndex + 1
                            else {
                                bookController.currentPageIndex
                            }
                        val page = bookController.getPage(leftPageIndex)
                        page?.id
                    } else {
                        bookController.currentPageID
                    }
                }
            } else if (book is PDF) {
                // PDF double-page mode reads the page at the index plus the layout's page count. A
                // cover spread at index 0 takes one off that id.
                ajPageId =
                    if (isDoublePageActive()) {
                        if (!isTwoPageSpread || bookController.currentPageIndex != 0) bookController.getPage(
                            bookController.currentPageIndex + bookController.pageLayout.pageCount
                        ).id
                        else {
                            val id = bookController.getPage(
                                bookController.currentPageIndex + bookController.pageLayout.pageCount
                            ).id
                            ((id.toInt() - 1).toString())
                        }
                    } else {
                        bookController.currentPageID
                    }
            } else if (book is PXE || book is BRONTE) {
                ajPageId = bookController.getPage(bookController.currentPageIndex).id
            } else {
                ajPageId = bookController.currentPageID
            }

            if (this.book.id != null) {
                var id: String? = ajPageId
                if (this.book is PDF) {
                    if (bookData.isCollectionType) {
                        id = getPageIdForIndex(ajPageId.toString())
                    } else if (!DataManager.isLegacyAnnotation) {
                        // Non-legacy, non-collection PDF ids become one-based: "4" becomes "5".
                        // The check below brings an id past the page count back by one.
                        id = id?.toInt()?.plus(1).toString()
                    }
                }
                if (id != null) {
                    if (this.book is PDF && !bookData.isCollectionType) {
                        val pageIndex = id.toInt()
                        if (pageIndex > bookController.pageCount) {
                            id = (pageIndex - 1).toString()
                        }
                    }

                    // With print-page navigation, annotations are fetched for the current print
                    // page and cached per page id. PDF keeps rows whose page id matches; other
                    // formats also match the print page.
                    if (DataManager.enablePrintPageNavigation) {
                        val allAnnotations: List<Annotations>?
                        if (annotationsByPage.containsKey(id)) {
                            allAnnotations = annotationsByPage[id]
                        } else {
                            allAnnotations = annotationRepository.getAnnotationsForPrintPage(
                                this.book.id,
                                id, (currentPrintPage?.pageNo)
                            )
                            annotationsByPage[id] = allAnnotations
                        }
                        var annotationList: MutableList<Annotations>? = null

                        if (this.book is PDF) {
                            if (allAnnotations != null) {
                                annotationList = ArrayList<Annotations>()
                                for (ann in allAnnotations) {
                                    if (ann.pageId == id) {
                                        annotationList.add(ann)
                                    }
                                }
                            }
                        } else {
                            if (allAnnotations != null) {
                                annotationList = ArrayList<Annotations>()
                                for (ann in allAnnotations) {
                                    // A row without a print page number matches by page id when
                                    // the page has no print pages or the book is BRONTE. Otherwise
                                    // it needs the same page, a current print page, and the page's
                                    // first print page being the current one. A row with a print
                                    // number matches by page id alone for BRONTE and EPUB, and by
                                    // page and print number for the rest.
                                    val pageMatch = if (ann.printPageNumber == null) {
                                        val pagesForPage = DataManager.pageWithPP[id]
                                        if (pagesForPage.isNullOrEmpty() || DataManager.bookType == 15) ann.pageId == id
                                        else if (ann.pageId != id || currentPrintPage == null) false
                                        else pagesForPage[0]?.pageNo == currentPrintPage?.pageNo
                                    } else {
                                        if (DataManager.bookType == 15 || DataManager.bookType == 10) ann.pageId == id else ann.pageId == id && ann.printPageNumber == currentPrintPage?.pageNo
                                    }
                                    if (pageMatch) {
                                        annotationList.add(ann)
                                    }
                                }
                            }
                        }

                        // One value is posted for each matching row, so observers end up with the
                        // last one. An empty result posts BookmarkData(null).
                        if (annotationList.isNullOrEmpty()) {
                            bookmarkData.postValue(BookmarkData(null))
                        } else {
                            for (annotations in annotationList) {
                                bookmarkData.postValue(BookmarkData(annotations))
                            }
                        }
                    } else {
                        val allAnnotations: List<Annotations>?
                        if (annotationsByPage.containsKey(id)) {
                            allAnnotations = annotationsByPage[id]
                        } else {
                            allAnnotations = annotationRepository.getAnnotationsForPrintPage(this.book.id, id, null)
                            annotationsByPage[id] = allAnnotations
                        }
                        var ann: Annotations? = null
                        if (allAnnotations != null) {
                            for (a in allAnnotations) {
                                if (a.pageId == id) {
                                    ann = a
                                    break
                                }
                            }
                        }
                        if (ann == null) {
                            bookmarkData.postValue(BookmarkData(null))
                        } else {
                            bookmarkData.postValue(BookmarkData(ann))
                        }
                    }
                } else {
                    // A page id that cannot be resolved posts a plain null, not
                    // BookmarkData(null).
                    bookmarkData.postValue(null)
                }
            }
        }
    }


    fun getMoPars(): List<MoPar> {
        return moParList
    }


    fun applyToc(book: Book, toc: Toc) {
        // Caches the TOC in a different way for EPUB, PXE and PDF. Other book types skip this
        // step.
        if (book is Epub) {
            val epub = book
            val bookId: String = epub.id
            AppUtil.createTocFile(bookId, toc)
        } else if (book is PXE) {
            val pxe = book
            val bookId: String = pxe.id
            AppUtil.cacheTocForCourse(bookId, toc)
        } else if (book is PDF) {
            val pdf = book
            val bookId: String = pdf.id
            AppUtil.buildAndSaveToc(bookId, toc)
        }

        val items: ArrayList<TOCItem?>? = toc.tocItems
        // The chapter mapper is built only once per book, because init clears it. EPUB builds it
        // from this TOC, PDF from the saved TOC items, and other types set it to null.
        if (!items.isNullOrEmpty() && DataManager.mainChapterMapper == null) {
            DataManager.mainChapterMapper = if (book is Epub) {
                ChapterHelper.buildTocMap(toc)
            } else if (book is PDF) {
                val savedTocItems = AppUtil.loadBookItems(
                    DataManager.productId, false
                )
                ChapterHelper.buildChapterMap(savedTocItems)
            } else {
                null
            }
        }
    }


    // ---- from VegaReaderViewModel.8.kt ----
    private var isReaderInitialized: Boolean = false
    private var themeMode = 0
    private val themeLiveData: MutableLiveData<Int> = MutableLiveData()
    private val maxPageIndex: Int = 0
    private val readerMode: Int = 0
    private var isLoadPending = false
    private var elementsLoadedLiveData: MutableLiveData<Boolean> = MutableLiveData()

    fun applyTheme(theme: Int?) {
        if (theme != null) {
            val pgn = theme
            // The first call after a flagged reload only clears the flag
            if (!isFirstLoad) {
                isSearchActive = true
                isLoadPending = true
            } else {
                isFirstLoad = false
            }

            // Theme 0 is stored as 1, but readerConfiguration receives the original value, so 0 is
            // kept there.
            this.themeMode = if (pgn != 0) pgn else 1
            if (hasBookController()) {
                bookController.setThemeMode(
                    this.themeMode,
                    DataManager.fontCharacterCase,
                    DataManager.fontOptions,
                    DataManager.fontLineSpace,
                    DataManager.isContinueScrollPage
                )
            }
            // The font step is reapplied with each theme change when DataManager.fontScale is 0 or
            // more.
            if (DataManager.fontScale >= 0) {
                setFontSize2(DataManager.fontScale)
            }

            themeLiveData.value = this.themeMode
            DataManager.currentTheme = (this.themeMode)

            readerConfiguration.setBookTheme(pgn)

            if (hasBookController()) {
                applyGlossaryTheme(bookController.currentPageIndex)
            }
            // Every theme change releases the remote audio player.
            AudioBookManager.getInstance().releaseRemotePlayer()
        }
    }

    fun setLoadPending(isLoadPending: Boolean) {
        this.isLoadPending = isLoadPending
    }

    override fun showInteractives(elements: List<Element>, page: CITBookPage?) {
        // Only signals that the page's elements are loaded; the list and page are not used.
        elementsLoadedLiveData.value = true
    }

    fun getAnnotationsByPage(): Map<String, List<Annotations>?> {
        return annotationsByPage
    }

    fun getCloseEventLiveData(): SingleLiveEvent<Boolean> {
        return closeEventLiveData
    }

    fun openNoteEditor(note: Note, isLegacyNote: Boolean) {
        // A shared highlight opens read-only (mode 7) for anyone who is not an instructor, and
        // editable (mode 6) for an instructor.
        val isViewSharedHighlight = ("instructor" != DataManager.userRoleType && selectedHighlight2?.shared == true)
        val isEditOrDeleteForSharedHighlight = ("instructor" == DataManager.userRoleType && selectedHighlight2?.shared == true)

        val theme = when (DataManager.currentTheme) {
            1 -> StudyThemeMode.LIGHT.name
            2 -> StudyThemeMode.SEPIA.name
            3 -> StudyThemeMode.DARK.name
            else -> {
                StudyThemeMode.LIGHT.name
            }
        }

        val isSharable = annotationLiveData.value?.sharable ?: false

        // Note modes: 7 read shared, 6 edit/delete shared, 0 create, 1 edit
        val intent = CreateEditNoteActivity.createIntent(customViewHandler.getContext(), note,
            if (isViewSharedHighlight) 7
            else if (isEditOrDeleteForSharedHighlight) 6
            else if (TextUtils.isEmpty(note.note)) 0 else 1,
            theme,
            isLegacyNote)
        customViewHandler.launchIntent(intent)
    }

    override fun findChapterUrl(chapterId: String): String? {
        return ChapterHelper.getNextPageId(chapterId)
    }

    fun getCurrentChapterIndex(): Int {
        return currentChapterIndex
    }

    fun getSyleVikSelectionLiveDataAccessor(): MutableLiveData<SyleVikSelectionModel> {
        return syleVikSelectionLiveData
    }

    fun setFontScaleIndex(scaleIndex: Int) {
        fontScaleIndex = scaleIndex
    }

    override fun showElement(element: CITElement) {
        this.downloadInteractive(element, false)
    }

    fun checkPageChannel(pageId: String) {
        val pair = ChapterHelper.getChapterTitles(pageId)
        // Runs only when the book id and both chapter titles are non-empty. The request runs on an
        // io thread and the view is updated on the main thread.
        if (bookData.bookId.length > 0 && pair.first.length > 0 && pair.second.length > 0) {
            Observable.fromCallable { this.fetchChannelCheck(this, pair) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<ChannelCheckResponse>() {
                    override fun onNext(response: ChannelCheckResponse) {
                        // Only the first response for each page is cached. The view's channel
                        // button follows matchTopic on every response, and errors are printed.
                        if (!getChannelResponses().containsKey(pageId)) {
                            getChannelResponses().put(
                                pageId, ChannelCheckResponse(
                                    response.matchTopic, response.topicId, pageId
                                )
                            )
                        }
                        customViewHandler.setPageChannelEnabled(pageId, response.matchTopic)
                    }

                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        println(e.getStackTrace())
                    }
                })
        }
    }

    fun getMaxPageIndex(): Int {
        return maxPageIndex
    }

    fun navigateToPageLocation(index: Int, pageLocation: PageLocation) {
        if (pageLocation.page != null) {
            val currentPageID = bookController.currentPageID
            // A page-exit event is sent when a current page exists. Navigation then happens
            // whenever the target page is non-null.
            if (currentPageID != null) {
                val bookId = book.id
                val bookTitle = book.title
                val pageNumber = pageLocation.page.pageNumber.toString()

                AudioBookManager.trackEvent(
                    AudioBookManager.EventName2.PAGE_EXIT_EVENT, AnalyticsEventFactory.createEvent(
                        bookId, bookTitle, null, null, null, null, pageNumber
                    )
                )
            }
            bookController.navigateToPage(pageLocation)
            // At index 0, a non-zero page number drives progress instead; seekToPage sets that
            // number for CITE pages.
            if (index == 0 && pageLocation.page.pageNumber != 0) {
                updatePageProgress(pageLocation.page.pageNumber, bookController.pageCount)
            } else {
                updatePageProgress(index, bookController.pageCount)
            }
        }
    }

    fun updateHighlight(highlight: Highlight) {
        // 12 is the CITE book type
        if (getBookType() == 12) {
            // CITE only. The stored row takes the new offsets, XPaths, MathML fields and contents,
            // and is turned into a Note for the editor. This method makes no repository write of
            // its own.
            val existingAnnotation = annotationRepository.getAnnotationById(highlight.id?.toLong())
            if (existingAnnotation != null) {
                existingAnnotation.dateModified = System.currentTimeMillis()
                existingAnnotation.synced = false
                existingAnnotation.highlightText = highlight.highlightText
                existingAnnotation.startOffsetValue = highlight.startOffsetValue
                existingAnnotation.endOffsetValue = highlight.endOffsetValue
                existingAnnotation.startOffsetXpath = highlight.startOffsetXpath
                existingAnnotation.endOffsetXpath = highlight.endOffsetXpath
                existingAnnotation.mathMlCount = highlight.mathMlCount
                existingAnnotation.isMathMlContent = highlight.isMathMlContent
                existingAnnotation.startMathMlCount = highlight.startMathMlCount
                existingAnnotation.mathMlRange = highlight.mathMlRange
                existingAnnotation.mathMlStartLength = highlight.mathMlStartLength
                existingAnnotation.isV2MathmlAnnotation = highlight.isV2MathmlAnnotation
                existingAnnotation.bookType = "CITE"
                val contents = highlight.contents
                if (contents != null) {
                    existingAnnotation.media = Gson().toJson(contents)
                }
                existingAnnotation.selectedResourceIds = highlight.selectedResourceIds
                existingAnnotation.businessModelCode = DataManager.businessModelCode

                // The note counts as legacy when productId is non-empty and contains a non-empty
                // legacy book id. The match is case-sensitive.
                openNoteEditor(getAggregateItemByAnnotation(existingAnnotation),
                    !TextUtils.isEmpty(existingAnnotation.productId) && !TextUtils.isEmpty(DataManager.legacyBookId) && existingAnnotation.productId!!.contains(DataManager.legacyBookId, false))
            }
        }
    }

    fun canGoToPage(): Boolean {
        // Go-to-page is allowed for EPUB and PDF whenever it is enabled. For types 12 to 15 it
        // also needs print pages to be loaded.
        if (DataManager.enableGotoPage) {
            when (getBookType()) {
                10, 11 -> return true
                12, 13 -> return printPageChildren != null
                14, 15 -> return printPageChildren != null
                else -> return false
            }
        }
        return false
    }

    override fun onError2(exception: Throwable?) {
        // Refreshes progress from the controller's current position.
        updatePageProgress(bookController.currentPageIndex, bookController.pageCount)
    }

    fun getReaderMode(): Int {
        return readerMode
    }

    override fun getPageAnnotations(pageId: String, pageIndex: Int?): List<CitPageNumber> {
        val citPageNumberList = ArrayList<CitPageNumber>()

        // Each print page of the page becomes a CitPageNumber. A null page index is stored as -1.
        val filteredList =
            printPageChildren?.filter { it.pageId == pageId } ?: emptyList()
        for (childrenPrintPageChildren in filteredList) {
            val citPageNumber = CitPageNumber().apply {
                this.pageId = childrenPrintPageChildren.pageId
                this.pageNumberUrn = childrenPrintPageChildren.pageNumberUrn
                this.pageNo = childrenPrintPageChildren.pageNo
                this.pageIndex = pageIndex ?: -1
            }
            citPageNumberList.add(citPageNumber)
        }

        return citPageNumberList
    }

    fun getChannelResponses(): HashMap<String, ChannelCheckResponse> {
        return channelCheckCache
    }

    fun getNextPageId(): String {
        // none past the last page (a CITE book's title is then empty, below)
        val page: Page?
        var pageIndex: Int
        pageIndex = bookController.currentPageIndex
        if (book is Epub || book is PXE) {
            if (isDoublePageActive()) {
                // With a cover spread in EPUB or PXE double-page mode, index 0 or 1 goes to 1, an
                // even index adds one and an odd index stays. Without a cover spread, index 0 or 1
                // goes to 2, even adds two and odd adds one. Single-page mode adds one.
                pageIndex = if (isTwoPageSpread) {
                    if (bookController.currentPageIndex <= 1) {
                        1
                    } else {
                        if (bookController.currentPageIndex % 2 == 0) {
                            pageIndex + 1
                        } else {
                            pageIndex
                        }
                    }
                } else {
                    if (bookController.currentPageIndex <= 1) {
                        2
                    } else {
                        if (bookController.currentPageIndex % 2 == 0) {
                            pageIndex + 2
                        } else {
                            pageIndex + 1
                        }
                    }
                }
            } else {
                pageIndex += 1
            }
            page = bookController.getPage(pageIndex)
        } else if (book is PDF) {
            // In PDF double-page mode with a cover spread, index 0 adds one and other indexes add
            // two. Without a cover spread, indexes up to 1 add two and the rest add one.
            // Single-page mode adds one.
            pageIndex = if (isDoublePageActive()) {
                if (isTwoPageSpread) {
                    if (bookController.currentPageIndex != 0) {
                        pageIndex + 2
                    } else {
                        pageIndex + 1
                    }
                } else {
                    if (bookController.currentPageIndex <= 1) {
                        pageIndex + 2
                    } else {
                        pageIndex + 1
                    }
                }
            } else {
                pageIndex + 1
            }
            page = bookController.getPage(pageIndex)
        } else {
            page = bookController.getPage(bookController.currentPageIndex + 1)
        }

        // Returns the next page's title, not its id. EPUB books with a TOC, and PXE books, use the
        // title at currentIndex + 1 rather than the computed page. A CITE book's last page gives
        // "".
        val chapterTitle: String = if (book is Epub) {
            if (DataManager.bookToc == null) AppUtil.getChapterName(
                bookController.getPageIndex(page),
                bookController.toc, true
            )!! else getEpubPageTitle(bookController.currentPageIndex + 1)
        } else if (book is PXE) {
            getPageTitle(bookController.currentPageIndex + 1)
        } else if (book is PDF) {
            AppUtil.getChapterName(page!!.pageNumber, bookController.toc, true)!!
        } else if (book is CiteBook) {
            val citeBook = book as CiteBook
            if ((bookController.currentPageIndex + 1) < bookController.pageCount)
                (citeBook.citeBookList.get(bookController.currentPageIndex + 1) as CITBookPage).title ?: ""
            else
                ""
        } else {
            ""
        }
        return chapterTitle
    }

    fun deleteNote(note: Note) {
        var id = -1L
        try {
            // A note id that is not a number becomes -1, so no row is found.
            id = note.id.toLong()
        } catch (nfe: Exception) {
            nfe.printStackTrace()
        }
        val annotation = annotationRepository.getAnnotationById(id)
        if (annotation != null) {
            annotationRepository.deleteAnnotation(annotation.id.toString())
            refreshAnnotations()
        }
        // Runs whether or not a row was deleted, and removes the highlight that selectedHighlight2
        // points to.
        deleteSelectedHighlight()
    }

    override fun openImageViewer(
        isFromInteractive: Boolean,
        imageURLPath: String,
        imageElementId: String,
        pageId: String,
        imageAlt: String,
        pageXhtmlPath: String,
        figureNo: String
    ) {
        if (bookData.bookType == 13 || bookData.bookType == 14) {
            val copilotBasePath = DataManager.copilotImageBasePath
            // When a copilot base path is set, the URL is built from it. Otherwise it is resolved
            // against the page's XHTML path and the thumbnail URL.
            val finalUrl =
                if (copilotBasePath.length > 0) AppUtil.getOpsFilePath(
                    imageURLPath,
                    copilotBasePath
                ) else AppUtil.resolveResourceUrl(
                    pageXhtmlPath, bookData.thumbnailUrl, imageURLPath
                )

            // The co-pilot is shown from the main looper. CITE images are passed unchanged, and
            // other book types show nothing.
            Handler(Looper.getMainLooper()).post {
                sendImageToCoPilot(
                    this, finalUrl, pageId, imageElementId, imageAlt, figureNo, isFromInteractive
                )
            }
        } else if (bookData.bookType == 12) {
            // FOR CITE
            Handler(Looper.getMainLooper()).post {
                sendImageUrlToCoPilot(
                    this, imageURLPath, pageId, imageElementId, imageAlt, figureNo, isFromInteractive
                )
            }
        }
    }

    // ---- from VegaReaderViewModel.9.kt ----
    private var storedBookType = 0
    private var pendingIntent: Intent? = null
    private var pageClickEvent: MutableLiveData<Boolean> = MutableLiveData()
    private var chapterIdLiveData: MutableLiveData<String> = MutableLiveData()
    private var isLoadingWithPP: Boolean = false
    private var currentPageVisited = false
    // Chapter id of the current page, resolved by book type
    override fun getCurrentChapterId(): String {
        return when (DataManager.bookType) {
            10 -> getChapterTitle()
            11 -> buildCurrentPageTitle()
            12, 15 -> AppUtil.findParentChapterId(bookController.currentPageID, DataManager.bookToc!!)
            13, 14 -> getPageIdForIndex(bookController.currentPageIndex)
            else -> null
        } ?: ""
    }

    fun hasBook(): Boolean {
        return this::book.isInitialized
    }

    fun advanceSearchResult() {
        if (hasBookController()) {
            val search = currentPageNo
            // The page is turned back only when there is no usable print number. "-" counts as
            // none.
            if (!search.isNullOrEmpty() && !search.equals("-")) {
                val page = bookController.getPage(bookController.currentPageIndex)
                val currentChapterPages = getPrintPageNumbers(page.id)
                if (!currentChapterPages.isNullOrEmpty()) {
                    val pageNumbers = getPrintPageNumbers(page.id)?.toList()
                    val nextIndex =
                        if (pageNumbers != null && pageNumbers.contains(search)) pageNumbers.indexOf(
                            search
                        ) + 1 else -1
                    // When the current print number is not the last one on the page,
                    // restorePrintPosition continues on this page.
                    if (pageNumbers?.size!! > nextIndex && nextIndex != -1) {
                        restorePrintPosition(bookController.currentPageIndex, search)
                    } else {
                        hasPendingAnchor = false
                        chapterIdList?.clear()
                        // Otherwise the previous book page is searched, with islastPP and
                        // isLoadFromNoPP both true. That takes its first print number and leaves
                        // no anchor pending.
                        restorePrintPosition(bookController.currentPageIndex - 1, search, true, true)
                    }
                } else {
                    hasPendingAnchor = false
                    chapterIdList?.clear()
                    restorePrintPosition(bookController.currentPageIndex - 1, search, true, true)
                }
            } else {
                hasPendingAnchor = false
                chapterIdList?.clear()
                goToPreviousPage("")
            }

        }
    }

    fun getHighlightChapterId(highlight: Highlight): String? {
        // The chapter is chosen by the highlight's own book type. Types 12 and 15 need a TOC and a
        // page id; unknown types return null.
        return when (highlight.bookType) {
            12, 15 -> {
                if (DataManager.bookToc != null && highlight.pageId?.isNotEmpty() == true)
                    AppUtil.findParentChapterId(highlight.pageId!!, DataManager.bookToc!!)
                else
                    null
            }
            13, 14 -> {
                getPageIdForIndex(highlight.pageIndex)
            }

            10 -> {
                getHighlightChapterTitle(highlight)
            }

            11 -> {
                getPdfChapterId(highlight.pageIndex)
            }

            else -> {
                null
            }
        }

    }

    fun isPageEntitled(pageIndex: Int?): Boolean {
        var currentPageNo = (if (this.bookController.pageLabelList == null) "" else {
            var pageIndex = pageIndex
            // With a cover spread in double-page mode, an even index uses the page before it.
            if (isDoublePageActive() && isTwoPageSpread && pageIndex != null && pageIndex % 2 == 0) {
                pageIndex = pageIndex - 1
            }
            // A null index, -1, the last page or any later index gives an empty label. Entitlement
            // is then checked with that empty label.
            if (pageIndex != null && pageIndex != -1 && pageIndex < this.bookController.pageCount - 1) this.bookController.pageLabelList[pageIndex] else ""
        })
        return AudioBookManager.isEntitled(DataManager.productId, currentPageNo)
    }

    fun startSyleVikSelection() {
        if (hasBookController()) {
            bookController.startSyleVikForSelection()
        }
    }

    override fun getPageUrl(encryptedPath: String): String? {
        // When decryption is required and no page-load interface exists, "" is returned.
        return if (DataManager.isPageDecryptionRequired) {
            val decodedPagePath = AudioBookManager.getInstance().pageLoadInterface?.getPageUrl(bookData.bookId, encryptedPath)
            decodedPagePath ?: ""
        } else {
            encryptedPath ?: ""
        }

    }


    fun getPageIdForIndex(book: Book, pageIndex: Int): String {
        var pageId: String = ""
        when (book) {
            is PXE -> {
                pageId = book.getPage(pageIndex).id

            }

            is CiteBook -> {
                pageId = book.citeBookList[pageIndex].id
            }
            is PDF -> {
               // PDF ignores pageIndex and uses the current page. Collections map it to a TOC id
               // and return its parent chapter. Other PDFs add one to the numeric id, and a
               // non-numeric id throws NumberFormatException.
               pageId = if (bookData.isCollectionType) {
                   val currentPageId = getPageIdForIndex(this.bookController.getCurrentPageID())

                  resolveTocPage(currentPageId ?: "").toString()
                } else {
                   val currentPageId = this.bookController.getCurrentPageID()
                   (currentPageId?.toInt()?.plus(1)).toString()
                }
            }
            is BRONTE -> {
                pageId = this.bookController.getCurrentPageID()
            }
            is Epub -> {
                pageId = book.getPage(pageIndex).id
            }
        }
        return pageId
    }

    fun getLoadingLiveData(): MutableLiveData<Boolean> {
        return isLoadingLiveData
    }

    fun highlightSearchKeywords(searchQuery: String, searchData: Intent?) {
        if (hasBookController()) {
            // Keeps the search intent so onPageLoaded can reapply the keywords when the same page
            // reloads.
            pendingIntent = searchData
            bookController.highlightKeywordsOnCurrentPage(searchQuery, "", searchData)
        }
    }


    fun refreshHighlightMarkers() {
        if (hasBookController() && isBookReady()) {
            this.bookController.refreshHighlightMarkers()
        }
    }

    override fun getChapterLink(chapterId: String): String? {
      return ChapterHelper.getPreviousPageId(chapterId)
    }

    fun getBookmarkAnnotations(): MutableLiveData<Annotations?> {
        return annotationLiveData
    }

    // Refreshes the highlights and bookmarks of the current page
    fun refreshAnnotations() {
        if (hasBook()) {
            // CITE books redraw through refreshHighlightState. The others ask the controller to
            // redraw by product id and the current index as a string.
            when (val currentBook = book) {
                is CiteBook -> {
                    refreshHighlightState()
                }
                else -> {
                    if ((currentBook is PDF || currentBook is Epub
                                || currentBook is PXE || currentBook is BRONTE) && readerConfiguration.isHighlightEnabled) {
                        bookController.refreshHighlights(
                            book.id, bookController.currentPageIndex.toString()
                        )
                    }
                }
            }
            if (readerConfiguration.isBookmarkEnabled) {
                loadAnnotations()
            }
        }
    }

    fun saveNote(note: Note) {
        var noteId: Long
        try {
            // An id that cannot be parsed becomes -1, and nothing is saved.
            noteId = java.lang.Long.parseLong(note.id)
        } catch (e: Exception) {
            e.printStackTrace()
            noteId = -1
        }

        val annotation = annotationRepository.getAnnotationById(noteId)
        if (annotation != null) {
            annotation.colorName = (note.color?.lowercase(Locale.ENGLISH))
            annotation.color = (note.color?.lowercase(Locale.ENGLISH))
            val colorName = note.color?.lowercase(Locale.ENGLISH)
            // A note coloured blue is marked sharable. The note's title is stored as the chapter
            // name.
            annotation.sharable = colorName.equals("blue".lowercase(Locale.ENGLISH))
            annotation.chapterName = (note.title ?: "")
            annotation.noteText = note.note ?: ""
            annotation.synced = (false)
            annotation.dateModified = (System.currentTimeMillis())
            val bookType = DataManager.bookType
            var bType = ""
            when (bookType){
                10 -> {
                    bType = "EPUB"
                }
                11 -> {
                    bType = "PDF"
                }
                12 -> {
                    bType = "CITE"
                }
                13 -> {
                    bType = "PXE"
                }
                14 -> {
                    bType = "EPUB3"
                }
                15 -> {
                    bType = "BRONTE"
                }
            }
            annotation.bookType = (bType)
            val chapterMap = DataManager.mainChapterMapper
            if (chapterMap != null && (book is Epub || book is PDF && DataManager.isLegacyAnnotation)) {
                val pId: String? = if (book is Epub) {
                    annotation.pageId
                } else {
                    annotation.pageNumber
                }

                if (!TextUtils.isEmpty(pId)) {
                    val mainChapter = ChapterHelper.findMainChapterKey(chapterMap, pId!!, book is PDF)

                    if (mainChapter != null) {
                        annotation.chapterid = mainChapter.getChapterId()
                        annotation.mainChapterName = mainChapter.getChapterName()
                    }
                }
            }
            annotation.businessModelCode = DataManager.businessModelCode
            annotation.entitlementSource = (DataManager.entitlementSource)
            // Instructors save with an extra flag. BRONTE books also push the updated highlight to
            // the controller before saving.
            val isInstructor = DataManager.userRoleType == "instructor"
            if (getBookType() == 15) {

                selectedHighlight = Annotations.toHighlight(annotation)

                bookController.updateAnnotation(selectedHighlight)
            }
            annotationRepository.updateAnnotationOrBookmark(annotation, true, isInstructor)
        }
    }

    fun getChannelsLiveData(): MutableLiveData<ChannelsData> {
        return channelsLiveData
    }

    fun refreshPageHighlights(highlight: Highlight) {
        // The argument is not used; the current page's highlights are fetched again and redrawn.
        val pageId = bookController.currentPageID
        val highlights = ArrayList(getHighlights(pageId))
        bookController.refreshHighlights(highlights, pageId, -1)
    }

    fun updateAssessment(data: Intent?) {
        if (hasBookController()) {
            // Passes the data on only when the controller exists and the book is ready.
            if (isBookReady()) {
                bookController.updateAssessmentView(data)
                return
            }
        }
    }


    // ---- from VegaReaderViewModel.10.kt ----
    private var audioPlayingState = 0
    private var printPages: List<PrintPageChildren>? = null

    private var isNavigating = false

    private val modeComplete: Int = 0
    private var titleLiveData: MutableLiveData<String> = MutableLiveData()
    private var isSyncPending = false
    override fun createInteractiveView(interactiveElement: InteractiveElement): Any? {
        // An element without a type returns null.
        return interactiveElement.type?.let {
            val filePath = buildInteractiveFilePath(interactiveElement.urn, interactiveElement.type!!)
            val pageContent: String = AppUtil.readFileText(filePath) ?: ""
            // When a downloaded file exists, it is parsed by type. Surveys also open the survey
            // screen and return the parsed questions. Pop-ups open directly and return null.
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
                // With no file, glossary and footnote links open their pop-up and assessment types
                // go to processInteractiveElement. Charts post only for EPUB, PXE and BRONTE;
                // JavaScript also posts for CITE.
                when (interactiveElement.type) {
                    // a glossary term's or footnote's link: its pop-up, from the book's glossary or notes
                    CITContentType.GLOSSARY_FOOTNOTE -> (customViewHandler as? VegaReaderActivity)?.showGlossaryForTerm(bookData.bookType, bookData.bookId, interactiveElement.urn)
                    CITContentType.ASSESSMENT,
                    CITContentType.PRACTICE,
                    CITContentType.QUIZ,
                    CITContentType.QUIZ2,
                    CITContentType.QUIZ3,
                    CITContentType.QUIZ4,
                    CITContentType.REVIEW -> processInteractiveElement(interactiveElement)
                    CITContentType.EXERCISE -> processInteractiveElement(interactiveElement)
                    CITContentType.ZOOMCHARTS_GO,
                    CITContentType.ZOOMCHART_DOT_NET,
                    CITContentType.ZOOMCHARTS_OLD -> {
                        val book = this@VegaReaderViewModel.book
                        if (book is Epub || book is PXE || book is BRONTE) {
                            interactiveElementLiveData.postValue(interactiveElement)
                        }
                    }

                    CITContentType.JAVASCRIPT -> {
                        val book = this@VegaReaderViewModel.book
                        if (book is Epub || book is PXE || book is CiteBook || book is BRONTE) {
                            interactiveElementLiveData.postValue(interactiveElement)
                        }
                    }

                    CITContentType.TARGET_RESPONSE -> interactiveElementLiveData.postValue(interactiveElement)
                    else -> {
                        // Any other type is downloaded when online and opened later through
                        // onNext; offline it is posted unchanged. This branch always returns null.
                        if (AppUtil.isNetworkConnected(customViewHandler.getContext())) {
                            selectedPageId = interactiveElement.urn
                            downloadInteractive(
                                CITElement(interactiveElement.urn, interactiveElement.type),
                                true,
                            )
                        } else {
                            interactiveElementLiveData.postValue(interactiveElement)
                        }
                    }
                }
                null
            }
        }
    }

    fun isLoaded(): Boolean = isReady

    fun getNavigationLiveData(): MutableLiveData<Boolean> {
        return interactiveMissing
    }

    fun resetFirstPageMarker() {
        // A saved page count of 0 rewinds the media overlay index to the first par.
        if (getSavedPageCount() == modeComplete) {
            pendingPageIndex = 0
        }
    }

    fun syncAudioBookPage() {
        if (hasBookController() && hasBook() && getBookType() == 12) {
            // CITE books only. The audio player scrolls to the audio page at the current index; an
            // index past that list throws.
            DataManager.bookToc?.audioBookPages?.get(bookController.getCurrentPageIndex())
                ?.let { item ->
                    AudioBookManager.getInstance().setScrollUrn(item.id)
                    AudioBookManager.getInstance().audioPlayerView?.setScrollTarget(item.id)
                }
        }
    }

    // Resolves a short chapter id ("3" or "3.2") to a page id through the table of contents.
    override fun expandChapterId(chapterIdShort: String): String? {
        var pageId: String? = null
        try {
            val allPages = DataManager.bookToc?.pages
            // Returns null unless some TOC page title contains the short id, ignoring case. Any
            // exception is swallowed and also gives null.
            if (allPages != null && allPages.any {
                    it.title != null && it.title!!.lowercase(Locale.ROOT)
                        .contains(chapterIdShort.lowercase(Locale.ROOT))
                }) {
                // Dotted ids such as "3.2" match a page whose title before ':' equals the id or
                // starts with "chapter 3.2".
                if (chapterIdShort.contains(".")) {
                    allPages.firstOrNull {
                        it.title != null && (it.title!!.split(":")[0] == chapterIdShort
                                || it.title!!.split(":")[0].lowercase(Locale.ROOT)
                            .startsWith("chapter ${chapterIdShort.lowercase(Locale.ROOT)}"))
                    }?.let { return it.id }
                } else {
                    // Plain ids match top-level TOC entries the same way and return the first
                    // child's id, or the entry's own id when it has no children.
                    DataManager.bookToc?.children?.firstOrNull {
                        it.title != null && (it.title!!.split(":")[0] == chapterIdShort ||
                                it.title!!.split(":")[0].lowercase(Locale.ROOT)
                                    .startsWith(("chapter ${chapterIdShort.lowercase(Locale.ROOT)}")))
                    }?.let { return it.children?.get(0)?.id ?: it.id }
                }
                // Falls back to the first page whose title contains the id.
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

    fun getTitleLiveData(): MutableLiveData<String> = titleLiveData

    fun isAudioEnabled(): Boolean = audioEnabled

    fun resetSelectionPopup() {
        if (hasBookController()) {
            bookController.resetSelectionAndHighlightPopup()
        }
    }

    fun upsertBookHistory(bookHistory: BookHistory) {
        // A history with an id updates its row; one without an id is inserted.
        if (bookHistory.id != null) {
            annotationRepository.updateBookHistory(bookHistory)
        } else {
            annotationRepository.saveBookHistory(bookHistory)
        }
    }

    fun onAnnotationsUpdated() {
        loadAnnotations()
    }

    fun getPageClickEvent(): MutableLiveData<Boolean> = pageClickEvent

    fun hasBookController(): Boolean = this::bookController.isInitialized

    fun saveBookHistory(context: Context, bookHistory: BookHistory, doSync: Boolean) {
        // Records with neither a product nor a course id are not stored. An existing row keeps its
        // id and its stored last-location id when the new one is empty.
        if (!TextUtils.isEmpty(bookHistory.productId) || !TextUtils.isEmpty(bookHistory.courseId)) {
            val history = annotationRepository.getBookHistory(bookHistory.productId, bookHistory.courseId)
            if (history != null) {
                bookHistory.id = history.id
                bookHistory.userLastLocationId = if (!TextUtils.isEmpty(bookHistory.userLastLocationId)) {
                    bookHistory.userLastLocationId
                } else if (!TextUtils.isEmpty(history.userLastLocationId)) {
                    history.userLastLocationId
                } else {
                    null
                }
                annotationRepository.updateBookHistory(bookHistory)
            } else {
                annotationRepository.saveBookHistory(bookHistory)
            }
        }
        // The location is synced only when online and doSync is true.
        if (AppUtil.isNetworkConnected(context) && doSync) {
            saveLastLocation(context, bookHistory)
        }
    }

    fun updateFooter(
        currentPage: Int,
        pageCount: Int,
        isFromActivity: Boolean = false,
        stopAudioIfRunning: Boolean = false
    ) {
        val config = footerConfigLiveData.value ?: FooterConfig()
        // Page 0 of 10 shows only next, and page 9 of 10 shows only previous. A page at or past
        // the count never shows next.
        if (currentPage < pageCount) {
            config.showPrevious = currentPage != 0
            config.showNext = currentPage != pageCount - 1
        } else if (currentPage >= pageCount) {
            config.showPrevious = currentPage != 0
            config.showNext = false
        }
        config.nextPageTitle = if (config.showNext) getNextPageId() else ""
        config.previousPageTitle = if (config.showPrevious) currentPageText() else ""
        // Shows one-based numbering, for example "1/10" for page index 0.
        config.pageNumber = "${currentPage + 1}/$pageCount"
        // The activity path uses setValue, so it must run on the main thread; other callers post.
        if (isFromActivity) {
            footerConfigLiveData.setValue(config)
        } else {
            footerConfigLiveData.postValue(config)
        }
        if (readerConfiguration.isBookmarkEnabled) {
            loadAnnotations()
        }
    }

    /**
     * Maps type codes 10–15 to names. Any other code yields an empty string.
     */
    override fun fetchBookType(): String {
        return when (DataManager.bookType) {
            10 -> "EPUB"
            11 -> "PDF"
            12 -> "CITE"
            13 -> "PXE"
            14 -> "EPUB3"
            15 -> "BRONTE"
            else -> ""
        }
    }

    override fun createPageFragment(page: CITBookPage): Fragment? {
        var fragment: Fragment? = null
        // Footnote pages get a new fragment built from the decrypted page path, and the footer is
        // set one page back.
        if ("footnotes".equals(page.getPageType(), true)) {
            val pxeLocation = getLinkTarget(page.getPagePath())
            fragment = FootnoteFragment.newInstance(
                pxeLocation,
                true
            )
            fragment.setReaderViewListener(this)
            updateFooter(
                bookController.getCurrentPageIndex() - 1,
                bookController.getPageCount()
            )
        }
        // Glossary pages reuse the single glossary fragment and set the footer at the current
        // page. Any other page type gets null.
        if ("glossary".equals(page.getPageType(), true)) {
            if (currentPageFragment == null) {
                currentPageFragment = GlossaryFragment.newInstance(
                    cachedBookId,
                    true
                )
            }
            cachedBookId = null
            currentPageFragment?.setReaderViewListener(this)
            updateFooter(bookController.getCurrentPageIndex(), bookController.getPageCount())
            return currentPageFragment
        }
        return fragment
    }

    // ---- from VegaReaderViewModel.11.kt ----
    fun isBookInitialized(): Boolean {
        return this::book.isInitialized
    }

    fun saveRecentHistory() {
        // Skipped while editing is off.
        if (!isEditing) return

        val pageIndex: Int
        val mergeablePageId: String?
        if (book is Epub) {
            if (DataManager.bookToc == null) {
                if (isDoublePageActive()) {
                    var currentPageIndex = bookController.currentPageIndex
                    if (bookController.currentPageIndex % 2 == 0) {
                        if (isTwoPageSpread && bookController.currentPageIndex == 1) {
                            bookController.currentPageIndex
                        } else if (currentPageIndex + 1 < bookController.pageCount) {
                            currentPageIndex += 1
                        }
                    }
                    mergeablePageId = bookController.getPage(currentPageIndex).id
                } else {
                    mergeablePageId = bookController.currentPageID
                }
            } else {
                mergeablePageId = bookController.getPage(bookController.currentPageIndex).id
                    ?: bookController.currentPageID
            }
        } else if (book is PDF) {
            if (isDoublePageActive()) {
                mergeablePageId = if (isTwoPageSpread && bookController.currentPageIndex == 0) {
                    (Integer.parseInt(bookController.getPage(bookController.currentPageIndex + bookController.pageLayout.pageCount).id) - 1).toString()
                } else {
                    bookController.getPage(bookController.currentPageIndex + bookController.pageLayout.pageCount).id
                }
            } else {
                mergeablePageId = bookController.currentPageID
            }
        } else if (book is PXE) {
            mergeablePageId = bookController.getPage(bookController.currentPageIndex).id
        } else {
            mergeablePageId = bookController.currentPageID
        }


        // The stored page number is one-based for PDF. In double-page mode index 4 saves 6, and 5
        // with a cover spread at index 0.
        if (book is PDF) {
            if (isDoublePageActive()) {
                pageIndex = if (isTwoPageSpread && bookController.currentPageIndex == 0) {
                    bookController.currentPageIndex + 1
                } else {
                    bookController.currentPageIndex + 2
                }
            } else {
                pageIndex = bookController.currentPageIndex + 1
            }
        } else if (book is Epub) {
            if (DataManager.bookToc == null) {
                if (isDoublePageActive()) {
                    pageIndex = if (bookController.currentPageIndex % 2 == 0) {
                        bookController.currentPageIndex + if (isTwoPageSpread) 1 else 2
                    } else {
                        bookController.currentPageIndex + if (isTwoPageSpread) 0 else 1
                    }
                } else {
                    pageIndex = bookController.currentPageIndex + 1
                }
            } else {
                pageIndex = bookController.currentPageIndex
            }
        } else {
            pageIndex = bookController.currentPageIndex
        }


        val chapterName = getChapterName(getBookType(), if (mergeablePageId != null) mergeablePageId else "", pageIndex)
        var pageLabel = ""
        // Non-collection books whose index is within the TOC slates take the label from the
        // collection page with the same URI, falling back to the slate's own page number.
        // Otherwise AppUtil.getPageLabel builds it.
        if (!bookData.isCollectionType) {
            if (bookController.currentPageIndex < (DataManager.bookToc?.slates?.size ?: 0)) {
                val uri = DataManager.bookToc?.slates?.get(bookController.currentPageIndex)?.uri.toString()
                for (pages in DataManager.bookToc?.sPDFCollectionPages.orEmpty()) {
                    if (pages.uri == uri) {
                        pageLabel = pages.pageNo ?: ""
                    }
                }

                if (pageLabel.isEmpty()) {
                    for (children in DataManager.bookToc?.slates.orEmpty()) {
                        if (children.uri == uri) {
                            pageLabel = children.pageno ?: ""
                        }
                    }
                }
            } else {
                pageLabel = AppUtil.getPageLabel(
                    book,
                    if (mergeablePageId != null) mergeablePageId else "",
                    pageIndex,
                    if (bookController.pageLabelList != null) bookController.pageLabelList else ArrayList()
                    , customViewHandler.isTextSelectable()
                )
            }
        } else {
            pageLabel = AppUtil.getPageLabel(
                book,
                if (mergeablePageId != null) mergeablePageId else "",
                pageIndex,
                if (bookController.pageLabelList != null) bookController.pageLabelList else ArrayList()
                , customViewHandler.isTextSelectable()
            )
        }

        var mainChapterTitle: String = chapterName ?: ""
        // CITE glossary and footnote pages use that word as both label and chapter title.
        if (book is CiteBook) {
            val page: Page? = bookController.getPage(bookController.currentPageIndex)
            if (page != null) {
                if (page.title.equals("glossary", ignoreCase = true)) {
                    pageLabel = "glossary"
                    mainChapterTitle = pageLabel
                } else if (page.title.equals("footnotes", ignoreCase = true)) {
                    pageLabel = "footnotes"
                    mainChapterTitle = pageLabel
                }
            }
        }

        var pageId: String? = mergeablePageId
        // PDF page ids are converted the same way buildRecentHistory does it, so the id lookup
        // below finds the same row.
        if (DataManager.bookType == 11) {
            if (bookData.isCollectionType) {
                pageId = getPageIdForIndex(pageId)
            } else if (!DataManager.isLegacyAnnotation) {
                //if pageId is empty skip pageId validation
                if (!TextUtils.isEmpty(pageId)) {
                    if (TextUtils.isDigitsOnly(pageId!!)) {
                        pageId = pageId.let { Integer.parseInt(it) + 1 }.toString()
                    }
                }
            }

            if (!bookData.isCollectionType) {
                //if pageId is empty skip pageId validation
                if (!TextUtils.isEmpty(pageId)) {
                    if (TextUtils.isDigitsOnly(pageId!!)) {
                        val currentPageId: Int = Integer.parseInt(pageId)
                        if (currentPageId > bookController.pageCount) {
                            pageId = (currentPageId - 1).toString()
                        }
                    }
                }
            }
        }

        val recentHistory = RecentHistory()
        recentHistory.productId = book.id
        recentHistory.pageId = pageId
        recentHistory.pageNumber = pageIndex.toString()
        recentHistory.chapterId = ""
        recentHistory.chapterIndex = ""
        recentHistory.chapterName = pageLabel
        recentHistory.mainChapterName = mainChapterTitle
        recentHistory.bookType = when (getBookType()) {
            10 -> "EPUB"
            11 -> "PDF"
            12 -> "CITE"
            13 -> "PXE"
            14 -> "EPUB3"
            15 -> "BRONTE"
            else -> ""
        }

        recentHistory.courseId = DataManager.courseId

        recentHistory.lastAccessTime = System.currentTimeMillis()
        recentHistory.isActive = true

        //set id if item exist
        val recentHistoryLocal: RecentHistory? = buildRecentHistory()
        if (null != recentHistoryLocal) {
            recentHistory.id = recentHistoryLocal.id
        }

        annotationRepository.saveRecentHistory(recentHistory)
    }

    fun getIndexOfPage(pageId: String): Int {
        // Compares ids ignoring case. Returns -1 when there is no match or no TOC.
        val pages = bookData.bookToc?.pages
        if (pages != null) {
            var index = 0
            for (page in pages) {
                if (pageId.equals(page.id, ignoreCase = true)) {
                    return index
                }
                index++
            }
        }
        return -1
    }

    fun getHighlightsVisibleLiveData(): MutableLiveData<Boolean> {
        return this.highlightsVisibleLiveData
    }

    fun isPendingRefresh(): Boolean {
        // Returns the flag that setHighlightsVisible sets.
        return this.isHighlightsVisible
    }

    fun scrollToCopilotElement(elementID: String) {
        if (hasBookController() && DataManager.isAIImageCopilotEnabled) {
            bookController.scrollToCopilotElement(elementID)
        }
    }

    fun getPageLabelLiveData(): MutableLiveData<String> {
        // Returns glossaryTermLiveData, which copySelectedText fills with the selected HTML.
        return this.glossaryTermLiveData
    }

    override fun getCurrentMediaId(): String? {
        return DataManager.currentMediaId
    }

    override fun getDecryptedPageUrl(encryptedFilePath: String, pageLoadHandler: PageDecryptionCallback) {
        val bookFramework = AudioBookManager.getInstance().getPageLoadInterface()
        bookFramework?.getDecryptedPageUrl(bookData.bookId, encryptedFilePath, pageLoadHandler)
    }

    override fun getInteractiveThumbnail(element: Element): String? {
        var interactiveThumbnail: String? = null

        val interactiveElementUrn = element.dataContentUri
        if (interactiveElementUrn != null) {
            val interactiveFilePath =
                buildInteractiveFilePath(interactiveElementUrn, null)
            val jsonData = AppUtil.readFileText(interactiveFilePath)

            // Reads the downloaded interactive's JSON. The thumbnail's src is returned when
            // present; a missing file or thumbnail gives null.
            if (jsonData != null && JSONObject(jsonData).has("thumbnail")) {
                val thumbnailJson =
                    JSONObject(jsonData).get("thumbnail") as JSONObject
                if (thumbnailJson.has("src")) {
                    interactiveThumbnail =
                        thumbnailJson.get("src") as String?
                    if (interactiveThumbnail == null) interactiveThumbnail = ""
                }
            }
        }

        return interactiveThumbnail
    }

    override fun getPageSections(page: Page?): List<String> {
        return ArrayList()
    }

    fun getTitle(): String {
        var title: String
        if (getBookType() == 12) {
            val citeBook = book as CiteBook
            title = if (bookController.currentPageIndex < bookController.pageCount) {
                citeBook.citeBookList[bookController.currentPageIndex].title
            } else {
                ""
            }
        } else {
            title = book.title
            val page: Page? = bookController.getPage(bookController.currentPageIndex)
            if (page?.title != null && page.title.isNotEmpty()) {
                title = page.title
            }
        }
        return title
    }

    override fun getToken(): String {
        // Returns the X-Authorization sync header, or "" when there are no headers.
        return SyncConfig.getHeaders()
            ?.get("X-Authorization")
            ?: ""
    }

    override fun getEnvironment(): String {
        return AppConfig.syncEnvironment.tag.lowercase(Locale.ROOT)
    }

    override fun getGlossaryItems(page: Page): ArrayList<GlossaryItem>? {
        return customViewHandler.getGlossaryItems(page)
    }

    override fun getUserId(): String {
        return DataManager.userId
    }

    override fun getSyleVikData(
        pageId: String,
        syleVikDataHandler: SyleVikCallback
    ) {
        // Asks for read-along data only when it is enabled in the settings.
        if (DataManager.enableSyleVikSettings) {
            val bookFramework = AudioBookManager.getInstance().getPageLoadInterface()
            // A missing reader data handler also leaves syleVikDataHandler uncalled.
            bookFramework?.getSyleVikData(bookData.bookId, DataManager.courseId, pageId, syleVikDataHandler)
        }
    }

    override fun getHighlights(pageId: String): List<Highlight> {
        // PDF ids are mapped first: collections through the TOC, legacy ids unchanged, and others
        // one-based, so "4" becomes "5". A non-numeric PDF id throws NumberFormatException.
        val highlightsPageId =
            if (book is PDF) {
                if (bookData.isCollectionType) {
                    getPageIdForIndex(Integer.parseInt(pageId).toString()) ?: ""
                } else {
                    if (DataManager.isLegacyAnnotation) {
                        pageId
                    } else {
                        (Integer.parseInt(pageId) + 1).toString()
                    }
                }
            } else {
                pageId
            }

        val annotations = annotationRepository.getAnnotationsForPrintPage(book.id, highlightsPageId, null)
        return toHighlights(annotations)
    }

    fun onAudioPlayerStateChanged(audioPlayerState: Int) {
        // Any audio state other than 3 clears the read-along selection.
        if (audioPlayerState != 3 && hasBookController()) {
            this.bookController.clearSyleVikSelection()
        }
    }

    override fun onPageNumberChanged(pageNumberUrn: String, pageId: String) {
        var pageNo: String? = null

        // Finds the print page with this URN whose page id contains pageId, and shows its number.
        this.printPageChildren?.let { childrenList ->
            val matchingChild = childrenList.find { child ->
                child.pageNumberUrn == pageNumberUrn &&
                        child.pageId?.contains(pageId) ?: false
            }
            pageNo = matchingChild?.pageNo
        }

        if (!TextUtils.isEmpty(pageNo)) {
            customViewHandler.showPrintPageNumber(pageNo!!)
            currentPageNo = pageNo
        }

        var printPage: PrintPageChildren? = null


        printPageChildren?.let { childrenList ->
            printPage = childrenList.find { child ->
                child.pageNumberUrn == pageNumberUrn &&
                        (child.pageId?.contains(pageId) ?: false)
            }
        }

        // The live data is updated only when the print page changes.
        if (printPage != null && printPage != currentPrintPage) {
            currentPrintPage = printPage
            printPageLiveData.value = printPage
        }

        // currentPageNo ends as the match's number, or null when nothing matched.
        currentPageNo = printPage?.pageNo
    }

    // ---- from VegaReaderViewModel.12.kt ----

    fun getExternalLinkLiveData(): MutableLiveData<ExternalLink> {
        return externalLinkLiveData
    }

    fun isTwoPageLayoutActive(): Boolean {
        // Returns isSearchActive, which applyTheme and setSelectionLocked set.
        return isSearchActive
    }

    override fun isDarkTheme(): Boolean {
        return DataManager.currentTheme == 3
    }
    override fun loadContent() {
        // Turns to the previous page.
        val bookController = bookController
        bookController.navigateToPreviousPage()
    }
    fun getCountDownTimer(): CountDownTimer? {
        return countDownTimer
    }

    fun buildCurrentPageTitle(): String {
        // Needs both TOCs; the !! throws NullPointerException when either is missing.
        val currentPage = AppUtil.getChapterName(getBookType(), bookController.getCurrentPageIndex(),
            bookController.getTOC()!!, true)
        return AppUtil.findChapterIdByName(currentPage, DataManager.bookToc!!,
            bookController.getTOC()!!)
    }

    fun isDoublePageActive(): Boolean {
        // Needs customViewHandler. EPUB also needs custom data; other book types are never
        // double-page.
        return when (book) {
            is Epub -> {
                return customViewHandler!!.isTextSelectable() && readerConfiguration.isDoublePageSupportEnabled() && (book as Epub).customData != null
            }
            is PDF -> {
                return (customViewHandler!!.isTextSelectable()
                        && readerConfiguration.isDoublePageSupportEnabled())
            }
            else -> false
        }
    }

    override fun getAssessmentData(urn: String?): StringHolder? = null

    fun getPrintPageChildrenLiveData(): MutableLiveData<PrintPageChildren?> {
        return printPageLiveData
    }

    fun hasMoParAtCurrentIndex(): Boolean {
        // EPUB only. True while pendingPageIndex is inside moParList.
        return book is Epub && pendingPageIndex < moParList.size
    }

    fun setEditing(isEditing: Boolean) {
        this.isEditing = isEditing
    }

    override fun copySelectedText(selectedHTML: String) {
        // Posts the selected HTML and tracks the copy. A null current page id throws from the !!.
        glossaryTermLiveData.postValue(selectedHTML)
        AnalyticsEvents.trackCopyText(selectedHTML, bookController.getCurrentPageID()!!)
    }



    fun toggleBookmark() {
        // An existing bookmark row for the current index and print page is made active again and
        // saved. A new one is built when there is none. This method does not delete bookmarks;
        // removeBookmark does.
        if (readerConfiguration.isBookmarkEnabled()) {
            var books: Annotations?
            val entitlementSource = DataManager.entitlementSource
            if (DataManager.enablePrintPageNavigation) {
                books =
                    annotationRepository.findAnnotationByPage(book.id!!, bookController.getCurrentPageIndex().toString(), currentPrintPage?.pageNo)
            } else {
                books =
                    annotationRepository.findAnnotationByPage(book.id!!, bookController.getCurrentPageIndex().toString(), null)
            }
            val businessModelCode = DataManager.businessModelCode
            // The print page number is refreshed on re-activation: BRONTE uses the last page
            // break, others use currentPrintPage.
            if (books != null) {
                books.synced = false
                books.dateModified = System.currentTimeMillis()
                books.status = "Active"
                books.bookType = when (DataManager.bookType) {
                    10 -> "EPUB"
                    11 -> "PDF"
                    12 -> "CITE"
                    13 -> "PXE"
                    14 -> "EPUB3"
                    15 -> "BRONTE"
                    else -> ""
                }
                books.businessModelCode = businessModelCode
                if (DataManager.enablePrintPageNavigation) {
                    books.printPageNumber =
                        if (DataManager.bookType == 15) chapterId.value else currentPrintPage?.pageNo
                }
                books.entitlementSource = entitlementSource
                annotationRepository.updateAnnotationOrBookmark(books, true)
            } else {
                // The page id and index are worked out the same way as in saveRecentHistory, so
                // bookmarks and history agree on positions.
                val book = Highlight()
                val dateCreated = System.currentTimeMillis()
                book.annotationType = "bookmark"
                var pageId = if (this.book is Epub) {
                    if (DataManager.bookToc != null || DataManager.printPageInfo != null) {
                        (bookController.getPage(bookController.getCurrentPageIndex()))!!.id
                    } else if (isDoublePageActive()) {
                        var pageIndex = bookController.getCurrentPageIndex()

                        // Adjust only if the index is even
                        if (bookController.getCurrentPageIndex() % 2 == 0) {
                            // If we're on the cover page in a two-page spread, don't adjust
                            if (isTwoPageSpread && bookController.getCurrentPageIndex() == 1) {
                                // Stay on the cover page
                                pageIndex = bookController.getCurrentPageIndex()
                            } else {
                                // Move to the next page
                                pageIndex = bookController.getCurrentPageIndex() + 1
                            }
                        }
                        (bookController.getPage(pageIndex))!!.id
                    } else {
                        // If not in double page mode, just use the current page ID
                        bookController.getCurrentPageID()


                    }
                } else if (this.book is PDF) {
                    if (isDoublePageActive()) {
                        if (isTwoPageSpread && bookController.getCurrentPageIndex() == 0) {
                            ((bookController.getPage(bookController.getCurrentPageIndex() + bookController.getPageLayout().getPageCount()))!!.id!!.toInt() - 1).toString()
                        } else
                            (bookController.getPage(bookController.getCurrentPageIndex() + bookController.getPageLayout().getPageCount()))!!.id
                    } else {
                        bookController.getCurrentPageID()
                    }
                } else {
                    if (this.book is PXE || this.book is BRONTE) {
                        (bookController.getPage(bookController.getCurrentPageIndex()))!!.id
                    } else {
                        bookController.getCurrentPageID()
                    }
                }
                book.pageId = pageId

                book.pageIndex = if (this.book is PDF) {
                    if (isDoublePageActive()) {
                        if (isTwoPageSpread && bookController.getCurrentPageIndex() == 0) {
                            bookController.getCurrentPageIndex() + 1
                        } else
                            bookController.getCurrentPageIndex() + 2
                    } else {
                        bookController.getCurrentPageIndex() + 1
                    }
                } else if (this.book is Epub) {
                    if (DataManager.bookToc != null || DataManager.printPageInfo != null) {
                        bookController.getCurrentPageIndex()
                    } else if (isDoublePageActive()) {
                        if (bookController.getCurrentPageIndex() % 2 == 0) {
                            bookController.getCurrentPageIndex() + if (isTwoPageSpread) 1 else 2
                        } else {
                            bookController.getCurrentPageIndex() + if (isTwoPageSpread) 0 else 1
                        }
                    } else {
                        bookController.getCurrentPageIndex() + 1
                    }
                } else {
                    bookController.getCurrentPageIndex()
                }

                book.isBookMark = true
                book.sourceId = this.book.id
                book.bookType = getBookType()
                // Titles come from the chapter lookup. PDF tries the TOC label, then the page
                // label, and reuses it as the chapter title when needed.
                book.mainPageTitle = (getChapterName(getBookType(), book.pageId ?: "", book.pageIndex!!))
                if (book.pageTitle == null || book.pageTitle.isNullOrEmpty() || book.pageTitle.isNullOrBlank()) {
                    if (this.book is CiteBook) {
                        val page = (bookController.getPage(bookController.getCurrentPageIndex()))
                        if (page != null) {
                            book.pageTitle = (page.title)
                        }
                    }
                }
                val pageIndex = bookController!!.getCurrentPageIndex()
                if (this.book is PDF) {
                    book.pageTitle = (AppUtil.findTocLabel(bookController.getTOC()!!,
                        book.pageId ?: "", pageIndex))
                    if (book.pageTitle.isNullOrEmpty()) {
                        book.pageTitle = (AppUtil.getPageLabel(
                            this.book,
                            book.pageId ?: "",
                            book.pageIndex!!,
                            bookController.getPageLabelList() ?: ArrayList(),
                            customViewHandler!!.isTextSelectable()
                        ))
                    }
                    if (book.mainPageTitle.isNullOrEmpty()) {
                        book.mainPageTitle = (book.pageTitle)
                    }

                } else {
                    book.pageTitle = (AppUtil.getPageLabel(
                        this.book,
                        book.pageId ?: "",
                        book.pageIndex!!,
                        bookController.getPageLabelList() ?: ArrayList(),
                        customViewHandler!!.isTextSelectable()
                    ))
                }
                if (this.book is CiteBook) {
                    val page = (bookController.getPage(bookController.getCurrentPageIndex()))
                    if (page != null) {
                        if (page.title.equals("glossary", true)) {
                            book.mainPageTitle = ("glossary")
                            book.pageTitle = ("glossary")
                        } else if (page.title.equals("footnotes", true)) {
                            book.mainPageTitle = ("footnotes")
                            book.pageTitle = ("footnotes")
                        } else {
                            book.pageTitle = book.pageTitle
                        }

                    }
                }

                book.created = (dateCreated)
                book.modified = (dateCreated)
                book.highlightText = (book.note)
                book.note = ""
                book.courseId = if (TextUtils.isEmpty(DataManager.courseId)) null else DataManager.courseId
                books = Annotations.convertBookmarkToLocalDbSchema(book)
                books.status = "Active"
                // Chapter ids come from getHighlightChapterId. PDF ids are then shifted like other
                // PDF annotations, and brought back by one if past the page count.
                if (this.book is PXE || this.book is CiteBook || this.book is BRONTE) {
                    books.chapterid = (getHighlightChapterId(book))
                } else if (this.book is PDF) {
                    books.chapterid = (getHighlightChapterId(book))
                    if (bookData.isCollectionType) {
                        books.pageId = (getPageIdForIndex(books.pageId))
                        books.chapterid = (resolveTocPage(books.pageId ?: ""))
                    } else if (DataManager.isLegacyAnnotation) {
                        books.pageId = (books.pageId)
                    } else {
                        books.pageId = (books.pageId?.toInt()?.plus(1).toString())
                    }
                    if (!bookData.isCollectionType) {
                        val bookPageIndex: Int = books.pageId!!.toInt()
                        if (bookPageIndex > bookController!!.getPageCount()) {
                            books.pageId = (bookPageIndex - 1).toString()
                        }
                    }
                }
                books.businessModelCode = (businessModelCode)
                if (DataManager.enablePrintPageNavigation) {
                    books.printPageNumber = (currentPrintPage?.pageNo)
                    // PDF without a current print page uses the page label with "Page" removed.
                    // For non-collection books, a print page matching the slate's id overrides it.
                    if (this.book is PDF && currentPrintPage == null) {

                        books.printPageNumber =
                            (AppUtil.getPageLabel(this.book, book.pageId ?: "", book.pageIndex!!,
                                bookController.getPageLabelList() ?: ArrayList(),
                                customViewHandler!!.isTextSelectable()).replace("Page",""))
                        if (!bookData.isCollectionType) {
                            val bookPageIndex = DataManager.bookToc?.slates?.get(bookController.getCurrentPageIndex())
                            val pageId = bookPageIndex?.id
                            val printPageInfo = DataManager.printPageInfo
                            if (printPageInfo != null) for (temp in printPageInfo) {
                                if (pageId == temp.pageId) books.printPageNumber =
                                    (temp.pageNo)
                            }
                        }


                    }
                    if (this.book is BRONTE) {
                        books.printPageNumber =
                            (chapterId.value ?: currentPrintPage?.pageNo)
                    }
                    if (this.book is Epub && currentPrintPage == null) {
                        books.printPageNumber = (currentPageNo)
                    }
                }
                books.entitlementSource = entitlementSource
                annotationRepository.insertAnnotationOrBookmark(books, true)
                AudioBookManager.trackEvent(
                    AudioBookManager.EventName.BOOKMARK_EVENT, AnalyticsEventFactory.createEvent(
                        this.book.id!!, this.book.title!!, layoutType,
                        selected_bookmark = books.mainChapterName.toString(),
                        action = "Bookmark"
                    )
                )
                AnalyticsHelper.sendBookmarkEvent(book.pageTitle, "Content View", AnalyticsHelper.BookmarkActionType.CREATED)
            }

            // Clearing the cache makes loadAnnotations query again, so bookmarkData shows the
            // change.
            annotationsByPage.clear()
            loadAnnotations()
        }
    }

    fun getPendingPageIndex(): Int {
        return pendingPageIndex
    }

    fun getLoadingStateLiveData(): MutableLiveData<Boolean> {
        return canGoBackLiveData
    }

    fun setCoverPage(isCoverPage: Boolean) {
        this.isTwoPageSpread = isCoverPage
    }

    override fun buildElementList(
        elementList: ArrayList<Element>,
        citeBookPage: CITBookPage,
    ): Any? {
        ContentLauncher.openPopupWithElements(customViewHandler!!.getContext(), elementList, citeBookPage)
        return null

    }


    // ---- from VegaReaderViewModel.13.kt ----
    private var audioEnabled2 = false
    private var pendingChapterId: String = ""
    public fun hasMediaOverlays(): Boolean {
        // True when any page of the book has a non-empty media overlay list.
        if (hasBook()) {
            for (page in book.pages) {
                if (page.mediaOverlayList != null && page.mediaOverlayList.isNotEmpty()) {
                    return true
                }
            }
        }
        return false
    }

    /** Posts whether [page] is the glossary page. */
    fun updatePageTitleFilter(page: Page?) {
        if (page != null) {
            isAudioLiveData.postValue(page.title.equals(AppConfig.glossaryType, ignoreCase = true))
        }
    }
    fun resolvePageId(pageId: String): String {
        // PDF ids are mapped like in getHighlights. PXE ignores the argument and returns the
        // controller's page id.
        var pageId = pageId
        when (book) {
            is PDF -> {
                if (bookData.isCollectionType) {
                    pageId = getPageIdForIndex(pageId.toInt().toString()) ?: ""
                } else {
                    if (!DataManager.isLegacyAnnotation) pageId = (pageId.toInt() + 1).toString()
                }
            }
            is PXE -> {
                pageId = bookController.getPageID()
            }
        }
        return pageId
    }

    fun setPendingRefresh2(pendingRefresh: Boolean) {
        this.audioEnabled2 = pendingRefresh
    }

    override fun isPlaying(): Boolean {
        // Reports whether the current page has a bookmark, taken from the last bookmarkData value.
        val bookmark = bookmarkData.value
        return bookmark != null && bookmark.annotation != null
    }


    override fun stopPlayback() {
        // Shows the glossary flag and records that the resource tooltip was cancelled.
        isGlossaryVisibleLiveData.setValue(true)
        readerConfiguration.setResourceTooltipUserCanceled(true)
    }

    public fun clearSyleVikSelection2() {
        if (hasBookController()) {
            bookController.clearSyleVikSelection()
        }
    }

    public fun getCurrentPageIndex2(): Int {
        return currentPageIndex
    }

    fun getLastPageIndex(): Int {
        return lastPageIndex
    }

    fun getFontSize2(): SingleLiveEvent<Int> {
        // Returns pageIndexEvent, which page callbacks set to the current index.
        return pageIndexEvent
    }

    fun getChapterIdLiveData(): MutableLiveData<String?> {
        return chapterId
    }

    fun getHighlightVisible(): MutableLiveData<Boolean> {
        return highlightVisible
    }

    override fun onAudioTapped(audioURL: String?, fallbackErrorMessage: String?) {
    }

    override fun onCleared() {
        // Resets the global DataManager state, so the next book starts without this book's chapter
        // mapper.
        super.onCleared()
        DataManager.mainChapterMapper = null
        DataManager.orientationChanged = false
        DataManager.isrotated = false
    }

    override fun onComplete() {
    }

    override fun onEditFlashCard(highlight: Highlight) {
        highlight.sourceId = book.id
        highlight.synced = false
        val currentPageTitle: String? = getChapterName(
            getBookType(),
            highlight.pageId ?: "",
            highlight.pageIndex
        )
        highlight.mainPageTitle = currentPageTitle
        highlight.pageTitle = (
            AppUtil.getPageLabel(
                book,
                highlight.pageId ?: "",
                highlight.pageIndex,
                bookController.getPageLabelList() ?: ArrayList(),
                customViewHandler.isTextSelectable()
            )
        )
        highlight.created = System.currentTimeMillis()
        highlight.modified = highlight.created
        highlight.sourceType = "Flashcard"
        highlight.highlightText = highlight.highlightText
        highlight.note = ""
        highlight.bookType = DataManager.bookType
        highlight.annotationType = "flashcard"
        // EPUB stores a one-based display number and PDF adds one. The flashcard is shown through
        // saveAnnotation; this method itself does not insert a row.
        when (book) {
            is Epub -> {
                val page = Page()
                page.uri = highlight.pageId
                highlight.pageIndex = getDisplayPageNumber(page)
            }
            is PDF -> {
                highlight.pageIndex = highlight.pageIndex + 1
            }
            is PXE -> {
                highlight.pageIndex = highlight.pageIndex
            }
        }
        if (!TextUtils.isEmpty(DataManager.courseId)) {
            highlight.courseId = DataManager.courseId
        } else {
            highlight.courseId = null
        }
        highlight.shared = false
        val annotation: Annotations =
            Annotations.convertAnnotationToLocalDbSchema(highlight)
        annotation.status="Active"
        // EPUB uses the chapter mapper when there is one and a page id. Otherwise it uses the
        // highlight chapter and the current location text.
        when (book) {
            is PXE, is BRONTE, is CiteBook -> {
                annotation.chapterid = (getHighlightChapterId(highlight))
            }
            is Epub -> {
                if (DataManager.mainChapterMapper==null ||  TextUtils.isEmpty(highlight.pageId)) {
                    annotation.chapterid = getHighlightChapterId(highlight)
                    annotation.mainChapterName=(getCurrentLocationText())
                } else{
                    val chapterKey: ChapterKey? =
                        ChapterHelper.findMainChapterKey(DataManager.mainChapterMapper!!, highlight.pageId!!, false)
                    if (chapterKey != null) {
                        annotation.chapterid=(chapterKey.getChapterId())
                        annotation.mainChapterName=(chapterKey.getChapterName())
                    }
                }
            }
            is PDF -> {
                annotation.chapterid =  ((bookController.getCurrentPageIndex() + 1).toString())
                if (bookData.isCollectionType) {
                    annotation.pageId=getPageIdForIndex(annotation.pageId)
                    annotation.chapterid = resolveTocPage(annotation.pageId?:"")
                } else if (DataManager.isLegacyAnnotation) {
                    annotation.pageId=annotation.pageId
                    if (DataManager.mainChapterMapper!=null && !TextUtils.isEmpty(annotation.pageNumber)) {
                        val chapterKey: ChapterKey? =
                            ChapterHelper.findMainChapterKey(DataManager.mainChapterMapper!!, annotation.pageNumber!!, true)
                        if (chapterKey != null) {
                            annotation.chapterid=(chapterKey.getChapterId())
                            annotation.mainChapterName=(chapterKey.getChapterName())
                        }
                    }
                } else {
                    annotation.pageId=((annotation.pageId?.toInt()?.plus(1)).toString())
                }
            }
        }
        annotation.businessModelCode =(DataManager.businessModelCode)
        AnalyticsEvents.trackAnnotationAction(  AnalyticsEvents.AnnotationAction.INITIATE_CREATE_CONTENT_FLASHCARD, annotation )
        saveAnnotation(annotation)
    }

    override fun onError(e: Throwable) {
    }

    fun onGetAlternateStyleSheets(alternatSheets: Array<out String>?) {
    }

    /**
     * Makes the new highlight the selected one and stores it as an annotation row, filling in
     * titles, chapter ids and page numbers per book type.
     */
    override fun onHighlightTaken(highlight: Highlight): Highlight {
        selectedHighlight2 = highlight
        highlight.sourceId = book.id
        highlight.synced = false
        highlight.pageIndex = bookController.getCurrentPageIndex()
        val currentPageTitle: String? = getChapterName(
            getBookType(),
            highlight.pageId ?: "",
            highlight.pageIndex
        )
        highlight.mainPageTitle = currentPageTitle

        highlight.pageTitle = (
            AppUtil.getPageLabel(
                book, highlight.pageId ?: "", highlight.pageIndex,
                bookController.getPageLabelList() ?: ArrayList(), customViewHandler.isTextSelectable()
            )
        )
        highlight.color = highlight.color
        highlight.created = System.currentTimeMillis()
        highlight.modified = highlight.created
        highlight.sourceType = "Highlight"
        highlight.highlightText = highlight.highlightText
        highlight.note = highlight.note
        highlight.bookType = DataManager.bookType

        highlight.annotationType = "highlight"

        when (book) {
            is Epub -> {
                val page = Page()
                page.uri = highlight.pageId
                highlight.pageIndex = getDisplayPageNumber(page)
            }
            is PDF -> {
                highlight.pageIndex = highlight.pageIndex + 1
            }
            is PXE -> {
                highlight.pageIndex = highlight.pageIndex
            }
            is BRONTE -> {
                highlight.pageIndex = 1
            }
        }
        if (!TextUtils.isEmpty(DataManager.courseId)) {
            highlight.courseId = DataManager.courseId
        } else {
            highlight.courseId = null
        }
        // A blue highlight is marked shared.
        highlight.shared = (
            highlight.color?.lowercase(Locale.ENGLISH).equals("blue".lowercase(Locale.ENGLISH))
        )
        val annotations: Annotations =
            Annotations.convertAnnotationToLocalDbSchema(highlight)
        annotations.status="Active"
        // PDF uses the one-based page index as the chapter id, unless the collection, legacy or
        // filter-item lookups below replace it.
        when (book) {
            is PXE, is CiteBook -> {
                annotations.chapterid =   getHighlightChapterId(highlight)
            }
            is Epub -> {
                if (DataManager.mainChapterMapper!=null && !TextUtils.isEmpty(highlight.pageId)) {
                    val chapterKey: ChapterKey? =
                        ChapterHelper.findMainChapterKey(DataManager.mainChapterMapper!!, highlight.pageId!!, false)
                    if (chapterKey != null) {
                        annotations.chapterid =   (chapterKey.getChapterId())
                        annotations.mainChapterName =(chapterKey.getChapterName())
                    }
                }
            }
            is PDF -> {
                annotations.chapterid =  ((bookController.getCurrentPageIndex() + 1).toString())
                if (bookData.isCollectionType) {
                    annotations.pageId=getPageIdForIndex(annotations.pageId)
                    annotations.chapterid = resolveTocPage(annotations.pageId?:"")
                } else if (DataManager.isLegacyAnnotation) {
                    annotations.pageId=annotations.pageId
                    if (DataManager.mainChapterMapper!=null && !TextUtils.isEmpty(annotations.pageNumber)) {
                        val chapterKey: ChapterKey? =
                            ChapterHelper.findMainChapterKey(DataManager.mainChapterMapper!!, annotations.pageNumber!!, true)
                        if (chapterKey != null) {
                            annotations.chapterid=(chapterKey.getChapterId())
                            annotations.mainChapterName=(chapterKey.getChapterName())
                        }
                    }
                } else {
                    annotations.pageId=((annotations.pageId?.toInt()?.plus(1)).toString())

                    if (bookController.getPageLabelList()!!.isNotEmpty() && DataManager.bookToc!=null) {
                        val chapterKey: String? = AppUtil.findFilterItemId(
                            bookController.getCurrentPageIndex(),
                            bookController.getPageLabelList()!!,
                            DataManager.bookToc!!
                        )
                        if (!TextUtils.isEmpty(chapterKey)) {
                            annotations.chapterid=(chapterKey!!)
                        }
                    }
                }
            }
            is BRONTE -> {
                annotations.chapterid =   getHighlightChapterId(highlight)
            }
        }
        annotations.businessModelCode=(DataManager.businessModelCode)
        annotations.entitlementSource=(DataManager.entitlementSource)
        // highlight.id takes the new row id, so later lookups by id find this row.
        val annotationId = annotationRepository.insertAnnotationOrBookmark(annotations,true)
        annotationRepository.getAnnotationById(annotationId)
        AnalyticsEvents.trackAnnotationAction(AnalyticsEvents.AnnotationAction.CREATE_HIGHLIGHT, annotations)
        highlight.id = annotationId.toString()
        //create highlight event
        AudioBookManager.trackEvent(
            AudioBookManager.EventName2.CREATE_HIGHLIGHT_EVENT,
            AnalyticsEventFactory.createEvent(
                book.id,
                book.title,
                layoutType,
                null,
                null,
                annotations.pageNumber ?: "0",
                null,
                null,
                null,
                getOrientation(),
                annotations.noteText?.length.toString(),
                annotations.highlightText?.length.toString(),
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
                null,
                null,
                null,
                null,
                "Highlight",
                null,
                null,
                null,
                null,
                null,
                null
            )
        )
        // The first PDF highlight turns the highlight setting on and posts it. Later ones redraw
        // the page.
        if (book is PDF) {
            if (!DataManager.showHighlight) {
                DataManager.showHighlight = true
                pdfSettingEvent.postValue(
                    PdfSetting(
                        SettingsType.HIGHLIGHT,
                        DataManager.showHighlight
                    )
                )
            } else {
                bookController.refreshHighlights(annotations.productId, annotations.pageId)
            }
        }
        return highlight
    }

    // ---- from VegaReaderViewModel.14.kt ----
    private var moParIndex = 0
    private var mediaOverlayMode = 0
    private var isEnabled = false
    private var lastText: String? = null
    private var timestamps = HashMap<String, Long>()
    private var stringList: List<String>? = null
    private var textValue = ""
    private var flagLiveData = MutableLiveData<Boolean>()
    private var booleanEvent = SingleLiveEvent<Boolean>()
    private val mediaOverlayModeOn = 1
    private val mediaOverlayModeOff = 0
    private var isPending = false
    private var indexList = ArrayList<Int>()
    private val syleVikSelection = MutableLiveData<SyleVikSelectionModel>()
    override fun onHighlightTapped(highlight: Highlight, showDelete: Boolean) {
        selectedHighlight2 = highlight
        // Types 13 to 15 look the row up by id; others match the converted annotation. A found row
        // replaces selectedHighlight2.
        val selection = when (getBookType()) {
            13, 14, 15 -> {
                annotationRepository.getAnnotationById(highlight.id?.toLong())
            }

            else -> {
                val annotations = Annotations.convertAnnotationToLocalDbSchema(highlight)
                annotationRepository.findExistingAnnotation(annotations)
            }
        }
        selection?.let {
            it.bookType = when (getBookType()) {
                10 -> "EPUB"
                11 -> "PDF"
                12 -> "CITE"
                13 -> "PXE"
                14 -> "EPUB3"
                15 -> "BRONTE"
                else -> ""
            }
        }
        if (selection != null) {
            selectedHighlight2 = Annotations.toHighlight(selection)
        }
    }

    /**
     * CITE only. The stored row takes the new offsets, MathML fields, contents and resource ids,
     * is saved, and the page is redrawn.
     */
    override fun onHighlightUpdate(highlight: Highlight) {
        if (getBookType() == 12) {
            val annotation = annotationRepository.getAnnotationById(highlight.id?.toLong())
            annotation?.apply {
                dateModified = System.currentTimeMillis()
                synced = false
                highlightText = highlight.highlightText
                startOffsetValue = highlight.startOffsetValue
                endOffsetValue = highlight.endOffsetValue
                startOffsetXpath = highlight.startOffsetXpath
                endOffsetXpath = highlight.endOffsetXpath
                mathMlCount = highlight.mathMlCount
                isMathMlContent = highlight.isMathMlContent
                startMathMlCount = highlight.startMathMlCount
                mathMlRange = highlight.mathMlRange
                mathMlStartLength = highlight.mathMlStartLength
                isV2MathmlAnnotation = highlight.isV2MathmlAnnotation
                // This label comes from DataManager.bookType, not getBookType(), and type 15 has no
                // entry here, so it gets an empty string.
                bookType = when (DataManager.bookType) {
                    12 -> "CITE"
                    11 -> "PDF"
                    10 -> "EPUB"
                    13 -> "PXE"
                    14 -> "EPUB3"
                    else -> ""
                }
                highlight.contents?.let { media = Gson().toJson(it) }
                selectedResourceIds = highlight.selectedResourceIds
                businessModelCode = DataManager.businessModelCode
                entitlementSource = DataManager.entitlementSource
                annotationRepository.updateAnnotationOrBookmark(this, true)
                bookController.refreshHighlights(getHighlights(pageId ?: ""), pageId, -1)
                sendHighlightUpdateEvent(this.noteText?.length.toString(), this.highlightText?.length.toString(), this.pageNumber ?: "")
                AnalyticsEvents.trackAnnotationAction(AnalyticsEvents.AnnotationAction.UPDATE, this)
            }
        }
    }

    override fun onInteractiveTapped(interactiveRL: String?) {
        var interactiveURL = interactiveRL

        try {
            // A decoding failure keeps the raw value. MIME detection uses the URL's file
            // extension.
            interactiveURL = URLDecoder.decode(interactiveURL, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
        }

        val mimetypeMap = MimeTypeMap.getSingleton()
        val fileExtension = MimeTypeMap.getFileExtensionFromUrl(interactiveURL)
        val m = mimetypeMap.getMimeTypeFromExtension(fileExtension)
        // Only the part before the first '$' is used. With "doc.pdf$extra", "doc.pdf" is opened as
        // an external link carrying the PDF MIME type.
        val interactiveUrlArrays = interactiveURL?.split("\\$".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
        // HTML goes to the interactive element path. With no MIME type, network URLs become
        // external links and anything else becomes an interactive element.
        interactiveUrlArrays?.let { interactiveArray ->
            m?.let { mimeType ->
                if (mimeType.equals("text/html", true)) {
                     showExternalLink(interactiveArray[0])
                } else externalLinkLiveData.postValue(ExternalLink(interactiveArray[0], mimeType))
            } ?: run {
                if(!TextUtils.isEmpty(interactiveArray[0]) && URLUtil.isNetworkUrl(interactiveArray[0]))
                externalLinkLiveData.postValue(ExternalLink(interactiveArray[0], ""))
                else
                    showExternalLink(interactiveArray[0])
            }
        }
    }

    override fun onLeavingPage(currentPosition: PageLocation?, url: String?) {
        // Leaving a page rewinds the media overlay index. A page with a base URL also sends an
        // inner-link event.
        pendingPageIndex = 0
        currentPosition?.let { pl ->
            pl.page?.takeIf { it.baseUrl != null }?.let { page ->
                AudioBookManager.trackEvent(AudioBookManager.EventName2.INNER_LINK_CLICKED_EVENT, AnalyticsEventFactory.createEvent(book.id, book.title, url = page.baseUrl))
            }
        }
    }

    override fun onMediaOverlayTapped(mediaOverlayTagId: String?, pageUri: String?) {
        // Only react to taps while media overlay tapping is active
        if (mediaOverlayMode == mediaOverlayModeOn) {
            val isEmpty = TextUtils.isEmpty(pageUri)
            var uriSegment = ""
            if (!isEmpty) {
                // Keeps only the last path segment of pageUri: ".../ch1.xhtml" gives "ch1.xhtml".
                val startIndex = pageUri!!.lastIndexOf('/').let { if (it != -1) it + 1 else 0 }
                uriSegment = pageUri.substring(startIndex)
            }
            val total = moParList.size
            var textSegment = ""
            for (i in 0 until total) {
                val index: Int
                val textSegmentUri = moParList[i].getText().getSrc().let {
                    if (!TextUtils.isEmpty(it)) {
                        index = it.indexOf('#')
                        textSegment = if (index != -1) it.substring(0, index)
                        else it
                    } else {
                        index = 0
                    }
                    if (!TextUtils.isEmpty(it)) {
                        val indexUrl = if (index != -1) index + 1 else 0
                        it.substring(indexUrl)
                    } else {
                        ""
                    }
                }

                // A par matches when its file part starts with that segment and its fragment
                // equals the tag: "ch1.xhtml#p5" matches tag "p5". The first match becomes the
                // current overlay.
                if (textSegment.startsWith(uriSegment)
                    && textSegmentUri == mediaOverlayTagId
                ) {
                    pendingPageIndex = i
                    lastPageIndex = i
                    firstPageLiveData.postValue(i)
                    break
                }
            }
        }
    }

    override fun onNoteTaken(highlight: Highlight) {
        selectedHighlight2 = highlight
        // Only EPUB highlights (type 10) open a new note. "create_note_id" stands in for the note
        // id.
        when(highlight.bookType) {
            10 -> {
                selectedHighlight = highlight
                val currentTimeMillis = System.currentTimeMillis()
                val contentString = highlight.contents?.let { Gson().toJson(it) }
                val content = convertHighlightToContents(highlight, contentString)
                val note = Note("create_note_id", currentTimeMillis, null, "", null, content, null, null, null, true, false)
                openNoteEditor(note, false)
            }
        }

    }

    override fun onPageBreakReached(pageNumber: String?) {
        // Stores the page break. toggleBookmark uses it as the BRONTE print page number.
        chapterId.postValue(pageNumber)
    }

    override fun onPageChange(pageIndex: Int) {
        applyGlossaryTheme(pageIndex)
        var updatedPage: CITBookPage? = null
        // A current index outside the CITE page list throws IndexOutOfBoundsException. Glossary
        // and footnote pages turn quick view off.
        var pages = AppUtil.getCiteBookPages(DataManager.productId)
        pages?.let { list ->
            val i = bookController.getCurrentPageIndex()
            updatedPage = list[i]
        }
        updatedPage?.let { page ->
            val isGlossarory= page.title.isGlossaryOrFootnotes()
            bookController.enableQuickView(!isGlossarory)
        }

        updatePageProgress(bookController.getCurrentPageIndex(), bookController.getPageCount())
        pageIndexEvent.setValue(bookController.getCurrentPageIndex())
        if (!ignoreNextChange) {
            hasPendingAnchor = false
        }
        AudioBookManager.getInstance().updatePageForAudio(updatedPage?.id ?: "", hasPendingAnchor)
        ignoreNextChange = false
        // Stamps lastSyncTime and selectedPageId only when none are recorded yet.
        if (lastSyncTime == 0L) {
            selectedPageId = updatedPage?.id.toString()
            lastSyncTime = System.currentTimeMillis()
        }
    }

    override fun onPageChanged(page: Page?) {
        when {
            page != null -> {
                // && binds tighter than ||, so this reads as (print navigation and type 14) or
                // type 13 or (type 10 with print info).
                if (DataManager.enablePrintPageNavigation && DataManager.bookType == 14 || DataManager.bookType == 13 || DataManager.bookType == 10 && DataManager.printPageInfo != null) {
                    if (page.id != null && page.pageNumberUrn != null && this.printPageChildren != null) {
                        this.currentPrintPage = ChapterHelper.findPrintPageByNumberUrn(page.id, page.pageNumberUrn, this.printPageChildren!!)
                        this.printPageLiveData.postValue(currentPrintPage)
                        this.currentPageNo = currentPrintPage?.pageNo
                    } else {
                        onPageSelected(page.id)
                    }
                }
            }
        }
        // Resets the search query and rebuilds the media overlays for the new page.
        pendingSearchQuery = ""
        moParList.clear()
        canGoBackLiveData.postValue(populateMoList())
        updatePageTitleFilter(page)
        // Other formats clear the search five seconds after each change. Types 13 to 15 keep it on
        // the same page and also update audio and the sync stamp.
        if(bookData.bookType != 13 && bookData.bookType != 14 && bookData.bookType != 15) {
            Handler().postDelayed({ clearPendingQueryDelayed(this) }, 5000)
        }else{
            if (currentPage?.id.equals(page?.id, ignoreCase = true)) {
                pendingSearchQuery = pendingSearchQuery
            }else{
                Handler().postDelayed({ clearPendingQuery(this) }, 5000)
            }
            if (!ignoreNextChange) {
                hasPendingAnchor = false
            }
            if (AudioBookManager.getInstance().audioPlayerView == null) {
                interactiveMissing.setValue(true)
            }
            AudioBookManager.getInstance().updatePageForAudio(page?.id ?: "", hasPendingAnchor)
            ignoreNextChange = false
            lastSyncTime = System.currentTimeMillis()
            selectedPageId = page?.id.toString()
        }

        if (page != null) {
            var pageNumber = page.pageNumber
            var pageCount = bookController.getPageCount()
            // Double-page counts take off the layout's extra pages: 100 pages with a two-page
            // layout become 99.
            if (bookData.bookType == 10 && DataManager.printPageInfo == null) {
                pageNumber = page.pageNumber
                pageCount = if (customViewHandler.isTextSelectable()) bookController.getPageCount() - (bookController.getPageLayout().getPageCount() - 1) else bookController.getPageCount()
            }

            if (bookData.bookType == 15) {
                pageNumber = bookController.getCurrentPageIndex()
                pageCount = if (customViewHandler.isTextSelectable()) bookController.getPageCount() - (bookController.getPageLayout().getPageCount() - 1) else bookController.getPageCount()
            }
            if (bookData.bookType == 14 || bookData.bookType == 13 || (bookData.bookType == 10 && DataManager.printPageInfo != null)) {
                pageNumber = page.pageNumber
                pageCount = bookController.getPageCount()
            } else if (bookData.bookType == 11) {
                pageNumber = page.pageNumber
                pageCount = if (customViewHandler.isTextSelectable()) bookController.getPageCount() - (bookController.getPageLayout().getPageCount() - 1) else bookController.getPageCount()
            }
            updatePageProgress(pageNumber, pageCount)
            if (pageNumber != -1) {
                // An EPUB index past the count is capped at the last page, for example 99 becomes
                // 98 when the count is 99.
                if (bookData.bookType == 10 && customViewHandler.isTextSelectable() && DataManager.printPageInfo == null && pageNumber >= pageCount) {
                    pageNumber = pageCount - 1
                }
                pageIndexEvent.postValue(pageNumber)
            }
        }
        if (hasBookController() && DataManager.bookType == 11) {
            loadBitmapsForCurrentPages()
        }
        updateAudioPlayerVisibility()
        // PDF saves history after a one-second delay; other formats save at once.
        if (DataManager.bookType == 11) {
            Handler().postDelayed({ refreshFooter(this) }, 1000)
        } else {
            saveRecentHistory()
        }
    }

    override fun onPageClicked(page: Page?) {
        if (resetPageIndex()) {
            pageClickEvent.postValue(true)
        }
    }

    override fun onPageLoadStarted(pageNo: Int) {
        if (lastSyncTime == 0L) {
            selectedPageId = pageNo.toString()
            lastSyncTime = System.currentTimeMillis()
        }
    }


    // ---- from VegaReaderViewModel.15.kt ----


    private var pendingProgress = 0
    private var contentViewedEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()
    private var currentChapterIndex2: Int = -1

    override fun onPageLoaded(page: Page?, reference: Int, stylesApplied: Boolean) {
        // PXE and EPUB3 pages get the AI image icon. A reload of the same page reapplies the
        // search keywords.
        if((bookData.bookType == 13 || bookData.bookType == 14)
            && hasBookController()) {
            bookController.addAICopilotIcon(DataManager.isAIImageCopilotEnabled)
        }

        if((bookData.bookType == 13 || bookData.bookType == 14) && currentPage?.id.equals(page?.id, ignoreCase = true))
            highlightSearchKeywords(pendingSearchQuery, pendingIntent)

        if(bookController.getCurrentPageID() !=null ) {
            AudioBookManager.trackEvent(AudioBookManager.EventName2.PAGE_ENTER_EVENT,
                AnalyticsEventFactory.createEvent(book.id, book.title, page_id = bookController.getCurrentPageIndex().toString()))

            // The EPUB load analytics run once, and clearChapterLoading reopens them 300 ms later.
            if (!downloadPending && DataManager.bookType == 10) {
                downloadPending = true
                AnalyticsEvents.trackLoadContent(false)
                recordPageView(bookController)
                AnalyticsEvents.trackScreenView("Reading Screen")
                AnalyticsEvents.trackLoadContent(true)
                Handler(Looper.getMainLooper()).postDelayed({ clearChapterLoading(this) }, 300)
            }
        }

        if(readerConfiguration.isResourceViewEnabled()){
            updateBookmarkStatus()
        }

        // EPUB loads lower the pending count, rebuild the media overlays and post the loaded page.
        if (book is Epub) {
            pendingPageLoads -= 1
            if (pendingPageLoads <= 0) pendingPageLoads = 0
            canGoBackLiveData.postValue(populateMoList())
            updateCurrentMo()
            pageLiveData.postValue(page)
        }
        highlightVisible.postValue(false)
        // The content view is reported only when the page's number equals the current index plus
        // one.
        if (page != null && page.pageNumber == bookController.getCurrentPageIndex() + 1) {
            AnalyticsHelper.sendScreenTrackingView(
                (Calendar.getInstance().getTimeInMillis() - contentStartTime).toString(),
                "Content",
                "Content view"
            )
            contentViewedEvent.postValue(true)
        }
        updateAudioPlayerVisibility()

        if (book is Epub) {
            // EPUB without a TOC caps the posted index at the last page label.
            if (DataManager.bookToc == null) {
                val pageLabelList = bookController.getPageLabelList()
                if (pageLabelList == null || pageLabelList.isEmpty() || bookController.getCurrentPageIndex() < bookController.getPageLabelList().size) {
                    pageIndexEvent.setValue(bookController.getCurrentPageIndex())
                } else {
                    pageIndexEvent.setValue(bookController.getPageLabelList().size - 1)
                }
            } else {
                pageIndexEvent.setValue(bookController.getCurrentPageIndex())
            }
        } else {
            pageIndexEvent.setValue(bookController.getCurrentPageIndex())
        }


        saveRecentHistory()
    }

    override fun onPageNotExists(page: CITBookPage?) {

    }

    override fun onPageNumberScrolled(searchInfo: SearchInfo?) {
        customViewHandler
            .onPositionChanged(searchInfo?.pagenumber ?: "-")
        currentPageNo = searchInfo?.pagenumber ?: "-"
    }

    override fun onPageNumberViewed(pagenumber: String?) {
        if (TextUtils.isEmpty(pagenumber)) return
        customViewHandler
            .onPositionChanged(pagenumber!!)
        if(DataManager.enablePrintPageNavigation) {
            printPageChildren?.let { children ->
                val filteredArray: List<PrintPageChildren> =
                    children.filter { it.pageNo == pagenumber }
                if (filteredArray.isNotEmpty() && filteredArray[0] != currentPrintPage) {
                    currentPrintPage = filteredArray[0]
                    printPageLiveData.postValue(currentPrintPage)
                }
            }
        }
        currentPageNo = currentPrintPage?.pageNo
    }

    /**
     * Will be invoke when a page rendered in book content
     */
    override fun onPageRendered(page: CITBookPage?) {
        bookController.setThemeMode(
            themeMode,
            DataManager.fontCharacterCase,
            DataManager.fontOptions,
            DataManager.fontLineSpace,
            DataManager.isContinueScrollPage,
        )
        // Theme and font are reapplied after every render, because the engine renders pages one at
        // a time.
        applyFontSize(currentFontSize.toFloat() / 5)
        // Glossary and footnote pages are not given highlights.
        if (page?.getId() != null && readerConfiguration.isHighlightEnabled()) {
            val note = page.title
            val isGlossaryPage = note.isGlossaryOrFootnotes()
            if (!isGlossaryPage)
                bookController.refreshHighlights(
                    getHighlights(page.getId()!!).toMutableList(),
                    page.getId()!!,
                    page.pageIndex
                )
        }
        if (readerConfiguration.isBookmarkEnabled()) {
            loadAnnotations()
        }
        // audioPlayingLiveData is posted only the first time the current page renders.
        if (!currentPageVisited && page != null && page.pageIndex == bookController.getCurrentPageIndex()) {
            currentPageVisited = true
            audioPlayingLiveData.postValue(true)
        }

        if (page != null && page.pageIndex == bookController.getCurrentPageIndex()) {
            AnalyticsHelper.sendScreenTrackingView(
                (Calendar.getInstance().getTimeInMillis() - contentStartTime).toString(),
                "Content",
                "Content view"
            )
            updateAudioPlayerVisibility()
        }

        pageIndexEvent.setValue(bookController.getCurrentPageIndex())
        saveRecentHistory()
    }

    override fun onPageScrollChanged(page: Page?, scrolledPercent: Float) {
    }

    override fun onPageScrollDown(page: Page?) {
        if (resetPageIndex())
        {
            audioEnabled = false
            highlightsVisibleLiveData.postValue(true)
        }
    }

    override fun onPageScrollPositionUpdate(id: String) {
        Log.i("Logger", "onPageScrollPositionUpdate: $id")
        customViewHandler
            .updateScrollPosition(id)
    }

    override fun onPageScrollReachedBottom(page: Page?) {
        if (resetPageIndex())
        {
            audioEnabled = true
        }
    }

    override fun onPageScrollReachedTop(page: Page?) {
        if (resetPageIndex())
        {
            audioEnabled = false
        }
    }

    override fun onPageScrollUp(page: Page?) {
        if (resetPageIndex())
        {
            audioEnabled = false
            highlightsVisibleLiveData.postValue(false)
        }
    }

    override fun onPageSectionDeparted(sectionId: String?) {

    }

    override fun onPageSectionReached(sectionId: String?) {
    }

    override fun onPageSwipeAudioUpdate() {
        AudioBookManager.getInstance().releaseRemotePlayer()
    }

    override fun onPageTapped() {
    }

    fun onPageTurned(reference: Int) {
        highlightVisible.postValue(false)
    }

    override fun onStartLoadingPage(page: Page?, reference: Int) {
        pendingPageLoads += 1
        if (getBookType() != 13 && getBookType() != 14)
            highlightVisible.postValue(true)

        page?.let { page ->
            if (pageTimestamps.containsKey(page.id)) {
                pageTimestamps.remove(page.id)
            }

            pageTimestamps.put(page.id, System.currentTimeMillis())
        }
    }

    override fun onURLTapped(url: String?, openExternal: Boolean, title: String): Boolean {

        if (openExternal) {
            url?.let { UrlData(url) }?.let { postExternalLink(it) }
        } else {
            showExternalLink(url)
        }
        return false
    }

    override fun onVideoTapped(videoURL: String?) {
    }

    override fun onYScaleChanged(yScale: Float) {
    }

    override fun onZoomCompleted() {
        if (currentChapterIndex2 != -1) {
            // The position is (font size - 1) × 10, so 1.5 gives 5. Repeating the limit 10 or 0
            // reports "in" or "out". Then the start position is reset to -1.
            val newPosition = ((bookController.getFontSize() - 1) * 10).toInt()
            val direction = if (newPosition == 10 && currentChapterIndex2 == 10) "in"
            else if (newPosition == 0 && currentChapterIndex2 == 0) "out"
            else if (newPosition > currentChapterIndex2) "in"
            else "out"
            val card_no =
                if (bookController.getCurrentPageIndex() < 0) "0" else bookController.getCurrentPageIndex()
                    .toString()
            AudioBookManager.trackEvent(
                AudioBookManager.EventName2.PDF_PAGE_PINCH_ZOOM_EVENT,
                AnalyticsEventFactory.createEvent(
                    book.id,
                    book.title,
                    page_number = card_no.toString(),
                    zoom_scale = newPosition.toString(),
                    zoom_state = direction
                )
            )
            currentChapterIndex2 = -1
        }
    }

    override fun onZoomScaleChanged(fontSize: Float) {
        if (currentChapterIndex2 == -1) {
            // Records the zoom start position once per gesture.
            currentChapterIndex2 = ((bookController.getFontSize() - 1) * 10).toInt()
        }
        DataManager.fontScale = fontSize.toInt()
        currentFontSize = DataManager.fontScale
        fontScaleEvent.setValue(DataManager.fontScale)
    }



    // ---- from VegaReaderViewModel.16.kt ----
    private var needSetHighlightingEnabled = true
    private var licenseUID = ""
    override fun getAccountTable2(urn: String?): AccountTable {
        return AccountTable()
    }

    // Returns the id of the first page matching by title, then page number, page number URN,
    // main chapter name and child chapter name.
    override fun getShortChapterName(chapterIdShort: String): String? {
        val p = DataManager.bookToc?.pages
        val s = chapterIdShort.lowercase()
        // Tries titles first, then page numbers, URNs, main and child chapter names, all ignoring
        // case. The first page that contains the id in the chosen field is returned.
        return if (p?.any { it.title?.lowercase()?.contains(s) == true } == true) {
            p.first { it.title?.lowercase()?.contains(s) == true }.id
        } else if (p?.any { page -> page.pageNo?.lowercase() == s } == true) {
            p.first { page -> page.pageNo?.lowercase()?.contains(s) == true }.id
        } else if (p?.any { page -> page.pageNumberUrn?.lowercase() == s } == true) {
            p.first { page -> page.pageNumberUrn?.lowercase()?.contains(s) == true }.id
        } else if (p?.any { page -> page.mainChapterName?.lowercase() == s } == true) {
            p.first { page -> page.mainChapterName?.lowercase()?.contains(s) == true }.id
        } else if (p?.any { page -> page.childChapterName?.lowercase() == s } == true) {
            p.first { page -> page.childChapterName?.lowercase()?.contains(s) == true }.id
        } else {
            null
        }
    }

    val pageNumbers: SingleLiveEvent<Int>
        get() = pageEvent

    val interactiveElements2: SingleLiveEvent<InteractiveElement>
        get() = interactiveElementEvents

    fun getChapterPageIds(chapterId: String): ArrayList<String> {
        // Returns the map's own list, cast, not a copy. The mapIndexed call writes each item back
        // unchanged.
        val ids = DataManager.chapterPageIDsMap[chapterId] as ArrayList<String>? ?: ArrayList()
        ids.mapIndexed { position, item ->
            ids[position] = item
        }
        return ids
    }

    val isChapterLoaded: Boolean
        get() = chapterLoaded

    override fun release() {
        // Removing the bookmark is all release does.
        removeBookmark()
    }

    fun copyTextIfSelected() {
        if (hasBookController()) {
            bookController.copyText()
        }
    }

    fun getPageLabels(): ArrayList<String>? {
        val pageList = bookController.pageLabelList
        if (getBookType() != 11) {
            val isOffline = isPrintLayout()
            // Non-PDF books with a cover spread get the first label inserted again at position 0,
            // in the list the controller returned.
            if (isOffline) pageList.add(0, pageList[0])
        }
        return pageList
    }

    fun canAddBookmark(): Boolean {
        return isBookmarkEnabled
    }

    fun setLastPosition(lastPosition: Int) {
        pendingPageIndex = lastPosition
    }

    fun onLinkClicked(url: String?) {
        // Updates the current media overlay, then closes selection pop-ups and turns highlighting
        // off until onPageLoad.
        updateCurrentMo()
        bookController.resetSelectionAndHighlightPopup()
        bookController.setHighlightEnabled(false)
    }

    // Copies the selection as HTML, inlining "<vrImage>:" placeholders as base64 images.
    fun copyHtmlToClipboard(context: Application, selectedHTML: String) {
        val builder = StringBuilder()
        // Each line "<vrImage>:path|alt|height|width" becomes an inline base64 PNG image. Lines
        // are joined without newlines, and the clip's plain text is currentChapterId.
        selectedHTML.split("\n").forEach {
            if (it.contains("<vrImage>:")) {
                val packedValues =
                    it.replace("<vrImage>:", "").split("|")
                val base64Image = encodeImageToBase64(LinkResolver(context).resolveMediaUrl(packedValues[0]))
                val alt = packedValues[1]
                val height = packedValues[2]
                val width = packedValues[3]
                builder.append("<img src=\"data:image/png;base64,$base64Image\" alt=$alt height=$height  width=$width />")
            } else {
                builder.append(it)
            }
        }

        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(ClipData.newHtmlText("VR", currentChapterId, builder.toString()))
    }


    // ---- from VegaReaderViewModel.17.kt ----
    private var pageIndexEvents: SingleLiveEvent<Int> = SingleLiveEvent()
    override fun play() {
        // play toggles the bookmark for the current page.
        toggleBookmark()
    }

    fun getPageState(): LocalPlayback? {
        return bookLoader
    }

    fun setPageState(n1: LocalPlayback?) {
        bookLoader = n1
    }

    fun setCurrentPageIndex(i: Int) {
        pendingPageIndex = i
    }

    fun setCurrentPageOffset(i: Int) {
        lastPageIndex = i
    }

    fun isReadyState(): Boolean {
        return isReady
    }

    fun getPageIndexEvents(): SingleLiveEvent<Int> {
        return pageIndexEvents

    }

    fun getPageNumbers(): ArrayList<Int> {
        return pageIndexHistory

    }

    fun getPdfSettingEvents(): SingleLiveEvent<PdfSetting> {
        return pdfSettingEvent

    }

    override fun getLinkTarget(encryptedPath: String): String {
        var decryptedPagePath: String = ""
        // When decryption is required and no page-load interface exists, "" is returned.
        if (DataManager.isPageDecryptionRequired) {
            val pageLoadInterface = AudioBookManager.getInstance().pageLoadInterface
            if (null != pageLoadInterface) {
                decryptedPagePath = pageLoadInterface.getPagePath(
                    bookData.bookId,
                    encryptedPath
                ) ?: ""
                return decryptedPagePath
            } else {
                return decryptedPagePath
            }
        } else {
            return encryptedPath
        }
    }

    override fun setZoomFontSize(fontSize: Int) {
        // Saves the zoom step and posts it.
        DataManager.fontScale = fontSize
        fontScaleEvent.postValue(fontSize)

    }

    override fun showContentSelectorDialog(
        highlight: Highlight?,
        selectedText: String,
        isSyleVikDataAvailable: Boolean,
        isOverlappedSelection: Boolean
    ) {
        this.selectedText = selectedText
        var updatedHighlight: Highlight? = null

        // Types 13 to 15 find the stored row by id; others by serialized highlight. A blue row is
        // marked shared.
        if (highlight != null) {
            // Book types 13 to 15 look the stored annotation up by its id
            val dbAnnotation =
                if (getBookType() != 13 && getBookType() != 14 && getBookType() != 15) {
                    annotationRepository.getAnnotationBySerializedHighlight(highlight.serializedHighlight)
                } else
                    annotationRepository.getAnnotationById(highlight.id?.toLong())

            dbAnnotation?.let {
                updatedHighlight = Annotations.toHighlight(it)
                highlight.isMathMlContent = updatedHighlight?.isMathMlContent == true
            }
        }
        if (updatedHighlight?.color == "blue") {
            updatedHighlight?.shared = true
        }
        selectedHighlight2 = updatedHighlight
        // A shared highlight seen by someone who is not an instructor is saved directly, without
        // opening the dialog.
        if (selectedHighlight2 != null && selectedHighlight2!!.shared) {
            if (DataManager.userRoleType == "instructor") {
                highlight?.shared = true
                highlight?.note = selectedHighlight2?.note
                highlight?.color = selectedHighlight2?.color
                customViewHandler.showContentSelectorDialog(highlight, selectedText, isSyleVikDataAvailable, isOverlappedSelection)
            } else {
                highlight?.shared = true
                highlight?.note = selectedHighlight2?.note
                highlight?.color = selectedHighlight2?.color
                saveHighlight(highlight)
            }
        } else {
            highlight?.note = selectedHighlight2?.note
            highlight?.color = selectedHighlight2?.color
            highlight?.highlightText = highlight?.highlightText
            // A stored page index of 0 or more replaces the highlight's own index.
            if (selectedHighlight2?.pageIndex != null && selectedHighlight2!!.pageIndex >= 0) {
                if (highlight?.pageIndex != selectedHighlight2?.pageIndex) {
                    highlight?.pageIndex = selectedHighlight2!!.pageIndex
                }
            }
            getCurrentHighlight()
            customViewHandler.showContentSelectorDialog(highlight, selectedText, isSyleVikDataAvailable, isOverlappedSelection)
        }
    }

    override fun onPlaybackTimeUpdated(pageId: String, currentAudioTime: Long) {
        // Needs a ready book and a controller. Read-along updates use the element, sentence and
        // word flags.
        if (isBookReady() && hasBookController()) {
            bookController.onUpdateSyleVik(
                pageId,
                currentAudioTime,
                DataManager.isSyleVikEnabledForElement,
                DataManager.isSyleVikEnabledForSentence,
                DataManager.isSyleVikEnabledForWord
            )
        }
    }

    fun createFlashcardForHighlight() {
        // Asks the controller to create the flashcard when one exists.
        if (hasBookController()) {
            bookController.createFlashcard()
        }
        selectedHighlight2?.let { Annotations.convertAnnotationToLocalDbSchema(it) }?.status = "Active"
    }

    override fun onUrlLoaded(pageId: String): String? {
        // Returns the parent chapter id, or null without a TOC.
        return if (DataManager.bookToc != null) {
            AppUtil.findParentChapterId(pageId, DataManager.bookToc!!)
        } else null
    }

    fun removeBookmark() {

        val dbAnnotation = bookmarkData.value?.annotation
        // Deletes the current page's bookmark and reloads, so bookmarkData shows the removal.
        if (dbAnnotation != null && readerConfiguration.isBookmarkEnabled) {
            annotationRepository.deleteAnnotation(dbAnnotation.id.toString())
            annotationsByPage.clear()
            loadAnnotations()
            AnalyticsHelper.sendBookmarkWithAnnotation(
                dbAnnotation.chapterName ?: "",
                dbAnnotation,
                "Content View",
                AnalyticsHelper.BookmarkActionType.DELETED
            )
            // Track event
            AudioBookManager.trackEvent(
                AudioBookManager.EventName.BOOKMARK_EVENT,
                AnalyticsEventFactory.createEvent(
                    book_id = book.id,
                    book_title = book.title,
                    reading_mode = layoutType,
                    selected_bookmark = dbAnnotation.chapterName ?: "",
                    action = "UnBookmark",
                )
            )
        }
    }

    fun getPageReadyState(): MutableLiveData<Boolean> {
        return customHighlightVisible
    }


    fun setSelectedTagId(it: String?) {
        cachedBookId = it
    }

    override fun getElementType(element: CITElement): Int {
        // Returns the one-based position of the footnote whose id matches the element id, ignoring
        // case. No match gives 0.
        if (AppUtil.isNotEmpty(element.elementId)) {
            val readFootnoteResponse = AppUtil.readFootnoteResponse()
            if (readFootnoteResponse != null && !readFootnoteResponse.items.isNullOrEmpty()) {
                val items = readFootnoteResponse.items
                items?.let {
                    for (i in 0 until items.size) {
                        if (element.elementId.equals(items[i].footnoteid, true)) {
                            return i + 1
                        }
                    }
                }
            }

        }
        return 0
    }

    override fun updateAudioOffsetForSelection(
        pageId: String,
        audioOffset: Long,
        audioDuration: Long
    ) {
        syleVikSelectionLiveData.postValue(SyleVikSelectionModel(pageId, audioOffset, audioDuration))
    }

    override fun updateHighlightForSelection(highlight: Highlight) {
        // Opens a new note for the selection, with its contents.
        selectedHighlight = highlight
        val timestamp = System.currentTimeMillis()
        val serializedContent = highlight.contents?.let {
            Gson().toJson(it)
        }
        val note = Note(
            "create_note_id",
            timestamp,
            null,
            "",
            null,
            convertHighlightToContents(highlight, serializedContent),
            null,
            null,
            null,
            true,
            false
        )
        openNoteEditor(note, false)
    }

    override fun updateHighlightPopupPosition(
        highlight: Highlight,
        isSyleVikDataAvailable: Boolean,
        isOverlappedSelection: Boolean
    ) {
        // Uses setValue, so it must run on the main thread.
        selectedHighlight2 = highlight
        chapterLoaded = isSyleVikDataAvailable
        isBookmarkVisible = isOverlappedSelection
        highlightLiveData.setValue(highlight)
    }

    override fun onSenseOfPlaceHighlighted(senseOfPlaceHighlight: SenseOfPlaceHighlight) {
        senseOfPlaceEventLiveData.setValue(senseOfPlaceHighlight)
    }

    fun processInteractiveElement(interactiveElement: InteractiveElement) {
        interactiveElement.contentType =
            if (interactiveElement.customBasketType == CustomBasketType.EXTERNAL_LINKS) "externalURL" else ""
        // External-link baskets get the "externalURL" content type. A custom hotspot replaces the
        // URN and header, and the URN is then converted to HTTPS.
        var requestHeader = AudioBookManager.getCustomHotspot(
            CustomBasketAndHotspot(
                interactiveElement.urn,
                extractFileExtension(interactiveElement.urn), null
            )
        )
        requestHeader?.let { hotSpot ->
            interactiveElement.urn = hotSpot.url ?: ""
            interactiveElement.requestHeader = hotSpot.requestHeader
        }
        interactiveElement.urn = AppUtil.toHttpsUrl(interactiveElement.urn) ?: ""
        interactiveElementEvents.postValue(interactiveElement)
    }

    fun setSelectionLocked(locked: Boolean) {
        isSearchActive = locked
    }

    // Records page analytics and page timing whenever the visible pages change
    fun setupPageInterceptor(bookController: BookController) {
        bookController.setPageInterceptor(PageIndexTracker(bookController, object : PageIndicesCallback {
            override fun onPageIndicesChanged(previousPageIndices: Array<Int>, currentPageIndices: Array<Int>) {
                // On a real change, the old first page gets an end event, the view is recorded,
                // and the new first page gets a start event.
                if (!Arrays.equals(previousPageIndices, currentPageIndices)) {
                    if (previousPageIndices.isNotEmpty()) {
                        contentStartTime = Calendar.getInstance().timeInMillis
                        sendPageAnalytics(previousPageIndices[0], bookController, false)
                    }
                    recordPageView(bookController)
                    if (currentPageIndices.isNotEmpty()) {
                        contentStartTime = Calendar.getInstance().timeInMillis
                        sendPageAnalytics(currentPageIndices[0], bookController, true)
                    }
                }
                // Progress is updated on every call, even when the pages did not change.
                updatePageProgress(bookController.currentPageIndex, bookController.pageCount)
            }

            override fun onCurrentPagesUpdated(currentPageIndices: Array<Int>) {
                recordPageView(bookController)
                if (currentPageIndices.isNotEmpty()) {
                    contentStartTime = Calendar.getInstance().timeInMillis
                    sendPageAnalytics(currentPageIndices[0], bookController, true)
                }
            }
        }))
    }

    fun setHighlightsVisible(visible: Boolean) {
        isHighlightsVisible = visible
    }

    fun getCurrentLocationTextToAnalyst() : String {
        return getCurrentLocationText() ?: ""
    }

    fun getChapterTitle(): String {
        // Needs DataManager.bookToc.
        val localSectionFromPageIndex = AppUtil.getChapterName(
            getBookType(),
            bookController.currentPageIndex, bookController.toc, true)
        return AppUtil.findChapterIdByName(
            localSectionFromPageIndex,
            DataManager.bookToc!!,
            bookController.toc
        )
    }

    fun getAdjacentParagraphOffset(currentDuration: Long, isPrevious: Boolean): Long {
        return bookController.getPreviousOrNextParagraphOffset(currentDuration, isPrevious)
    }

    fun recordPageView(controller: BookController) {
		AnalyticsEvents.apply {
			// Each recorded view gets a new random id.
			setPageId(UUID.randomUUID().toString())
			setContentId(controller.currentPageID)
			setSectionId(
				AppUtil.getPageLabel(
                    this@VegaReaderViewModel.book,
					controller.currentPageID ?: "",
					controller.currentPageIndex,
                    controller.pageLabelList ?: ArrayList(),
					customViewHandler.isTextSelectable()
				)
			)
			setChapterId(getPageIdForIndex(this@VegaReaderViewModel.book, controller.currentPageIndex))
			setBookId(this@VegaReaderViewModel.book.id)
		}
    }

    override fun getPageIndex(pageId: String): Int {
        // Delegates to AppUtil.getPageIndex for this book.
        return AppUtil.getPageIndex(pageId, book, false)
    }

    // ---- from VegaReaderViewModel.18.kt ----
    lateinit var citeInteractiveDownloader: CiteInteractiveDownloader

    fun currentPageText(): String {

        var curPage = bookController.currentPageIndex
        var textPageCurrent: Page

        when (book) {
            is Epub, is PXE -> {
                // In double-page mode the page to read depends on the spread layout
                if (isDoublePageActive()) {
                    // With a cover spread, indexes up to 1 use page 1 and even indexes step back
                    // one. Without one, indexes up to 1 use page 2, even indexes step back two and
                    // odd ones step back one. Single-page mode steps back one.
                    if (isTwoPageSpread) {
                        if (bookController.currentPageIndex <= 1) {
                            curPage = 1
                        } else if (bookController.currentPageIndex % 2 == 0) {
                            curPage--
                        }
                    } else if (bookController.currentPageIndex <= 1) {
                        curPage = 2
                    } else if (bookController.currentPageIndex % 2 == 0) {
                        curPage -= 2
                    } else {
                        curPage--
                    }
                } else {
                    curPage--
                }
                textPageCurrent = bookController.getPage(curPage)
            }
            is PDF -> {

                // PDF steps back two in double-page mode: with a cover spread only when the index
                // is not 0, without one only for indexes up to 1. Otherwise it steps back one.
                if (isDoublePageActive()
                    && (if (isTwoPageSpread) (bookController.currentPageIndex != 0) else bookController.currentPageIndex <= 1)
                ) {
                    curPage -= 2
                } else {
                    curPage--
                }
                textPageCurrent = bookController.getPage(curPage)
            }
            else -> {
                textPageCurrent = bookController.getPage( bookController.currentPageIndex - 1)
            }
        }

        // Returns the previous page's title. EPUB with a TOC, PXE and CITE read index - 1
        // directly.
        return  when (book) {
            is Epub -> {
                if (DataManager.bookToc == null) {
                    AppUtil.getChapterName(bookController.getPageIndex(textPageCurrent), bookController.toc, true)!!
                } else getEpubPageTitle(
                    bookController.currentPageIndex - 1
                )
            }
            is PXE -> {
                getPageTitle(
                    bookController.currentPageIndex - 1
                )
            }
            is PDF -> {
                (AppUtil.getChapterName(
                    textPageCurrent.pageNumber,
                    bookController.toc, true
                ))!!
            }
            is CiteBook -> {
                val citeBook = book as CiteBook
                if (bookController.currentPageIndex - 1 < bookController.pageCount) (citeBook.citeBookList[bookController.currentPageIndex - 1] as CITBookPage).title else ""
            }
            else -> {""}
        }
    }


    override fun onPageClicked() {
        // Always posts the click, because resetPageIndex returns true.
        if (resetPageIndex()) pageClickEvent.postValue(true)
    }


}
