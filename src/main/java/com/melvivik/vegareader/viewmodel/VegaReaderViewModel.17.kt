package com.melvivik.vegareader.viewmodel

import brisabex.chat.fragment.ChapterPlaybackController
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.audiobook.AudioBookManager
import audiostate.ReaderView
import app.book.AssessmentIdProvider
import app.book.HighlightCallback
import app.book.HotspotCallback
import app.book.PageIndicesCallback
import app.book.PlaybackPositionCallback
import book.ReaderActionCallback
import app.book.SelectionCallback
import app.reader.callbacks.BookDataSource
import app.reader.callbacks.PageEventListener
import app.reader.callbacks.SenseOfPlaceListener
import collections.CollectionUtils
import com.google.gson.Gson
import com.melvivik.android.gutenberg.epub.model.MoPar
import com.melvivik.android.gutenberg.handlers.CredentialProvider
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener
import com.melvivik.android.gutenberg.handlers.PageSectionHandler
import com.melvivik.android.gutenberg.model.Book
import com.melvivik.android.gutenberg.model.PdfSetting
import com.melvivik.android.gutenberg.view.BookController
import com.melvivik.android.gutenberg.view.internal.PageActionListener
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.android.vegareader.model.CustomBasketType
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.analytics.AnalyticsHelper
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.model.BookData
import com.melvivik.vegareader.model.CustomBasketAndHotspot
import com.melvivik.vegareader.model.PrintPageChildren
import com.melvivik.vegareader.model.SyleVikSelectionModel
import com.melvivik.vegareader.model.ReaderConfiguration
import com.melvivik.vegareader.utils.AnalyticsEventFactory
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.AudioPlayer
import com.melvivik.vegareader.utils.SingleLiveEvent
import com.melvivik.vegareader.utils.extractFileExtension
import com.melvivik.vegareader.worker.CiteInteractiveDownloader
import com.dratetia.ada.notebook.model.Note
import com.dratetia.altair.sdk.model.CITElement
import com.dratetia.altair.sdk.viewer.model.SenseOfPlaceHighlight
import app.observer.Observer
import app.book.pages.PageIndexTracker
import app.audio.player.LocalPlayback
import progress.ProgressTracker
import app.annotation.sync.AnnotationManager
import java.util.Arrays
import java.util.Calendar
import java.util.UUID

