package com.melvivik.vegareader.viewmodel

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.audiobook.AudioBookManager
import app.book.AssessmentIdProvider
import app.book.HighlightCallback
import app.book.HotspotCallback
import app.book.InteractiveCallback
import app.book.PlaybackPositionCallback
import app.book.SelectionCallback
import brisabex.chat.fragment.ChapterPlaybackController
import com.google.gson.Gson
import com.melvivik.android.gutenberg.epub.model.MoPar
import com.melvivik.android.gutenberg.handlers.CredentialProvider
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener
import com.melvivik.android.gutenberg.handlers.PageSectionHandler
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.android.gutenberg.model.PXE
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.PageLocation
import com.melvivik.android.gutenberg.view.internal.PageActionListener
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.model.ChannelCheckResponse
import com.melvivik.vegareader.model.ExternalLink
import com.melvivik.vegareader.model.PrintPageChildren
import com.melvivik.vegareader.model.SyleVikSelectionModel
import com.melvivik.vegareader.utils.AnalyticsEventFactory
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.AudioPlayer
import com.melvivik.vegareader.utils.ChapterHelper
import com.melvivik.vegareader.utils.SingleLiveEvent
import com.melvivik.vegareader.view.CreateEditNoteActivity
import com.melvivik.vegareader.worker.CiteInteractiveDownloader
import com.dratetia.ada.notebook.model.Note
import com.dratetia.altair.sdk.model.CITElement
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import com.dratetia.study.model.enums.StudyThemeMode
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import app.observer.Observer
import app.model3.CitPageNumber
import progress.ProgressTracker
import app.reader.callbacks.BookDataSource
import app.reader.callbacks.PageEventListener
import app.reader.callbacks.SenseOfPlaceListener
import app.annotation.sync.AnnotationManager
import toolbar.ToolbarManager

