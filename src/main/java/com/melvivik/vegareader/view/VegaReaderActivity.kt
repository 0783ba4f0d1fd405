package com.melvivik.vegareader.view

import audiostate.SearchListener
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.melvivik.vegareader.utils.ServiceModule
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.R
import androidx.recyclerview.widget.LinearLayoutManager
import app.talnezo.NavMenuKind
import app.talnezo.NavMenuModel
import app.talnezo.TalneZoAdapter
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.NetworkMonitor
import com.melvivik.vegareader.utils.ReaderCallback
import app.contentselector2.HighlightColor
import audiostate.ReaderView
import com.dratetia.ada.glossary.model.GlossaryItem
import com.dratetia.brisabex.feature_chatbot.domain.model.imagecopilot.AIImageCoPilot
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.StudyCreateFlashcardActivity
import app.flashcards.analytics.ReaderTheme
import com.dratetia.study.model.prep.StudyHighlightLocation
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.viewmodel.VegaReaderViewModel
import contentselector.FeedbackPopup
import contentselector.colors.ColorMode
import contentselector.popup.ContentSelectorPopup
import contentselector.popup.ContentSelectorPopup.Companion.create
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import app.binding3.ActivityVegaReaderBinding
import audiostate.ExpandModeListener
import audiostate.IntentListener
import audiostate.ActivityIntentListener
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.study.model.OpenInFlashcardsInfo
import com.dratetia.study.model.enums.StudyExpandMode
import com.melvivik.vegareader.belvivio.view.StudyFragment
import com.melvivik.vegareader.model.BookData
import com.melvivik.vegareader.model.ReaderConfiguration
import com.melvivik.vegareader.extractor.epub.EpubBookConverter
import com.melvivik.android.gutenberg.epub.BookInfo
import com.melvivik.android.gutenberg.model.Book
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.model.PXE
import com.melvivik.android.gutenberg.pxe.PXEParser
import com.melvivik.vegareader.extractor.epub.EpubExtractorService
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.android.gutenberg.model.PageLocation
import com.melvivik.android.gutenberg.view.BookController
import com.melvivik.android.gutenberg.view.PageLayout
import com.melvivik.android.gutenberg.view.ReadingLayout
import android.util.Log
import coachmark.CoachMark.Companion.show
import brisabex.chat.fragment.BrisaBexFragment
import brisabex.chat.fragment.ChatActionListener
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.BrisaBexDataManager
import java.io.File
import app.audiobook.AudioBookManager
import app.media3.PlaylistUtils
import audiostate.ReaderSettingsListener
import com.google.gson.Gson
import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.vegareader.viewmodel.BookHistoryViewModel
import app.resource.ui.ExpandStateListener
import app.resource.ui.ResourceFragment
import com.dratetia.resource.ui.ResourceAudioPlayerActivity
import com.melvivik.vegareader.worker.CiteInteractiveDownloader
import com.melvivik.vegareader.worker.GlossaryDownloader

/**
 * The reader's screen (a book open in the reader), on [BaseReaderActivity] with the
 * activity_vega_reader layout. The bookshelf opens a downloaded book
 * through [launch] (AudioBookManager.launchReader), which hands the book on as [BookData].
 */
open class VegaReaderActivity : BaseReaderActivity(), ReaderView, ActivityIntentListener, ReaderCallback, ReaderSettingsListener {

    lateinit var vrActivityBinding: ActivityVegaReaderBinding
        private set

    /** The open book. */
    var bookData: BookData = BookData()
        private set

    /** The reader's view model (the page engines' selection, highlight and page callbacks). */
    val vegaReaderViewModel: VegaReaderViewModel by lazy {
        ViewModelProvider(this, ServiceModule.provideAquilaRepository(application))[VegaReaderViewModel::class.java]
    }

    /** The selection pop-up on screen (ContentSelectorPopup). */
    var bookView: ContentSelectorPopup? = null

    /** The colour last picked in the selection pop-up. */
    var highlightColor: HighlightColor = HighlightColor.NOCOLOR

    /** The open book's format (10 EPUB, 11 PDF, 12 CITE, 13 PXE, 14 EPUB3, 15 BRONTE), which the pop-up's actions branch on. */
    val currentPageNumber: Int
        get() = bookData.bookType

    /** Whether the book's pages are loaded (the highlight markers are refreshed only then). */
    var isBookLoaded: Boolean = false

    /** Whether a note was just added (its marker waits on the next refresh). */
    var isNoteAdded: Boolean = false

