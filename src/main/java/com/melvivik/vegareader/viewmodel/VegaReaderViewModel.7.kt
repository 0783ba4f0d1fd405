package com.melvivik.vegareader.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import assessment.AssessmentHelper
import app.reader.callbacks.BookDataSource
import app.reader.callbacks.PageEventListener
import app.reader.callbacks.SenseOfPlaceListener
import com.melvivik.android.gutenberg.bronte.BRONTE
import com.melvivik.android.gutenberg.epub.model.MoPar
import com.melvivik.android.gutenberg.handlers.CredentialProvider
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener
import com.melvivik.android.gutenberg.handlers.PageSectionHandler
import com.melvivik.android.gutenberg.model.Book
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.android.gutenberg.model.PXE
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.PageLocation
import com.melvivik.android.gutenberg.model.TOCItem
import com.melvivik.android.gutenberg.model.Toc
import com.melvivik.android.gutenberg.view.BookController
import com.melvivik.android.gutenberg.view.internal.PageActionListener
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.android.vegareader.model.HotspotElement
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.model.BookData
import com.melvivik.vegareader.model.FooterConfig
import com.melvivik.vegareader.model.PrintPageChildren
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.AudioPlayer
import com.melvivik.vegareader.utils.ChapterHelper
import com.melvivik.vegareader.utils.SingleLiveEvent
import com.melvivik.vegareader.worker.CiteInteractiveDownloader
import app.contentselector2.HighlightColor
import app.book.AssessmentIdProvider
import listeners.CustomViewHighlightListener
import app.book.HighlightCallback
import app.book.HotspotCallback
import app.book.PlaybackPositionCallback
import app.book.SelectionCallback
import app.observer.Observer
import brisabex.chat.fragment.ChapterPlaybackController
import progress.ProgressTracker
import repository.AnnotationRepository

