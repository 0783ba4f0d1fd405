package com.melvivik.vegareader.viewmodel

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melvivik.android.gutenberg.epub.model.MoPar
import com.melvivik.android.gutenberg.handlers.CredentialProvider
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener
import com.melvivik.android.gutenberg.handlers.PageSectionHandler
import com.melvivik.android.gutenberg.view.internal.PageActionListener
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.model.BookData
import com.melvivik.vegareader.model.ChannelCheckResponse
import com.melvivik.vegareader.model.PrintPageChildren
import com.melvivik.vegareader.model.SyleVikSelectionModel
import com.melvivik.vegareader.utils.AudioPlayer
import com.melvivik.vegareader.utils.LinkResolver
import com.melvivik.vegareader.utils.SingleLiveEvent
import com.melvivik.vegareader.worker.CiteInteractiveDownloader
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable
import reader.notes.GlossaryFragment
import app.reader.callbacks.BookDataSource
import app.reader.callbacks.PageEventListener
import app.reader.callbacks.SenseOfPlaceListener
import app.observer.Observer
import brisabex.chat.fragment.ChapterPlaybackController
import vi.ProgressTracker
import audiostate.ReaderView
import app.book.AssessmentIdProvider
import app.book.HighlightCallback
import app.book.HotspotCallback
import app.book.InteractiveCallback
import app.book.PlaybackPositionCallback
import app.book.SelectionCallback

