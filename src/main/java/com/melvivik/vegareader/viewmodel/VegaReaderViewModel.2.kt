package com.melvivik.vegareader.viewmodel

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.audiobook.AudioBookManager
import app.book.AssessmentIdProvider
import book.CustomViewHighlightListener
import app.book.HighlightCallback
import app.book.HotspotCallback
import app.book.PlaybackPositionCallback
import app.book.SelectionCallback
import app.reader.callbacks.BookDataSource
import app.reader.callbacks.PageEventListener
import app.reader.callbacks.SenseOfPlaceListener
import com.melvivik.android.gutenberg.bronte.BRONTE
import com.melvivik.android.gutenberg.epub.data.BookCustomData
import com.melvivik.android.gutenberg.epub.model.MoPar
import com.melvivik.android.gutenberg.handlers.CredentialProvider
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener
import com.melvivik.android.gutenberg.handlers.PageSectionHandler
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.view.BookController
import com.melvivik.android.gutenberg.view.internal.PageActionListener
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.analytics.AnalyticsHelper
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.model.ChannelCheckResponse
import com.melvivik.vegareader.model.PrintPageChildren
import com.melvivik.vegareader.model.SyleVikSelectionModel
import com.melvivik.vegareader.utils.AnalyticsEventFactory
import com.melvivik.vegareader.utils.ApiProvider
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.AudioPlayer
import com.melvivik.vegareader.utils.ChapterHelper
import com.melvivik.vegareader.utils.DeserializerUtil
import com.melvivik.vegareader.utils.isGlossaryOrFootnotes
import com.melvivik.vegareader.view.DeleteNoteActivity
import com.melvivik.vegareader.worker.CiteInteractiveDownloader
import com.dratetia.ada.notebook.model.NotebookThemeMode
import com.dratetia.altair.sdk.model.CITElement
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.VideoItem
import content.ContentType
import io.reactivex.Observable
import java.io.File
import kotlin.Pair
import mainthread.MainThreadScheduler
import app.observer.Observer
import brisabex.chat.fragment.ChapterPlaybackController
import progress.ProgressTracker
import schedulers.IoScheduler
import app.annotation.sync.AnnotationManager

