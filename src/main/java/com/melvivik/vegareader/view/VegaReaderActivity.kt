package com.melvivik.vegareader.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.melvivik.vegareader.utils.ServiceModule
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.utils.AppUtil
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
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.study.model.OpenInFlashcardsInfo
import com.dratetia.study.model.enums.StudyExpandMode
import com.melvivik.vegareader.belvivio.view.StudyFragment
import com.melvivik.vegareader.model.BookData

/**
 * The reader's screen (a book open in the reader), on [BaseReaderActivity] with the
 * activity_vega_reader layout. Written from its callers: the bookshelf opens a downloaded book
 * through [launch] (AudioBookManager.launchReader), which hands the book on as [BookData].
 */
open class VegaReaderActivity : BaseReaderActivity(), ReaderView {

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

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.getParcelableExtra<BookData>(EXTRA_BOOK_DATA)?.let { bookData = it }
        // the open book is the one the reader's tools (study guide, search, notes) read from DataManager
        DataManager.bookType = bookData.bookType
        DataManager.productId = bookData.bookId
        DataManager.indexId = bookData.indexId
        DataManager.courseId = bookData.courseId
        super.onCreate(savedInstanceState)
        enableLandscapeSupportForMobile(bookData.bookType)
        vegaReaderViewModel.bookData = bookData
        vegaReaderViewModel.customViewHandler = this
    }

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
            onTranslateAction = RefreshHighlightMarkersAction(reader)
        }
        return null
    }

    override fun showPrintPageNumber(printPageNumber: String) {
        supportActionBar?.subtitle = printPageNumber
    }

    override fun onPositionChanged(position: String) {}

    override fun getContext(): Context = this

    override fun setPageChannelEnabled(pageId: String, isChannelEnable: Boolean) {
        vrActivityBinding.footerChannelsButton?.isEnabled = isChannelEnable
    }

    override fun launchIntent(intent: Intent) = startActivity(intent)

    override fun openExternalIntent(intent: Intent) = startActivity(intent)

    override fun showImageCoPilot(aiImageCoPilot: AIImageCoPilot, isImageCoPilotIconClicked: Boolean, isImageCoPilotFromLightbox: Boolean) {}

    override fun getGlossaryItems(page: Page): ArrayList<GlossaryItem>? = null

    override fun isTextSelectable(): Boolean = true

    /** A flashcard from a selection (the pop-up's flashcard button, through the view model's saveAnnotation): the card editor on the selected text. */
    override fun showHighlightNote(highlightText: String, studyUserInfo: StudyUserInfo, studyHighlightLocation: StudyHighlightLocation, annotation: Annotations) =
        startActivity(StudyCreateFlashcardActivity.createIntent(this, studyUserInfo, highlightText, annotation.chapterid ?: "", 0,
            annotation.mainChapterName ?: "", annotation.chapterid ?: "", "", studyHighlightLocation, ReaderTheme.LIGHT))

    /** The page's scroll position and the study/co-pilot views are not joined to the reader yet. */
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
        panel.selectOption(toolOption)
    }

    companion object {
        const val Tag = "VegaReaderActivity"
        private const val EXTRA_BOOK_DATA = "book_data"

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
            }
            activity.startActivityForResult(
                Intent(activity, VegaReaderActivity::class.java).putExtra(EXTRA_BOOK_DATA, data), requestCode
            )
        }
    }
}