    val mainHandler = Handler(Looper.getMainLooper())

    /** The text the reader last hands to a tool (the AI tutor opens on it). */
    var lastSearchKeyword: String = ""

    /** Where in the reader a tool was opened from (the AI tutor's initiate point). */
    var lastLocation: String? = null

    /** What the study guide was opened on. */
    var searchQuery: String = ""

    /** The flashcards to open the study guide on (kept while the feature bar opens it). */
    var openInFlashcardsInfo: OpenInFlashcardsInfo? = null

    /** The read-along (SyleVik) state: active, and available for the book. */
    var isSyleVikActive: Boolean = false
    var isSyleVikEnabled: Boolean = false

    var isTocVisible: Boolean = false

    var isAnimating: Boolean = false

    /** The image the AI tutor's co-pilot was opened on. */
    var currentImageCoPilot: AIImageCoPilot? = null

    /** Whether the feature bar drives the tool panel (then a tool opens through its button). */
    var isPlayerReady: Boolean = false

    /** The coach mark tour's state: read-along asked for once the tour is done, the step shown, the page ready under it. */
    var audioLaunch: Boolean = false
    var activityFlag: Boolean = false
    var pendingPosition: Int = 0
    var pageLoaded: Boolean = false

    /** Shows the coach mark tour from the step [index]; each step's action goes to CoachMarkActionHandler. */
    fun showCoachMark(context: Context, coachMark: coachmark2.CoachMark, index: Int) {
        (context as? Activity ?: this).show(CoachMarkDialogConfigurator(coachMark, index, this))
    }

    fun updateSyleVikState(active: Boolean, enabled: Boolean) {
        isSyleVikActive = active
        isSyleVikEnabled = enabled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.getParcelableExtra<BookData>(EXTRA_BOOK_DATA)?.let { bookData = it }
        // the open book is the one the reader's tools (study guide, search, notes) read from DataManager
        DataManager.bookType = bookData.bookType
        DataManager.productId = bookData.bookId
        DataManager.actualProductId = bookData.bookId
        DataManager.actualBookId = bookData.bookId
        DataManager.indexId = bookData.indexId
        DataManager.courseId = bookData.courseId
        DataManager.bookTitle = bookData.bookTitle
        DataManager.bookAuthor = bookData.authorName
        DataManager.bookthumbnailURL = bookData.thumbnailUrl
        // the reader's folder for a book's saved contents, glossary and interactives
        DataManager.citeDataDirectory = File(filesDir, "cite").path
        super.onCreate(savedInstanceState)
        enableLandscapeSupportForMobile(bookData.bookType)
        vegaReaderViewModel.bookData = bookData
        vegaReaderViewModel.customViewHandler = this
        vegaReaderViewModel.readerConfiguration = ReaderConfiguration()
        vrActivityBinding.readerViewNextPageButton?.setOnClickListener { vegaReaderViewModel.goToNextPage(it.contentDescription?.toString() ?: "") }
        vrActivityBinding.readerViewPreviousPageButton?.setOnClickListener { vegaReaderViewModel.goToPreviousPage(it.contentDescription?.toString() ?: "") }
        vrActivityBinding.footerGotoControl.setOnClickListener { openGotoPage() }
        // the toolbar's bookmark: bookmarks the page on screen (it lists in the contents panel's bookmarks)
        vrActivityBinding.vrImgBookmark.setOnClickListener { if (vegaReaderViewModel.hasBookController()) vegaReaderViewModel.toggleBookmark() }
        // the channels icon (footer, a page's margin) opens the book's channel at the chapter read, through the host's launcher
        vrActivityBinding.footerChannelsButton?.setOnClickListener { vegaReaderViewModel.onChannelsIconClicked("Footer") }
        setUpFooterMenu()
        // the tablet's feature bar (side panel) opens its tools in the tool panel, filled as showToolPanel fills it
        vrActivityBinding.toolLayoutView?.let { panel -> vrActivityBinding.featureBar?.setSidePanelCallback(object : app.tools.ToolOptionController by panel {
            override fun selectOption(toolOption: ToolLayoutView.ToolOption) = showToolPanel(toolOption) }) }
        vegaReaderViewModel.getChannelsLiveData().observe(this) { AudioBookManager.getInstance().channelsCallback?.onChannelsSelected(this, it) }
        // a CITE selection (the engine's updateHighlightPopupPosition) opens the selection pop-up on it
        vegaReaderViewModel.getHighlightLiveData().observe(this) { it?.let { showContentSelectorDialog(it, it.highlightText ?: "", vegaReaderViewModel.isChapterLoaded, false) } }
        // the reader's tools read the network state from NetworkMonitor (translation, embedded audio)
        NetworkMonitor.requestNetwork(this, this)
        // the book's study guide (its chapters' key terms and media) is fetched beside the book once; its tool shows when it is there
        AppUtil.launchLannoZa(this, bookData.indexId ?: "", bookData.bookId, bookData.bookType, object : AudioBookManager.BelviVioCallback {
            override fun onBelviVioAvailable(available: Boolean) {
                vrActivityBinding.featureBar?.setStudyIconVisibility(available)
                // then the book's glossary, which a glossary term's pop-up reads (BaseReaderActivity.showGlossaryForTerm)
                GlossaryDownloader.downloadGlossary(bookData.indexId ?: "", AppUtil.getGlossaryPath(bookData.bookId, this@VegaReaderActivity))
            }
        })
        openBook()
    }

