package com.melvivik.vegareader.viewmodel

import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.observer.Observer
import app.book.AssessmentIdProvider
import app.book.HighlightCallback
import app.book.HotspotCallback
import app.book.InteractiveCallback
import app.book.PlaybackPositionCallback
import app.book.SelectionCallback
import app.content.view.ContentType2
import app.reader.callbacks.BookDataSource
import app.reader.callbacks.PageEventListener
import app.reader.callbacks.SenseOfPlaceListener
import brisabex.chat.fragment.ChapterPlaybackController
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.android.gutenberg.epub.model.MoPar
import com.melvivik.android.gutenberg.handlers.CredentialProvider
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener
import com.melvivik.android.gutenberg.handlers.PageSectionHandler
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.android.gutenberg.model.PXE
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.view.internal.PageActionListener
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.model.AudioPlayerType
import com.melvivik.vegareader.model.ChannelsData
import com.melvivik.vegareader.model.PrintPageChildren
import com.melvivik.vegareader.model.SyleVikSelectionModel
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.AudioPlayer
import com.melvivik.vegareader.utils.SingleLiveEvent
import com.melvivik.vegareader.worker.CiteInteractiveDownloader
import com.dratetia.ada.notebook.model.Content
import progress.ProgressTracker
import java.io.File
import java.nio.file.Files
import java.util.Base64

