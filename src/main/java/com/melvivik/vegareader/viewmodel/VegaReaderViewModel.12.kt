package com.melvivik.vegareader.viewmodel

import android.os.CountDownTimer
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.audiobook.AudioBookManager
import app.book.AssessmentIdProvider
import bookhandlers.BookEventHandler
import bookhandlers.ContentBBoxTask
import app.book.HighlightCallback
import app.book.PlaybackPositionCallback
import app.book.SelectionCallback
import callbacks.AccessibilityNodeInfoWrapper
import app.reader.callbacks.BookDataSource
import app.reader.callbacks.PageEventListener
import com.melvivik.android.gutenberg.bronte.BRONTE
import com.melvivik.android.gutenberg.epub.model.MoPar
import com.melvivik.android.gutenberg.handlers.CredentialProvider
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener
import com.melvivik.android.gutenberg.handlers.PageSectionHandler
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.android.gutenberg.model.PXE
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.view.internal.PageActionListener
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.analytics.AnalyticsHelper
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.model.ExternalLink
import com.melvivik.vegareader.model.PrintPageChildren
import com.melvivik.vegareader.model.SyleVikSelectionModel
import com.melvivik.vegareader.utils.AnalyticsEventFactory
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.AudioPlayer
import com.melvivik.vegareader.utils.ContentLauncher
import com.melvivik.vegareader.worker.CiteInteractiveDownloader
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import app.model2.StringHolder
import app.observer.Observer
import brisabex.chat.fragment.ChapterPlaybackController
import app.annotation.sync.AnnotationManager
import tracking.ProgressTracker