    // nothing in the tree answers it: the network came back (NetworkMonitor has recorded it); the tools read it when they next ask
    override fun onContentLoaded() {}

    // nothing in the tree answers it: the network was lost (NetworkMonitor has recorded it)
    override fun onRetry() {}

    /**
     * Opens the downloaded book in its page engine: a PDF from its file; an EPUB once it is unzipped
     * and read (EpubBookConverter).
     */
    private fun openBook() {
        // the book's contents (CITE pages by AppUtil.getCiteBookPages, a PXE highlight's chapter); a book without leaves none behind
        DataManager.bookToc = bookData.bookToc
        when (bookData.bookType) {
            12 -> AppUtil.getCiteBookPages(bookData.bookId)?.takeIf { it.isNotEmpty() }?.let { pages ->
                // a page's interactives are fetched beside the book from the book's server (the view model's downloadInteractive)
                // (only with a server set: Retrofit takes no empty base URL; without one they are not fetched)
                DataManager.serverPath?.let { vegaReaderViewModel.interactiveDownloadWorker = CiteInteractiveDownloader(this, it) }
                showBook(CiteBook().apply { id = bookData.bookId; title = bookData.bookTitle; citeBookList = pages })
            }
            13 -> {
                // a PXE book: its package unzipped beside the books (EpubExtractorService), its pages listed from its contents
                EpubExtractorService.addUpdateListener { info ->
                    if (info.bookId == bookData.bookId && info.state == 7) PXEParser().parse(
                        File(filesDir.path + EpubExtractorService.getBooksPath(this) + info.bookId), bookData.bookToc) { pxe ->
                        pxe.id = bookData.bookId
                        if (pxe.pages.isNotEmpty()) showBook(pxe)
                    }
                }
                EpubExtractorService().queueExtract(BookInfo().apply { bookId = bookData.bookId; bookFile = File(bookData.filePath); bookTitle = bookData.bookTitle },
                    this) { Log.e(Tag, "storage full") }
            }
            11 -> showBook(PDF().apply { id = bookData.bookId; title = bookData.bookTitle; filename = bookData.filePath; password = bookData.bookPassword ?: "" })
            10, 14 -> EpubBookConverter.convertEpub(this, BookInfo().apply {
                bookId = bookData.bookId; bookFile = File(bookData.filePath); bookTitle = bookData.bookTitle
            }, false, object : EpubBookConverter.ConversionCallback {
                override fun onBookReady(epub: Epub) = showBook(epub)
                override fun onError(message: String) { Log.e(Tag, message) }
                override fun onStorageFull() { Log.e(Tag, "storage full") }
            })
        }
    }