class VegaReaderViewModel : ViewModel(), PageLoadingStateListener, PageSectionHandler, PageActionListener,
    PageEventListener, InteractiveCallback,
    BookDataSource,
    HighlightCallback,
    ReaderViewListener,
    AudioPlayer.PlaybackListener, ProgressTracker.ProgressListener, SenseOfPlaceListener,
    Observer<CiteInteractiveDownloader.InteractiveData2>,
    AssessmentIdProvider, HotspotCallback, SelectionCallback, PlaybackPositionCallback, CredentialProvider,
    ChapterPlaybackController {

    private var fontScaleIndex = 0
    private var selectedHighlight2: Highlight? = null
    private var pendingPageLoads = 0
    private var lastPageIndex = 0
    private var currentChapterIndex = 0
    private var pendingPageIndex = 0
    private var isTwoPageSpread: Boolean = false
    private var hasPendingAnchor: Boolean = false
    private var cachedBookId: String? = null
    private var isReaderInitialized: Boolean = false
    private var isSearchActive = false
    private var toolbarManager: ToolbarManager? = null
    private var printPageChildren: List<PrintPageChildren>? = null
    private val annotationRepository: AnnotationManager
    private var annotationsByPage: Map<String, List<Annotations>>
    private var selectedPageId: String
    private var pageIdList: List<String>? = null
    private var currentChapterId: String
    private val channelCheckCache: HashMap<String, ChannelCheckResponse>
    private var pendingPageId: String
    private var themeMode = 0
    private val annotationLiveData: MutableLiveData<Annotations>
    private val themeLiveData: MutableLiveData<Int>
    private var moParTagLiveData: MutableLiveData<MoParTag>
    private var highlightsVisibleLiveData: MutableLiveData<Boolean>
    private var bookmarkStateLiveData: MutableLiveData<Boolean>
    private var externalLinkLiveData: MutableLiveData<ExternalLink>
    private var pageLiveData: MutableLiveData<Page>
    private var bookmarkState: MutableLiveData<Boolean>
    private var firstPageLiveData: MutableLiveData<Int>
    private var closeEventLiveData: SingleLiveEvent<Boolean>
    private var closeEvent: SingleLiveEvent<Void>
    private val maxPageIndex: Int
    private val readerMode: Int
    private var bookTypeCode: Int = 0
    private var isLoadingLiveData: MutableLiveData<Boolean>
    private var isFirstLoad: Boolean = false
    private var isLoadPending = false
    private var elementsLoadedLiveData: MutableLiveData<Boolean>
    private val syleVikSelectionLiveData: MutableLiveData<SyleVikSelectionModel>
    private var syleVikVisibleLiveData: MutableLiveData<Boolean>

    /**
     * Both fields must be assigned before either is read. Reading an unset lateinit throws
     * UninitializedPropertyAccessException.
     */
    class MoParTag {
        lateinit var moPar: MoPar
        lateinit var tagId: String
    }

    data class BookmarkData(val annotation: Annotations?)

    fun applyTheme(theme: Int?) {
        if (theme != null) {
            val pgn = theme
            // The first call after a flagged reload only clears the flag
            if (!isFirstLoad) {
                isSearchActive = true
                isLoadPending = true
            } else {
                isFirstLoad = false
            }

            // Theme 0 is stored as 1, while setBookTheme below receives the raw value.
            this.themeMode = if (pgn != 0) pgn else 1
            if (hasBookController()) {
                bookController.setThemeMode(
                    this.themeMode,
                    DataManager.fontCharacterCase,
                    DataManager.fontOptions,
                    DataManager.fontLineSpace,
                    DataManager.isContinueScrollPage
                )
            }
            // A negative font scale leaves the current font size untouched.
            if (DataManager.fontScale >= 0) {
                setFontSize2(DataManager.fontScale)
            }

            themeLiveData.value = this.themeMode
            DataManager.currentTheme = (this.themeMode)

            readerConfiguration.setBookTheme(pgn)

            if (hasBookController()) {
                applyGlossaryTheme(bookController.currentPageIndex)
            }
            AudioBookManager.getInstance().dismissAudioPlayer()
        }
    }

    fun setLoadPending(isLoadPending: Boolean) {
        this.isLoadPending = isLoadPending
    }

    override fun onElementsLoaded(elements: List<Element>, page: CITBookPage?) {
        elementsLoadedLiveData.value = true
    }

    fun getAnnotationsByPage(): Map<String, List<Annotations>> {
        return annotationsByPage
    }

    fun getFirstPageLiveData(): MutableLiveData<Int> {
        return firstPageLiveData
    }

    fun getCloseEventLiveData(): SingleLiveEvent<Boolean> {
        return closeEventLiveData
    }

    fun openNoteEditor(note: Note, isLegacyNote: Boolean) {
        // Shared highlights open read-only for non-instructors and in edit/delete mode for
        // instructors. Both checks are false when no highlight is selected.
        val isViewSharedHighlight = ("instructor" != DataManager.userRoleType && selectedHighlight2?.shared == true)
        val isEditOrDeleteForSharedHighlight = ("instructor" == DataManager.userRoleType && selectedHighlight2?.shared == true)

        // Unknown theme codes fall back to the light note theme.
        val theme = when (DataManager.currentTheme) {
            1 -> StudyThemeMode.LIGHT.name
            2 -> StudyThemeMode.SEPIA.name
            3 -> StudyThemeMode.DARK.name
            else -> {
                StudyThemeMode.LIGHT.name
            }
        }

        // With no current annotation the note is treated as not sharable.
        val isSharable = annotationLiveData.value?.sharable ?: false

        // Note modes: 7 read shared, 6 edit/delete shared, 0 create, 1 edit
        val intent = CreateEditNoteActivity.createIntent(customViewHandler.context, note,
            if (isViewSharedHighlight) 7
            else if (isEditOrDeleteForSharedHighlight) 6
            else if (TextUtils.isEmpty(note.note)) 0 else 1,
            theme,
            isLegacyNote)
        customViewHandler.launchIntent(intent)
    }

    override fun findChapterUrl(chapterId: String): String? {
        return ChapterHelper.getNextPageId(chapterId)
    }

    fun getCurrentChapterIndex(): Int {
        return currentChapterIndex
    }

    fun getSyleVikSelectionLiveDataAccessor(): MutableLiveData<SyleVikSelectionModel> {
        return syleVikSelectionLiveData
    }

    fun setFontScaleIndex(scaleIndex: Int) {
        fontScaleIndex = scaleIndex
    }

    override fun onAssessmentClicked(element: CITElement) {
        this.downloadInteractive(element, false)
    }

    fun checkPageChannel(pageId: String) {
        val pair = ChapterHelper.getChapterTitles(pageId)
        // The check runs only when the book id and both chapter titles are non-empty. Otherwise
        // the page keeps whatever channel state it had.
        if (bookData.bookId.length > 0 && pair.first.length > 0 && pair.second.length > 0) {
            Observable.fromCallable { this.fetchChannelCheck(pair) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<ChannelCheckResponse>() {
                    override fun onNext(response: ChannelCheckResponse) {
                        // Only the first response for a page is cached. The channel toggle below
                        // still follows each new response.
                        if (!getChannelResponses().containsKey(pageId)) {
                            getChannelResponses().put(
                                pageId, ChannelCheckResponse(
                                    response.matchTopic, response.topicId, pageId
                                )
                            )
                        }
                        customViewHandler.setPageChannelEnabled(pageId, response.matchTopic)
                    }

                    override fun onComplete() {
                    }

                    // Failures are only printed. The page's channel state is left unchanged.
                    override fun onError(e: Throwable) {
                        println(e.getStackTrace())
                    }
                })
        }
    }

    fun getMaxPageIndex(): Int {
        return maxPageIndex
    }

    fun navigateToPageLocation(index: Int, pageLocation: PageLocation) {
        if (pageLocation.page != null) {
            val currentPageID = bookController.currentPageID
            // The exit event is tracked before navigating, so it reports the page being left. It
            // is only sent when a current page exists.
            if (currentPageID != null) {
                val bookId = book.id
                val bookTitle = book.title
                val pageNumber = pageLocation.page.pageNumber.toString()

                AudioBookManager.trackEvent(
                    AudioBookManager.EventName2.PAGE_EXIT_EVENT, AnalyticsEventFactory.createEvent(
                        bookId, bookTitle, null, null, null, null, pageNumber
                    )
                )
            }
            bookController.navigateToPage(pageLocation)
            // At index 0 a non-zero printed page number is used instead of the index. For example,
            // index 0 with page number 5 reports 5 of pageCount.
            if (index == 0 && pageLocation.page.pageNumber != 0) {
                updateSenseOfPlace(pageLocation.page.pageNumber, bookController.pageCount)
            } else {
                updateSenseOfPlace(index, bookController.pageCount)
            }
        }
    }

    fun updateHighlight(highlight: Highlight) {
        // 12 is the CITE book type
        if (getBookType() == 12) {
            val existingAnnotation = annotationRepository.findById(highlight.id?.toLong())
            if (existingAnnotation != null) {
                // The modification time is stamped and the synced flag is cleared, so the record
                // reads as changed since its last sync.
                existingAnnotation.dateModified = System.currentTimeMillis()
                existingAnnotation.isSynced = false
                existingAnnotation.highlightText = highlight.highlightText
                existingAnnotation.startOffsetValue = highlight.startOffsetValue
                existingAnnotation.endOffsetValue = highlight.endOffsetValue
                existingAnnotation.startOffsetXpath = highlight.startOffsetXpath
                existingAnnotation.endOffsetXpath = highlight.endOffsetXpath
                existingAnnotation.mathMlCount = highlight.mathMlCount
                existingAnnotation.isMathMlContent = highlight.isMathMlContent
                existingAnnotation.startMathMlCount = highlight.startMathMlCount
                existingAnnotation.mathMlRange = highlight.mathMlRange
                existingAnnotation.mathMlStartLength = highlight.mathMlStartLength
                existingAnnotation.isV2MathmlAnnotation = highlight.isV2MathmlAnnotation
                existingAnnotation.bookType = "CITE"
                val contents = highlight.contents
                // Media is only replaced when the highlight has contents, so otherwise the earlier
                // media stays.
                if (contents != null) {
                    existingAnnotation.media = Gson().toJson(contents)
                }
                existingAnnotation.selectedResourceIds = highlight.selectedResourceIds
                existingAnnotation.businessModelCode = DataManager.businessModelCode

                // The note counts as legacy when productId is non-empty and contains the legacy
                // book id. The match is case-sensitive.
                openNoteEditor(createNoteFromAnnotation(existingAnnotation),
                    !TextUtils.isEmpty(existingAnnotation.productId) && existingAnnotation.productId.contains(DataManager.legacyBookId, false))
            }
        }
    }

    fun canGoToPage(): Boolean {
        // Go-to-page stays off for every book type unless the feature flag is set.
        if (DataManager.enableGotoPage) {
            when (getBookType()) {
                10, 11 -> return true
                // CITE-family types, 12 to 15, need print page data before go-to-page is offered.
                12, 13 -> return printPageChildren != null
                14, 15 -> return printPageChildren != null
                else -> return false
            }
        }
        return false
    }

    override fun onError2(exception: Throwable?) {
        updateSenseOfPlace(bookController.currentPageIndex, bookController.pageCount)
    }

    fun getReaderMode(): Int {
        return readerMode
    }

    override fun getPageAnnotations(pageId: String, pageIndex: Int?): List<CitPageNumber> {
        val citPageNumberList = ArrayList<CitPageNumber>()

        // A missing print page list yields an empty result, not null.
        val filteredList =
            printPageChildren?.filter { it.pageId == pageId } ?: emptyList()
        for (childrenPrintPageChildren in filteredList) {
            val citPageNumber = CitPageNumber().apply {
                this.pageId = childrenPrintPageChildren.pageId
                this.pageNumberUrn = childrenPrintPageChildren.pageNumberUrn
                this.pageNo = childrenPrintPageChildren.pageNo
                // A null page index is recorded as -1.
                this.pageIndex = pageIndex ?: -1
            }
            citPageNumberList.add(citPageNumber)
        }

        return citPageNumberList
    }

    fun getChannelResponses(): HashMap<String, ChannelCheckResponse> {
        return channelCheckCache
    }

    /**
     * Returns the chapter title of the page that follows the current page or spread, not a page
     * id; an empty string means no title could be found.
     */
    fun getNextPageId(): String {
        val page: Page
        var pageIndex: Int
        pageIndex = bookController.currentPageIndex
        if (book is Epub || book is PXE) {
            if (isDoublePageActive()) {
                // Spread mode targets the odd page of a pair: current 0 or 1 gives 1, current 4
                // gives 5, and current 5 stays 5.
                pageIndex = if (isTwoPageSpread) {
                    if (bookController.currentPageIndex <= 1) {
                        1
                    } else {
                        if (bookController.currentPageIndex % 2 == 0) {
                            pageIndex + 1
                        } else {
                            pageIndex
                        }
                    }
                } else {
                    // Without spread the target moves one pair ahead: current 0 or 1 gives 2,
                    // current 4 gives 6, and current 5 gives 6.
                    if (bookController.currentPageIndex <= 1) {
                        2
                    } else {
                        if (bookController.currentPageIndex % 2 == 0) {
                            pageIndex + 2
                        } else {
                            pageIndex + 1
                        }
                    }
                }
            } else {
                pageIndex += 1
            }
            page = bookController.getPage(pageIndex)
        } else if (book is PDF) {
            // PDF pairs are offset differently. With spread, current 0 gives 1 and any other page
            // adds 2. Without spread, pages 0 and 1 add 2 and later pages add 1.
            pageIndex = if (isDoublePageActive()) {
                if (isTwoPageSpread) {
                    if (bookController.currentPageIndex != 0) {
                        pageIndex + 2
                    } else {
                        pageIndex + 1
                    }
                } else {
                    if (bookController.currentPageIndex <= 1) {
                        pageIndex + 2
                    } else {
                        pageIndex + 1
                    }
                }
            } else {
                pageIndex + 1
            }
            page = bookController.getPage(pageIndex)
        } else {
            page = bookController.getPage(bookController.currentPageIndex + 1)
        }

        val chapterTitle: String = if (book is Epub) {
            // The TOC lookup must find a title, because a null result throws at the !! operator.
            if (DataManager.bookToc == null) AppUtil.getChapterTitle(
                bookController.getPageIndex(page),
                bookController.toc
            )!! else getEpubPageTitle(bookController.currentPageIndex + 1)
        } else if (book is PXE) {
            getPageTitle(bookController.currentPageIndex + 1)
        } else if (book is PDF) {
            AppUtil.getChapterTitle(page.pageNumber, bookController.toc)!!
        } else if (book is CiteBook) {
            val citeBook = book as CiteBook
            // Past the last CITE page the title is empty rather than an out-of-range read.
            if ((bookController.currentPageIndex + 1) < bookController.pageCount)
                (citeBook.citeBookList.get(bookController.currentPageIndex + 1) as CITBookPage).chapterTitle ?: ""
            else
                ""
        } else {
            ""
        }
        return chapterTitle
    }

    fun deleteNote(note: Note) {
        // A non-numeric note id leaves -1, and the lookup still runs with that value.
        var id = -1L
        try {
            id = note.id.toLong()
        } catch (nfe: Exception) {
            nfe.printStackTrace()
        }
        val annotation = annotationRepository.findById(id)
        if (annotation != null) {
            annotationRepository.deleteAnnotation(annotation.id.toString())
            // Annotations are only refreshed after an actual delete.
            refreshAnnotations()
        }
        // The selected highlight is cleared even when no annotation matched.
        deleteSelectedHighlight()
    }

    override fun openImageViewer(
        isFromInteractive: Boolean,
        imageURLPath: String,
        imageElementId: String,
        pageId: String,
        imageAlt: String,
        pageXhtmlPath: String,
        figureNo: String
    ) {
        // Types 13 and 14 send a resolved URL, type 12 sends the raw path, and every other type is
        // ignored.
        if (bookData.bookType == 13 || bookData.bookType == 14) {
            val copilotBasePath = DataManager.copilotImageBasePath
            val finalUrl =
                if (copilotBasePath.length > 0) AppUtil.resolveOpsPath(
                    imageURLPath,
                    copilotBasePath
                ) else AppUtil.resolveResourcePath(
                    pageXhtmlPath, bookData.thumbnailUrl, imageURLPath
                )

            // Posting to the main looper makes the copilot call run on the main thread whatever
            // thread this callback arrives on.
            Handler(Looper.getMainLooper()).post {
                sendImageToCoPilot(
                    finalUrl, pageId, imageElementId, imageAlt, figureNo, isFromInteractive
                )
            }
        } else if (bookData.bookType == 12) {
            // FOR CITE
            Handler(Looper.getMainLooper()).post {
                sendImageUrlToCoPilot(
                    imageURLPath, pageId, imageElementId, imageAlt, figureNo, isFromInteractive
                )
            }
        }
    }
}
