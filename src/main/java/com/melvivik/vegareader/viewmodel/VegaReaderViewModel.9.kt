package com.melvivik.vegareader.viewmodel

import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.annotation.AnnotationRepository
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
import app.state.ReaderState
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
import com.melvivik.android.gutenberg.view.internal.PageActionListener
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.model.ChannelsData
import com.melvivik.vegareader.model.SyleVikSelectionModel
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.AudioPlayer
import com.melvivik.vegareader.utils.ChapterHelper
import com.melvivik.vegareader.utils.SingleLiveEvent
import com.melvivik.vegareader.worker.CiteInteractiveDownloader
import com.dratetia.ada.notebook.model.Note
import java.util.Locale

class VegaReaderViewModel() : ViewModel(), PageLoadingStateListener, PageSectionHandler, PageActionListener,
    PageEventListener, InteractiveCallback, BookDataSource, HighlightCallback, ReaderViewListener,
    AudioPlayer.PlaybackListener, ProgressTracker.ProgressListener, SenseOfPlaceListener,
    Observer<CiteInteractiveDownloader.InteractiveData>, AssessmentIdProvider, HotspotCallback, SelectionCallback,
    PlaybackPositionCallback, CredentialProvider,
    ChapterPlaybackController {

    data class BookmarkData(val annotation: Annotations?)

    private var selectedHighlight: Highlight? = null
    private var lastPageIndex = -1
    private var pendingPageIndex = 0
    private var bookTypeCode = 0
    private var storedBookType = 0
    private var isTwoPageSpread: Boolean = false
    private var isReady = false
    private var cachedBookId: String? = null
    private var isFirstLoad = false
    private var currentPageNo: String? = null
    private var hasPendingAnchor = false
    private var readerState: ReaderState? = null
    private var pendingIntent: Intent? = null
    lateinit var book: Book
    private var downloadPending = false
    lateinit var citeDownloader: CiteInteractiveDownloader
    private val annotationRepository = AnnotationRepository()
    private var chapterIdList: MutableList<String>? = null
    private var selectedPageId: String = ""
    private val annotationLiveData = MutableLiveData<Annotations>()
    private var isLoadingLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private var pageIndexLiveData: SingleLiveEvent<Int> = SingleLiveEvent()
    private var pageClickEvent: MutableLiveData<Boolean> = MutableLiveData()
    private var chapterIdLiveData: MutableLiveData<String> = MutableLiveData()
    private var currentPage: Page? = null
    private var isLoadingWithPP: Boolean = false
    private var currentPageVisited = false
    private var pageIndexHistory: ArrayList<Int> = ArrayList()
    private val syleVikSelectionLiveData = MutableLiveData<SyleVikSelectionModel>()
    private var channelsLiveData: MutableLiveData<ChannelsData> = MutableLiveData()

    /**
     * Both fields are lateinit and must be set before they are read.
     */
    class MoParTag {
        lateinit var moPar: MoPar
        lateinit var tagId: String
    }

    // Chapter id of the current page, resolved by book type
    fun getCurrentChapterId(): String? {
        // Book type codes follow the same mapping as saveNote: 10 EPUB, 11 PDF, 12 CITE, 13 PXE,
        // 14 EPUB3, 15 BRONTE.
        return when (DataManager.bookType) {
            10 -> chapterTitle
            11 -> buildCurrentPageTitle()
            // Throws if DataManager.bookToc is null. getHighlightChapterId checks for null before
            // the same lookup.
            12, 15 -> AppUtil.findParentChapterId(bookController.currentPageID, DataManager.bookToc!!)
            13, 14 -> getChapterIdForIndex(bookController.currentPageIndex)
            else -> null
        }
    }

    fun hasBook(): Boolean {
        // Lets callers check the lateinit book without triggering an exception.
        return this::book.isInitialized
    }

    /**
     * Steps through print page labels. When the label in currentPageNo is found on the current
     * page and is not its last label, the search is restored on the same page index. Otherwise, or
     * when the page has no labels, it restarts one page index back with the pending anchor and
     * chapter list cleared. An empty label or "-" just goes to the previous page.
     */
    fun advanceSearchResult() {
        if (hasBookController()) {
            val search = currentPageNo
            if (!search.isNullOrEmpty() && !search.equals("-")) {
                val page = bookController.getPage(bookController.currentPageIndex)
                val currentChapterPages = getPageNumbersForPage(page.id)
                if (!currentChapterPages.isNullOrEmpty()) {
                    val pageNumbers = getPageNumbersForPage(page.id)?.toList()
                    // Index after the matched label, or -1 when the label is absent. With labels
                    // ["3","4","5"] and "4", this is 2, which is still below size 3.
                    val nextIndex =
                        if (pageNumbers != null && pageNumbers.contains(search)) pageNumbers.indexOf(
                            search
                        ) + 1 else -1
                    if (pageNumbers?.size!! > nextIndex && nextIndex != -1) {
                        restorePrintPosition(bookController.currentPageIndex, search)
                    } else {
                        hasPendingAnchor = false
                        chapterIdList?.clear()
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
        return when (highlight.bookType) {
            12, 15 -> {
                // Null when there is no TOC or the highlight has no page id, so no lookup runs.
                if (DataManager.bookToc != null && highlight.pageId?.isNotEmpty() == true)
                    AppUtil.findParentChapterId(highlight.pageId!!, DataManager.bookToc!!)
                else
                    null
            }
            13, 14 -> {
                getChapterIdForIndex(highlight.pageIndex)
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
        // The outer currentPageNo and inner pageIndex shadow the field and the parameter, so
        // neither the field nor the caller's value changes.
        var currentPageNo = (if (this.bookController.pageLabelList == null) "" else {
            var pageIndex = pageIndex
            // In a two-page spread an even index is moved to the odd page before it, so 4 is
            // checked as 3 and both halves share one label.
            if (isDoublePageActive() && isTwoPageSpread && pageIndex != null && pageIndex % 2 == 0) {
                pageIndex = pageIndex - 1
            }
            // A label is read only for indexes from 0 up to pageCount - 2. Null, -1 and higher
            // indexes pass an empty label to the entitlement check.
            if (pageIndex != null && pageIndex != -1 && pageIndex < this.bookController.pageCount - 1) this.bookController.pageLabelList[pageIndex] else ""
        })
        return AudioBookManager.isEntitled(DataManager.productId, currentPageNo)
    }

    fun startSyleVikSelection() {
        if (hasBookController()) {
            bookController.startSyleVikForSelection()
        }
    }

    override fun decryptPagePath(encryptedPath: String?): String {
        return if (DataManager.isPageDecryptionRequired) {
            // A null result from the page loader becomes an empty path rather than null.
            val decodedPagePath = AudioBookManager.instance.pageLoadInterface?.getPageUrl(bookData.bookId, encryptedPath)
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
                // Cite pages are taken by position in citeBookList, so pageIndex must be within
                // that list.
                pageId = book.citeBookList[pageIndex].id
            }
            is PDF -> {
               // PDF and BRONTE ignore pageIndex and read the controller's current page.
               pageId = if (bookData.isCollectionType) {
                   val currentPageId = getCollectionPageId(this.bookController.getCurrentPageID())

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
            // The intent is kept so that later steps can use the search data after the keywords
            // are highlighted.
            pendingIntent = searchData
            bookController.highlightKeywordsOnCurrentPage(searchQuery, "", searchData)
        }
    }


    fun refreshHighlightMarkers() {
        if (hasBookController() && isBookLoaded()) {
            this.bookController.refreshHighlightMarkers()
        }
    }

    override fun getChapterLink(chapterId: String): String? {
      return ChapterHelper.getChapterLink(chapterId)
    }

    fun getPageIndexLiveData(): SingleLiveEvent<Int> {
        return pageIndexLiveData
    }

    fun getBookmarkAnnotations(): MutableLiveData<Annotations> {
        return annotationLiveData
    }

    // Refreshes the highlights and bookmarks of the current page
    fun refreshAnnotations() {
        // Guards the lateinit book, because reading it before assignment throws
        // UninitializedPropertyAccessException.
        if (hasBook()) {
            when (val currentBook = book) {
                is CiteBook -> {
                    // Cite books refresh through their own highlight state. The other supported
                    // types reload only when highlighting is enabled.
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
            // Bookmarks are loaded whether or not highlights were refreshed.
            if (readerConfiguration.isBookmarkEnabled) {
                loadAnnotations()
            }
        }
    }

    fun saveNote(note: Note) {
        var noteId: Long
        try {
            // A non-numeric note id is looked up as -1. When no annotation is found, nothing is
            // saved.
            noteId = java.lang.Long.parseLong(note.id)
        } catch (e: Exception) {
            e.printStackTrace()
            noteId = -1
        }

        val annotation = annotationRepository.findById(noteId)
        if (annotation != null) {
            // Locale.ENGLISH keeps lowercasing independent of the device locale, such as the
            // Turkish dotless i.
            annotation.colorName = (note.color?.lowercase(Locale.ENGLISH))
            annotation.color = (note.color?.lowercase(Locale.ENGLISH))
            val colorName = note.color?.lowercase(Locale.ENGLISH)
            // Only a blue note, in any letter case, is sharable.
            annotation.sharable = colorName.equals("blue".lowercase(Locale.ENGLISH))
            annotation.chapterName = (note.title ?: "")
            annotation.noteText = note.note ?: ""
            // Marked unsynced with a fresh modification time so the change is picked up as new.
            annotation.isSynced = (false)
            annotation.dateModified = (System.currentTimeMillis())
            val bookType = DataManager.bookType
            // An unknown book type code leaves the type as an empty string.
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
            // Main chapter data is filled in only for Epub, or for PDF when annotations are
            // legacy. Epub is keyed by page id and PDF by page number.
            if (chapterMap != null && (book is Epub || book is PDF && DataManager.isLegacyAnnotation)) {
                val pId: String? = if (book is Epub) {
                    annotation.pageId
                } else {
                    annotation.pageNumber
                }

                if (!TextUtils.isEmpty(pId)) {
                    val mainChapter = ChapterHelper.findMainChapterKey(chapterMap, pId!!, book is PDF)

                    if (mainChapter != null) {
                        annotation.chapterid = mainChapter.chapterId
                        annotation.mainChapterName = mainChapter.chapterName
                    }
                }
            }
            annotation.businessModelCode = DataManager.businessModelCode
            annotation.entitlementSource = (DataManager.entitlementSource)
            val isInstructor = DataManager.userRoleType == "instructor"
            // For BRONTE the open view is updated directly before the annotation is stored.
            if (getReaderBookType() == 15) {

                selectedHighlight = Annotations.toHighlight(annotation)

                bookController.updateAnnotation(selectedHighlight)
            }
            annotationRepository.updateAnnotationOrBookmark(annotation, true, isInstructor)
        }
    }

    fun getReaderState(): ReaderState? {
        return readerState
    }

    fun getChannelsLiveData(): MutableLiveData<ChannelsData> {
        return channelsLiveData
    }

    fun refreshPageHighlights(highlight: Highlight) {
        val pageId = bookController.currentPageID
        // Copies the page's highlights into a new list before they are handed to the controller.
        val highlights = ArrayList(getHighlights(pageId))
        bookController.refreshHighlights(highlights, pageId, -1)
    }

    fun updateAssessment(data: Intent?) {
        if (hasBookController()) {
            // The assessment view is updated only once the book is loaded. Otherwise the data is
            // dropped.
            if (isBookLoaded()) {
                bookController.updateAssessmentView(data)
                return
            }
        }
    }

}