    /** The book's page engine (BookController) with the view model as its handlers, its view in the reader. */
    private fun showBook(book: Book) {
        val vm = vegaReaderViewModel
        vm.book = book
        val controller = BookController.create(book, this)
        when (book) {
            is PDF -> controller.setPageLayout(PageLayout.SINGLE_PAGE_FIXED)
            // the PXE engine pages only vertically, its pages in the reader's theme
            is PXE -> controller.setReadingLayout(ReadingLayout.VERTICAL).setPageLayout(PageLayout.SINGLE_PAGE_VERTICAL)
                .setAlternateTheme(when (DataManager.currentTheme) { 2 -> "sepia"; 3 -> "night"; else -> "day" })
            else -> controller.setReadingLayout(ReadingLayout.HORIZONTAL)
        }
        controller.setPageLoadingStateListener(vm).setPageHandler(vm).setHighlightHandler(vm).setPageActionListener(vm)
            .setInteractiveHandler(vm).setHotspotHandler(vm).setPageSectionHandler(vm)
            .setPrintPageHandler(vm).setAssessmentHandler(vm).setReaderViewListener(vm)
            .setCredentialProvider(vm)
        vm.bookController = controller
        vm.setupPageInterceptor(controller)
        // a PDF opens at its last page read (the book's history), the flowable engines at their first
        val lastPage = vm.getBookHistory(bookData.bookId, bookData.courseId)?.chapterIndex?.toIntOrNull() ?: 0
        vrActivityBinding.readerView.addView(
            if (book is PDF) controller.openBook(PageLocation(Page().apply { pageNumber = lastPage }), false) else controller.openBook(false))
        // the CITE engine hands these to the page view openBook made (before it there is none to take them)
        controller.setCiteParseHandler(vm).setQuickViewHandler(vm)
        // the book's contents, as the contents panel (TocFragment) reads them
        controller.toc?.let { vm.applyToc(book, it) }
        // the display settings kept with the book (its history) come back as the settings panel applies them: theme with the
        // font size, page layout
        vm.getBookHistory(bookData.bookId, bookData.courseId)?.let { kept ->
            DataManager.preferenceConfig.apply { fontSize = kept.currentTheme; lineSpacing = kept.fontScale; verticalScroll = kept.isDoublePage; tapToTurn = kept.isContinueScroll }
            DataManager.fontScale = kept.fontScale
            vm.applyTheme(kept.currentTheme)
            setDoublePage(kept.isDoublePage)
            setContinueScrollable(kept.isContinueScroll)
        }
        isBookLoaded = true
    }

    /** Leaving the reader keeps the page on screen as the book's last location (its history), sent to the reader's user services. */
    override fun onPause() {
        super.onPause()
        if (!isBookLoaded) return
        val vm = vegaReaderViewModel
        val history = vm.getBookHistory(bookData.bookId, bookData.courseId) ?: BookHistory(productId = bookData.bookId, courseId = bookData.courseId)
        history.chapterUrl = vm.bookController.currentPageID
        history.chapterIndex = vm.bookController.currentPageIndex.toString()
        history.bookType = bookData.bookType.toString()
        history.lastActivity = "read"
        history.lastAccessTime = System.currentTimeMillis()
        history.readUpdatedTime = history.lastAccessTime
        vm.saveBookHistory(this, history, true)
        // the display settings chosen are kept with it
        ViewModelProvider(this, ServiceModule.provideAquilaRepository(application))[BookHistoryViewModel::class.java].saveReadingPreferences()
    }

    /** Go to page: the book's page labels, the current one first in the field. */
    private fun openGotoPage() {
        val controller = if (vegaReaderViewModel.hasBookController()) vegaReaderViewModel.bookController else return
        val labels = ArrayList(controller.pageLabelList ?: emptyList())
        startActivityForResult(GotoPageActivity.createIntent(this, labels.getOrElse(controller.currentPageIndex) { "" }, labels,
            DataManager.currentTheme, DataManager.printPageInfo != null), GOTO_PAGE_REQUEST)
    }

    /** A page picked in the contents, bookmarks, recent pages or notes (10001), or in go to page. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK || data == null || !vegaReaderViewModel.hasBookController()) return
        val index = when (requestCode) {
            GOTO_PAGE_REQUEST -> data.extras?.get("gotoPageIndex")?.toString()?.toIntOrNull()
            // a PDF's bookmarks, notes and recent pages hand on its 1-based page label; its contents hand on the index
            10001, 103 -> data.extras?.get("page_number")?.toString()?.let { label ->
                label.toIntOrNull()?.takeIf { bookData.bookType != 11 || data.getBooleanExtra("is_from_toc", false) } ?: vegaReaderViewModel.getPageIndex(label) }
            else -> null
        } ?: return
        val page = vegaReaderViewModel.bookController.getPage(index) ?: return
        vegaReaderViewModel.navigateToPageLocation(index, PageLocation(page))
    }

    /** The reader's panels (contents, bookmarks, notes) hand their picked page on as the 10001 result. */
    override fun launchIntentForResult(intent: Intent, requestCode: Int) = onActivityResult(requestCode, RESULT_OK, intent)

    /** A panel's close, back or dismiss closes the tool panel. */
    override fun refresh() { vrActivityBinding.toolLayoutView?.close() }

    override fun onDismiss() = refresh()

    /** The display settings panel's choices (DisplaySettingsFragment): the page takes them at once. */
    override fun setTheme(theme: Int?) = vegaReaderViewModel.applyTheme(theme)