class VegaReaderViewModel : ViewModel(),
    PageLoadingStateListener,
    PageSectionHandler,
    PageActionListener,
    PageEventListener,
    CustomViewHighlightListener,
    BookDataSource,
    HighlightCallback,
    ReaderViewListener,
    AudioPlayer.PlaybackListener,
    ProgressTracker.ProgressListener,
    SenseOfPlaceListener,
    Observer<CiteInteractiveDownloader.InteractiveData>,
    AssessmentIdProvider,
    HotspotCallback,
    SelectionCallback,
    PlaybackPositionCallback,
    CredentialProvider,
    ChapterPlaybackController {


    private var isFirstLoad = false
    private var isReady = false
    private var isEditing = false
    private var printPageLiveData = MutableLiveData<PrintPageChildren>()
    private var lastPageIndex = 0
    private var pendingPageIndex = 0

    class MoParTag {
        lateinit var tagId: String
        lateinit var moPar: MoPar
    }

    data class BookmarkData(var annotation: Annotations?)

    private var moParList = mutableListOf<MoPar>()
    private var printPageChildren: List<PrintPageChildren>? = null
    private var currentPageId = ""
    private var currentChapterId = ""
    private var isTwoPageSpread = false
    private var pageIdList: MutableList<String>? = null
    private val interactiveElementLiveData = MutableLiveData<InteractiveElement>()
    private var bookTypeCode = 0
    private val syleVikSelectionLiveData = MutableLiveData<SyleVikSelectionModel>()
    private var pageTimestamps = HashMap<String, Long>()
    private val fontScales = ArrayList<Float>()
    private var currentChapterIndex = 0
    private var annotationsByPage: Map<String, List<Annotations>> = hashMapOf()
    private var lastHighlightId: String? = null
    private var selectedPageId = ""
    private var currentBookId = ""
    private var hasPendingAnchor = false
    private lateinit var annotationRepository: AnnotationManager

    private val currentPageIdLive = MutableLiveData<String>()
    private var currentPageIndex = 0
    private var currentPage: Page? = null
    lateinit var interactiveDownloadWorker: CiteInteractiveDownloader
    private var audioEnabled = false
    private var downloadPending = false

    private fun getPageTitle(index: Int): String {
        // The cast throws if book is not a BRONTE. Indexes outside 0 until pageCount give an empty
        // title.
        val bronte = book as BRONTE
        return if (index in 0 until bookController.pageCount) {
            bronte.pages[index].title
        } else ""
    }

    private fun openNoteThemeScreen() {
        // Theme codes other than 2 and 3 fall back to the light notebook theme.
        val theme = when (DataManager.currentTheme) {
            1 -> NotebookThemeMode.LIGHT.name
            2 -> NotebookThemeMode.SEPIA.name
            3 -> NotebookThemeMode.DARK.name
            else -> {
                NotebookThemeMode.LIGHT.name
            }
        }
        val intent = DeleteNoteActivity.createIntent(
            customViewHandler.context,
            1,
            false,
            theme
        )
        customViewHandler.openExternalIntent(intent)
    }

    private fun fetchChannelCheck(
        viewModel: VegaReaderViewModel,
        chapterSubChapterPair: Pair<String, String>
    ): ChannelCheckResponse? {
        val api = ApiProvider.getChannelCheckApi()
        // Returns null when no channel check API is available. The pair is passed on as its first
        // and then its second element.
        if (api != null) {
            return viewModel.annotationRepository.fetchChannelCheck(
                api,
                viewModel.bookData.bookId,
                viewModel.bookData.channelID,
                chapterSubChapterPair.first,
                chapterSubChapterPair.second
            )
        }
        return null
    }

    private fun saveLastLocation(context: Context, bookHistory: BookHistory) {
        // Resolving the book file runs on the IO scheduler, and the history update runs on the
        // main thread.
        Observable.fromCallable {
            resolveBookFile(context, bookHistory)
        }.subscribeOn(IoScheduler.io())
            .observeOn(MainThreadScheduler.mainThread())
            .subscribe(object : io.reactivex.observers.c_2<String>() {
                override fun onNext(userLastLocationId: String) {
                    val history = annotationRepository.getBookHistory(
                        bookHistory.productId, bookHistory.courseId
                    )
                    // Only an existing history row for this product and course is updated. A
                    // missing row is not created.
                    if (history != null) {
                        history.userLastLocationId = userLastLocationId
                        annotationRepository.updateBookHistory(history)
                    }
                }

                override fun onError(e: Throwable) {
                    // Failures are only printed and the stored location stays unchanged.
                    e.printStackTrace()
                }

                override fun onComplete() {}

            })

    }

    private fun sendPageAnalytics(pageIndex: Int, bookController: BookController, isStartEvent: Boolean) {
        val pageId = ChapterHelper.getPageIdAt(book, pageIndex)
        val pageLabel = ChapterHelper.getPageLabel(
            DataManager.productId,
            book,
            DataManager.bookToc,
            bookController.pageLabelList,
            pageIndex
        )
        val chapterName = ChapterHelper.getMainChapterNameFor(book, DataManager.bookToc, pageIndex)
        AnalyticsHelper.trackChapterProgress(pageId, pageLabel, chapterName, pageIndex, isStartEvent)
        // A screen view is tracked only for start events. Load-content tracking happens for both
        // start and non-start events.
        if (isStartEvent) {
            AnalyticsEvents.trackScreenView("Reading Screen")
        }
        AnalyticsEvents.trackLoadContent(isStartEvent)
    }

    private fun showExternalLink(interactiveURL: String?) {
        // A null URL is ignored and nothing is published.
        if (interactiveURL != null) {
            val interactiveElement = InteractiveElement()
            interactiveElement.urn = interactiveURL
            interactiveElement.type = ContentType.EXTERNALLINKS
            interactiveElementLiveData.n(interactiveElement)
        }
    }

    private fun emptyHook() {}

    // Collects the media overlays of the visible page, or of both pages of a double-page spread.
    private fun populateMoList(): Boolean {
        // Cleared on every call so overlays from the previous page never remain in the list.
        moParList.clear()
        Log.e("populateMoList", "index : ${bookController.currentPageIndex}")
        var index = bookController.currentPageIndex

        if (book is Epub) {
            val epub = book as Epub
            val firstPage = epub.customData is BookCustomData &&
                    (epub.customData as BookCustomData).versoStart == 0
            if (isDoublePageActive) {
                // In a two-page spread the left page has an even index, so an odd index is stepped
                // back one and both halves of the spread are read in order.
                if (index % 2 != 0) --index
                var currentPage = bookController.getPage(index)
                currentPage?.mediaOverlayList?.takeIf { it.size > 0 }?.let { moParList.addAll(it) }
                index++
                val pageLimit =
                    if (firstPage) bookController.pageCount + 1 else bookController.pageCount
                if (index < pageLimit) {
                    currentPage = bookController.getPage(index)
                    currentPage?.mediaOverlayList?.takeIf { it.size > 0 }?.let { moParList.addAll(it) }
                }
            } else {
                val currentPage = bookController.getPage(index)
                currentPage?.mediaOverlayList?.takeIf { it.size > 0 }?.let { moParList.addAll(it) }
            }
        }
        // True only if at least one page of the spread had a non-empty media overlay list.
        return moParList.isNotEmpty()
    }

    private fun downloadInteractive(interactive: CITElement, callbackRequired: Boolean) {
        // This does nothing until the worker is initialized or when the element has no urn.
        if (this::interactiveDownloadWorker.isInitialized && interactive.urn != null) {
            val urn = interactive.urn
            val interactiveType = interactive.category
            val savePath = buildInteractiveFilePath(urn, interactiveType)
            // The download runs only if the target file does not exist yet, so each interactive is
            // fetched at most once.
            if (AppUtil.isNotEmpty(savePath) && !File(savePath).exists() && interactive.urn != null) {
                val url = AppUtil.stripUrnPrefixes(interactive.urn, true)
                if (interactive.category == ContentType.SURVEY) {
                    // A survey needs a second file for its questions next to the main save path.
                    val questionFilePath = buildInteractiveFilePath(interactive.urn, ContentType.SURVEY_QUESTION)
                    // This object is passed as the observer only when callbackRequired is set.
                    // Otherwise the result is not reported back.
                    interactiveDownloadWorker.downloadSurvey(url, savePath, questionFilePath, if (callbackRequired)this else null, interactive.category)
                } else {
                    val dir = "${DataManager.citeDataDirectory}${File.separator}${bookData.bookId}${File.separator}interactive"
                    val file = File(dir)
                    // The per-book interactive directory is created before the download writes
                    // into it.
                    if (!file.exists()) file.mkdirs()
                    interactiveDownloadWorker.download(url, savePath, if (callbackRequired)this else null, interactive.category)
                }
            }
        }
    }

    // Moves to the print page that follows currentPrintPage, or to the last known one if that was already shown.
    private fun advanceToNextPrintPage(currentPageIndex: Int, currentPrintPage: String, isFromNoPP: Boolean = false) {
        val nextPage = bookController.getPage(currentPageIndex)
        // Print page ids found on this page are appended to pageIdList once each, so the list
        // grows across calls and keeps first-seen order.
        if (nextPage.id.isNullOrEmpty().not()) {
            if (getPageNumbersForPage(nextPage.id.orEmpty())?.isNotEmpty() == true) {
                getPageNumbersForPage(nextPage.id)?.forEach {
                    if (pageIdList?.contains(it) == false) pageIdList?.add(it)
                }
                if (pageIdList.isNullOrEmpty().not()) {
                    // This is the position after currentPrintPage. If currentPrintPage is not in
                    // the list, indexOf gives -1 and this becomes 0, which selects the first id.
                    val index = pageIdList?.indexOf(currentPrintPage)?.plus(1)
                    if (pageIdList?.size!! > index!! && index != -1) {
                        val nextId = pageIdList?.get(index).toString()
                        // The same id is not published twice in a row. If the next id was already
                        // highlighted, the last known id is published instead, unless the next id
                        // is already the last one.
                        if (lastHighlightId.equals(nextId).not()) {
                            // The anchor is marked pending only when this call does not come from
                            // the no-print-page path.
                            hasPendingAnchor = !isFromNoPP
                            currentPageIdLive.p(nextId)
                            lastHighlightId = nextId
                        } else {
                            if (pageIdList.isNullOrEmpty()
                                    .not() && index != pageIdList?.size!! - 1
                            ) {
                                val lastId = pageIdList?.get(pageIdList?.size!! - 1).toString()
                                currentPageIdLive.p(lastId)
                                lastHighlightId = lastId
                            } else {
                                resetPendingAndGoNext()
                            }
                        }
                    } else {
                        resetPendingAndGoNext()
                    }
                } else {
                    resetPendingAndGoNext()
                }
            } else {
                resetPendingAndGoNext()
            }
        } else {
            resetPendingAndGoNext()
        }
    }

    private fun emptyAction() {}

    private fun refreshHighlightState() {
        val currentPageID = bookController.currentPageID
        val highlights: MutableList<Highlight> = getHighlights(currentPageID).toMutableList()
        // With no highlights, one placeholder with a single empty resource id is added, so
        // refreshHighlights always gets a non-empty list.
        if (highlights.isEmpty()) {
            val emptyHighlight = Highlight()
            val selectedResourceIds = ArrayList<String>()
            selectedResourceIds.add("")
            emptyHighlight.selectedResourceIds = selectedResourceIds
            highlights.add(emptyHighlight)
        }
        val citeBookPages = AppUtil.getCiteBookPages(DataManager.productId)
        val pageCount = citeBookPages?.size ?: 0
        val currentPageIndex = bookController.currentPageIndex
        // Highlights are refreshed only when the index falls within the cite page list and
        // highlighting is enabled. Glossary and footnote pages are skipped.
        if (currentPageIndex in 0 until pageCount && readerConfiguration.isHighlightEnabled) {
            val citeBookPages = AppUtil.getCiteBookPages(DataManager.productId)
            val page = citeBookPages?.get(bookController.currentPageIndex)
            val citePageLayout = page?.pageType
            if (citePageLayout != null && isGlossaryOrFootnotes(citePageLayout).not()) {
                bookController.refreshHighlights(highlights, currentPageID, -1)
            }
        }
    }

    private fun fillMissingVideoTitles(gallery: Gallery<VideoItem>) {
        val thumbnail = gallery.thumbnail
        // Missing or blank titles are replaced with a non-breaking space. The trim drops every
        // character up to and including a space.
        if (thumbnail != null && thumbnail.title == null) {
            thumbnail.title = DeserializerUtil.getNonBreakingSpace()
        }
        for (item in gallery.gallery) {
            if (item != null) {
                val title: String = item.title
                if (TextUtils.isEmpty(title.trim { it <= ' ' })) {
                    item.title = DeserializerUtil.getNonBreakingSpace()
                }
            }
        }
    }

    private fun sendHighlightUpdateEvent(noteTextLength: String, highlightTextLength: String, pageNumber: String) {
        AudioBookManager.trackEvent(
            AudioBookManager.EventName.UPDATE_HIGHLIGHT_EVENT, AnalyticsEventFactory.createEvent(
                DataManager.productId, DataManager.bookTitle, layoutType, pageNumber = pageNumber,
                orientation = orientation, noteTextLength = noteTextLength, highlightTextLength = highlightTextLength
            )
        )
    }

    private fun resolveTocPage(pageId: String): String? {
        val bookToc = bookData.bookToc
        // The TOC must be loaded, because a null bookToc throws here.
        return AppUtil.findParentChapterId(pageId, bookToc!!)
    }

    private fun getPageIdForIndex(index: String?): String? {
        val bookToc = bookData.bookToc
        val pages = bookToc?.pages
        var pos = index?.toInt() ?: -1
        // An index equal to or past pageCount is stepped back by one. Example: pageCount 10 and
        // index "10" → pos 9.
        if (pos >= bookController.pageCount) --pos

        // A null index gives "", while a TOC with no pages or too few pages gives null, so callers
        // can tell the two cases apart.
        return if (index != null && TextUtils.isDigitsOnly(index)) {
            if (pages != null && pages.size > pos) {
                pages[pos].id
            } else {
                null
            }
        } else {
            ""
        }
    }
}
