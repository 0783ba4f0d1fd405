package com.melvivik.vegareader.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.audiobook.AudioBookManager
import app.book.HighlightCallback
import app.book.InteractiveCallback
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
import com.melvivik.android.gutenberg.view.BookController
import com.melvivik.android.gutenberg.view.internal.PageActionListener
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.android.vegareader.model.HotspotElement
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistData
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.analytics.AnalyticsHelper
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.BookSyncInfo
import com.melvivik.vegareader.model.CustomBasketAndHotspot
import com.melvivik.vegareader.model.FooterConfig
import com.melvivik.vegareader.model.IconVisibilityModel
import com.melvivik.vegareader.model.PrintPageChildren
import com.melvivik.vegareader.model.PrismAudioBookData
import com.melvivik.vegareader.model.SyleVikSelectionModel
import com.melvivik.vegareader.model.ReaderConfiguration
import com.melvivik.vegareader.utils.AnalyticsEventFactory
import com.melvivik.vegareader.utils.AnnotationUtil
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.AudioPlayer
import com.melvivik.vegareader.utils.SingleLiveEvent
import com.melvivik.vegareader.utils.openInteractiveData
import com.melvivik.vegareader.worker.CiteInteractiveDownloader
import com.dratetia.altair.sdk.model.JournalElement
import customview.CustomViewManager
import download.ResourceDatabase2
import hotspot.HotspotType
import io.reactivex.Flowable as f_2
import app.observer.Observer
import brisabex.chat.fragment.ChapterPlaybackController
import app.book.AssessmentIdProvider
import app.reader.callbacks.BookDataSource
import app.book.HotspotCallback
import app.reader.callbacks.PageEventListener
import app.book.PlaybackPositionCallback
import app.book.SelectionCallback
import app.annotation.sync.AnnotationManager