    override fun setFontSize(fontSize: Int) { if (vegaReaderViewModel.hasBookController()) vegaReaderViewModel.setFontSize2(fontSize) }

    override fun setHighlightVisible(showHighlight: Boolean) = vegaReaderViewModel.setHighlightsVisible(showHighlight)

    override fun setHotspotVisible(showHotspot: Boolean) { if (vegaReaderViewModel.hasBookController()) vegaReaderViewModel.bookController.showHotspot(showHotspot) }

    // nothing in the tree answers it: the PDF engine takes fit to page only as it opens a book (openBook's isFitToPage)
    override fun setFitToPage(showFitToPage: Boolean) {}

    override fun setFontOptions(fontOptions: Int) { if (vegaReaderViewModel.hasBookController()) vegaReaderViewModel.bookController.setFontOptions(fontOptions) }

    override fun setFontLineSpace(fontLineSpace: Int) { if (vegaReaderViewModel.hasBookController()) vegaReaderViewModel.bookController.setFontLineSpace(fontLineSpace) }

    override fun setFontCharacterCase(fontCharacterCase: Int) { if (vegaReaderViewModel.hasBookController()) vegaReaderViewModel.bookController.setFontCharCase(fontCharacterCase) }

    override fun setContinueScrollable(isContinueScrollable: Boolean) {
        DataManager.isContinueScrollPage = isContinueScrollable
        if (vegaReaderViewModel.hasBookController()) vegaReaderViewModel.bookController.changePageProgression(isContinueScrollable)
    }

    override fun setDoublePage(isDoublePage: Boolean) { if (vegaReaderViewModel.hasBookController()) vegaReaderViewModel.bookController.changePageLayout(isDoublePage) }

    /** A phone's panel hands the chosen settings back as it closes (they are DataManager.preferenceConfig already). */
    override fun openPreferences(preferenceConfig: Intent) = refresh()

    override fun onCancel() = refresh()

    /** Redraws the selection pop-up after its highlight changed. */
    fun refreshContent() {
        bookView?.refresh()
    }

    /** A text selection on a page (through the view model): the selection pop-up with the actions on it. */
    override fun showContentSelectorDialog(
        highlight: Highlight?,
        selectedText: String,
        isSyleVikDataAvailable: Boolean,
        isOverlappedSelection: Boolean
    ): FeedbackPopup? {
        bookView?.dismissPopup()
        val reader = this
        bookView = create {
            xOffset = highlight?.positionX ?: 0
            yOffset = highlight?.positionY ?: 0
            theme = ColorMode.values().firstOrNull { it.value == DataManager.currentTheme } ?: ColorMode.LIGHT_MODE
            isTablet = AppUtil.isTablet(reader)
            isHighlighted = !highlight?.color.isNullOrEmpty()
            isShareNoteClicked = highlight?.shared == true
            isStartAudiobookEnabled = isSyleVikDataAvailable
            // the pop-up hands each of its buttons to the builder member below it
            onColorChanged = HighlightColorSelectionHandler(reader)
            highlight?.let { onModeChanged = HighlightNotebookLauncher(reader, it) }
            onSearchAction = HighlightShareToggler(highlight, this, reader)
            onCopyAction = BookTypeHighlightAction(reader)
            onAudiobookAction = HighlightDismissAction(reader, highlight)
            // the pop-up's AI study tool and audio buttons
            onNoteAction = BrisaBexLaunchAction(reader, selectedText)
            onSocialAction = AudiobookLaunchAction(reader, highlight)
            onTranslateAction = RefreshHighlightMarkersAction(reader)
            // the translate button (greyed out unless the caller clears it) opens the translation panel
            isTranslateGrayedOut = false
            onSocialPostAction = TranslateSelectionAction(reader, highlight, selectedText)
        }
        return null
    }

    override fun showPrintPageNumber(printPageNumber: String) {
        supportActionBar?.subtitle = printPageNumber
    }

    /** The page number a CITE page scrolled to or shows: as a print page number, the toolbar's subtitle. */
    override fun onPositionChanged(position: String) = showPrintPageNumber(position)

    override fun getContext(): Context = this

    override fun setPageChannelEnabled(pageId: String, isChannelEnable: Boolean) {
        vrActivityBinding.footerChannelsButton?.isEnabled = isChannelEnable
    }

    override fun launchIntent(intent: Intent) = startActivity(intent)

    override fun openExternalIntent(intent: Intent) = startActivity(intent)

