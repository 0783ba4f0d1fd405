package com.melvivik.vegareader.viewmodel

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.annotation.sync.AnnotationManager
import app.audio.player.LocalPlayback
import app.audiobook.AudioBookManager
import app.book.AssessmentIdProvider
import app.book.CustomViewHighlightListener
import app.book.HotspotCallback
import app.book.InteractiveCallback
import app.book.PlaybackPositionCallback
import app.book.SelectionCallback
import app.model3.SearchInfo
import app.observer.Observer
import app.reader.callbacks.BookDataSource
import app.reader.callbacks.PageEventListener
import app.reader.callbacks.SenseOfPlaceListener
import app.repository.ReaderRepository
import brisabex.chat.fragment.ChapterPlaybackController
import audiostate.ReaderView
import com.melvivik.android.gutenberg.epub.model.MoPar
import com.melvivik.android.gutenberg.handlers.CredentialProvider
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener
import com.melvivik.android.gutenberg.handlers.PageSectionHandler
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.view.internal.PageActionListener
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.analytics.AnalyticsHelper
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.model.BookData
import com.melvivik.vegareader.model.ChannelCheckResponse
import com.melvivik.vegareader.model.PrintPageChildren
import com.melvivik.vegareader.model.SyleVikSelectionModel
import com.melvivik.vegareader.model.UrlData
import com.melvivik.vegareader.utils.AnalyticsEventFactory
import com.melvivik.vegareader.utils.AudioPlayer
import com.melvivik.vegareader.utils.SingleLiveEvent
import com.melvivik.vegareader.utils.isGlossaryOrFootnotes
import com.melvivik.vegareader.worker.CiteInteractiveDownloader
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import java.util.Calendar
import java.util.HashMap

/**
 * Page callbacks read bookData, pageTimestamps, highlightsVisibleLiveData and
 * audioPlayingLiveData, which are all lateinit, so each must be assigned before the reader
 * delivers its first callback.
 */