class VegaReaderViewModel : ViewModel(), PageLoadingStateListener, PageSectionHandler,
    PageActionListener, PageEventListener, CustomViewHighlightListener, BookDataSource,
    HighlightCallback, ReaderViewListener, AudioPlayer.PlaybackListener, ProgressTracker.Listener,
    SenseOfPlaceListener, Observer<CiteInteractiveDownloader.InteractiveData2?>, AssessmentIdProvider,
    HotspotCallback, SelectionCallback, PlaybackPositionCallback, CredentialProvider,
    ChapterPlaybackController {
    /**
     * Both fields are lateinit, so reading either before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    class MoParTag {
        lateinit var moPar: MoPar
        lateinit var tagId: String
    }

    private val annotationRepository: AnnotationRepository = AnnotationRepository()
    private var annotationsByPage: MutableMap<String, List<Annotations>?> = HashMap()
    private var highlightLiveData = MutableLiveData<Highlight?>()
    private var selectedText: String = ""
    private val bookmarkedLiveData = MutableLiveData<Boolean?>()
    private val footerConfigLiveData = MutableLiveData<FooterConfig?>()
    private val annotationLiveData = MutableLiveData<Annotations?>()
    private val customHighlightVisible = MutableLiveData<Boolean?>()
    private val pageProgressLiveData = MutableLiveData<Int?>()
    private val hotspotEvents = MutableLiveData<InteractiveElement?>()
    private val hotspotClickEvent = SingleLiveEvent<HotspotElement>()
    private val interactiveClickEvent = SingleLiveEvent<InteractiveElement>()
    private var moParTagLiveData = MutableLiveData<MoParTag?>()
    private var canGoBackLiveData = MutableLiveData<Boolean?>()
    private var firstPageLiveData = MutableLiveData<Int?>()
    private var lastPageLiveData = MutableLiveData<Int?>()
    private val navigatingLiveData = MutableLiveData<Boolean?>()
    private var currentPrintPage: PrintPageChildren? = null
    private var chapterLoaded = false

    lateinit var bookController: BookController


    lateinit var bookData: BookData
    lateinit var citeDownloader: CiteInteractiveDownloader

    var pendingSearchQuery: String = ""

    override fun lookupAssessmentId(assessmentId: String): String? {
        val dm = DataManager
        return AssessmentHelper.build(
            assessmentId,
            dm.productId,
            dm.indexId,
            dm.userId,
            dm.courseId,
        )
    }

    private var pageCount = 0

    private var pendingPageLoads = 0
    fun getSavedPageCount(): Int {
        return pageCount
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
    override fun onPageSelected(pageIndex: Int) {
        val page = bookController.getPage(pageIndex)
        // For book type 12, the page number is overwritten with the index before navigating.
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

    private var isTwoPageSpread = false
    private var audioEnabled = false
    private var cachedBookId: String? = null
    private var lastSyncTime: Long = 0

    /**
     * Get selection offset
     */
    fun getSelectionOffset(): Long {
        return lastSyncTime
    }

    /**
     * Set selection offset
     */
    fun setSelectionOffset(selectionOffset: Long) {
        this.lastSyncTime = selectionOffset
    }

    override fun isMathMLSelectionEnabled(): Boolean {
        // Both the global flag and book type 13 are required.
        return DataManager.isMathMLSelectionEnabled && this.bookType3 == 13
    }


    /**
     * Get live data for the bookmark of the current page
     */
    private val bookmarkData = MutableLiveData<BookmarkData?>()

    fun getBookmarkLiveData(): MutableLiveData<BookmarkData?> {
        return bookmarkData
    }


    /**
     * Gets the chapter title for the current page.
     */
    fun getCurrentLocationText(): String? {
        // A book type not listed below returns this empty title.
        var chapterTitle: String? = ""
        try {
            when (this.bookType3) {
                13, 14 -> chapterTitle =
                    getPxePageTitle(bookController.currentPageIndex)

                10 -> {
                    chapterTitle = if (bookController.toc != null) AppUtil.getChapterName(
                        this.bookType3,
                        bookController.currentPageIndex,
                        bookController.toc, true
                    ) else pageTitleAt(bookController.currentPageIndex)
                }

                15 -> chapterTitle = getPageTitle2(bookController.currentPageIndex)
                11 -> chapterTitle = AppUtil.getChapterName(
                    this.bookType3,
                    bookController.currentPageIndex,
                    bookController.toc, true
                )

                12 -> {
                    val bookToc1 = DataManager.bookToc
                    // Without a stored TOC or a current page id, the title is null rather than
                    // empty.
                    chapterTitle =
                        if (bookToc1 != null && bookController.currentPageID.isNotEmpty()) AppUtil.findChapterTitle(
                            bookController.currentPageID,
                            bookToc1
                        )
                        else null
                }
            }
        } catch (e: NullPointerException) {
            // A null anywhere above ends the lookup, and the title assigned so far is returned.
            // Since the failing assignment never completes, that is the initial empty string.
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
    override fun onPlaybackPositionChanged(currentPosition: Long) {
        val info = getSyleVikInfo()
        if (info != null && info.selectorElements.isNotEmpty()) {
            // Picks the first element, in list order, whose end offset has not yet passed. For
            // example, with end offsets 1000, 2500 and 4000, position 1800 selects the second
            // element. Past the last end offset nothing is highlighted.
            val remainingElements = info.selectorElements.filter { currentPosition <= it.endOffset }
            if (remainingElements.isNotEmpty()) {
                val element = remainingElements[0]
                val elementIndex = info.selectorElements.indexOf(element)
                val precedingText = StringBuilder()
                // Each earlier element adds its non-empty sentence texts and then one newline, so
                // the start offset counts one separator per earlier element. For example, earlier
                // texts "Ab" and "Cde" give "Ab\nCde\n", a start offset of 7.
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
                // The end offset covers only the element's own text, with no trailing newline. For
                // example, a start of 7 and a text of 5 characters give an end of 12.
                highlight.endOffsetValue = highlight.startOffsetValue + elementText.length
                highlight.pageId = bookController.pageID
                highlight.pageIndex = bookController.currentPageIndex
                highlight.created = System.currentTimeMillis()
                highlight.color = HighlightColor.YELLOW.name
                // The xpath and serialized fields stay empty, so this highlight carries only
                // character offsets.
                highlight.startOffsetXpath = ""
                highlight.endOffsetXpath = ""
                highlight.serializedHighlight = ""
                onHighlightTaken(highlight)
            }
        }
    }


    private var pageLiveData = MutableLiveData<Page?>()

    fun getPageLiveData(): MutableLiveData<Page?> {
        return pageLiveData
    }

    /*
     * Clears all reader live data.*/
    fun clearLiveData() {
        // setValue must run on the main thread; LiveData throws otherwise.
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
        this.isFirstLoad = isSearchActive
    }

    private var pendingPageIndex = 0
    override fun setSearchText(selectedText: String) {
        this.selectedText = selectedText
    }

    private var hasOpenedBook = false
    private var isFirstLoad = false


    private var bookTypeCode = 0
    private var bookTypeCode2 = 0


    /**
     * Looks up the annotations of the current page and posts them to [bookmarkData].
     */
    fun loadAnnotations() {
        // Returns silently until bookController has been assigned.
        if (!::bookController.isInitialized) return
        if (bookController.currentPageIndex <= bookController.pageCount) {
            val ajPageId: String?
            val book = this.book
            if (book is Epub) {
                ajPageId = if (DataManager.bookToc != null || DataManager.printPageInfo != null) {
                    bookController.getPage(bookController.currentPageIndex).id
                } else {
                    // With a double page, an even current index reads the page at index + 1 and an
                    // odd index reads itself. For example, 4 and 5 both resolve to page 5.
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
                ajPageId =
                    if (isDoublePageActive()) {
                        // Reads the page after the current one by the layout's page count. On a
                        // two-page spread at index 0, the id is reduced by one instead, so "3"
                        // becomes "2". The id must be numeric or toInt throws.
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

            // If the book has no id, nothing is posted and observers keep their previous value.
            if (this.book.id != null) {
                var id: String? = ajPageId
                if (this.book is PDF) {
                    // Collection PDFs map the id through getPageIdForIndex. Other PDFs shift it up
                    // by one unless legacy annotations are on, so "4" becomes "5".
                    if (bookData.isCollectionType()) {
                        id = getPageIdForIndex(ajPageId.toString())
                    } else if (!DataManager.isLegacyAnnotation) {
                        id = id?.toInt()?.plus(1).toString()
                    }
                }
                if (id != null) {
                    if (this.book is PDF && !bookData.isCollectionType()) {
                        val pageIndex = id.toInt()
                        // Keeps the shifted id inside the book. For example, with 200 pages, "201"
                        // steps back to "200".
                        if (pageIndex > bookController.pageCount) {
                            id = (pageIndex - 1).toString()
                        }
                    }

                    if (DataManager.enablePrintPageNavigation) {
                        val allAnnotations: List<Annotations>?
                        if (annotationsByPage.containsKey(id)) {
                            allAnnotations = annotationsByPage[id]
                        } else {
                            allAnnotations = annotationRepository.getAnnotations(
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
                                    // Without a stored print page number, an annotation matches by
                                    // page id alone when the page has no mapped print pages or the
                                    // book type is 15. Otherwise it also needs a current print
                                    // page that equals the first print page mapped to this id.
                                    val pageMatch = if (ann.printPageNumber == null) {
                                        val pagesForPage = DataManager.pageWithPP[id]
                                        if (pagesForPage.isNullOrEmpty() || DataManager.bookType == 15) ann.pageId == id
                                        else if (ann.pageId != id || currentPrintPage == null) false
                                        else pagesForPage[0]?.pageNo == currentPrintPage?.pageNo
                                    } else {
                                        // With a stored print page number, types 15 and 10 match
                                        // by page id alone. Other types also require that number
                                        // to equal the current print page.
                                        if (DataManager.bookType == 15 || DataManager.bookType == 10) ann.pageId == id else ann.pageId == id && ann.printPageNumber == currentPrintPage?.pageNo
                                    }
                                    if (pageMatch) {
                                        annotationList.add(ann)
                                    }
                                }
                            }
                        }

                        // BookmarkData(null) means the page was resolved but holds no annotation.
                        // The bare null posted below means no page id was resolved.
                        if (annotationList.isNullOrEmpty()) {
                            bookmarkData.postValue(BookmarkData(null))
                        } else {
                            // One value is posted per match. postValue keeps only the latest
                            // pending value, so observers may receive only the last annotation.
                            for (annotations in annotationList) {
                                bookmarkData.postValue(BookmarkData(annotations))
                            }
                        }
                    } else {
                        val allAnnotations: List<Annotations>?
                        if (annotationsByPage.containsKey(id)) {
                            allAnnotations = annotationsByPage[id]
                        } else {
                            allAnnotations = annotationRepository.getAnnotations(this.book.id, id, null)
                            annotationsByPage[id] = allAnnotations
                        }
                        var ann: Annotations? = null
                        if (allAnnotations != null) {
                            // Only the first annotation whose page id matches is used; later ones
                            // are ignored.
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
                    bookmarkData.postValue(null)
                }
            }
        }
    }


    private var moParList: MutableList<MoPar> = ArrayList()

    fun getMoPars(): List<MoPar> {
        return moParList
    }


    fun applyToc(book: Book, toc: Toc) {
        if (book is Epub) {
            val epub = book
            val bookId: String = epub.id
            AppUtil.cacheTocItems(bookId, toc)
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
        // The chapter mapper is built only once, from the first non-empty TOC. Types other than
        // Epub and PDF leave it null, so a later call can still set it.
        if (!items.isNullOrEmpty() && DataManager.mainChapterMapper == null) {
            DataManager.mainChapterMapper = if (book is Epub) {
                ChapterHelper.buildTocMap(toc)
            } else if (book is PDF) {
                // PDF chapters come from items saved under DataManager.productId, not under the
                // book's own id.
                val savedTocItems = AppUtil.loadBookItems(
                    DataManager.productId, false
                )
                ChapterHelper.buildChapterMap(savedTocItems)
            } else {
                null
            }
        }
    }

    data class BookmarkData(val annotation: Annotations?)
}