class VegaReaderViewModel(private val annotationRepository: AnnotationManager) : ViewModel(),
    PageLoadingStateListener, PageSectionHandler,
    PageActionListener, PageEventListener, HighlightCallback, BookDataSource, BookEventHandler, ReaderViewListener,
    AudioPlayer.PlaybackListener,
    ProgressTracker.Listener, AccessibilityNodeInfoWrapper, Observer<CiteInteractiveDownloader.InteractiveData>,
    AssessmentIdProvider, ContentBBoxTask, SelectionCallback, PlaybackPositionCallback, CredentialProvider,
    ChapterPlaybackController {

    /**
     * Annotations grouped under a page key, emptied and refilled by loadAnnotations.
     */
    private var annotationsByPage: MutableMap<String, MutableList<Annotations>> = mutableMapOf()

    private var pageIndexHistory = java.util.ArrayList<Int>()
    private var selectedPageId = ""
    private var lastPageIndex = 0
    private var isFirstLoad = false
    private var isSearchActive = false
    private var chapterId = MutableLiveData<String?>()

    private var externalLinkLiveData = MutableLiveData<ExternalLink?>()
    private val glossaryTermLiveData = MutableLiveData<String?>()
    private val syleVikSelectionLiveData = MutableLiveData<SyleVikSelectionModel?>()

    private var canGoBackLiveData = MutableLiveData<Boolean>()
    private var printPageLiveData = MutableLiveData<PrintPageChildren>()
    private var pendingPageIndex: Int = 0
    private var hasPendingAnchor = false
    private var currentPageNo: String? = ""
    private var bookType = -1

    private var bookTypeCode2 = -1
    private var bookTypeCode = -1
    private var moParList = mutableListOf<MoPar>()
    private var printPageChildren: MutableList<PrintPageChildren>? = null
    private var currentPrintPage: PrintPageChildren? = null

    private var isTwoPageSpread: Boolean = false
    private var isReady = false
    private var isEditing = false
    fun getExternalLinkLiveData(): MutableLiveData<ExternalLink?> {
        return externalLinkLiveData
    }

    fun isTwoPageLayoutActive(): Boolean {
        return isSearchActive
    }

    override fun isDarkTheme(): Boolean {
        // Dark only when the stored theme code is 3; any other code counts as not dark.
        return DataManager.currentTheme == 3
    }
    private var cachedBookId: String? = null
    private var ignoreNextChange = false
    private var currentPage: Page? = null
    override fun loadContent() {
        val bookController = getBookController()
        bookController.navigateToPreviousPage()
    }
    private var audioEnabled = !DataManager.isDataSaverActive
    /**
     * Both fields are lateinit; reading either before it is assigned throws.
     */
    class MoParTag {
        lateinit var tagId: String
        lateinit var moPar: MoPar
    }


    private var pageIdList: MutableList<String?>? = null
    private var chapterIdList: MutableList<String?>? = null

    private var countDownTimer: CountDownTimer? = null
    fun getCountDownTimer(): CountDownTimer? {
        return countDownTimer
    }

    lateinit var citeDownloader: CiteInteractiveDownloader

    data class BookmarkData(val annotation: Annotations?)
    /**
     * Returns the chapter id matched by the current chapter's name, not the name itself. Throws if
     * either TOC is null.
     */
    fun buildCurrentPageTitle(): String {
        val currentPage = AppUtil.getChapterName(getAnnotationBookType(), getBookController().getCurrentPageIndex(),
            getBookController().getTOC()!!, true)
        return AppUtil.findChapterIdByName(currentPage, DataManager.bookToc!!,
            getBookController().getTOC()!!)
    }

    /**
     * Epub also needs custom data present. Any other book type is never double page. Throws if the
     * custom view handler is null.
     */
    fun isDoublePageActive(): Boolean {
        return when (getBook()) {
            is Epub -> {
                return getCustomViewHandler()!!.isTextSelectable() && getReaderConfiguration().isDoublePageSupportEnabled() && (getBook() as Epub).customData != null
            }
            is PDF -> {
                return (getCustomViewHandler()!!.isTextSelectable()
                        && getReaderConfiguration().isDoublePageSupportEnabled())
            }
            else -> false
        }
    }

    /**
     * No assessment data is provided here; always null.
     */
    override fun getAssessmentData(urn: String?): StringHolder? = null

    fun getPrintPageChildrenLiveData(): MutableLiveData<PrintPageChildren> {
        return printPageLiveData
    }

    /**
     * True only for an Epub whose pending index falls inside the media overlay list.
     */
    fun hasMoParAtCurrentIndex(): Boolean {
        return getBook() is Epub && pendingPageIndex < moParList.size
    }

    fun setEditing(isEditing: Boolean) {
        this.isEditing = isEditing
    }

    /**
     * postValue can be called off the main thread; observers receive the latest value on the main
     * thread.
     */
    override fun copySelectedText(selectedHTML: String) {
        glossaryTermLiveData.postValue(selectedHTML)
        AnalyticsEvents.trackCopyText(selectedHTML, getBookController().getCurrentPageID()!!)
    }



    /**
     * Toggles the bookmark on the current page. If a record already exists for the page it is
     * reactivated and marked unsynced; otherwise a new one is built. Either way the page cache is
     * rebuilt at the end.
     */
    fun toggleBookmark() {
        if (getReaderConfiguration().isBookmarkEnabled()) {
            var books: Annotations?
            val entitlementSource = DataManager.entitlementSource
            if (DataManager.enablePrintPageNavigation) {
                books =
                    annotationRepository.findAnnotationByPage(getBook().id!!, getBookController().getCurrentPageIndex().toString(), currentPrintPage?.pageNo)
            } else {
                books =
                    annotationRepository.findAnnotationByPage(getBook().id!!, getBookController().getCurrentPageIndex().toString(), null)
            }
            val businessModelCode = DataManager.businessModelCode
            // isSynced is reset so the reactivated record is sent again; its modified time is
            // refreshed as well.
            if (books != null) {
                books.isSynced = false
                books.dateModified = System.currentTimeMillis()
                books.status = "Active"
                // Book type codes 10 to 15 map to format names; any other code stores an empty
                // string.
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
                annotationRepository.updateAnnotationOrBookmark(books, isBookmark = true)
            } else {
                val book = Highlight()
                val dateCreated = System.currentTimeMillis()
                book.annotationType = "bookmark"
                var pageId = if (getBook() is Epub) {
                    if (DataManager.bookToc != null || DataManager.printPageInfo != null) {
                        (getBookController().getPage(getBookController().getCurrentPageIndex()))!!.id
                    } else if (isDoublePageActive()) {
                        var pageIndex = getBookController().getCurrentPageIndex()

                        // Adjust only if the index is even
                        if (getBookController().getCurrentPageIndex() % 2 == 0) {
                            // If we're on the cover page in a two-page spread, don't adjust
                            if (isTwoPageSpread && getBookController().getCurrentPageIndex() == 1) {
                                // Stay on the cover page
                                pageIndex = getBookController().getCurrentPageIndex()
                            } else {
                                // Move to the next page
                                pageIndex = getBookController().getCurrentPageIndex() + 1
                            }
                        }
                        (getBookController().getPage(pageIndex))!!.id
                    } else {
                        // If not in double page mode, just use the current page ID
                        getBookController().getCurrentPageID()


                    }
                } else if (getBook() is PDF) {
                    if (isDoublePageActive()) {
                        // On a PDF spread the bookmark points at the page one layout width ahead.
                        // On the cover spread at index 0 the numeric id is stepped back by one:
                        // with a layout count of 2, the page at index 2 with id "3" is stored as
                        // "2".
                        if (isTwoPageSpread && getBookController().getCurrentPageIndex() == 0) {
                            ((getBookController().getPage(getBookController().getCurrentPageIndex() + getBookController().getPageLayout().getPageCount()))!!.id!!.toInt() - 1).toString()
                        } else
                            (getBookController().getPage(getBookController().getCurrentPageIndex() + getBookController().getPageLayout().getPageCount()))!!.id
                    } else {
                        getBookController().getCurrentPageID()
                    }
                } else {
                    if (getBook() is PXE || getBook() is BRONTE) {
                        (getBookController().getPage(getBookController().getCurrentPageIndex()))!!.id
                    } else {
                        getBookController().getCurrentPageID()
                    }
                }
                book.pageId = pageId

                // Stored index per type. A PDF spread adds 2, or 1 on the cover spread at index 0,
                // and a single PDF page adds 1. An Epub with a TOC or print page info keeps the
                // raw index. On an Epub spread an even index adds 2 (1 with the cover flag), so
                // index 4 gives 6; an odd index adds 1 (0 with the cover flag).
                book.pageIndex = if (getBook() is PDF) {
                    if (isDoublePageActive()) {
                        if (isTwoPageSpread && getBookController().getCurrentPageIndex() == 0) {
                            getBookController().getCurrentPageIndex() + 1
                        } else
                            getBookController().getCurrentPageIndex() + 2
                    } else {
                        getBookController().getCurrentPageIndex() + 1
                    }
                } else if (getBook() is Epub) {
                    if (DataManager.bookToc != null || DataManager.printPageInfo != null) {
                        getBookController().getCurrentPageIndex()
                    } else if (isDoublePageActive()) {
                        if (getBookController().getCurrentPageIndex() % 2 == 0) {
                            getBookController().getCurrentPageIndex() + if (isTwoPageSpread) 1 else 2
                        } else {
                            getBookController().getCurrentPageIndex() + if (isTwoPageSpread) 0 else 1
                        }
                    } else {
                        getBookController().getCurrentPageIndex() + 1
                    }
                } else {
                    getBookController().getCurrentPageIndex()
                }

                book.isBookMark = true
                book.sourceId = getBook().id
                book.bookType = getAnnotationBookType()
                book.mainPageTitle = (resolveChapterTitle(getAnnotationBookType(), book.pageId ?: "", book.pageIndex!!))
                if (book.pageTitle == null || book.pageTitle.isNullOrEmpty() || book.pageTitle.isNullOrBlank()) {
                    if (getBook() is CiteBook) {
                        val page = (getBookController().getPage(getBookController().getCurrentPageIndex()))
                        if (page != null) {
                            book.pageTitle = (page.title)
                        }
                    }
                }
                val pageIndex = getBookController()!!.getCurrentPageIndex()
                if (getBook() is PDF) {
                    // PDF titles try the TOC label first and fall back to the page label. The main
                    // title then falls back to the page title.
                    book.pageTitle = (AppUtil.findTocLabel(getBookController().getTOC()!!,
                        book.pageId ?: "", pageIndex))
                    if (book.pageTitle.isNullOrEmpty()) {
                        book.pageTitle = (AppUtil.getPageLabel(
                            getBook(),
                            book.pageId ?: "",
                            book.pageIndex!!,
                            getBookController().getPageLabelList() ?: ArrayList(),
                            getCustomViewHandler()!!.isTextSelectable()
                        ))
                    }
                    if (book.mainPageTitle.isNullOrEmpty()) {
                        book.mainPageTitle = (book.pageTitle)
                    }

                } else {
                    book.pageTitle = (AppUtil.getPageLabel(
                        getBook(),
                        book.pageId ?: "",
                        book.pageIndex!!,
                        getBookController().getPageLabelList() ?: ArrayList(),
                        getCustomViewHandler()!!.isTextSelectable()
                    ))
                }
                // Glossary and footnote pages match case-insensitively and get fixed lowercase
                // titles for both fields.
                if (getBook() is CiteBook) {
                    val page = (getBookController().getPage(getBookController().getCurrentPageIndex()))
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
                // The note must be copied into the highlight text before it is cleared.
                book.highlightText = (book.note)
                book.note = ""
                // An empty course id is stored as null rather than "".
                book.courseId = if (TextUtils.isEmpty(DataManager.courseId)) null else DataManager.courseId
                books = Annotations.convertBookmarkToLocalDbSchema(book)
                // Status is set on the converted record, so it must come after the conversion.
                books.status = "Active"
                if (getBook() is PXE || getBook() is CiteBook || getBook() is BRONTE) {
                    books.chapterid = (getHighlightChapterId(book))
                } else if (getBook() is PDF) {
                    books.chapterid = (getHighlightChapterId(book))
                    // Collection PDFs map the id through the page lookup and take their chapter
                    // from the TOC. Legacy annotations keep the id. All other PDFs shift a numeric
                    // id up by one; toInt throws if the id is not numeric.
                    if (getBookData().isCollectionType()) {
                        books.pageId = (getPageIdForIndex(books.pageId))
                        books.chapterid = (resolveTocPage(books.pageId ?: ""))
                    } else if (DataManager.isLegacyAnnotation) {
                        books.pageId = (books.pageId)
                    } else {
                        books.pageId = (books.pageId?.toInt()?.plus(1).toString())
                    }
                    // Keeps the shifted id within the page count. With 300 pages, id "300" becomes
                    // 301 and is brought back to "300".
                    if (!getBookData().isCollectionType()) {
                        val bookPageIndex: Int = books.pageId!!.toInt()
                        if (bookPageIndex > getBookController()!!.getPageCount()) {
                            books.pageId = (bookPageIndex - 1).toString()
                        }
                    }
                }
                books.businessModelCode = (businessModelCode)
                if (DataManager.enablePrintPageNavigation) {
                    books.printPageNumber = (currentPrintPage?.pageNo)
                    if (getBook() is PDF && currentPrintPage == null) {

                        // Without a print page, the PDF page label is used with "Page" removed.
                        // "Page 12" becomes " 12", so the leading space stays.
                        books.printPageNumber =
                            (AppUtil.getPageLabel(getBook(), book.pageId ?: "", book.pageIndex!!,
                                getBookController().getPageLabelList() ?: ArrayList(),
                                getCustomViewHandler()!!.isTextSelectable()).replace("Page",""))
                        if (!getBookData().isCollectionType()) {
                            // The slate list is indexed by the current page index; get throws if
                            // the index is past its end.
                            val bookPageIndex = DataManager.bookToc?.slates?.get(getBookController().getCurrentPageIndex())
                            val pageId = bookPageIndex?.id
                            val printPageInfo = DataManager.printPageInfo
                            // The loop does not stop at a match, so the last entry with the same
                            // page id wins.
                            if (printPageInfo != null) for (temp in printPageInfo) {
                                if (pageId == temp.pageId) books.printPageNumber =
                                    (temp.pageNo)
                            }
                        }


                    }
                    // BRONTE prefers the chapter value and falls back to the current print page
                    // only when that value is null.
                    if (getBook() is BRONTE) {
                        books.printPageNumber =
                            (chapterId.value ?: currentPrintPage?.pageNo)
                    }
                    // An Epub with no print page falls back to the last known page number, which
                    // may be null.
                    if (getBook() is Epub && currentPrintPage == null) {
                        books.printPageNumber = (currentPageNo)
                    }
                }
                books.entitlementSource = entitlementSource
                annotationRepository.insertAnnotationOrBookmark(books, true)
                AudioBookManager.trackEvent(
                    AudioBookManager.EventName.BOOKMARK_EVENT, AnalyticsEventFactory.createEvent(
                        getBook().id!!, getBook().title!!, getLayoutType(),
                        mainChapterName = books.mainChapterName.toString(),
                        eventName = "Bookmark"
                    )
                )
                AnalyticsHelper.sendBookmarkEvent(book.pageTitle, "Content View", AnalyticsHelper.BookmarkActionType.CREATED)
            }

            // The cache is cleared before reloading so the added or updated bookmark is picked up.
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

    /**
     * This flag drives the cover-spread offsets used when bookmark ids and indices are computed.
     */
    fun setCoverPage(isCoverPage: Boolean) {
        this.isTwoPageSpread = isCoverPage
    }

    /**
     * Opens the element popup in the handler's context; the result is always null.
     */
    override fun buildElementList(
        elementList: ArrayList<Element>,
        citeBookPage: CITBookPage,
    ): Any? {
        ContentLauncher.openPopupWithElements(getCustomViewHandler()!!.getContext(), elementList, citeBookPage)
        return null

    }

}