class VegaReaderViewModel : ViewModel(),
    PageLoadingStateListener, PageSectionHandler,
    PageActionListener, PageEventListener, InteractiveCallback, BookDataSource, HighlightCallback,
    ReaderViewListener, AudioPlayer.PlaybackListener, ProgressTracker.Listener, SenseOfPlaceListener,
    Observer<CiteInteractiveDownloader.InteractiveData2>, AssessmentIdProvider, HotspotCallback,
    SelectionCallback, PlaybackPositionCallback, CredentialProvider, ChapterPlaybackController {

    private var countDownTimer: CountDownTimer? = null
    private var pendingPageIndex = 0
    private var lastPageIndex: Int = 0
    private var bookType: Int = 0
    private var isTwoPageSpread: Boolean = false
    private var isPrintPageOpen: Boolean = false
    private var currentBookId2: String? = null
    private var hasPendingAnchor = false
    private var printPageChildren: List<PrintPageChildren>? = null
    private var contentStartTime: Long = 0
    private var chapterIdList: MutableList<String>? = null
    private var assessmentId = ""
    private var searchKeyword = ""
    private val customHighlightVisible = MutableLiveData<Boolean>()
    private var bookmarkState = MutableLiveData<Boolean>()
    private var lastPageLiveData = MutableLiveData<Int>()
    private var audioPlayerVisible = SingleLiveEvent<Boolean>()
    private val currentPageIdLive = MutableLiveData<String>()
    private val defaultPageIndex: Int
    private var isBookmark = false
    private var pageIndexHistory: ArrayList<Int> = ArrayList()
    private val syleVikSelectionLiveData = MutableLiveData<SyleVikSelectionModel>()
    private var printPageLiveData = MutableLiveData<PrintPageChildren>()
    private var bookmarkLiveData = MutableLiveData<Boolean>()
    private var channelsLiveData = MutableLiveData<ChannelsData>()

    class MoParTag constructor() {
        /**
         * MediaObject Part
         */
        lateinit var moPar: MoPar

        /**
         * TagId
         */
        lateinit var tagId: String
    }


    data class BookmarkData(val annotation: Annotations?)

    /**
     * Update The Bookmark Status
     */
    private fun updateBookmarkStatus() {
        /**
         * In a two-page spread the bookmark is taken from the page one before the current index;
         * an index outside the label list leaves the state unchanged.
         */
        val pageIndex = if (isTwoPageSpread) bookController.currentPageIndex - 1 else bookController.currentPageIndex
        val pageLabelList: List<String>? = bookController.getPageLabelList()
        if (pageLabelList != null) {
            if (pageLabelList.isNotEmpty() && pageIndex in 0 until pageLabelList.size) {
                bookmarkState.value = isPageEntitled(pageIndex)
            }
        }
    }

    private fun getPdfChapterId(pageIndex: Int): String? {
        val pdfBook = book as PDF
        var secondaryChapterId = ""
        var chapterId = ""
        // The direct page lookup is tried first and returns at once when it finds an id; the TOC
        // walk below runs only when it gives nothing.
        if (pageIndex >= 0) {
            if (!TextUtils.isEmpty(pageIndex.toString()) && pageIndex < (DataManager.bookToc?.pages?.size
                    ?: 0)
            ) {
                chapterId = AppUtil.findPageIdByUrn(pageIndex.toString(), DataManager.bookToc!!)
                if (!TextUtils.isEmpty(chapterId)) {
                    return chapterId
                }
            } else {
                chapterId = ""
            }
        }
        // Uses the label of the previous page, clamped at 0. Example: index 5 reads label 4, and
        // index 0 reads label 0.
        val pageIndexFix = 0.coerceAtLeast(pageIndex - 1)
        val imprintPageNumber = bookController.getPageLabelList()[pageIndexFix]
        val tocChildren = DataManager.bookToc?.children
        if (tocChildren != null) {
            for (item in tocChildren) {
                item.children?.let {
                    for (chapter in it) {
                        chapter.children?.let {
                            for (subChapter in it) {
                                if (subChapter.pageno.contentEquals(imprintPageNumber)) {
                                    // Exact label match: the last matching entry in traversal
                                    // order wins, and a match on a sub-chapter that has children
                                    // yields the sub-chapter id, otherwise its parent chapter id.
                                    chapterId = if (hasChildren(subChapter)) {
                                        subChapter.id ?: ""
                                    } else {
                                        chapter.id ?: ""
                                    }
                                }
                                // Numeric fallback: keeps the id of the last visited entry whose
                                // page number is at most the label. Parents are checked after
                                // their children, so a qualifying parent overwrites its
                                // sub-chapters. Example: chapter at 10 with sub-chapter at 12,
                                // label 15 gives the chapter id. Non-numeric labels take part only
                                // in the exact match.
                                if (AppUtil.isNumeric(subChapter.pageno) && AppUtil.isNumeric(
                                        imprintPageNumber
                                    )
                                ) {
                                    if ((subChapter.pageno?.toInt() ?: 0) <= imprintPageNumber.toInt()) {
                                        secondaryChapterId = subChapter.id ?: ""
                                    }
                                }
                            }
                        }
                        if (AppUtil.isNumeric(chapter.pageno) && AppUtil.isNumeric(
                                imprintPageNumber
                            )
                        ) {
                            if ((chapter.pageno?.toInt() ?: 0) <= imprintPageNumber.toInt()) {
                                secondaryChapterId = chapter.id ?: ""
                            }
                        }
                    }
                }
                if (item.pageno.contentEquals(imprintPageNumber)) {
                    chapterId = item.id ?: ""
                }
                if (AppUtil.isNumeric(item.pageno) && AppUtil.isNumeric(imprintPageNumber)) {
                    if ((item.pageno?.toInt() ?: 0) <= imprintPageNumber.toInt()) {
                        secondaryChapterId = item.id ?: ""
                        Log.e("secondaryChapterId :", "" + secondaryChapterId)
                    }
                }
            }
        }
        // An exact match is preferred over the numeric fallback; the result is "" when neither
        // found anything, never null.
        return if (chapterId.isNotEmpty()) {
            chapterId
        } else {
            secondaryChapterId
        }
    }

    private fun getPageIdForIndex(pageIndex: Int): String? {
        val pxeBook = book as PXE
        var chapterId = ""
        // An index outside the page range, or a page with no id, gives "".
        if (pageIndex >= 0 && pageIndex < bookController.getPageCount()) {
            val pageId = pxeBook.pages[pageIndex].id
            if (!TextUtils.isEmpty(pageId)) {
                val parentChapterId = AppUtil.findParentChapterId(pageId, DataManager.bookToc!!)
                if (!TextUtils.isEmpty(parentChapterId)) {
                    chapterId = parentChapterId
                }
            }
        }
        return chapterId
    }

    private fun getPxePageTitle(position: Int): String? {
        var pageTitle: String? = ""
        val pxeBook = book as PXE
        if (position >= 0 && position < bookController.getPageCount()) {
            // The title falls back to mainChapterName and then to "".
            pageTitle = pxeBook.pages[position].title ?: pxeBook.pages[position].mainChapterName ?: ""
        }
        return pageTitle
    }

    private fun resetPageIndex(): Boolean {
        // The returned page number is discarded; the result is always true.
        getCurrentPageNumber()
        return true
    }

    private fun getPxeMainChapterName(pageIndex: Int): String {
        val pxeBook = book as PXE
        return if (pageIndex >= 0 && pageIndex < bookController.getPageCount()) pxeBook.pages[pageIndex].mainChapterName else ""
    }

    private fun convertHighlightToContents(
        highlight: Highlight,
        highlightContentValue: String?
    ): List<Content> {
        val contentList = ArrayList<Content>()
        // Stored JSON content takes precedence over the plain highlight text; the result is an
        // empty list when both are missing or empty.
        if (highlightContentValue != null && highlightContentValue.length > 0) {
            val tempContentList: List<Content>? =
                Gson().fromJson(highlightContentValue, object : TypeToken<List<Content>?>() {}.type)
            if (tempContentList != null) {
                val list: List<Content>? = AppUtil.convertContents(tempContentList)
                if (list != null) {
                    contentList.addAll(list)
                }
            }
        } else {
            if (highlight.highlightText != null && highlight.highlightText!!.length > 0) {
                contentList.add(Content(highlight.highlightText, "text"))
            }
        }
        return contentList
    }

    private fun encodeImageToBase64(imagePath: String): String {
        val inputStream =
            File(imagePath.replace("file://", "")).toPath()
        val byteArray = Files.readAllBytes(inputStream)
        return Base64.getEncoder().encodeToString(byteArray)
    }

    /**
     * Builds the local file path of an interactive of the current book
     *
     */
    private fun buildInteractiveFilePath(interactiveID: String, type: ContentType2): String {
        var id = AppUtil.getPageIdFromUrn(interactiveID)
        val bookId = bookData.bookId
        var interactiveFilePath = DataManager.citeDataDirectory +
                File.separator +
                bookId
        var interactivePath = File(interactiveFilePath)
        // A failure to create the folder is only logged; the path is still returned.
        if (!interactivePath.exists()) {
            if (!interactivePath.isDirectory && !interactivePath.mkdirs()) {
                Log.i("Error", "Download stopped: cannot create folder to save interactives")
            }
        }
        if (ContentType2.SURVEY_QUESTION == type) {
            // The suffix is added before the prefix step, so it stays at the end of the file name.
            id += "_QUTN"
        }
        if (ContentType2.POP_UP == type) {
            // A pop-up id is the text between the first "/" and the first ".". Example: "a/b.html"
            // gives "b". With no "/" before the first ".", index [1] throws
            // IndexOutOfBoundsException.
            id = interactiveID.split(".")[0].split("/")[1]
        }
        // Guarantees the "interactive/" prefix, so ids given with or without it map to the same
        // file.
        id = if (!id.startsWith("interactive"))
            "interactive" + File.separator + id
        else
            id
        // ".json" is appended unless the id already ends with it or the type is POP_UP. Example:
        // survey id "abc" gives <citeDir>/<bookId>/interactive/abc_QUTN.json.
        interactiveFilePath += File.separator + id +
                (if (id.endsWith(".json") || ContentType2.POP_UP == type) "" else ".json")
        return interactiveFilePath
    }

    /**
     * Page number shown for the given page; one-based unless the print layout is used
     */
    private fun getDisplayPageNumber(currentPage: Page): Int {
        val cPage = resolveBookPage(currentPage)
        var pageNumber: Int = book.getPageIndex(cPage)
        // A single page shows the zero-based index plus one, while the print layout shows the
        // index unchanged. Example: index 4 shows 5, or 4 in a spread.
        pageNumber += if (!isTwoPageSpread) 1 else 0
        return pageNumber
    }

    private fun isPrintLayout(): Boolean {
        return isTwoPageSpread
    }

    private fun updateAudioPlayerVisibility() {
        if (DataManager.isAudioPlayerEnable == AudioPlayerType.OFF || !AppUtil.isNetworkConnected(
                customViewHandler.context
            )
        ) {
            // Only ever set to true here; any other case leaves the last value.
            audioPlayerVisible.value = true
        }
    }

    private fun handleBookTypeChange(bookType: Int) {
        // 12 shows the custom highlight view, 11 leaves it as it is, and any other type dismisses
        // it.
        if (bookType == 12) {
            customHighlightVisible.postValue(true)
        } else if (bookType != 11) {
            bookController.dismissCustomHighlightView()
        }
    }

    private fun getEpubPageTitle(position: Int): String {
        val epubBook = book as Epub
        var pageTitle = ""
        if (position >= 0 && position < bookController.getPageCount()) {
            pageTitle = epubBook.pages[position].title ?: ""
        }
        return pageTitle
    }

    private fun getHighlightChapterTitle(it: Highlight): String {
        val epubBook = book as Epub
        var chapterTitle = ""
        // An out-of-range index or a page without an id gives "", and so does an empty lookup
        // result.
        if (it.pageIndex >= 0 && it.pageIndex < bookController.getPageCount()) {
            if (!TextUtils.isEmpty(epubBook.pages[it.pageIndex].id)) {
                chapterTitle = AppUtil.findChapterIdByName(
                    it.mainPageTitle,
                    DataManager.bookToc!!,
                    bookController.toc
                )
                if (TextUtils.isEmpty(chapterTitle))
                    chapterTitle = ""
            }
        }
        return chapterTitle
    }

    /**
     * Collects the print page numbers of the given page and posts the print page
     * to load next, or returns to the previous page when there is none.
     *
     * @param pageIndex
     *            : Current Position in the book.
     * @param chapter
     *            : Print page number currently shown.
     */
    private fun restorePrintPosition(
        pageIndex: Int,
        chapter: String,
        islastPP: Boolean,
        isLoadFromNoPP: Boolean
    ) {
        val page = bookController.getPage(pageIndex)
        val getIdList = getPageNumbersForPage(page.id)?.toMutableList()

        var index = -1
        var tocNum: String
        if (getIdList != null) {
            if (getIdList.size > 0) {
                for (tempChild in getIdList) {
                    tocNum = tempChild
                    // chapterIdList grows across calls without duplicates and keeps
                    // first-insertion order. When it is null, nothing is collected and the method
                    // always returns to the previous page.
                    if (chapterIdList != null && !chapterIdList!!.contains(tocNum)) {
                        chapterIdList?.add(tocNum)
                    }
                }
                // On the last print page the first collected entry is chosen; otherwise the entry
                // after `chapter`. Example: list ["12","13"] with chapter "12" gives index 1, so
                // "13" is chosen. An unknown chapter leaves index at -1.
                if (islastPP) {
                    index = 0
                } else {
                    if (chapterIdList != null && chapterIdList!!.contains(chapter)) {
                        if (chapterIdList != null) {
                            index = chapterIdList!!.indexOf(chapter) + 1
                        }
                    }
                }
                // Index -1, or an index equal to the size (chapter was the last entry), ends in
                // returnToPreviousPage.
                if ((chapterIdList != null) && (chapterIdList!!.isNotEmpty()) && chapterIdList!!.size > index && index != -1) {
                    val chapterId: String = chapterIdList?.get(index).toString()
                    // contains is a substring test, so an id inside currentBookId2 (e.g. "1" in
                    // "12") counts as already shown.
                    if (!(currentBookId2?.contains(chapterId) == true)) {
                        // A pending anchor is set only when this load did not come from a page
                        // without print pages.
                        if (isLoadFromNoPP) {
                            hasPendingAnchor = false
                        } else {
                            hasPendingAnchor = true
                        }
                        currentPageIdLive.postValue(chapterId)
                        currentBookId2 = chapterId
                    } else {
                        if (islastPP) {
                            returnToPreviousPage()
                        } else {
                            // The id was already shown, so the last collected entry is posted
                            // instead.
                            val chapterId: String =
                                chapterIdList?.get(chapterIdList!!.size - 1).toString()
                            currentPageIdLive.postValue(chapterId)
                            currentBookId2 = chapterId
                        }
                    }
                } else {
                    returnToPreviousPage()
                }
            } else {
                returnToPreviousPage()
            }
        } else {
            returnToPreviousPage()
        }
    }

}
