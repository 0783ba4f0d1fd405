package com.melvivik.vegareader.viewmodel

import android.os.Handler
import android.text.TextUtils
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.annotation.sync.AnnotationManager
import app.audiobook.AudioBookManager
import app.book.AssessmentIdProvider
import app.book.HighlightCallback
import app.book.HotspotCallback
import app.book.InteractiveCallback
import app.book.PlaybackPositionCallback
import app.book.SelectionCallback
import app.observer.Observer
import app.progress.ProgressTracker
import app.reader.callbacks.BookDataSource
import app.reader.callbacks.PageEventListener
import app.reader.callbacks.SenseOfPlaceListener
import app.session.SessionInfo
import brisabex.chat.fragment.ChapterPlaybackController
import com.google.gson.Gson
import com.melvivik.android.gutenberg.epub.model.MoPar
import com.melvivik.android.gutenberg.handlers.CredentialProvider
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener
import com.melvivik.android.gutenberg.handlers.PageSectionHandler
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.PageLocation
import com.melvivik.android.gutenberg.view.internal.PageActionListener
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.model.BookData
import com.melvivik.vegareader.model.ChannelCheckResponse
import com.melvivik.vegareader.model.ExternalLink
import com.melvivik.vegareader.model.PrintPageChildren
import com.melvivik.vegareader.model.SyleVikSelectionModel
import com.melvivik.vegareader.utils.AnalyticsEventFactory
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.AudioPlayer
import com.melvivik.vegareader.utils.ChapterHelper
import com.melvivik.vegareader.utils.SingleLiveEvent
import com.melvivik.vegareader.utils.isGlossaryOrFootnotes
import com.melvivik.vegareader.worker.CiteInteractiveDownloader
import com.dratetia.ada.notebook.model.Note
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class VegaReaderViewModel(private val annotationRepository: AnnotationManager) : ViewModel(), PageLoadingStateListener,
        PageSectionHandler, PageActionListener,
        PageEventListener,
        InteractiveCallback, BookDataSource,
        HighlightCallback, ReaderViewListener,
        AudioPlayer.PlaybackListener, ProgressTracker.ProgressListener,
        SenseOfPlaceListener, Observer<CiteInteractiveDownloader.InteractiveData2>, AssessmentIdProvider,
        HotspotCallback, SelectionCallback,
        PlaybackPositionCallback, CredentialProvider,
    ChapterPlaybackController {

    private var pendingPageIndex = 0
    private var lastPageIndex = 0
    private var moParIndex = 0
    private var mediaOverlayMode = 0
    private var isEnabled = false
    private var lastText: String? = null
    private var lastSyncTime = 0L
    private var currentPageNo: String? = null
    private var hasPendingAnchor = false
    private var ignoreNextChange = false
    private var sessionInfo: SessionInfo? = null
    private var printPageChildren: List<PrintPageChildren>? = null
    private var currentPrintPage: PrintPageChildren? = null
    private var selectedPageId = ""
    private var timestamps = HashMap<String, Long>()
    private var stringList: List<String>? = null
    private val channelCheckCache = HashMap<String, ChannelCheckResponse>()
    private var textValue = ""
    lateinit private var highlightLiveData: MutableLiveData<Highlight>
    private val interactiveMissing = MutableLiveData<Boolean>()
    private val bookmarkData = MutableLiveData<BookmarkData>()
    private var flagLiveData = MutableLiveData<Boolean>()
    private var externalLinkLiveData = MutableLiveData<ExternalLink>()
    private var canGoBackLiveData = MutableLiveData<Boolean>()
    private var firstPageLiveData = MutableLiveData<Int>()
    private var moParList: MutableList<MoPar> = ArrayList()
    private var booleanEvent = SingleLiveEvent<Boolean>()
    private var pageIndexEvent = SingleLiveEvent<Int>()
    private val mediaOverlayModeOn = 1
    private val mediaOverlayModeOff = 0
    private var pageClickEvent = MutableLiveData<Boolean>()
    private var chapterId = MutableLiveData<String>()
    private var pendingSearchQuery = ""
    private var currentPage: Page? = null
    private var isPending = false
    private var indexList = ArrayList<Int>()
    private val syleVikSelection = MutableLiveData<SyleVikSelectionModel>()
    private var printPageLiveData = MutableLiveData<PrintPageChildren>()
    lateinit var bookData: BookData


    /**
     * Pairs a media overlay tag id with its MoPar; both must be assigned before either is read.
     */
    class MoParTag {
        lateinit var tagId: String
        lateinit var moPar: MoPar
    }

    data class BookmarkData(val annotation: Annotations?)

    override fun onHighlightTapped(highlight: Highlight, showDelete: Boolean) {
        selectedHighlight2 = highlight
        /**
         * Types 13 to 15 look the stored annotation up by id; other types match it by content
         * after converting to the local schema.
         */
        val selection = when (bookType3) {
            13, 14, 15 -> {
                annotationRepository.findById(highlight.id?.toLong())
            }

            else -> {
                val annotations = Annotations.convertAnnotationToLocalDbSchema(highlight)
                annotationRepository.findExistingAnnotation(annotations)
            }
        }
        selection?.let {
            // Unknown book types get an empty label.
            it.bookType = when (bookType3) {
                10 -> "EPUB"
                11 -> "PDF"
                12 -> "CITE"
                13 -> "PXE"
                14 -> "EPUB3"
                15 -> "BRONTE"
                else -> ""
            }
        }
        /**
         * When a stored record exists it replaces the tapped highlight, so the selection carries
         * the stored fields and book type label.
         */
        if (selection != null) {
            selectedHighlight2 = Annotations.toHighlight(selection)
        }
    }

    override fun onHighlightUpdate(highlight: Highlight) {
        // Only type 12 highlights are updated; edits for other types are ignored here.
        if (bookType3 == 12) {
            val annotation = annotationRepository.findById(highlight.id?.toLong())
            annotation?.apply {
                dateModified = System.currentTimeMillis()
                // Marking the record unsynced and stamping the time means the edit is treated as a
                // local change.
                synced = false
                highlightText = highlight.highlightText
                startOffsetValue = highlight.startOffsetValue
                endOffsetValue = highlight.endOffsetValue
                startOffsetXpath = highlight.startOffsetXpath
                endOffsetXpath = highlight.endOffsetXpath
                mathMlCount = highlight.mathMlCount
                mathMlContent = highlight.isMathMlContent
                startMathMlCount = highlight.startMathMlCount
                mathMlRange = highlight.mathMlRange
                mathMlStartLength = highlight.mathMlStartLength
                v2MathmlAnnotation = highlight.isV2MathmlAnnotation
                // This label comes from DataManager.bookType, not bookType3, and type 15 has no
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
                // A missing note or highlight text gives the string "null" instead of a length.
                sendHighlightUpdateEvent(this.noteText?.length.toString(), this.highlightText?.length.toString(), this.pageNumber ?: "")
                AnalyticsEvents.trackAnnotationAction(AnalyticsEvents.AnnotationAction.UPDATE, this)
            }
        }
    }

    override fun onInteractiveTapped(interactiveRL: String?) {
        var interactiveURL = interactiveRL

        // If decoding fails the raw URL is used unchanged.
        try {
            interactiveURL = URLDecoder.decode(interactiveURL, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
        }

        val mimetypeMap = MimeTypeMap.getSingleton()
        val fileExtension = MimeTypeMap.getFileExtensionFromUrl(interactiveURL)
        val m = mimetypeMap.getMimeTypeFromExtension(fileExtension)
        // Only the part before the first '$' is opened, so "quiz.html$extra" opens "quiz.html";
        // trailing empty pieces are dropped.
        val interactiveUrlArrays = interactiveURL?.split("\\$".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
        interactiveUrlArrays?.let { interactiveArray ->
            m?.let { mimeType ->
                if (mimeType.equals("text/html", true)) {
                     showExternalLink(interactiveArray[0])
                } else externalLinkLiveData.postValue(ExternalLink(interactiveArray[0], mimeType))
            } ?: run {
                // With no known MIME type, only a non-empty network URL is posted directly;
                // anything else goes through showExternalLink.
                if(!TextUtils.isEmpty(interactiveArray[0]) && URLUtil.isNetworkUrl(interactiveArray[0]))
                externalLinkLiveData.postValue(ExternalLink(interactiveArray[0], ""))
                else
                    showExternalLink(interactiveArray[0])
            }
        }
    }

    override fun onLeavingPage(currentPosition: PageLocation?, url: String?) {
        // Leaving a page always resets the pending overlay index to the first entry.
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
                // Keeps only the last path segment, for example "OEBPS/text/ch1.xhtml" becomes
                // "ch1.xhtml"; without a slash the whole string is used.
                val startIndex = pageUri!!.lastIndexOf('/').let { if (it != -1) it + 1 else 0 }
                uriSegment = pageUri.substring(startIndex)
            }
            val total = moParList.size
            var textSegment = ""
            // Each text src is split at the first '#' into a file part and a fragment, for example
            // "ch1.xhtml#w12" gives "ch1.xhtml" and "w12"; without a '#' both parts are the whole
            // src.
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

                // An empty uriSegment matches every file because startsWith("") is true; the first
                // entry whose fragment equals the tag id wins.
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

    private var selectedHighlight: Highlight? = null
    private var selectedHighlight2: Highlight? = null
    override fun onNoteTaken(highlight: Highlight) {
        selectedHighlight2 = highlight
        when(highlight.bookType) {
            10 -> {
                selectedHighlight = highlight
                val currentTimeMillis = System.currentTimeMillis()
                val contentString = highlight.contents?.let { Gson().toJson(it) }
                val content = convertHighlightToContents(highlight, contentString)
                // New notes start with the placeholder id "create_note_id"; only type 10 opens the
                // editor.
                val note = Note("create_note_id", currentTimeMillis, null, "", null, content, null, null, null, true, false)
                openNoteEditor(note, false)
            }
        }

    }

    override fun onPageBreakReached(pageNumber: String?) {
        chapterId.postValue(pageNumber)
    }

    override fun onPageChange(pageIndex: Int) {
        applyGlossaryTheme(pageIndex)
        var updatedPage: CITBookPage? = null
        var pages = AppUtil.getCiteBookPages(DataManager.productId)
        pages?.let { list ->
            val i = bookController.getCurrentPageIndex()
            updatedPage = list[i]
        }
        updatedPage?.let { page ->
            val isGlossarory= isGlossaryOrFootnotes(page.title)
            bookController.enableQuickView(!isGlossarory)
        }

        updatePageProgress(bookController.getCurrentPageIndex(), bookController.getPageCount())
        // setValue delivers synchronously and may only be called on the main thread, unlike the
        // postValue used in onPageChanged.
        pageIndexEvent.setValue(bookController.getCurrentPageIndex())
        // ignoreNextChange lets exactly one page change keep the pending anchor; the flag is
        // cleared again right after the audio update below.
        if (!ignoreNextChange) {
            hasPendingAnchor = false
        }
        AudioBookManager.instance.updatePageForAudio(updatedPage?.id ?: "", hasPendingAnchor)
        ignoreNextChange = false
        // A zero lastSyncTime marks the first page seen, so only that page records selectedPageId;
        // a null id is stored as the text "null".
        if (lastSyncTime == 0L) {
            selectedPageId = updatedPage?.id.toString()
            lastSyncTime = System.currentTimeMillis()
        }
    }

    override fun onPageChanged(page: Page?) {
        when {
            page != null -> {
                // Kotlin binds && tighter than ||, so this reads as (print navigation enabled and
                // type 14) or type 13 or (type 10 with print page info); type 13 enters regardless
                // of the navigation flag.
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
        setPendingSearchQuery("")
        // The overlay list is emptied before populateMoList() refills it, so entries from the
        // previous page never mix in.
        moParList.clear()
        canGoBackLiveData.postValue(populateMoList())
        updatePageTitleFilter(page)
        // Types other than 13, 14 and 15 always drop the search query after 5 seconds; those three
        // keep it when the same page is shown again.
        if(bookData.bookType != 13 && bookData.bookType != 14 && bookData.bookType != 15) {
            // Handler() binds to the calling thread's Looper, so this callback must run on a
            // thread that has one.
            Handler().postDelayed({ clearPendingQueryDelayed(this) }, 5000)
        }else{
            if (currentPage?.id.equals(page?.id, ignoreCase = true)) {
                setPendingSearchQuery(pendingSearchQuery)
            }else{
                Handler().postDelayed({ clearPendingQuery(this) }, 5000)
            }
            if (!ignoreNextChange) {
                hasPendingAnchor = false
            }
            if (AudioBookManager.instance.audioPlayerView == null) {
                interactiveMissing.setValue(true)
            }
            AudioBookManager.instance.updatePageForAudio(page?.id ?: "", hasPendingAnchor)
            ignoreNextChange = false
            lastSyncTime = System.currentTimeMillis()
            selectedPageId = page?.id.toString()
        }

        if (page != null) {
            var pageNumber = page.pageNumber
            var pageCount = bookController.getPageCount()
            if (bookData.bookType == 10 && DataManager.printPageInfo == null) {
                pageNumber = page.pageNumber
                // In the selectable-text layout the spread pages after the first are subtracted;
                // for example 120 controller pages with a layout of 2 gives 119.
                pageCount = if (customViewHandler.isTextSelectable) bookController.getPageCount() - (bookController.getPageLayout().getPageCount() - 1) else bookController.getPageCount()
            }

            // Type 15 reports the controller's page index instead of the page's own number.
            if (bookData.bookType == 15) {
                pageNumber = bookController.getCurrentPageIndex()
                pageCount = if (customViewHandler.isTextSelectable) bookController.getPageCount() - (bookController.getPageLayout().getPageCount() - 1) else bookController.getPageCount()
            }
            if (bookData.bookType == 14 || bookData.bookType == 13 || (bookData.bookType == 10 && DataManager.printPageInfo != null)) {
                pageNumber = page.pageNumber
                pageCount = bookController.getPageCount()
            } else if (bookData.bookType == 11) {
                pageNumber = page.pageNumber
                pageCount = if (customViewHandler.isTextSelectable) bookController.getPageCount() - (bookController.getPageLayout().getPageCount() - 1) else bookController.getPageCount()
            }
            updatePageProgress(pageNumber, pageCount)
            // A page number of -1 means no position is known, so no page index event is sent.
            if (pageNumber != -1) {
                // Clamps type 10 reflowable pages to the last valid index, so with pageCount 119 a
                // pageNumber of 119 is posted as 118.
                if (bookData.bookType == 10 && customViewHandler.isTextSelectable && DataManager.printPageInfo == null && pageNumber >= pageCount) {
                    pageNumber = pageCount - 1
                }
                pageIndexEvent.postValue(pageNumber)
            }
        }
        if (hasBookController() && DataManager.bookType == 11) {
            loadBitmapsForCurrentPages()
        }
        updateAudioPlayerVisibility()
        // Type 11 refreshes the footer after a one second delay and never saves recent history
        // here.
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
        // Same first-load rule as onPageChange, but the page number is stored as the id text.
        if (lastSyncTime == 0L) {
            selectedPageId = pageNo.toString()
            lastSyncTime = System.currentTimeMillis()
        }
    }

}
