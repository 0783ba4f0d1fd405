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
import com.dratetia.brisabex.feature_chatbot.domain.model.imagecopilot.AIImageCoPilot
import com.dratetia.altair.sdk.viewer.model.SenseOfPlaceHighlight
import audiostate.ReaderView
import reader.notes.GlossaryFragment
import injection.AppInjector
import app.book.AssessmentIdProvider
import app.book.HighlightCallback
import app.book.HotspotCallback
import app.book.InteractiveCallback
import app.book.PlaybackPositionCallback
import app.book.SelectionCallback
import app.observer.Observer
import brisabex.chat.fragment.ChapterPlaybackController
import app.audio.player.LocalPlayback
import progress.ProgressTracker
import app.annotation.sync.AnnotationManager

class VegaReaderViewModel(vegaReaderDataRepository: AnnotationManager) : ViewModel(),
    PageLoadingStateListener, PageSectionHandler, PageActionListener, PageEventListener,
    InteractiveCallback, BookDataSource,
    HighlightCallback, ReaderViewListener, AudioPlayer.PlaybackListener,
    ProgressTracker.Listener, SenseOfPlaceListener,
    Observer<CiteInteractiveDownloader.InteractiveData2>, AssessmentIdProvider, HotspotCallback,
    SelectionCallback, PlaybackPositionCallback, CredentialProvider, ChapterPlaybackController {

    private val annotationRepository: AnnotationManager = vegaReaderDataRepository

    private var annotationsByPage = mutableMapOf<String, List<Annotations>>()

    private var currentPageId = ""

    private var pageTimestamps = HashMap<String, Long>()

    private var contentStartTime: Long = 0

    private var cachedBookId: String? = null

    private var lastHighlightId: String? = null

    private var previousBookId: String? = null

    private var hasPendingAnchor = false

    private var pageIdList: MutableList<String>? = mutableListOf()

    private var chapterIdList: MutableList<String>? = mutableListOf()

    private var firstLoad = false

    private lateinit var bookLoader: LocalPlayback

    private var currentBookId = ""

    private val channelCheckCache = HashMap<String, ChannelCheckResponse>()

    private var audioEnabled = false

    private var selectedChapterIndex = -1

    private var selectedPageId = ""

    private var lastSyncTime: Long = 0

    /**
     * Eleven scale steps from 62.5 to 137.5 in 7.5 increments. fontScaleIndex 1 starts at 70.0,
     * and 100 sits at index 5.
     */
    private val fontScales = arrayListOf<Float>(62.5f, 70.0f, 77.5f, 85f, 92.5f, 100f, 107.5f, 115f, 122.5f, 130f, 137.5f)

    lateinit var book: Book

    lateinit var bookController: BookController

    lateinit var readerConfiguration: ReaderConfiguration

    lateinit var bookData: BookData

    lateinit var citeDownloader: CiteInteractiveDownloader

    lateinit var customViewHandler: ReaderView

    private var selectedHighlight: Highlight? = null

    private var currentFontSize = 0

    private var fontScaleIndex = 1

    private var highlightLiveData = MutableLiveData<Highlight>()

    private var lastSelectedHighlight: Highlight? = null

    private var lastPageId = ""

    private var isSearchActive = false

    private val isPausedLiveData = MutableLiveData<Boolean>()

    private val footerConfigLiveData = MutableLiveData<FooterConfig>()

    private val annotationLiveData = MutableLiveData<Annotations?>()

    /**
     * Starts at false so observers get a value as soon as they subscribe.
     */
    private val interactiveMissing = MutableLiveData<Boolean>().apply { value = false }

    private val highlightsVisibleLiveData = MutableLiveData<Boolean>()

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

    private var moParList = mutableListOf<MoPar?>()

    private var closeEventLiveData = SingleLiveEvent<Boolean>()

    private var navigationEvent = SingleLiveEvent<Boolean>()

    private val bookmarkStateLiveData = MutableLiveData<Boolean>()

    private val isBookmarkStateLiveData = MutableLiveData<Boolean>()

    private val audioPlaylistLiveData = MutableLiveData<DLEAudioPlaylistData?>()

    private var closeEvent = SingleLiveEvent<Void>()

    private var pageEvent = SingleLiveEvent<Int>()

    private var pageIndexEvent = SingleLiveEvent<Int>()

    private var senseOfPlaceEventLiveData = SingleLiveEvent<SenseOfPlaceHighlight?>()

    private var pdfSettingEvent = SingleLiveEvent<PdfSetting?>()

    private var fontScaleEvent = SingleLiveEvent<Int>()

    private var highlightEventLiveData = SingleLiveEvent<Int>()

    private val chapterId = MutableLiveData<String?>()

    private val currentPageIdLive = MutableLiveData<String?>()

    private var pageTimer: CountDownTimer? = null

    private var startOfTheChapter = 0

    private var endOfTheChapter = 0

    private var pendingPageLoads = 0

    private val onePartType = 1

    private val twoPartType = 2

    private val multiPartType = 3

    private var lastPageIndex = 0

    private var currentChapterIndex = 1

    private var currentPageIndex: Int = 1

    private var spreadPageCount = 0

    private var isTwoPageSpread = false

    private var isBookmarkState = MutableLiveData<Boolean?>()

    private var bookmarkLiveData = MutableLiveData<Boolean>()

    private var pageTitleLiveData = MutableLiveData<String>()

    private var isBookmarkVisible = false

    private var previousHighlightId: String? = null

    private var isHighlightsVisible = false

    private var isAudioLiveData = MutableLiveData<Boolean?>()

    private var pendingSearchQuery = ""

    /**
     * Current page of the book. Never null (will be a default instance before initialization but never null).
     */
    private var currentPage: Page = Page()

    private var isReady: Boolean = true

    private var ignoreNextChange = false

    private var isEditing: Boolean = true

    private var isHeadingSelected: Boolean = false

    private var canNavigate = true

    private var pageIndexHistory = ArrayList<Int>()

    private var iconVisibility: IconVisibilityModel? = null

    private var chapterLoaded = false

    private var currentPageFragment: GlossaryFragment? = null

    private var isLoadingLiveData = MutableLiveData<Boolean>()

    private var searchIntent: Intent? = null

    private var printPageChildren: MutableList<PrintPageChildren>? = null

    private val syleVikSelectionLiveData = MutableLiveData<SyleVikSelectionModel>()

    private var printPageLiveData = MutableLiveData<PrintPageChildren?>()

    private var currentPrintPage: PrintPageChildren? = null

    private var printVisibleLiveData = MutableLiveData<Boolean>()

    private var channelsLiveData = MutableLiveData<ChannelsData>()

    private var isBookmarked: Boolean = false

    private var downloadPending = false

    private var isBookmarkEnabled = false

    /**
     * The chapter mapper is reset and a default FooterConfig is set before injection. Footer
     * observers therefore always receive a non-null value. setValue requires this to run on the
     * main thread.
     */
    init {
        DataManager.mainChapterMapper = null
        footerConfigLiveData.value = FooterConfig()
        AppInjector.getComponent().inject(this)
    }

    private fun returnToPreviousPage() {
        // The anchor flag and chapter list are cleared before navigating, so neither is carried to
        // the page reached.
        hasPendingAnchor = false

        chapterIdList?.clear()
        bookController.navigateToPreviousPage()
    }

    private fun getPageTitle(index: Int): String {
        // The cast throws ClassCastException unless the book is a PXE. An index outside 0 until
        // the page count gives an empty title instead of an exception.
        val book = (this.book as PXE)
        return if (index >= 0 && index < bookController.getPageCount()) {
            book.pages[index].title
        } else ""
    }


    private fun toHighlights(annotations: List<Annotations>?): List<Highlight> {
        val list = mutableListOf<Highlight>()

        // A null list, or a book that is none of the listed types, gives an empty list.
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
        // Returns null when the current index is past the page count, when the book has no id, or
        // when no page id can be resolved. Otherwise it asks the repository for the stored history
        // of the resolved page.
        return if (bookController.getCurrentPageIndex() <= bookController.getPageCount()) {
            val book = this.book
            var pageId = if (book is Epub) {
                if (DataManager.bookToc == null) {
                    if (isDoublePageActive) {
                        val currentPageIndex = bookController.getCurrentPageIndex()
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
                if (isDoublePageActive) {
                    // At index 0 of a two-page spread, the id of the page one layout-width ahead
                    // must parse as an integer. That number minus one is used, so id "3" gives
                    // "2".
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
                    if (bookData.isCollectionType()) {
                        // Collection PDFs map the raw id through getPageIdForIndex instead of the
                        // +1 shift.
                        pageId = getPageIdForIndex(pageId.toString())
                    } else {
                        if (!DataManager.isLegacyAnnotation)
                            // Non-legacy PDF annotations use page ids one higher than the
                            // controller's ids, so "7" is stored as "8". The id must be numeric
                            // here, or toInt throws.
                            pageId = pageId?.let { it.toInt() + 1 }.toString()
                    }
                }


                if (null != pageId) {

                    if ((this.book is PDF)) {
                        if (!bookData.isCollectionType()) {
                            val id = pageId.toInt()
                            // Undoes the +1 when it overshoots the last page. With 200 pages,
                            // "201" becomes "200".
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

        // A size of exactly 0 is replaced by 0.2 before it reaches the controller. The call is
        // skipped while bookController is not yet set.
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
        // Returns a fresh Page with only uri set, so that "ch1.xhtml#sec2" matches the page
        // "ch1.xhtml". Other fields of the copy keep Page() defaults. Any exception returns the
        // input unchanged.
        return try {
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
        // Only book type 12 has a footer glossary to theme.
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
        when (bookType) {
            10 -> {
                val page = Page()
                page.uri = pageId
                var index = bookController.getPageIndex(page)
                // In a two-page spread the resolved index is one ahead of the page used for the
                // title, so it is stepped back. It is floored at 0 so index 0 does not become -1.
                if (isTwoPageSpread && isDoublePageActive) {
                    index--
                    if (index < 0) {
                        index = 0
                    }
                }
                chapterName = if (bookController.getTOC() != null) {
                    AppUtil.getTocTitle(getBookType(), index, bookController.getTOC(), true)
                } else {
                    // Without a TOC the page label stands in for the chapter name.
                    getPageLabel(index)
                }
            }
            11 -> {
                // Type 11 ignores pageId and pageIndex and uses the controller's current page
                // index.
                if (bookController.getTOC() != null) {
                    chapterName = AppUtil.getTocTitle(
                        getBookType(),
                        bookController.getCurrentPageIndex(),
                        bookController.getTOC(),
                        true
                    )
                }
            }
            12, 15 -> {
                // Needs both a book TOC and a non-empty pageId. Otherwise the name stays null.
                if (DataManager.bookToc != null && pageId?.isNotEmpty() == true) {
                    chapterName = AppUtil.getBookTocTitle(pageId!!, DataManager.bookToc!!)
                }
            }
            // Any type not listed returns null.
            13, 14 -> chapterName = getChapterNameForIndex(pageIndex)
        }
        return chapterName
    }

    private fun postExternalLink(urlDataModel: UrlData) {
        // A null URL posts nothing. postValue lets this run off the main thread.
        if (urlDataModel.getUrl() != null) {
            externalLinkLiveData.postValue(ExternalLink(urlDataModel.getUrl(), ""))
        }
    }

    /**
     * The annotation may be null, so observers must handle a bookmark event that has no
     * annotation.
     */
    data class BookmarkData(val annotation: Annotations?)

    private fun clearPendingQuery(viewModel: VegaReaderViewModel) {
        viewModel.pendingSearchQuery = ""
        viewModel.performSearch("")
    }

    private fun clearPendingQueryDelayed(viewModel: VegaReaderViewModel) {
        viewModel.pendingSearchQuery = ""
        viewModel.performSearch("")
    }

    /**
     * Both fields are lateinit. Reading either before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    class MoParTag {
        lateinit var tagId: String
        lateinit var moPar: MoPar
    }

    private fun clearChapterLoading(viewModel: VegaReaderViewModel) {
        viewModel.downloadPending = false
    }

    private fun refreshFooter(viewModel: VegaReaderViewModel) {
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
            // The fourth-from-last argument is always false here. The image path, page and element
            // ids, alt text and figure number pass through unchanged.
            val delMe = AIImageCoPilot(convertedPath, pageId, imageElementId, imageAlt,
                false, figureNo)


            // Exactly one of the two flags is true: the first when isAlt is false, the second when
            // it is true.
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
            val delMe = AIImageCoPilot(imageURLPath, pageId, imageElementId, imageAlt,
                false, figureNo)

            // Same flag rule as sendImageUrlToCoPilot. Exactly one of the two flags passed is
            // true.
            viewModel.customViewHandler.showImageCoPilot(delMe, !isAlt, isAlt)
        }
    }

}