    /** An image's AI co-pilot (a page's image or its lightbox): the AI tutor on that image. */
    override fun showImageCoPilot(aiImageCoPilot: AIImageCoPilot, isImageCoPilotIconClicked: Boolean, isImageCoPilotFromLightbox: Boolean) {
        currentImageCoPilot = aiImageCoPilot
        showToolPanel(ToolLayoutView.ToolOption.AI_TUTOR)
    }

    /** The PXE glossary page's terms: the book's glossary fetched beside it. */
    override fun getGlossaryItems(page: Page): ArrayList<GlossaryItem>? = AppUtil.loadGlossaryItems(this, bookData.bookId, bookData.bookType)

    override fun isTextSelectable(): Boolean = true

    /** A flashcard from a selection (the pop-up's flashcard button, through the view model's saveAnnotation): the card editor on the selected text. */
    override fun showHighlightNote(highlightText: String, studyUserInfo: StudyUserInfo, studyHighlightLocation: StudyHighlightLocation, annotation: Annotations) =
        startActivity(StudyCreateFlashcardActivity.createIntent(this, studyUserInfo, highlightText, annotation.chapterid ?: "", 0,
            annotation.mainChapterName ?: "", annotation.chapterid ?: "", "", studyHighlightLocation, ReaderTheme.LIGHT))

    // nothing in the tree answers it: no page engine scrolls to an element id (CiteReaderView.updateScrollPosition takes indices)
    override fun updateScrollPosition(id: String) {}

    override fun createBinding(): ViewBinding =
        ActivityVegaReaderBinding.inflate(layoutInflater).also {
            vrActivityBinding = it
            setContentView(it.root)
        }

    override fun getToolbarTitle(): String = bookData.bookTitle

    override fun getPlayerContainer(): FrameLayout? = vrActivityBinding.embeddedAudioContent

    /** The study tab's expand mode; its back (onBackRequested -> refresh) closes the tool panel. */
    private val studyExpandModeListener = object : ExpandModeListener {
        private var expandMode = StudyExpandMode.COLLAPSE
        override fun setExpandMode(mode: StudyExpandMode) { expandMode = mode }
        override fun getExpandMode(): StudyExpandMode = expandMode
        override fun refresh() { vrActivityBinding.toolLayoutView?.close() }
    }

    /** The notebook's close closes the tool panel; a note to show in the book is handed on as the activity's result. */
    private val notebookListener = object : IntentListener {
        override fun refresh() { vrActivityBinding.toolLayoutView?.close() }
        override fun launchIntentForResult(intent: Intent, requestCode: Int) = onActivityResult(requestCode, RESULT_OK, intent)
    }

    /**
     * The resources panel's host: its close closes the tool panel, an internal link goes to its page (as a page
     * picked in a panel, 10001) and an audio resource plays in the resource audio player.
     */
    private val resourceListener = object : ExpandStateListener {
        override fun onExpandStateChanged(isExpand: Boolean) {}
        override fun onStartIntent(intent: Intent) = onActivityResult(10001, RESULT_OK, Intent().putExtra("page_number", intent.getStringExtra("ResPageNo")))
        override fun onResultIntent(intent: Intent) = startActivity(Intent(this@VegaReaderActivity, ResourceAudioPlayerActivity::class.java)
            .putExtra("custombasket_audio_url", intent.getStringExtra("AudioUrl")).putExtra("custombasket_audio_title", intent.getStringExtra("AudioLabel")))
        override fun onRefresh() = refresh()
    }

    /** The search screen's host: a picked result goes to its page (the 103 result), a close closes the panel. */
    private val searchListener = object : SearchListener {
        override fun refresh() = this@VegaReaderActivity.refresh()
        // nothing in the tree answers it (and nothing calls it): the search screen runs its searches itself
        override fun performSearch(searchQuery: String) {}
        override fun launchIntentForResult(intent: Intent, requestCode: Int) = onActivityResult(requestCode, RESULT_OK, intent)
        // nothing in the tree answers it: the search screen runs the submitted query itself (its view model's query)
        override fun onQuerySubmitted(query: String) {}
        override fun onSearchResult(data: Intent, requestCode: Int) = onActivityResult(requestCode, RESULT_OK, data)
        override fun closeSearch() = refresh()
    }

