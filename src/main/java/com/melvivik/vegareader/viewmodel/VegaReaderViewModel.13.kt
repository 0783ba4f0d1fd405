package com.melvivik.vegareader.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.annotation.sync.AnnotationManager
import app.audio.player.LocalPlayback
import app.audiobook.AudioBookManager
import app.book.AssessmentIdProvider
import app.book.HighlightCallback
import app.book.HotspotCallback
import app.book.InteractiveCallback
import app.book.PlaybackPositionCallback
import app.book.SelectionCallback
import app.observer.Observer
import app.reader.callbacks.BookDataSource
import app.reader.callbacks.PageEventListener
import app.reader.callbacks.SenseOfPlaceListener
import brisabex.chat.fragment.ChapterPlaybackController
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
import com.melvivik.android.gutenberg.model.SettingsType
import com.melvivik.android.gutenberg.view.BookController
import com.melvivik.android.gutenberg.view.internal.PageActionListener
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.model.IconVisibilityModel
import com.melvivik.vegareader.model.PrintPageChildren
import com.melvivik.vegareader.utils.AppConfig
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.AnalyticsEventFactory
import com.melvivik.vegareader.utils.AudioPlayer
import com.melvivik.vegareader.utils.ChapterHelper
import com.melvivik.vegareader.utils.ChapterHelper.ChapterKey
import com.melvivik.vegareader.utils.SingleLiveEvent
import com.melvivik.vegareader.worker.CiteInteractiveDownloader
import progress.ProgressTracker
import reader.notes.GlossaryFragment
import java.util.Locale

/**
 * Acts as the single callback target for the reader's page, highlight, audio, progress and
 * download listeners, and holds the LiveData state the reader screen observes.
 */