class VegaReaderViewModel : ViewModel(), PageLoadingStateListener, PageSectionHandler,
    PageActionListener, InteractiveCallback, BookDataSource, HighlightCallback, ReaderViewListener,
    AudioPlayer.PlaybackListener, CustomViewManager.CustomViewHighlightListener, SenseOfPlaceListener,
    Observer<CiteInteractiveDownloader.InteractiveData>, AssessmentIdProvider, HotspotCallback, SelectionCallback,
    PlaybackPositionCallback, PageEventListener, CredentialProvider, ChapterPlaybackController {

    data class BookmarkData(val annotation: Annotations?)

    /**
     * These are the values of bookTypeCode2, which onPageLoad publishes through lastPageLiveData.
     */
    private val MODE_EPUB = 0
    private val MODE_CITE_BOOK = 1

    private var currentBookId: String = ""

    private val epubFontSizeMappings: ArrayList<Float> = ArrayList()

    private var isBookmarkEnabled: Boolean = false
    private var isReady: Boolean = false

    private var bookTypeCode2: Int = MODE_EPUB
    private var bookTypeCode: Int = MODE_CITE_BOOK
    private val bookmarkData: MutableLiveData<BookmarkData?> = MutableLiveData()
    private val bookmarkedLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private var lastPageLiveData: MutableLiveData<Int> = MutableLiveData()
    private val pageCountLiveData: MutableLiveData<Int> = MutableLiveData()
    private val hotspotEvent: SingleLiveEvent<HotspotElement> = SingleLiveEvent()

    private var firstLoad: Boolean = false

    private var highlightEventLiveData: SingleLiveEvent<Int> = SingleLiveEvent()
    private val customHighlightVisible: MutableLiveData<Boolean> = MutableLiveData()
    private val controlsVisible: MutableLiveData<Boolean> = MutableLiveData()

    private val currentPageIdLive: MutableLiveData<String> = MutableLiveData()
    private val highlightVisible = MutableLiveData(false)
    private var isLoadingLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private val footerConfigLiveData: MutableLiveData<FooterConfig> = MutableLiveData()

    private var fontScaleEvent: SingleLiveEvent<Int> = SingleLiveEvent()
    private val annotationLiveData: MutableLiveData<Annotations> = MutableLiveData()
    private var bookmarkState: MutableLiveData<Boolean> = MutableLiveData(false)

    private var audioPlayingLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private val syleVikSelectionLiveData: MutableLiveData<SyleVikSelectionModel?> = MutableLiveData()
    private val audioPlaylistLiveData: MutableLiveData<DLEAudioPlaylistData?> = MutableLiveData()
    private var highlightLiveData: MutableLiveData<Highlight> = MutableLiveData()

    private val interactiveElementLiveData: MutableLiveData<InteractiveElement> = MutableLiveData()

    private var printPageLiveData: MutableLiveData<PrintPageChildren> = MutableLiveData()
    private var currentPrintPage: PrintPageChildren? = null
    private var iconVisibility: IconVisibilityModel? = null
    private var selectedHighlight: Highlight? = null
    private var printPageChildren: List<PrintPageChildren>? = null

    lateinit var readerConfiguration: ReaderConfiguration
    lateinit var bookController: BookController
    lateinit var interactiveDownloadWorker: CiteInteractiveDownloader
    lateinit var book: Book
    /**
     * Every annotation method here throws UninitializedPropertyAccessException if this is used
     * before it is assigned.
     */
    private lateinit var annotationRepository: AnnotationManager
    private var currentPageId: String = ""
    private val glossaryTermLiveData: MutableLiveData<String> = MutableLiveData()

    private var pendingPageIndex: Int = 0
    private var lastPageIndex: Int = 0
    private var selectedPageId: String = ""
    private var selectedHighlight2: Highlight? = null

    private var pendingSearchQuery: String = ""
    private var currentPage: Page? = null
    private var pageIndexHistory: ArrayList<Int> = ArrayList()

    private var currentFontSize: Int = 0
    private var currentChapterId: String = ""

    private var pageTimestamps: HashMap<String, Long> = HashMap()
    private var audioEnabled: Boolean = false
    private var cachedBookId: String? = null

    private var currentPageNo: String? = null

    override fun onPageLoad(url: String?) {
        // Any mode other than MODE_CITE_BOOK is reset to MODE_EPUB, so this method only ever
        // publishes 0 or 1.
        if (bookTypeCode2 != MODE_CITE_BOOK) {
            bookTypeCode2 = MODE_EPUB
        }

        // postValue lets this callback run off the main thread. Observers get the value later on
        // the main thread, and only the latest of several quick posts.
        lastPageLiveData.postValue(bookTypeCode2)

        // Highlighting is turned back on after every page load.
        bookController.setHighlightEnabled(true)
    }

    override fun onNext(interData: CiteInteractiveDownloader.InteractiveData) {
        // The interactive opens in the custom view's context, tagged with the current product and
        // chapter.
        openInteractiveData(
            getCustomViewHandler().context,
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

    /**
     * Reading either property before it is assigned throws UninitializedPropertyAccessException.
     */
    class MoParTag {
        lateinit var tagId: String
        lateinit var moPar: MoPar
    }

    fun getBookSyncInfoFlow(productId: String): f_2<List<BookSyncInfo>> =
        annotationRepository.getBookSyncInfoLiveData(productId)

    fun saveHighlight(highlight: Highlight?) {
        // The lookup key depends on the book type. Type 12 matches by numeric id, types 13 to 15
        // match by id when a highlight is given, and all others match by the serialized highlight
        // string.
        val annotation: Annotations? = when (getBookType()) {
            12 ->
                annotationRepository.findById(highlight?.id?.toLong())

            13, 14, 15 ->
                if (highlight != null) {
                    annotationRepository.findById(highlight.id?.toLong())
                } else {
                    annotationRepository.findBySerializedHighlight(null)
                }

            else ->
                annotationRepository.findBySerializedHighlight(highlight?.serializedHighlight)
        }

        // An existing annotation is published instead of being saved again. Setting value directly
        // must happen on the main thread.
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
        // This runs whether an annotation was found, created or skipped.
        handleBookTypeChange(getBookType())
    }

    /**
     * This acts on selectedHighlight2, the value returned by getCurrentHighlight, not on
     * selectedHighlight.
     */
    fun deleteSelectedHighlight() {
        // Loading is cleared before any checks, even when nothing ends up deleted.
        isLoadingLiveData.value = false
        if (readerConfiguration.isHighlightEnabled) {
            val annotation: Annotations? = when (getBookType()) {
                12 -> {
                    annotationRepository.findById(selectedHighlight2?.id?.toLong())
                }

                13, 14, 15 -> {
                    val highlight = selectedHighlight2
                    if (highlight != null) {
                        annotationRepository.findById(highlight.id?.toLong())
                    } else {
                        annotationRepository.findBySerializedHighlight(null)
                    }
                }

                else -> {
                    annotationRepository.findBySerializedHighlight(selectedHighlight2?.serializedHighlight)
                }
            }

            // Nothing is deleted or tracked when no stored annotation matches.
            annotation?.let {
                handleBookTypeChange(getBookType())
                annotationRepository.deleteAnnotation(annotation.id.toString())
                // The counts are text lengths. A missing note or highlight text becomes the string
                // "null", and a missing page number becomes "0".
                AudioBookManager.Companion.trackEvent(
                    AudioBookManager.EventName2.DELETE_HIGHLIGHT_EVENT,
                    event = AnalyticsEventFactory.createEvent(
                        book.id, book.title, getLayoutType(), orientation = getOrientation(),
                        characterCount = annotation.noteText?.length.toString(), annotationCount = annotation.highlightText?.length.toString(),
                        pageNum = annotation.pageNumber ?: "0"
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

                // This is true only when a legacy book id is set and contains the annotation's
                // product id, matched case-sensitively. A null product id becomes "", which any
                // non-empty legacy id contains.
                val isCourseSourced =
                    if (!TextUtils.isEmpty(DataManager.legacyBookId)) DataManager.legacyBookId
                        .contains(annotation.productId ?: "", false) else false
                val noteDeleteView =
                    if (TextUtils.isEmpty(annotation.noteText)) AnalyticsEvents.AnnotationAction.DELETE_HIGHLIGHT else AnalyticsEvents.AnnotationAction.DELETE_HIGHLIGHT_AND_NOTE
                AnalyticsEvents.trackContentSelectorEvent(
                    noteDeleteView, isCourseSourced = isCourseSourced, annotation = annotation,
                    lastScreen = AnalyticsEvents.NotebookEventName.DELETE_NOTE_FROM_POPUP
                )

                // Types 12 and 15 redraw only the controller's current page from stored
                // highlights, while other types reload all annotations.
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
        // A true result means the page has reached the limit for that annotation kind. Any other
        // kind returns false.
        return when (annotationType) {
            "highlight" -> AnnotationUtil.isNoteLimitReached(
                annotationRepository.getPageAnnotations(
                    book.id,
                    pageId
                )
            )

            "flashcard" -> AnnotationUtil.isFlashcardLimitReached(
                annotationRepository.getPageAnnotationsList(book.id, pageId)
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
        // Falls back to an empty title when no chapter name is found.
        hotspotElement.pageTitle =
            (AppUtil.getChapterName(
                getBookType(),
                bookController.getCurrentPageIndex(),
                bookController.getTOC(),
                true
            ) ?: "")
        // Glossary, page-number and email hotspots keep their own link. Other hotspots take the
        // URL and request header of a matching custom hotspot, or stay unchanged when none
        // matches.
        if (!arrayOf(
                HotspotType.GLOSSARY_TERM_HOTSPOT.value,
                HotspotType.PAGE_NUMBER_HOTSPOT.value,
                HotspotType.EMAIL_HOTSPOT.value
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
        // Returns null when the book has no table of contents. A null indexId is passed on as "".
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
                // For Epub the size is an index into epubFontSizeMappings, whose entries are
                // percentages, so 120 becomes a scale of 1.2. An index outside the list throws
                // IndexOutOfBoundsException.
                val scale = epubFontSizeMappings[fontSize]
                bookController.setFontScale(scale / 100)
            }

            is CiteBook -> {
                // A size of 0 is stored as 1, but the scale below still uses the requested value.
                // So 0 applies 0/5 = 0, and 3 applies 0.6.
                if (fontSize == 0) {
                    currentFontSize = 1
                }

                applyFontSize(fontSize.toFloat() / 5)
            }

            is PXE, is BRONTE -> {
                bookController.setFontScale(fontSize.toFloat())
            }

            is PDF -> {
                // Maps the slider value to a zoom factor: 0 gives 1.0, 5 gives 1.5 and 10 gives
                // 2.0.
                val scale = fontSize.toFloat() / 10 + 1
                // The zoom direction compares against the previous DataManager.fontScale, so it
                // has to be computed before the next line overwrites that value.
                val zoomType = if (fontSize > DataManager.fontScale) "in" else "out"
                DataManager.fontScale = fontSize
                currentFontSize = fontSize
                bookController.setFontScale(scale)
                // A negative page index is reported as page "0", and a negative size is also
                // reported as "0".
                val pageNo = if (bookController.getCurrentPageIndex() >= 0) bookController.getCurrentPageIndex()
                    .toString() else "0"
                AudioBookManager.Companion.trackEvent(
                    AudioBookManager.EventName2.PDF_PAGE_SLIDER_ZOOM_EVENT,
                    event = AnalyticsEventFactory.createEvent(
                        book.id,
                        book.title,
                        pageNum = pageNo,
                        webViewFunctionArgs = (if (fontSize >= 0) fontSize.toString() else "0"),
                        zoomType = zoomType
                    )
                )

                DataManager.fontScale = fontSize
                currentFontSize = fontSize
                bookController.setFontScale(fontSize.toFloat())
            }

            else -> {
                applyFontSize(fontSize.toFloat() / 5)
            }
        }

        // Cite books publish the requested size, so observers see 0 even while currentFontSize
        // holds 1. Every other book type publishes currentFontSize.
        if (book is CiteBook) {
            pageCountLiveData.postValue(fontSize)
        } else {
            pageCountLiveData.postValue(currentFontSize)
        }
    }

    fun setPendingRefresh(enabled: Boolean) {
        isBookmarkEnabled = enabled
    }

    override fun getInteractiveJournalElement(urn: String): JournalElement? {
        return null
    }

    override fun getCurrentHighlight(): Highlight? {
        return selectedHighlight2
    }

    fun getAudioPlaylistLiveData(): MutableLiveData<DLEAudioPlaylistData?> {
        return audioPlaylistLiveData
    }

    /**
     * Orientation is derived from whether the custom view's text is selectable, not from the
     * device.
     */
    fun getOrientation(): String {
        return if (getCustomViewHandler().isTextSelectable) "landscape" else "portrait"
    }

    fun setSelectedHighlight(highlight: Highlight?) {
        this.selectedHighlight = highlight
    }

    override fun hideControls() {
        bookController.navigateToNextPage()
    }

    fun getInteractiveElements(): MutableLiveData<InteractiveElement> {
        return interactiveElementLiveData
    }


    fun getSyleVikVisibleLiveData(): MutableLiveData<Boolean> {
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
        // findPrintPageForIndex receives this reversed list, so index counts from the last page.
        printPageChildren.addAll(book.pages.reversed())
        // The loop does not stop at a match, so with duplicate ids the last match wins. Nothing
        // changes when the id is unknown or the print page has no number.
        printPageChildren.forEachIndexed() { index, element ->
            if (pageId == element.id) {
                findPrintPageForIndex(printPageChildren, index)?.let {
                    it.pageNo?.let { pageNo ->
                        getCustomViewHandler().showPrintPageNumber(pageNo)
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

}
