package com.melvivik.vegareader.viewmodel

import brisabex.chat.fragment.ChapterPlaybackController
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.annotation.sync.AnnotationManager
import app.audiobook.AudioBookManager
import app.reader.callbacks.BookDataSource
import app.reader.callbacks.PageEventListener
import app.reader.callbacks.SenseOfPlaceListener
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
import com.melvivik.vegareader.db.entities.RecentHistory
import com.melvivik.vegareader.model.PrintPageChildren
import com.melvivik.vegareader.model.SyleVikSelectionModel
import com.melvivik.vegareader.sync.SyncConfig
import com.melvivik.vegareader.utils.AppConfig
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.AudioPlayer
import com.melvivik.vegareader.worker.CiteInteractiveDownloader
import com.dratetia.ada.glossary.model.GlossaryItem
import com.dratetia.altair.sdk.model.Element
import app.observer.Observer
import org.json.JSONObject
import progress.ProgressTracker
import app.book.AssessmentIdProvider
import reader.CustomViewHighlightListener
import app.book.HighlightCallback
import app.book.HotspotCallback
import app.book.PageDecryptionCallback
import app.book.PlaybackPositionCallback
import app.book.SyleVikCallback
import app.book.SelectionCallback
import java.util.Locale

class VegaReaderViewModel : ViewModel(), PageLoadingStateListener, PageSectionHandler, PageActionListener,
    PageEventListener, CustomViewHighlightListener, BookDataSource, HighlightCallback,
    ReaderViewListener, AudioPlayer.PlaybackListener, ProgressTracker.Listener, SenseOfPlaceListener,
    Observer<CiteInteractiveDownloader.InteractiveData2>, AssessmentIdProvider, HotspotCallback,
    SelectionCallback, PlaybackPositionCallback, CredentialProvider, ChapterPlaybackController {
    lateinit var book: Book

    private val annotationRepository: AnnotationManager = AnnotationManager.getInstance()

    private var currentChapterId: String = ""

    private var selectedPageId: String = ""

    private val glossaryTermLiveData: MutableLiveData<String> = MutableLiveData<String>()

    private val bookType: Int = 0

    private var highlightsVisibleLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    private var isFirstLoad = false

    private var isReady = false

    private var isEditing = false

    private var lastPageIndex = 0

    private var isTwoPageSpread = false

    private var bookTypeCode = 0

    private var pageIndexHistory = ArrayList<Int>()

    private var bookmarkStateLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    private val syleVikSelectionLiveData: MutableLiveData<SyleVikSelectionModel> = MutableLiveData<SyleVikSelectionModel>()

    private var printPageLiveData: MutableLiveData<PrintPageChildren> = MutableLiveData<PrintPageChildren>()

    private var audioEnabled = false

    private var currentPageNo: String? = null

    private var currentBookId2: String? = null

    private var isHighlightsVisible = false

    private var lastHighlightId: String? = null

    private var printPageChildren: List<PrintPageChildren>? = null

    private var currentPrintPage: PrintPageChildren? = null

    private var pendingPageIndex = 0

    class MoParTag {
        lateinit var moPar: MoPar

        lateinit var tagId: String
    }

    data class BookmarkData(val annotation: Annotations?)

    fun getBookmarkStateLiveData(): MutableLiveData<Boolean> {
        return this.bookmarkStateLiveData
    }

    fun isBookInitialized(): Boolean {
        return this::book.isInitialized
    }

    /**
     * Writes nothing unless isEditing is set. book must already be initialized, or the first
     * access throws.
     */
    fun saveRecentHistory() {
        if (!isEditing) return

        val pageIndex: Int
        val mergeablePageId: String?
        if (book is Epub) {
            if (DataManager.bookToc == null) {
                if (isDoublePageActive()) {
                    // When the current index is even, the id comes from the following page, if one
                    // exists within pageCount.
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
                // The id is read pageLayout.pageCount pages ahead of the current index. At index 0
                // on a two-page spread, that numeric id is lowered by one, and a non-numeric id
                // throws here.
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


        // pageIndex is 1-based for PDF, and for Epub without a book TOC. A single-page index of 4
        // gives 5. In double-page PDF, index 4 gives 6, and a two-page spread at index 0 gives 1.
        // Epub with a TOC, and all other types, keep the raw 0-based index.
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
                    // For Epub double pages without a TOC, index 4 gives 6, or 5 on a two-page
                    // spread. Index 5 gives 6, or 5 on a spread.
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


        val chapterName = resolveChapterTitle(getBookType3(), if (mergeablePageId != null) mergeablePageId else "", pageIndex)
        var pageLabel = ""
        if (!getBookData().isCollectionType) {
            // The label is looked up by the current slate's uri, first among sPDFCollectionPages
            // and then among the slates themselves. The last match wins. With no book TOC the size
            // is 0, so AppUtil builds the label instead.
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
                    , getCustomViewHandler().isTextSelectable()
                )
            }
        } else {
            pageLabel = AppUtil.getPageLabel(
                book,
                if (mergeablePageId != null) mergeablePageId else "",
                pageIndex,
                if (bookController.pageLabelList != null) bookController.pageLabelList else ArrayList()
                , getCustomViewHandler().isTextSelectable()
            )
        }

        var mainChapterTitle: String = chapterName
        // Glossary and footnotes pages (matched ignoring case) replace both the page label and the
        // main chapter title with the fixed lowercase word.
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
        // For code 11, numeric page ids are stored 1-based unless annotations are legacy, then
        // kept within pageCount. With pageCount 10, id "9" becomes "10" and id "10" becomes "11"
        // and is pulled back to "10". getHighlights applies the same +1, so saved and queried ids
        // agree.
        if (DataManager.bookType == 11) {
            if (getBookData().isCollectionType) {
                pageId = getPageIdForIndex(pageId)
            } else if (!DataManager.isLegacyAnnotation) {
                //if pageId is empty skip pageId validation
                if (!TextUtils.isEmpty(pageId)) {
                    if (TextUtils.isDigitsOnly(pageId!!)) {
                        pageId = pageId.let { Integer.parseInt(it) + 1 }.toString()
                    }
                }
            }

            if (!getBookData().isCollectionType) {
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
        // Unknown type codes are saved as an empty string.
        recentHistory.bookType = when (getBookType3()) {
            10 -> "EPUB"
            11 -> "PDF"
            12 -> "CITE"
            13 -> "PXE"
            14 -> "EPUB3"
            else -> ""
        }

        recentHistory.courseId = DataManager.courseId

        recentHistory.lastAccessTime = System.currentTimeMillis()
        recentHistory.active = true

        //set id if item exist
        val recentHistoryLocal: RecentHistory? = buildRecentHistory()
        if (null != recentHistoryLocal) {
            recentHistory.id = recentHistoryLocal.id
        }

        annotationRepository.saveRecentHistory(recentHistory)
    }

    /**
     * Matching ignores case and returns the first hit. The result is -1 when there is no TOC or no
     * page matches.
     */
    fun getIndexOfPage(pageId: String): Int {
        val pages = getBookData().bookToc?.pages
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
        return this.isHighlightsVisible
    }

    fun scrollToCopilotElement(elementID: String) {
        if (hasBookController() && DataManager.isAIImageCopilotEnabled) {
            bookController.scrollToCopilotElement(elementID)
        }
    }

    fun getPageLabelLiveData(): MutableLiveData<String> {
        return this.glossaryTermLiveData
    }

    override fun getCurrentMediaId(): String? {
        return DataManager.currentMediaId
    }

    override fun getDecryptedPageUrl(encryptedFilePath: String, pageLoadHandler: PageDecryptionCallback) {
        val bookFramework = AudioBookManager.getInstance().getReaderDataHandler()
        bookFramework?.getDecryptedPageUrl(getBookData().bookId, encryptedFilePath, pageLoadHandler)
    }

    /**
     * Returns null unless the file's JSON has thumbnail.src. Text that is not valid JSON makes
     * JSONObject throw JSONException out of this method.
     */
    override fun getInteractiveThumbnail(element: Element): String? {
        var interactiveThumbnail: String? = null

        val interactiveElementUrn = element.dataContentUri
        if (interactiveElementUrn != null) {
            val interactiveFilePath =
                buildInteractiveFilePath(interactiveElementUrn, null)
            val jsonData = AppUtil.readFileText(interactiveFilePath)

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
        // For type 12 the title comes from citeBookList at the current index, and is empty once
        // the index reaches pageCount.
        if (getBookType3() == 12) {
            val citeBook = book as CiteBook
            title = if (bookController.currentPageIndex < bookController.pageCount) {
                citeBook.citeBookList[bookController.currentPageIndex].title
            } else {
                ""
            }
        } else {
            title = book.title
            // A non-empty page title takes precedence over the book title.
            val page: Page? = bookController.getPage(bookController.currentPageIndex)
            if (page?.title != null && page.title.isNotEmpty()) {
                title = page.title
            }
        }
        return title
    }

    /**
     * Returns an empty string when there are no headers or no X-Authorization entry.
     */
    override fun getToken(): String {
        return SyncConfig.getHeaders()
            ?.get("X-Authorization")
            ?: ""
    }

    override fun getEnvironment(): String {
        // Locale.ROOT keeps the lowercased name the same on every device locale, so a Turkish
        // locale cannot produce a dotless i.
        return AppConfig.getSyncEnvironment().getEnvironmentName().lowercase(Locale.ROOT)
    }

    override fun getGlossaryItems(page: Page): ArrayList<GlossaryItem>? {
        return getCustomViewHandler().getGlossaryItems(page)
    }

    override fun getUserId(): String {
        return DataManager.userId
    }

    override fun getSyleVikData(
        pageId: String,
        syleVikDataHandler: SyleVikCallback
    ) {
        // When read-along settings are off, the handler is never called from here.
        if (DataManager.enableSyleVikSettings) {
            val bookFramework = AudioBookManager.getInstance().getReaderDataHandler()
            // A missing reader data handler also leaves syleVikDataHandler uncalled.
            bookFramework?.getSyleVikData(getBookData().bookId, DataManager.courseId, pageId, syleVikDataHandler)
        }
    }

    /**
     * PDF page ids are translated as in saveRecentHistory so lookups hit the stored annotations.
     * For a non-legacy book "4" is queried as "5". Collection ids are first normalised through
     * parseInt, so "007" becomes "7". Non-numeric ids throw NumberFormatException.
     */
    override fun getHighlights(pageId: String): List<Highlight> {
        val highlightsPageId =
            if (book is PDF) {
                if (getBookData().isCollectionType) {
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

        val annotations = annotationRepository.getAnnotations(book.id, highlightsPageId)
        return toHighlights(annotations)
    }

    override fun onLinkClicked(url: String) {
    }

    fun onAudioPlayerStateChanged(audioPlayerState: Int) {
        // Only state 3 keeps the read-along selection, and any other state clears it. Nothing is
        // done before the controller exists.
        if (audioPlayerState != 3 && hasBookController()) {
            this.bookController.clearSyleVikSelection()
        }
    }

    /**
     * A print page matches when its pageNumberUrn is equal and its pageId contains the given
     * pageId as a substring.
     */
    override fun onPageNumberChanged(pageNumberUrn: String, pageId: String) {
        var pageNo: String? = null

        this.printPageChildren?.let { childrenList ->
            val matchingChild = childrenList.find { child ->
                child.pageNumberUrn == pageNumberUrn &&
                        child.pageId?.contains(pageId) ?: false
            }
            pageNo = matchingChild?.pageNo
        }

        // The displayed number changes only when the match has a non-empty pageNo.
        if (!TextUtils.isEmpty(pageNo)) {
            getCustomViewHandler().showPrintPageNumber(pageNo!!)
            currentPageNo = pageNo
        }

        var printPage: PrintPageChildren? = null


        printPageChildren?.let { childrenList ->
            printPage = childrenList.find { child ->
                child.pageNumberUrn == pageNumberUrn &&
                        (child.pageId?.contains(pageId) ?: false)
            }
        }

        // Live data emits only when the match differs from the current one, so repeated calls for
        // the same page do not notify observers again.
        if (printPage != null && printPage != currentPrintPage) {
            currentPrintPage = printPage
            printPageLiveData.value = printPage
        }

        // currentPageNo always ends as the match's pageNo, and becomes null when nothing matches.
        currentPageNo = printPage?.pageNo
    }
}
