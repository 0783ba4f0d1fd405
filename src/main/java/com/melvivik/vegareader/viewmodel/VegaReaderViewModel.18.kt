package com.melvivik.vegareader.viewmodel

import android.util.Log
import androidx.lifecycle.e1_2
import androidx.lifecycle.g0_2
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
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.model.BookData
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.AudioPlayer
import com.melvivik.vegareader.view.VegaReaderActivity
import com.melvivik.vegareader.worker.CiteInteractiveDownloader
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import java.io.File
import progress.ProgressTracker

class VegaReaderViewModel : e1_2(),
    PageLoadingStateListener, PageSectionHandler, PageActionListener,
    PageEventListener, InteractiveCallback, BookDataSource, HighlightCallback,
    ReaderViewListener, AudioPlayer.PlaybackListener, ProgressTracker.BaseListener, SenseOfPlaceListener,
    Observer<CiteInteractiveDownloader.InteractiveData>,
    AssessmentIdProvider, HotspotCallback, SelectionCallback,
    PlaybackPositionCallback,
    CredentialProvider,  ChapterPlaybackController {


    // Bookmark
    private lateinit var bookmarkLiveData: g0_2<Boolean>

    private var audioEnabled= true

    private var lastPageIndex = 0
    private var pageClickEvent: g0_2<Boolean> = g0_2()

    // Two page
    private var isTwoPageSpread = false
    private var pendingPageIndex = -1

    lateinit var citeInteractiveDownloader: CiteInteractiveDownloader

    /**
     * Returns the title for the page being read. Which page that is depends on the book type,
     * double-page mode and the spread layout.
     */
    fun currentPageText(): String {

        var curPage = bookController.currentPageIndex
        var textPageCurrent: Page

        when (book) {
            is Epub, is PXE -> {
                // In double-page mode the page to read depends on the spread layout
                if (isDoublePageActive) {
                    // With the spread, index 1 reads page 1, index 4 reads page 3, and an odd
                    // index such as 5 stays at 5.
                    if (isTwoPageSpread) {
                        if (bookController.currentPageIndex <= 1) {
                            curPage = 1
                        } else if (bookController.currentPageIndex % 2 == 0) {
                            curPage--
                        }
                    } else if (bookController.currentPageIndex <= 1) {
                        curPage = 2
                    } else if (bookController.currentPageIndex % 2 == 0) {
                        curPage -= 2
                    } else {
                        curPage--
                    }
                } else {
                    // In single-page mode this reads the previous index, so index 5 reads page 4.
                    curPage--
                }
                textPageCurrent = bookController.getPage(curPage)
            }
            is PDF -> {

                // In a PDF the index steps back two only in double-page mode under the spread
                // condition. Otherwise it steps back one.
                if (isDoublePageActive
                    && (if (isTwoPageSpread) (bookController.currentPageIndex != 0) else bookController.currentPageIndex <= 1)
                ) {
                    curPage -= 2
                } else {
                    curPage--
                }
                textPageCurrent = bookController.getPage(curPage)
            }
            else -> {
                textPageCurrent = bookController.getPage( bookController.currentPageIndex - 1)
            }
        }

        return  when (book) {
            is Epub -> {
                // The !! throws if no chapter title is found for the page. When bookToc is set,
                // the title uses currentPageIndex - 1 directly and ignores the spread adjustment
                // above.
                if (DataManager.bookToc == null) {
                    AppUtil.getChapterTitle(bookController.getPageIndex(textPageCurrent), bookController.toc)!!
                } else getEpubPageTitle(
                    bookController.currentPageIndex - 1
                )
            }
            is PXE -> {
                getPageTitle(
                    bookController.currentPageIndex - 1
                )
            }
            is PDF -> {
                (AppUtil.getChapterTitle(
                    textPageCurrent.pageNumber,
                    bookController.toc
                ))!!
            }
            is CiteBook -> {
                val citeBook = book as CiteBook
                // Past the last page this returns an empty string instead of indexing out of
                // range.
                if (bookController.currentPageIndex - 1 < bookController.pageCount) (citeBook.citeBookList[bookController.currentPageIndex - 1] as CITBookPage).e() else ""
            }
            else -> {""}
        }
    }

    companion object BookValidator {
        // Checks that the data needed to open the book is present
        fun isValid(bookData: BookData): Boolean {
            // Types 10, 13 and 14 need a non-empty book ID and an existing file. Type 11 needs
            // only the file, 12 needs bookToc, and 15 always passes. Any other type is rejected.
            return when (bookData.bookType) {
                10, 13, 14 -> {
                    // The file object is built before the ID check but is only consulted once the
                    // ID is present.
                    val bookFile = File(bookData.filePath)
                    when {
                        bookData.bookId.isNullOrEmpty() -> {
                            Log.e(VegaReaderActivity.Tag, "Book ID missing")
                            false
                        }
                        !bookFile.exists() -> {
                            Log.e(VegaReaderActivity.Tag, "Book file not found")
                            false
                        }
                        else -> true
                    }
                }
                11 -> {
                    File(bookData.filePath).exists()
                }
                12 -> bookData.bookToc != null
                15 -> true
                else -> false
            }
        }
    }

    private lateinit var annotationsByPage: Map<String, List<Annotations>>

    data class BookmarkData(val annotation: Annotations?)

    class MoParTag {
        lateinit var tagId: String
        lateinit var moPar: MoPar
    }
    private lateinit var moParTagLiveData: g0_2<MoParTag>

    private var cachedBookId: String? = null
    private lateinit var currentBookId: String



    override fun onPageClicked() {
        // The click event is published only when resetPageIndex() returns true.
        if (resetPageIndex()) pageClickEvent.n(true)
    }


}