class VegaReaderViewModel(private val annotationRepository: AnnotationManager) : ViewModel(), PageLoadingStateListener, PageSectionHandler,
    PageActionListener, PageEventListener,
    InteractiveCallback, BookDataSource, HighlightCallback, ReaderViewListener,
    AudioPlayer.PlaybackListener, ProgressTracker.ProgressListener, SenseOfPlaceListener,
    Observer<CiteInteractiveDownloader.InteractiveData2>, AssessmentIdProvider,HotspotCallback, SelectionCallback,
    PlaybackPositionCallback,CredentialProvider , ChapterPlaybackController {
    private var firstLoad = false

    private var isFirstLoad = false
    private var audioEnabled2 = false
    lateinit var bookController: BookController

    private var isReady = false

    private val chapterId: MutableLiveData<String> = MutableLiveData()
    private var currentPage: Page? = null
    private var currentPageIndex: Int = 0
    private var fontScaleIndex: Int = 0
    private var pdfSettingEvent: SingleLiveEvent<PdfSetting> = SingleLiveEvent()
    private var currentPageIdLive: MutableLiveData<String> = MutableLiveData()
    private var pendingChapterId: String = ""
    private var pageIndexEvent: SingleLiveEvent<Int> = SingleLiveEvent()
    private val isAudioLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private val highlightVisible: MutableLiveData<Boolean> = MutableLiveData()
    private var isGlossaryVisibleLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private val bookmarkData: MutableLiveData<BookmarkData> = MutableLiveData()
     lateinit var book: Book
    private var currentPageFragment: GlossaryFragment? = null
    private var iconVisibility: IconVisibilityModel? = null
    private var bookLoader: LocalPlayback? = null
    private var pendingPageIndex: Int = 0
    private var bookType: Int  = 0
    private val bookTypeCode: Int  = 0

    private var lastPageIndex: Int = 0
    private var selectedHighlight2: Highlight? = null
    private var printPageChildren: MutableList<PrintPageChildren>? = null

    /**
     * A null annotation stands for "current page not bookmarked", as isBookmarked reads it.
     */
    data class BookmarkData(val annotation: Annotations?) {
    }

    class MoParTag {
        lateinit var tagId: String
        lateinit var moPar: MoPar
    }

    /**
     * True when any page has a non-empty media overlay list. The hasBook guard keeps the lateinit
     * book from being read before it is set, and gives false in that case.
     */
    public fun hasMediaOverlays(): Boolean {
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
        // A null page posts nothing, so observers keep the previous value.
        if (page != null) {
            isAudioLiveData.n(page.title.equals(AppConfig.glossaryType, ignoreCase = true))
        }
    }
    /**
     * Converts a page id into the form stored with annotations. For a collection PDF the id is
     * read as an index and mapped to a page id, or "" when nothing matches. For other PDFs in
     * non-legacy mode it shifts from 0-based to 1-based, so "4" becomes "5". PXE ignores the
     * argument and uses the controller's current page id. Any other book type returns the input
     * unchanged. A non-numeric id on a PDF throws NumberFormatException.
     */
    fun resolvePageId(pageId: String): String {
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

    /**
     * A bookmark counts only when both the data and its annotation are present. Data holding a
     * null annotation means the page is not bookmarked.
     */
    override fun isBookmarked(): Boolean {
        val bookmark = bookmarkData.value
        return bookmark != null && bookmark.annotation != null
    }


    /**
     * Cancelling the tooltip both marks the glossary as visible and records the cancellation in
     * the reader configuration.
     */
    override fun onResourceTooltipCanceled() {
        isGlossaryVisibleLiveData.p(true)
        readerConfiguration.setResourceTooltipUserCanceled(true)
    }

    public fun clearSyleVikSelection2() {
        // bookController is lateinit, so this guard avoids an exception before the reader is
        // attached.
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
        return pageIndexEvent
    }

    fun getChapterIdLiveData(): MutableLiveData<String> {
        return chapterId
    }

    fun getHighlightVisible(): MutableLiveData<Boolean> {
        return highlightVisible
    }

    override fun onAudioTapped(audioURL: String?, fallbackErrorMessage: String?) {
    }

    /**
     * DataManager is shared state that outlives this ViewModel, so the chapter mapper and rotation
     * flags are reset here to keep the next book from reusing them.
     */
    override fun onCleared() {
        super.onCleared()
        DataManager.mainChapterMapper = null
        DataManager.orientationChanged = false
        DataManager.isrotated = false
    }

    override fun onComplete() {
    }

    /**
     * Stamps a highlight as a new unsynced flashcard, derives its page and chapter for the current
     * book type, then saves it and tracks the creation.
     */
    override fun onEditFlashCard(highlight: Highlight) {
        highlight.setSourceId(book.id)
        highlight.setSynced(false)
        val currentPageTitle: String? = resolveChapterTitle(
            getCurrentBookType(),
            highlight.getPageId() ?: "",
            highlight.getPageIndex()
        )
        highlight.setMainPageTitle(currentPageTitle)
        highlight.setPageTitle(
            AppUtil.getPageLabel(
                book,
                highlight.getPageId() ?: "",
                highlight.getPageIndex(),
                bookController.getPageLabelList() ?: ArrayList(),
                readerView.isTextSelectable
            )
        )
        // A new item starts with modified equal to created.
        highlight.setCreated(System.currentTimeMillis())
        highlight.setModified(highlight.getCreated())
        highlight.setSourceType("Flashcard")
        highlight.setHighlightText(highlight.getHighlightText())
        // Flashcards always start with an empty note and are never shared, whatever the incoming
        // highlight holds.
        highlight.setNote("")
        highlight.setBookType(DataManager.bookType)
        highlight.setAnnotationType("flashcard")
        when (book) {
            is Epub -> {
                val page = Page()
                page.uri = highlight.getPageId()
                // An Epub index comes from the page uri through a throwaway Page, not from the
                // reported index.
                highlight.setPageIndex(getDisplayPageNumber(page))
            }
            is PDF -> {
                highlight.setPageIndex(highlight.getPageIndex() + 1)
            }
            is PXE -> {
                highlight.setPageIndex(highlight.getPageIndex())
            }
        }
        // TextUtils.isEmpty treats null and "" alike, so a blank course id is stored as null.
        if (!TextUtils.isEmpty(DataManager.courseId)) {
            highlight.setCourseId(DataManager.courseId)
        } else {
            highlight.setCourseId(null)
        }
        highlight.setShared(false)
        val annotation: Annotations =
            Annotations.convertAnnotationToLocalDbSchema(highlight)
        annotation.status="Active"
        when (book) {
            is PXE, is BRONTE, is CiteBook -> {
                annotation.chapterid = (getHighlightChapterId(highlight))
            }
            is Epub -> {
                // Unlike onHighlightTaken, a flashcard always gets a chapter. Without a chapter
                // mapper or page id it falls back to the highlight's chapter id and the current
                // location text.
                if (DataManager.mainChapterMapper==null ||  TextUtils.isEmpty(highlight.getPageId())) {
                    annotation.chapterid = getHighlightChapterId(highlight)
                    annotation.mainChapterName=(currentLocationText)
                } else{
                    val chapterKey: ChapterKey? =
                        ChapterHelper.findMainChapterKey(DataManager.mainChapterMapper!!, highlight.getPageId()!!, false)
                    // When no main chapter key matches, the chapter fields keep whatever the
                    // conversion produced.
                    if (chapterKey != null) {
                        annotation.chapterid=(chapterKey.chapterId)
                        annotation.mainChapterName=(chapterKey.chapterName)
                    }
                }
            }
            is PDF -> {
                annotation.chapterid =  ((bookController.getCurrentPageIndex() + 1).toString())
                // For collection PDFs the stored page id is remapped first, because the chapter is
                // then resolved from that remapped id.
                if (bookData.isCollectionType) {
                    annotation.pageId=getPageIdForIndex(annotation.pageId)
                    annotation.chapterid = resolveTocPage(annotation.pageId?:"")
                } else if (DataManager.isLegacyAnnotation) {
                    annotation.pageId=annotation.pageId
                    if (DataManager.mainChapterMapper!=null && !TextUtils.isEmpty(annotation.pageNumber)) {
                        val chapterKey: ChapterKey? =
                            ChapterHelper.findMainChapterKey(DataManager.mainChapterMapper!!, annotation.pageNumber!!, true)
                        if (chapterKey != null) {
                            annotation.chapterid=(chapterKey.chapterId)
                            annotation.mainChapterName=(chapterKey.chapterName)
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

    override fun onGetAlternateStyleSheets(alternatSheets: Array<out String>?) {
    }

    /**
     * Stamps a new highlight with ids, titles, page and chapter for the current book type, stores
     * it, records analytics and returns it carrying the stored id.
     */
    override fun onHighlightTaken(highlight: Highlight): Highlight {
        selectedHighlight2 = highlight
        highlight.setSourceId(book.id)
        highlight.setSynced(false)
        // This overwrites the caller's index with the controller's 0-based current page, so the
        // title and label lookups below see that raw index before the type-specific renumbering
        // further down.
        highlight.setPageIndex(bookController.getCurrentPageIndex())
        val currentPageTitle: String? = resolveChapterTitle(
            getCurrentBookType(),
            highlight.getPageId() ?: "",
            highlight.getPageIndex()
        )
        highlight.setMainPageTitle(currentPageTitle)

        highlight.setPageTitle(
            AppUtil.getPageLabel(
                book, highlight.getPageId() ?: "", highlight.getPageIndex(),
                bookController.getPageLabelList() ?: ArrayList(), readerView.isTextSelectable
            )
        )
        highlight.setColor(highlight.getColor())
        highlight.setCreated(System.currentTimeMillis())
        highlight.setModified(highlight.getCreated())
        highlight.setSourceType("Highlight")
        highlight.setHighlightText(highlight.getHighlightText())
        highlight.setNote(highlight.getNote())
        highlight.setBookType(DataManager.bookType)

        highlight.setAnnotationType("highlight")

        // This renumbers after the lookups. Epub uses the display page number of the page uri, PDF
        // becomes 1-based (index 4 is stored as 5), BRONTE is always 1 and PXE keeps the raw
        // index.
        when (book) {
            is Epub -> {
                val page = Page()
                page.uri = highlight.getPageId()
                highlight.setPageIndex(getDisplayPageNumber(page))
            }
            is PDF -> {
                highlight.setPageIndex(highlight.getPageIndex() + 1)
            }
            is PXE -> {
                highlight.setPageIndex(highlight.getPageIndex())
            }
            is BRONTE -> {
                highlight.setPageIndex(1)
            }
        }
        if (!TextUtils.isEmpty(DataManager.courseId)) {
            highlight.setCourseId(DataManager.courseId)
        } else {
            highlight.setCourseId(null)
        }
        // A highlight is shared only when its colour is blue in any letter case. A null colour
        // gives false, so it is not shared.
        highlight.setShared(
            highlight.getColor()?.lowercase(Locale.ENGLISH).equals("blue".lowercase(Locale.ENGLISH))
        )
        val annotations: Annotations =
            Annotations.convertAnnotationToLocalDbSchema(highlight)
        annotations.status="Active"
        when (book) {
            is PXE, is CiteBook -> {
                annotations.chapterid =   getHighlightChapterId(highlight)
            }
            is Epub -> {
                if (DataManager.mainChapterMapper!=null && !TextUtils.isEmpty(highlight.getPageId())) {
                    val chapterKey: ChapterKey? =
                        ChapterHelper.findMainChapterKey(DataManager.mainChapterMapper!!, highlight.getPageId()!!, false)
                    if (chapterKey != null) {
                        annotations.chapterid =   (chapterKey.chapterId)
                        annotations.mainChapterName =(chapterKey.chapterName)
                    }
                }
            }
            is PDF -> {
                // The default chapter is the 1-based current page, for example "8" for index 7.
                // The branches below replace it only when a collection, legacy or TOC lookup gives
                // a result.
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
                            annotations.chapterid=(chapterKey.chapterId)
                            annotations.mainChapterName=(chapterKey.chapterName)
                        }
                    }
                } else {
                    // Same 0-to-1-based shift as resolvePageId, so stored page ids match for
                    // non-legacy PDFs.
                    annotations.pageId=((annotations.pageId?.toInt()?.plus(1)).toString())

                    // The TOC chapter is looked up only when page labels and a book TOC both
                    // exist. An empty result keeps the page-number chapter set above.
                    if (bookController.getPageLabelList()!!.isNotEmpty() && DataManager.bookToc!=null) {
                        val chapterKey: String? = AppUtil.getChapterIdForPage(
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
        // The id returned by the insert is written back onto the highlight, so the returned object
        // refers to the stored row.
        val annotationId = annotationRepository.insertAnnotationOrBookmark(annotations,true)
        annotationRepository.findById(annotationId)
        AnalyticsEvents.trackAnnotationAction(AnalyticsEvents.AnnotationAction.CREATE_HIGHLIGHT, annotations)
        highlight.setId(annotationId.toString())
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
                orientation,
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
        // For the first PDF highlight while highlights are hidden, the flag is turned on before
        // the setting event is built, so the event carries true. When highlights are already
        // shown, only the affected page is refreshed.
        if (book is PDF) {
            if (!DataManager.showHighlight) {
                DataManager.showHighlight = true
                pdfSettingEvent.n(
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
}