    /** The phone's footer menu (footer_nav): the reader's tools, as the feature bar has them; an entry tapped opens its tool. */
    private fun setUpFooterMenu() {
        val tools = listOf(Triple(NavMenuKind.CONTENTS, ToolLayoutView.ToolOption.TABLE_OF_CONTENT, R.drawable.ic_side_panel_toc),
            Triple(NavMenuKind.SEARCH, ToolLayoutView.ToolOption.SEARCH, R.drawable.ic_side_panel_search),
            Triple(NavMenuKind.NOTEBOOK, ToolLayoutView.ToolOption.NOTES_PANEL, R.drawable.ic_side_panel_notebook),
            Triple(NavMenuKind.FLASHCARDS, ToolLayoutView.ToolOption.STUDY_GUIDE, R.drawable.ic_side_panel_study_tool),
            Triple(NavMenuKind.AI_TUTOR, ToolLayoutView.ToolOption.AI_TUTOR, R.drawable.ic_side_panel_ai_study_tool),
            Triple(NavMenuKind.RESOURCES, ToolLayoutView.ToolOption.RESOURCE, R.drawable.ic_side_panel_resource),
            Triple(NavMenuKind.AUDIOBOOK, ToolLayoutView.ToolOption.AUDIO, R.drawable.ic_side_panel_headphones),
            Triple(NavMenuKind.SETTINGS, ToolLayoutView.ToolOption.FONT_SETTINGS, R.drawable.ic_side_panel_font_settings))
        val list = vrActivityBinding.talneZo?.binding?.rvNavMenu ?: return
        list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        list.adapter = TalneZoAdapter(ArrayList(tools.mapIndexed { i, (kind, _, icon) -> NavMenuModel(kind.label, 0, true, i, icon, icon) })) { menu ->
            tools.firstOrNull { it.first.label == menu.menuName }?.let { showToolPanel(it.second) }
        }.apply { setMenuTheme(DataManager.currentTheme) }
    }

    /**
     * Opens a tool in the tool panel. The study guide is the book's study tab (StudyFragment on the
     * book's study guide files), opened on the flashcards of a selection when one is given.
     */
    fun showToolPanel(toolOption: ToolLayoutView.ToolOption, openInFlashcardsInfo: OpenInFlashcardsInfo? = null) {
        val panel = vrActivityBinding.toolLayoutView ?: return
        // the notebook: the book's notes and highlights (NotebookFragment); a note picked there comes back as the 10001 result
        if (toolOption == ToolLayoutView.ToolOption.NOTES_PANEL) {
            val notebook = NotebookFragment().newInstance(notebookListener, bookData.bookId, bookData.bookTitle, "", false)
            supportFragmentManager.beginTransaction().replace(panel.id, notebook, NotebookFragment::class.java.name).commitNow()
        }
        if (toolOption == ToolLayoutView.ToolOption.STUDY_GUIDE) {
            val study = supportFragmentManager.findFragmentByTag(StudyFragment::class.java.name) as? StudyFragment
            if (study != null) {
                study.setFlashcardLaunchInfo(openInFlashcardsInfo, null, null)
            } else {
                val fragment = StudyFragment.newInstance(
                    AppUtil.createLannoZaBook(this), studyExpandModeListener, flashcardsInfoPractice = openInFlashcardsInfo
                )
                supportFragmentManager.beginTransaction()
                    .replace(panel.id, fragment, StudyFragment::class.java.name).commit()
            }
        }
        if (toolOption == ToolLayoutView.ToolOption.TABLE_OF_CONTENT) {
            // contents, bookmarks and recent pages, as tabs; on a phone on a screen of their own, whose pick (it finishes
            // with it) comes back as the 10001 result
            if (!resources.getBoolean(R.bool.is_tablet)) return startActivityForResult(Intent(this, TableOfContentsActivity::class.java), 10001)
            supportFragmentManager.beginTransaction().replace(panel.id, TableOfContentsFragment.newInstance(this, false),
                TableOfContentsFragment::class.java.name).commitNow()
        }
        if (toolOption == ToolLayoutView.ToolOption.RESOURCE) {
            // the book's course resources (ResourceFragment), on the page shown and the book's page labels
            val controller = vegaReaderViewModel.takeIf { it.hasBookController() }?.bookController
            val resources = ResourceFragment.newInstance(bookData.bookId, arrayListOf(controller?.currentPageID ?: ""),
                ArrayList(controller?.pageLabelList ?: emptyList()), DataManager.userRoleType, DataManager.currentTheme, resourceListener)
            supportFragmentManager.beginTransaction().replace(panel.id, resources, ResourceFragment::class.java.name).commitNow()
        }
        if (toolOption == ToolLayoutView.ToolOption.AI_TUTOR) {
            // the AI tutor on the open book, asked about the text handed on (lastSearchKeyword)
            val tutor = BrisaBexFragment.newInstance(BrisaBexDataManager(bookId = bookData.bookId, bookTitle = bookData.bookTitle,
                bookAuthor = bookData.authorName, bookThumbnailURL = bookData.thumbnailUrl, indexId = bookData.indexId,
                selectedText = lastSearchKeyword, aiImageCoPilot = currentImageCoPilot, isLaunchedFromContentSelector = true,
                initiatePoint = lastLocation, glossaryPopupVariant = DataManager.glossaryPopupVariant,
                bookCourseId = bookData.courseId, bookChannelId = bookData.channelID)) as BrisaBexFragment
            tutor.setBrisaBexCallback(object : ChatActionListener {
                override fun onCloseTapped(isCarModeUIEnabled: Boolean) = refresh()
            })
            supportFragmentManager.beginTransaction().replace(panel.id, tutor, BrisaBexFragment::class.java.name).commitNow()
        }
        if (toolOption == ToolLayoutView.ToolOption.SEARCH) {
            // in-book search (SearchFragment) on the book and its page labels; a picked result comes back as the 103 result
            val labels = ArrayList(vegaReaderViewModel.takeIf { it.hasBookController() }?.bookController?.pageLabelList ?: emptyList())
            val search = SearchFragment.createInstance(Intent().putExtra("BOOK_ID", bookData.bookId).putExtra("BOOK_TITLE", bookData.bookTitle)
                .putExtra("BOOK_TYPE", bookData.bookType).putStringArrayListExtra("page_label_list", labels), false, searchListener)
            supportFragmentManager.beginTransaction().replace(panel.id, search, SearchFragment::class.java.name).commitNow()
        }
        if (toolOption == ToolLayoutView.ToolOption.FONT_SETTINGS) {
            // display settings: theme, font and page choices, each handed to the reader (ReaderSettingsListener)
            supportFragmentManager.beginTransaction().replace(panel.id, DisplaySettingsFragment.newInstance(this, DataManager.preferenceConfig),
                DisplaySettingsFragment::class.java.name).commitNow()
        }
        if (toolOption == ToolLayoutView.ToolOption.AUDIO) {
            // read-aloud: the player sheet plays the book's page audio, in the order its contents list it
            vegaReaderViewModel.getAudioPlaylistData(bookData.indexId)?.let {
                AudioBookManager.getInstance().audioPlaylistData = it
                AudioBookManager.getInstance().setAudioPlayerViewItems(PlaylistUtils.buildTracks(it).first)
            }
            supportFragmentManager.beginTransaction().replace(panel.id, AudioPlayerFragment.newInstance(null, null, false),
                AudioPlayerFragment::class.java.name).commitNow()
        }
        panel.selectOption(toolOption)
    }