class VegaReaderViewModel() : ViewModel(), PageLoadingStateListener, PageSectionHandler,
    PageActionListener,
    PageEventListener, InteractiveCallback, BookDataSource, HighlightCallback,
    ReaderViewListener, AudioPlayer.PlaybackListener, ProgressTracker.Callback, SenseOfPlaceListener,
    Observer<CiteInteractiveDownloader.InteractiveData2>,
    AssessmentIdProvider,
    HotspotCallback, SelectionCallback, PlaybackPositionCallback,
    CredentialProvider, ChapterPlaybackController {

    lateinit var customViewHandler: ReaderView
    var countDownTimer: CountDownTimer? = null
    private var pendingPageIndex = 0
    private var lastPageIndex = 0
    private var isBookmarkEnabled = false
    private var currentPageFragment: GlossaryFragment? = null
    private var needSetHighlightingEnabled = true
    private var pendingIntent: Intent? = null
    private var printPageChildren: List<PrintPageChildren>? = null
    private var chapterLoaded = false
    lateinit var bookData: BookData
    private var firstLoad = true
    private var currentChapterId = ""
    private val channelCheckCache = HashMap<String, ChannelCheckResponse>()
    private var currentChapterIndex2 = 0
    private var licenseUID = ""
    private var currentChapterIndex = 2
    private val interactiveElementEvents = SingleLiveEvent<InteractiveElement>()
    private lateinit var pageIndexLiveData: MutableLiveData<Int>
    private var pageEvent = SingleLiveEvent<Int>()
    private val bookType = 0
    private val pageIndexHistory = java.util.ArrayList<Int>()
    private lateinit var bookmarkStateLiveData: MutableLiveData<Boolean>
    private val syleVikSelectionLiveData = MutableLiveData<SyleVikSelectionModel?>()

    data class BookmarkData(val annotation: Annotations?)

    override fun getAccountTable2(urn: String?): AccountTable {
        // The urn is ignored, and each call returns a new empty table.
        return AccountTable()
    }

    // Returns the id of the first page matching by title, then page number, page number URN,
    // main chapter name and child chapter name.
    override fun getShortChapterName(chapterIdShort: String): String? {
        // If there is no table of contents, every check fails and null is returned.
        val p = DataManager.bookToc?.pages
        val s = chapterIdShort.lowercase()
        return if (p?.any { it.title?.lowercase()?.contains(s) == true } == true) {
            p.first { it.title?.lowercase()?.contains(s) == true }.id
        } else if (p?.any { page -> page.pageNo?.lowercase() == s } == true) {
            // The check above needs an exact match, but this returns the first page whose page
            // number merely contains the query, so an earlier page can win over the exact one. The
            // same holds for the three branches below.
            p.first { page -> page.pageNo?.lowercase()?.contains(s) == true }.id
        } else if (p?.any { page -> page.pageNumberUrn?.lowercase() == s } == true) {
            p.first { page -> page.pageNumberUrn?.lowercase()?.contains(s) == true }.id
        } else if (p?.any { page -> page.mainChapterName?.lowercase() == s } == true) {
            p.first { page -> page.mainChapterName?.lowercase()?.contains(s) == true }.id
        } else if (p?.any { page -> page.childChapterName?.lowercase() == s } == true) {
            p.first { page -> page.childChapterName?.lowercase()?.contains(s) == true }.id
        } else {
            null
        }
    }

    class MoParTag() {
        /**
         * Both fields must be set before they are read, or Kotlin throws
         * UninitializedPropertyAccessException.
         */
        lateinit var moPar: MoPar
        lateinit var tagId: String
    }

    val currentPage: Int
        get() = currentChapterIndex

    val pageNumbers: SingleLiveEvent<Int>
        get() = pageEvent

    val isFirstLoad: Boolean
        get() = firstLoad

    val interactiveElements2: SingleLiveEvent<InteractiveElement>
        get() = interactiveElementEvents

    fun getChapterPageIds(chapterId: String): ArrayList<String> {
        // The cast does not copy, so callers that change the returned list also change the list
        // stored in DataManager. An unknown chapter gets a new empty list instead.
        val ids = DataManager.chapterPageIDsMap[chapterId] as ArrayList<String>? ?: ArrayList()
        ids.mapIndexed { position, item ->
            ids[position] = item
        }
        return ids
    }

    val isChapterLoaded: Boolean
        get() = chapterLoaded

    override fun release() {
        // Releasing the model also clears the bookmark.
        removeBookmark()
    }

    fun copyTextIfSelected() {
        if (hasBookController()) {
            bookController.copyText()
        }
    }

    fun getPageLabels(): ArrayList<String>? {
        val pageList = bookController.pageLabelList
        if (bookType3 != 11) {
            val isOffline = isPrintLayout()
            // The first label is repeated at the front, so an empty label list throws here.
            if (isOffline) pageList.add(0, pageList[0])
        }
        return pageList
    }

    fun canAddBookmark(): Boolean {
        return isBookmarkEnabled
    }

    fun setLastPosition(lastPosition: Int) {
        pendingPageIndex = lastPosition
    }

    override fun onLinkClicked(url: String?) {
        // The current mo is updated before the selection is cleared and highlighting turned off,
        // so it still reflects the page state from before the link was followed.
        updateCurrentMo()
        bookController.resetSelectionAndHighlightPopup()
        bookController.setHighlightEnabled(false)
    }

    // Copies the selection as HTML, inlining "<vrImage>:" placeholders as base64 images.
    fun copyHtmlToClipboard(context: Application, selectedHTML: String) {
        val builder = StringBuilder()
        // Lines are joined without their newlines, so the HTML comes out as one line.
        selectedHTML.split("\n").forEach {
            if (it.contains("<vrImage>:")) {
                val packedValues =
                    it.replace("<vrImage>:", "").split("|")
                val base64Image = encodeImageToBase64(LinkResolver(context).resolveMediaUrl(packedValues[0]))
                val alt = packedValues[1]
                val height = packedValues[2]
                val width = packedValues[3]
                builder.append("<img src=\"data:image/png;base64,$base64Image\" alt=$alt height=$height  width=$width />")
            } else {
                builder.append(it)
            }
        }

        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The chapter id is the plain-text form for apps that cannot paste HTML.
        clipboardManager.setPrimaryClip(ClipData.newHtmlText("VR", currentChapterId, builder.toString()))
    }

}