class VegaReaderViewModel : ViewModel(),
    PageLoadingStateListener,
    PageSectionHandler,
    PageActionListener,
    PageEventListener,
    CustomViewHighlightListener,
    BookDataSource,
    InteractiveCallback,
    ReaderViewListener,
    AudioPlayer.PlaybackListener,
    ReaderView.ProgressListener,
    SenseOfPlaceListener,
    Observer<CiteInteractiveDownloader.InteractiveData2>,
    AssessmentIdProvider, HotspotCallback, SelectionCallback, PlaybackPositionCallback,
    CredentialProvider, ChapterPlaybackController {

    private val readerRepository = ReaderRepository()

    private var currentPage: Page? = null

    private lateinit var highlightsVisibleLiveData: MutableLiveData<Boolean>
    private lateinit var audioPlayingLiveData: MutableLiveData<Boolean>
    lateinit var bookData: BookData
    private lateinit var annotationRepository: AnnotationManager
    private var pendingProgress = 0
    private var pendingPageIndex = 0
    var lastSyncTime: Long = 0
    private val highlightVisible: MutableLiveData<Boolean> = MutableLiveData()
    private var pageLiveData: MutableLiveData<Page> = MutableLiveData()
    private var canGoBackLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private var lastPageLiveData: MutableLiveData<Int> = MutableLiveData()
    private var highlightLiveData: MutableLiveData<Highlight> = MutableLiveData()
    private var contentViewedEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()
    private lateinit var selectedPageId: String
    private lateinit var currentChapterId: String
    var printPageLiveData: MutableLiveData<PrintPageChildren> = MutableLiveData()
    private var currentPrintPage: PrintPageChildren? = null
    var downloadPending = false

    private val channelCheckCache = HashMap<String, ChannelCheckResponse>()
    private var contentStartTime: Long = 0

    private var pendingSearchQuery: String    = ""
    private var pendingIntent: Intent? = null

    var fontScaleEvent = SingleLiveEvent<Int>()
    private var lastPageIndex = 0

    private val bookType: Int = 0

    var pageIndexEvent: SingleLiveEvent<Int> = SingleLiveEvent()

    private lateinit var pageTimestamps: HashMap<String, Long>

    private var bookLoader: LocalPlayback? = null

    private var printPageChildren: List<PrintPageChildren>? = null

    private var currentPageVisited: Boolean = false

    private var currentFontSize: Int = 0
    private var currentChapterIndex: Int = 0
    private var currentChapterIndex2: Int = 0

    private var bookTypeCode: Int          = 0
    private var currentPageNo: String?     = null

    private var audioEnabled: Boolean = false

    private var isReady: Boolean = false
    private val syleVikSelectionLiveData: MutableLiveData<SyleVikSelectionModel> = MutableLiveData()

    private var pendingPageLoads: Int = 0

    override fun onPageLoaded(page: Page?, reference: Int, stylesApplied: Boolean) {
        if((bookData.bookType == 13 || bookData.bookType == 14)
            && hasBookController()) {
            getBookController().addAICopilotIcon(DataManager.isAIImageCopilotEnabled)
        }

        // For book types 13 and 14, pending search keywords are highlighted only when the loaded
        // page is the current page.
        if((bookData.bookType == 13 || bookData.bookType == 14) && currentPage?.id.equals(page?.id, ignoreCase = true))
            highlightSearchKeywords(pendingSearchQuery, pendingIntent)

        if(getBookController().getCurrentPageID() !=null ) {
            AudioBookManager.trackEvent(AudioBookManager.EventName2.PAGE_ENTER_EVENT,
                AnalyticsEventFactory.createEvent(book.id, book.title, pageId = getBookController().getCurrentPageIndex().toString()))

            // Book type 10 runs this block once, on the first loaded page that has a current page
            // ID. Nothing in this class sets downloadPending back to false.
            if (!downloadPending && DataManager.bookType == 10) {
                downloadPending = true
                AnalyticsEvents.trackLoadContent(false)
                recordPageView(getBookController())
                AnalyticsEvents.trackScreenView("Reading Screen")
                AnalyticsEvents.trackLoadContent(true)
                // Chapter loading is cleared 300 ms later on the main thread, after the tracking
                // calls above have run.
                Handler(Looper.getMainLooper()).postDelayed({ clearChapterLoading(this) }, 300)
            }
        }

        if(getReaderConfiguration().isResourceViewEnabled()){
            updateBookmarkStatus()
        }

        if (book is Epub) {
            // Each Epub page load consumes one start counted in onStartLoadingPage. The count is
            // clamped at zero, so two starts followed by three loads leave 0, not -1.
            pendingPageLoads -= 1
            if (pendingPageLoads <= 0) pendingPageLoads = 0
            canGoBackLiveData.n(populateMoList())
            updateCurrentMo()
            pageLiveData.n(page)
        }
        highlightVisible.n(false)
        // pageNumber is 1-based and the controller index is 0-based, so page number 5 matches
        // index 4.
        if (page != null && page.pageNumber == getBookController().getCurrentPageIndex() + 1) {
            // The elapsed milliseconds since contentStartTime are sent as a string.
            AnalyticsHelper.sendScreenTrackingView(
                (Calendar.getInstance().getTimeInMillis() - contentStartTime).toString(),
                "Content",
                "Content view"
            )
            contentViewedEvent.n(true)
        }
        updateAudioPlayerVisibility()

        if (book is Epub) {
            if (DataManager.bookToc == null) {
                val pageLabelList = getBookController().getPageLabelList()
                // When there is no TOC and the index is past the page labels, the last label's
                // index is posted instead. With 10 labels and index 12, the event carries 9.
                if (pageLabelList == null || pageLabelList.isEmpty() || getBookController().getCurrentPageIndex() < getBookController().getPageLabelList().size) {
                    pageIndexEvent.p(getBookController().getCurrentPageIndex())
                } else {
                    pageIndexEvent.p(getBookController().getPageLabelList().size - 1)
                }
            } else {
                pageIndexEvent.p(getBookController().getCurrentPageIndex())
            }
        } else {
            pageIndexEvent.p(getBookController().getCurrentPageIndex())
        }


        saveRecentHistory()
    }

    override fun onPageNotExists(page: CITBookPage?) {

    }

    override fun onPageNumberScrolled(searchInfo: SearchInfo?) {
        getCustomViewHandler()
            .onPositionChanged(searchInfo?.getPagenumber() ?: "-")
        // "-" is stored when there is no page number.
        currentPageNo = searchInfo?.getPagenumber() ?: "-"
    }

    override fun onPageNumberViewed(pagenumber: String?) {
        // Empty or null page numbers return early, which keeps the non-null assertion below from
        // failing.
        if (TextUtils.isEmpty(pagenumber)) return
        getCustomViewHandler()
            .onPositionChanged(pagenumber!!)
        if(DataManager.enablePrintPageNavigation) {
            printPageChildren?.let { children ->
                val filteredArray: List<PrintPageChildren> =
                    children.filter { it.getPageNo() == pagenumber }
                // The print page is posted only when the first match differs from the current one,
                // so repeated views of the same page emit nothing.
                if (filteredArray.isNotEmpty() && filteredArray[0] != currentPrintPage) {
                    currentPrintPage = filteredArray[0]
                    printPageLiveData.n(currentPrintPage)
                }
            }
        }
        // This takes the last matched print page, or null if none has matched yet.
        currentPageNo = currentPrintPage?.getPageNo()
    }

    /**
     * Will be invoke when a page rendered in book content
     */
    override fun onPageRendered(page: CITBookPage?) {
        getBookController().setThemeMode(
            currentChapterIndex,
            DataManager.fontCharacterCase,
            DataManager.fontOptions,
            DataManager.fontLineSpace,
            DataManager.isContinueScrollPage,
        )
        // The stored scale is divided by 5, so a font scale of 10 is applied as 2.0.
        applyFontSize(currentFontSize.toFloat() / 5)
        if (page?.getId() != null && getReaderConfiguration().isHighlightEnabled()) {
            val note = page.title
            val isGlossaryPage = isGlossaryOrFootnotes(note)
            // Highlights are not refreshed on glossary or footnote pages.
            if (!isGlossaryPage)
                getBookController().refreshHighlights(
                    getHighlights(page.getId()!!).toMutableList(),
                    page.getId()!!,
                    page.pageIndex
                )
        }
        if (getReaderConfiguration().isBookmarkEnabled()) {
            loadAnnotations()
        }
        // audioPlayingLiveData is set to true only once, on the first render of the current page.
        if (!currentPageVisited && page != null && page.pageIndex == getBookController().getCurrentPageIndex()) {
            currentPageVisited = true
            audioPlayingLiveData.n(true)
        }

        if (page != null && page.pageIndex == getBookController().getCurrentPageIndex()) {
            AnalyticsHelper.sendScreenTrackingView(
                (Calendar.getInstance().getTimeInMillis() - contentStartTime).toString(),
                "Content",
                "Content view"
            )
            updateAudioPlayerVisibility()
        }

        // The index is posted on every render, whichever page was rendered.
        pageIndexEvent.p(getBookController().getCurrentPageIndex())
        saveRecentHistory()
    }

    override fun onPageScrollChanged(page: Page?, scrolledPercent: Float) {
    }

    override fun onPageScrollDown(page: Page?) {
        if (resetPageIndex())
        {
            audioEnabled = false
            highlightsVisibleLiveData.n(true)
        }
    }

    override fun onPageScrollPositionUpdate(id: String) {
        Log.i("Logger", "onPageScrollPositionUpdate: $id")
        getCustomViewHandler()
            .updateScrollPosition(id)
    }

    override fun onPageScrollReachedBottom(page: Page?) {
        if (resetPageIndex())
        {
            // Audio is enabled only when the scroll reaches the bottom and resetPageIndex()
            // returns true. Every other scroll event disables it.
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
            highlightsVisibleLiveData.n(false)
        }
    }

    override fun onPageSectionDeparted(sectionId: String?) {

    }

    override fun onPageSectionReached(sectionId: String?) {
    }

    override fun onPageSwipeAudioUpdate() {
        AudioBookManager.getInstance().stopAudioPlayerView()
    }

    override fun onPageTapped() {
    }

    override fun onPageTurned(reference: Int) {
        highlightVisible.n(false)
    }

    override fun onStartLoadingPage(page: Page?, reference: Int) {
        // This count is decremented in onPageLoaded only for Epub books.
        pendingPageLoads += 1
        if (bookType2 != 13 && bookType2 != 14)
            highlightVisible.n(true)

        page?.let { page ->
            if (pageTimestamps.containsKey(page.id)) {
                pageTimestamps.remove(page.id)
            }

            // The map keeps the most recent load start time for each page id.
            pageTimestamps.put(page.id, System.currentTimeMillis())
        }
    }

    override fun onURLTapped(url: String?, openExternal: Boolean, title: String): Boolean {

        if (openExternal) {
            // A null url posts nothing.
            url?.let { UrlData(url) }?.let { postExternalLink(it) }
        } else {
            showExternalLink(url)
        }
        // This method always returns false, whichever link path is taken.
        return false
    }

    override fun onVideoTapped(videoURL: String?) {
    }

    override fun onYScaleChanged(yScale: Float) {
    }

    override fun onZoomCompleted() {
        // A value of -1 means no zoom gesture is in progress. onZoomScaleChanged sets the baseline
        // and this method clears it, so one gesture reports exactly one pinch-zoom event.
        if (currentChapterIndex2 != -1) {
            // This maps the font size to a 0..10 position, so a font size of 1.5 gives position 5.
            val newPosition = ((getBookController().getFontSize() - 1) * 10).toInt()
            // At the limits an unchanged position still gets a direction: 10 to 10 counts as "in"
            // and 0 to 0 as "out". Any other unchanged position falls through to "out".
            val direction = if (newPosition == 10 && currentChapterIndex2 == 10) "in"
            else if (newPosition == 0 && currentChapterIndex2 == 0) "out"
            else if (newPosition > currentChapterIndex2) "in"
            else "out"
            // A negative current page index is reported as page "0".
            val card_no =
                if (getBookController().getCurrentPageIndex() < 0) "0" else getBookController().getCurrentPageIndex()
                    .toString()
            AudioBookManager.trackEvent(
                AudioBookManager.EventName2.PDF_PAGE_PINCH_ZOOM_EVENT,
                AnalyticsEventFactory.createEvent(
                    book.id,
                    book.title,
                    pageNumber = card_no.toString(),
                    optionId = newPosition.toString(),
                    pdfZoomLevel = direction
                )
            )
            currentChapterIndex2 = -1
        }
    }

    override fun onZoomScaleChanged(fontSize: Float) {
        if (currentChapterIndex2 == -1) {
            // The baseline is captured only on the first scale change of a gesture, so later
            // changes in the same pinch do not move it.
            currentChapterIndex2 = ((getBookController().getFontSize() - 1) * 10).toInt()
        }
        // The fractional part of the scale is dropped here, so 2.7 is stored as 2.
        DataManager.fontScale = fontSize.toInt()
        currentFontSize = DataManager.fontScale
        fontScaleEvent.p(DataManager.fontScale)
    }


    /**
     * Both fields are lateinit and must be assigned before they are read.
     */
    class MoParTag {
        lateinit var tagId: String
        lateinit var moPar: MoPar
    }

    data class BookmarkData(var annotation: Annotations?)

}