    companion object {
        const val Tag = "VegaReaderActivity"
        private const val EXTRA_BOOK_DATA = "book_data"
        private const val GOTO_PAGE_REQUEST = 10002

        /** The book formats by the bookshelf's book type (courseType, the back end's book_type), as the reader's annotations code them. */
        fun bookTypeOf(contentType: String?): Int = when (contentType?.uppercase()) {
            "EPUB" -> 10
            "PDF" -> 11
            "CITE" -> 12
            "PXE" -> 13
            "EPUB3" -> 14
            "BRONTE" -> 15
            else -> -1
        }

        /** Opens a downloaded book of the bookshelf; the result comes back under [requestCode]. */
        fun launch(activity: Activity, book: BookShelfEntity, requestCode: Int) {
            val data = BookData().apply {
                bookTitle = book.title ?: ""
                bookId = book.bookId
                authorName = book.author ?: ""
                bookType = bookTypeOf(book.courseType)
                thumbnailUrl = book.coverImageUrl ?: ""
                filePath = book.filePath ?: ""
                courseId = book.courseId ?: ""
                userId = book.userId ?: ""
                indexId = book.indexId
                channelID = book.channelId ?: ""
                // the book's contents as its download keeps them (its page audio for read-aloud): the shelf stores their
                // path as tocChapters (BookShelfRepository.updateTocPath), a download that opens the book hands it on as toc
                bookToc = (book.toc ?: book.tocChapters)?.let { File(it) }?.takeIf { it.exists() }?.let { Gson().fromJson(it.readText(), BookToc::class.java) }
            }
            activity.startActivityForResult(
                Intent(activity, VegaReaderActivity::class.java).putExtra(EXTRA_BOOK_DATA, data), requestCode
            )
        }
    }
}