class VegaReaderViewModel : ViewModel(), PageLoadingStateListener, PageSectionHandler,
    PageActionListener, BookDataSource, SelectionCallback, PageEventListener, HighlightCallback,
    ReaderViewListener, AudioPlayer.PlaybackListener, ProgressTracker.Listener, SenseOfPlaceListener,
    Observer<CiteInteractiveDownloader.InteractiveData>, HotspotCallback, PlaybackPositionCallback,
    ReaderActionCallback, AssessmentIdProvider, CredentialProvider, ChapterPlaybackController {

    lateinit var customViewHandler: ReaderView

    lateinit var book: Book

    lateinit var bookController: BookController

    lateinit var readerConfiguration: ReaderConfiguration

    lateinit var bookData: BookData

    lateinit var citeDownloader: CiteInteractiveDownloader

    private val annotationRepository: AnnotationManager
    private var annotationsByPage: MutableMap<String, List<Annotations>>

    private var selectedText: String
    private var currentChapterId: String

    private val fontScales: ArrayList<Float>

    private var highlightLiveData: MutableLiveData<Highlight>
    private val annotationLiveData: MutableLiveData<Annotations>
    private val customHighlightVisible: MutableLiveData<Boolean>
    private val bookmarkData: MutableLiveData<BookmarkData>
    private val interactiveElementEvents: SingleLiveEvent<InteractiveElement>
    private var canGoBackLiveData: MutableLiveData<Boolean>
    private var firstPageLiveData: MutableLiveData<Int>

    private var moParList: List<MoPar>

    private var senseOfPlaceEventLiveData: SingleLiveEvent<SenseOfPlaceHighlight>
    private var pdfSettingEvent: SingleLiveEvent<PdfSetting>
    private var pageIndexEvents: SingleLiveEvent<Int>
    private var fontScaleEvent: SingleLiveEvent<Int>

    private val bookType: Int
    private var fontScaleIndex: Int = 0
    private var bookTypeCode: Int
    private var secondaryTypeCode: Int
    private var bitmask: Int
    private var pendingPageIndex: Int
    private var lastPageIndex: Int = 0
    private var isBookmarkVisible: Boolean = false
    private var cachedBookId: String? = null

    private var pageIndexHistory: ArrayList<Int>
    private val syleVikSelectionLiveData: MutableLiveData<SyleVikSelectionModel>

    class MoParTag {
        lateinit var moPar: MoPar
        lateinit var tagId: String
    }

    data class BookmarkData(var annotation: Annotations?)

    var chapterLoaded: Boolean = false
    private var selectedHighlight2: Highlight? = null
    private var contentStartTime: Long = 0
    private var selectedHighlight: Highlight? = null
    private var isHighlightsVisible: Boolean = false
    private var isBookmarkEnabled: Boolean = false
    var currentPrintPage: PrintPageChildren? = null
    private var isSearchActive: Boolean = false
    private var audioEnabled: Boolean = false
    private var printPageChildren:List<PrintPageChildren>? = null
    private var isReady: Boolean =false
    private var downloadPending: Boolean = false

    private   var bookLoader: LocalPlayback? = null


    override fun onToggleBookmark() {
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

    /**
     * Returns the field itself, so callers share and can modify the same list this view model
     * holds.
     */
    fun getPageNumbers(): ArrayList<Int> {
        return pageIndexHistory

    }

    fun getPdfSettingEvents(): SingleLiveEvent<PdfSetting> {
        return pdfSettingEvent

    }

    /**
     * When page decryption is off, the path is returned unchanged. When it is on, the result is
     * the decrypted path, or an empty string if no page loader is registered or the loader returns
     * null.
     */
    fun decryptPagePath(encryptedPath: String): String {
        var decryptedPagePath: String = ""
        if (DataManager.isPageDecryptionRequired) {
            val pageLoadInterface = AudioBookManager.instance.pageLoadInterface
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
        DataManager.fontScale = fontSize
        fontScaleEvent.n(fontSize)

    }

    override fun showContentSelectorDialog(
        highlight: Highlight?,
        selectedText: String,
        isSyleVikDataAvailable: Boolean,
        isOverlappedSelection: Boolean
    ) {
        this.selectedText = selectedText
        var updatedHighlight: Highlight? = null

        if (highlight != null) {
            // Book types 13 to 15 look the stored annotation up by its id
            val dbAnnotation =
                if (getBookType() != 13 && getBookType() != 14 && getBookType() != 15) {
                    annotationRepository.findBySerializedHighlight(highlight.serializedHighlight)
                } else
                    annotationRepository.findById(highlight.id?.toLong())

            // With no stored match, updatedHighlight stays null, and the branches below copy null
            // note and color onto the incoming highlight.
            dbAnnotation?.let {
                updatedHighlight = Annotations.toHighlight(it)
                highlight.isMathMlContent = updatedHighlight?.isMathMlContent == true
            }
        }
        // A stored blue highlight is always treated as shared, whatever its saved shared flag.
        if (updatedHighlight?.color == "blue") {
            updatedHighlight?.shared = true
        }
        selectedHighlight2 = updatedHighlight
        // Shared highlights open the dialog only for instructors. Other roles never see it; the
        // highlight is saved straight away with the stored note and color.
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
            // A non-negative page index from the stored annotation replaces the incoming one. A
            // negative index, or no stored annotation, keeps the incoming index.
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
        // Read-along updates are dropped until both checks pass. The three flags select element,
        // sentence and word level tracking.
        if (isBookLoaded() && hasBookController()) {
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
        if (hasBookController()) {
            bookController.createFlashcard()
        }
        selectedHighlight2?.let { Annotations.convertAnnotationToLocalDbSchema(it) }?.status = "Active"
    }

    override fun onUrlLoaded(pageId: String): String? {
        // Null when no book TOC is loaded.
        return if (DataManager.bookToc != null) {
            AppUtil.findParentChapterId(pageId, DataManager.bookToc!!)
        } else null
    }

    fun removeBookmark() {

        val dbAnnotation = bookmarkData.value?.annotation
        // Nothing happens unless a bookmark annotation is held and bookmarks are enabled in the
        // configuration.
        if (dbAnnotation != null && readerConfiguration.isBookmarkEnabled) {
            annotationRepository.deleteAnnotation(dbAnnotation.id.toString())
            // The per-page cache is emptied and rebuilt so the deleted bookmark is not served from
            // it.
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
                AnalyticsEventFactory.buildEvent(
                    bookId = book.id,
                    bookTitle = book.title,
                    layoutType = getLayoutType(),
                    chapterName = dbAnnotation.chapterName ?: "",
                    bookmarkStatus = "UnBookmark",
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

    /**
     * Returns the 1-based position of the footnote whose id matches, ignoring case, so a match at
     * index 2 gives 3. Returns 0 for an empty element id, missing footnote data or no match.
     */
    override fun getElementType(element: CITElement): Int {
        if (AppUtil.isNotEmpty(element.elementId)) {
            val readFootnoteResponse = AppUtil.readFootnoteResponse()
            if (readFootnoteResponse != null && CollectionUtils.isNotEmpty(readFootnoteResponse.items)) {
                val items = readFootnoteResponse.items
                items?.let {
                    for (i2 in 0 until items.size) {
                        if (element.elementId.equals(items[i2].footnoteid, true)) {
                            return i2 + 1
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
        syleVikSelectionLiveData.n(SyleVikSelectionModel(pageId, audioOffset, audioDuration))
    }

    override fun updateHighlightForSelection(highlight: Highlight) {
        selectedHighlight = highlight
        val timestamp = System.currentTimeMillis()
        // Contents are stored as JSON; with no contents, null is passed on.
        val serializedContent = highlight.contents?.let {
            Gson().toJson(it)
        }
        // Creation time is the current wall clock in milliseconds.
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
        selectedHighlight2 = highlight
        // These flags are kept in chapterLoaded and isBookmarkVisible for later reads.
        chapterLoaded = isSyleVikDataAvailable
        isBookmarkVisible = isOverlappedSelection
        highlightLiveData.p(highlight)
    }

    override fun onSenseOfPlaceHighlighted(senseOfPlaceHighlight: SenseOfPlaceHighlight) {
        senseOfPlaceEventLiveData.p(senseOfPlaceHighlight)
    }

    fun processInteractiveElement(interactiveElement: InteractiveElement) {
        // Only external-link baskets get the "externalURL" content type; every other type gets an
        // empty one.
        interactiveElement.contentType =
            if (interactiveElement.customBasketType == CustomBasketType.EXTERNAL_LINKS) "externalURL" else ""
        // The hotspot lookup uses the original urn, so it must run before the urn is rewritten
        // below.
        var requestHeader = AudioBookManager.getCustomHotspot(
            CustomBasketAndHotspot(
                interactiveElement.urn,
                extractFileExtension(interactiveElement.urn), null
            )
        )
        // A matching hotspot replaces the urn with its url (empty if it has none) and supplies the
        // request header.
        requestHeader?.let { hotSpot ->
            interactiveElement.urn = hotSpot.url ?: ""
            interactiveElement.requestHeader = hotSpot.requestHeader
        }
        // Every urn, from a hotspot or not, goes through the https conversion; a null result
        // becomes an empty string.
        interactiveElement.urn = AppUtil.toHttpsUrl(interactiveElement.urn) ?: ""
        interactiveElementEvents.n(interactiveElement)
    }

    fun setSelectionLocked(z: Boolean) {
        isSearchActive = z
    }

    // Records page analytics and page timing whenever the visible pages change
    fun setupPageInterceptor(bookController: BookController) {
        bookController.setPageInterceptor(PageIndexTracker(bookController, object : PageIndicesCallback {
            override fun onPageIndicesChanged(previousPageIndices: Array<Int>, currentPageIndices: Array<Int>) {
                // Work only happens when the visible pages really changed. The first previous page
                // is closed out (false), a new view is recorded, then the first current page is
                // opened (true). An empty array skips its own step.
                if (!Arrays.equals(previousPageIndices, currentPageIndices)) {
                    if (previousPageIndices.isNotEmpty()) {
                        // The start time is reset before each dispatch, so each page event carries
                        // its own timestamp.
                        contentStartTime = Calendar.getInstance().timeInMillis
                        dispatchPageLoad(previousPageIndices[0], bookController, false)
                    }
                    recordPageView(bookController)
                    if (currentPageIndices.isNotEmpty()) {
                        contentStartTime = Calendar.getInstance().timeInMillis
                        dispatchPageLoad(currentPageIndices[0], bookController, true)
                    }
                }
                // Page state is refreshed on every callback, even when the indices are unchanged.
                updatePageState(bookController.currentPageIndex, bookController.pageCount)
            }

            // On first load there is no previous page, so only the record and open steps run.
            override fun onPageIndicesLoaded(currentPageIndices: Array<Int>) {
                recordPageView(bookController)
                if (currentPageIndices.isNotEmpty()) {
                    contentStartTime = Calendar.getInstance().timeInMillis
                    dispatchPageLoad(currentPageIndices[0], bookController, true)
                }
            }
        }))
    }

    fun setHighlightsVisible(z: Boolean) {
        isHighlightsVisible = z
    }

    override fun getCurrentLocationTextToAnalyst() : String {
        return getCurrentLocationText()
    }

    /**
     * Returns what findChapterIdByName gives for the chapter name at the current page. Throws if
     * DataManager holds no book TOC.
     */
    fun getChapterTitle(): String {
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
			// Each recorded view gets a fresh random page id, so two views of the same page are
			// told apart.
			setPageId(UUID.randomUUID().toString())
			setContentId(controller.currentPageID)
			// A null page id becomes an empty string and a null label list becomes an empty list
			// before the label lookup.
			setSectionId(
				AppUtil.getPageLabel(
                    book,
					controller.currentPageID ?: "",
					controller.currentPageIndex,
                    controller.pageLabelList ?: ArrayList(),
					customViewHandler.isTextSelectable
				)
			)
			setChapterId(getPageIdForIndex(book, controller.currentPageIndex))
			setBookId(book.id)
		}
    }

    override fun getPageIndexForPageId(pageId: String): Int {
        // The false flag is passed through unchanged to AppUtil.getPageIndex.
        return AppUtil.getPageIndex(pageId, book, false)
    }
}
