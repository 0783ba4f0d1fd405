package com.melvivik.vegareader.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import app.binding3.ActivityVegaReaderBinding
import audiostate.ExpandModeListener
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.study.model.OpenInFlashcardsInfo
import com.dratetia.study.model.enums.StudyExpandMode
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.belvivio.view.StudyFragment
import com.melvivik.vegareader.model.BookData
import com.melvivik.vegareader.utils.AppUtil

/**
 * The reader's screen (a book open in the reader), on [BaseReaderActivity] with the
 * activity_vega_reader layout. Written from its callers: the bookshelf opens a downloaded book
 * through [launch] (AudioBookManager.launchReader), which hands the book on as [BookData].
 */
open class VegaReaderActivity : BaseReaderActivity() {

    lateinit var vrActivityBinding: ActivityVegaReaderBinding
        private set

    /** The open book. */
    var bookData: BookData = BookData()
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.getParcelableExtra<BookData>(EXTRA_BOOK_DATA)?.let { bookData = it }
        // the open book is the one the reader's tools (study guide, search, notes) read from DataManager
        DataManager.bookType = bookData.bookType
        DataManager.productId = bookData.bookId
        DataManager.indexId = bookData.indexId
        super.onCreate(savedInstanceState)
        enableLandscapeSupportForMobile(bookData.bookType)
    }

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

    /**
     * Opens a tool in the tool panel. The study guide is the book's study tab (StudyFragment on the
     * book's study guide files), opened on the flashcards of a selection when one is given.
     */
    fun showToolPanel(toolOption: ToolLayoutView.ToolOption, openInFlashcardsInfo: OpenInFlashcardsInfo? = null) {
        val panel = vrActivityBinding.toolLayoutView ?: return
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
