package com.melvivik.vegareader.viewmodel

import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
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
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistData
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.model.FooterConfig
import com.melvivik.vegareader.model.PrintPageChildren
import com.melvivik.vegareader.model.SyleVikSelectionModel
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.AudioPlayer
import com.melvivik.vegareader.utils.SingleLiveEvent
import com.melvivik.vegareader.worker.CiteInteractiveDownloader
import com.dratetia.ada.notebook.model.Content
import com.dratetia.ada.notebook.model.Note
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.enums.StudyEnvironmentType
import com.dratetia.study.model.prep.HighlightedTextRange
import com.dratetia.study.model.prep.LocationReference
import com.dratetia.study.model.prep.StudyHighlightLocation
import app.reader.callbacks.PageEventListener
import app.reader.callbacks.BookDataSource
import app.reader.callbacks.SenseOfPlaceListener
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver
import java.util.ArrayList
import java.util.HashMap
import app.book.AssessmentIdProvider
import app.book.HighlightCallback
import app.book.HotspotCallback
import app.book.InteractiveCallback
import app.book.PlaybackPositionListener
import app.book.PlaybackSpeedListener
import app.audiobook.AudioBookManager
import reader.notes.FootnoteFragment
import reader.notes.GlossaryFragment
import audiostate.ReaderView
import com.melvivik.vegareader.sync.SyncConfig
import com.melvivik.vegareader.utils.AppConfig
import com.melvivik.vegareader.utils.ChapterHelper
import com.melvivik.vegareader.analytics.AnalyticsEvents
import app.annotation.sync.AnnotationManager
import app.observer.Observer
import brisabex.chat.fragment.ChapterPlaybackController
import uz.MainThreadScheduler
import o00.IoScheduler
import vi.ProgressTracker

/**
 * ViewModel behind the reader screen: page navigation, annotations, notes and print page lookups.
 */
class VegaReaderViewModel : ViewModel(), PageLoadingStateListener, PageSectionHandler, PageActionListener,
    PageEventListener, InteractiveCallback, BookDataSource,
    HighlightCallback, ReaderViewListener, AudioPlayer.PlaybackListener,
    ProgressTracker.Callback,
    SenseOfPlaceListener, Observer<CiteInteractiveDownloader.InteractiveData>, AssessmentIdProvider,
    HotspotCallback, PlaybackSpeedListener,
    PlaybackPositionListener, CredentialProvider, ChapterPlaybackController {
    private val annotationRepository: AnnotationManager = AnnotationManager.getInstance()

    private var isReady = false
    private var moParList: List<MoPar> = ArrayList()
    private var isEditing = false
    lateinit var citeDownloader: CiteInteractiveDownloader
    private var currentPageFragment: GlossaryFragment? = null
    private var printPageChildren: List<PrintPageChildren>? = null
    private var hasPendingAnchor = false
    private var lastHighlightId: String? = null
    private var lastPageIndex = 0
    private var pendingPageIndex = 0
    private var savedPageCount = 0
    private var currentHighlight: Highlight? = null
    private var currentFontSize = 0
    private var selectedHighlight: Highlight? = null
    lateinit var brisaBex: ReaderView
    private var annotationsByPage: Map<String, List<Annotations>> = mutableMapOf()
    var currentBookId: String = ""
    private var pageTimestamps: HashMap<String, Long> = HashMap()
    private var pageIdList: MutableList<String>? = null
    private var currentChapterId: String = ""
    private var selectedPageId: String = ""
    private var currentChapterIndex = 0
    private var highlightLiveData: MutableLiveData<Highlight> = MutableLiveData()
    private val footerConfigLiveData: MutableLiveData<FooterConfig> = MutableLiveData<FooterConfig>()
    private val interactiveMissing: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    private val pageCountLiveData: MutableLiveData<Int> = MutableLiveData<Int>()
    private var moParTagLiveData: MutableLiveData<NavigationEntry> = MutableLiveData<NavigationEntry>()
    private var audioPlayerVisible: SingleLiveEvent<Boolean> = SingleLiveEvent<Boolean>()
    private val chapterLoaded: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    private val highlightVisible: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    private var closeEventLiveData: SingleLiveEvent<Boolean> = SingleLiveEvent<Boolean>()
    private val audioPlaylistLiveData: MutableLiveData<DLEAudioPlaylistData> =
        MutableLiveData<DLEAudioPlaylistData>()
    private var closeEvent: SingleLiveEvent<Void> = SingleLiveEvent<Void>()
    /**
     * The book type is read from DataManager once, when the ViewModel is created. getChapterName
     * reads DataManager.bookType again on every call.
     */
    private val bookType = DataManager.bookType
    private var audioEnabled = false
    private val syleVikSelectionLiveData: MutableLiveData<SyleVikSelectionModel> =
        MutableLiveData<SyleVikSelectionModel>()
    private var firstPageLiveData: MutableLiveData<Int> = MutableLiveData<Int>()

    private var isPausedLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    private var isAudioPlaying = false

    // Builds the study highlight location and user info for an annotation and hands them to the study view.
    private fun saveAnnotation(annotation: Annotations) {
        // The text range depends on the book type. Types 10, 13 and 14 use XPath offsets, type 11
        // uses the serialized highlight, and type 12 adds resource ids and MathML fields. Any
        // other type sends an empty range.
        val textRange = when (getCurrentBookType()) {
            10, 13, 14 -> HighlightedTextRange(
                startOffsetValue = "${annotation.startOffsetValue}",
                startOffsetXpath = annotation.startOffsetXpath,
                endOffsetValue = "${annotation.endOffsetValue}",
                endOffsetXpath = annotation.endOffsetXpath
            )

            11 -> HighlightedTextRange(serializedContent = annotation.serializedHighlight)
            12 -> HighlightedTextRange(
                startOffsetValue = "${annotation.startOffsetValue}",
                startOffsetXpath = annotation.startOffsetXpath,
                endOffsetValue = "${annotation.endOffsetValue}",
                endOffsetXpath = annotation.endOffsetXpath,
                selectedResourceIds = annotation.selectedResourceIds?.let { resourceIds ->
                    arrayListOf<String>().also { list ->
                        if (resourceIds.isNotEmpty()) {
                            list.addAll(
                                resourceIds
                            )
                        }
                    }
                } ?: arrayListOf(),
                mathMlCount = annotation.mathMlCount ?: 0,
                isFromWeb = annotation.isFromWeb ?: false,
                mathMlRange = annotation.mathMlRange ?: 0,
                mathMlStartLength = annotation.mathMlStartLength ?: 0,
                startMathMlCount = annotation.startMathMlCount ?: 0,
                isV2MathMlAnnotation = annotation.isV2MathmlAnnotation ?: false
            )

            else -> HighlightedTextRange()
        }
        // Any sync environment other than PROD or QA is mapped to STAGING.
        val studyEnvironmentType = when (AppConfig.syncEnvironment) {
            SyncConfig.Environment.PROD -> StudyEnvironmentType.PRODUCTION
            SyncConfig.Environment.QA -> StudyEnvironmentType.QA
            else -> StudyEnvironmentType.STAGING
        }
        // The course name is the fixed "Registrar" only when a course id is set. Otherwise both
        // the id and the name are null.
        val (courseId, courseName) = if (!TextUtils.isEmpty(DataManager.courseId)
        ) DataManager.courseId to "Registrar" else null to null
        val studyHighlightLocation =
            StudyHighlightLocation(
                LocationReference(
                    "ONE_READER",
                    courseId,
                    courseName,
                    null,
                    null,
                    annotation.pageId,
                    annotation.highlightText ?: "",
                    highlightedTextRange = textRange,
                    usageDate = "${System.currentTimeMillis()}"
                )
            )
        val studyUserInfo = StudyUserInfo(
            userId = DataManager.userId,
            productId = DataManager.productId,
            userEmail = "",
            ownerProductId = DataManager.productId,
            studyEnvironmentType = studyEnvironmentType,
            studyTenantId = DataManager.studyTenantId,
            studyTenantKey = DataManager.studyTenantKey
        )

        this.brisaBex.showHighlightNote(
            annotation.highlightText ?: "",
            studyUserInfo,
            studyHighlightLocation,
            annotation
        )
    }

    private fun loadBitmapsForCurrentPages() {
        if (book is PDF) {
            val currentPageIndices: IntArray? = bookController.currentPageIndices
            if (currentPageIndices != null && currentPageIndices.isNotEmpty()) {
                for (pageIndex in currentPageIndices) {
                    Observable.fromCallable<AudioBookManager.ExternalBitmapData> {
                        createExternalBitmapData(pageIndex, this)
                    }
                        .subscribeOn(IoScheduler.io())
                        .observeOn(MainThreadScheduler.mainThread())
                        .subscribe(object :
                            DisposableObserver<AudioBookManager.ExternalBitmapData>() {
                            override fun onError(e: Throwable) {
                            }

                            override fun onComplete() {
                            }

                            override fun onNext(externalBitmapData: AudioBookManager.ExternalBitmapData) {
                                // Current page indices are read again here because the bitmaps
                                // were built on the IO scheduler and the visible pages may have
                                // changed since. Results for pages that are no longer shown are
                                // dropped and not loaded into the controller.
                                val currentPageIndices2 = bookController.currentPageIndices
                                if (currentPageIndices2 != null && currentPageIndices2.contains(
                                        externalBitmapData.pageIndex
                                    )
                                ) {
                                    bookController.loadExternalBitmaps(
                                        externalBitmapData.pageIndex,
                                        externalBitmapData.bitmaps
                                    )
                                }
                            }
                        })
                }
            }
        }
    }


    private fun updateCurrentMo() {
        if (hasMoreEpubPages()) {
            Log.e("currentMO : ", "" + currentChapterIndex)
            val currentMo = moParList[currentChapterIndex]
            val src: String = currentMo.text.src!!
            // The tag id is the part of src after the last '#'. Example: "ch1.xhtml#p12" gives
            // "p12", and a src without '#' gives an empty tag id. A null src throws at the !!
            // above.
            val index = src.lastIndexOf('#')
            var tagId = ""
            if (index != -1) {
                tagId = src.substring(index + 1)
            }
            val entry = NavigationEntry().apply {
                moPar = currentMo
                this.tagId = tagId
            }
            // postValue is used, so this may be called from any thread and only the latest entry
            // posted before the main thread runs is delivered.
            moParTagLiveData.postValue(entry)

        }
    }

    class NavigationEntry {
        lateinit var moPar: MoPar
        lateinit var tagId: String

    }

    private fun createExternalBitmapData(
        pageIndex: Int,
        thisModel: VegaReaderViewModel
    ): AudioBookManager.ExternalBitmapData {
        val label: String = thisModel.bookController.pageLabelList[pageIndex]
        // The page index is zero-based but is passed to getExternalBitmaps one-based, while the
        // label comes from the same zero-based slot. Example: pageIndex 0 gives page 1 with
        // pageLabelList[0].
        return AudioBookManager.getExternalBitmaps(pageIndex + 1, label)
    }


    private fun findPrintPageForIndex(
        pages: List<Page>,
        index: Int
    ): PrintPageChildren? {
        // Searches forward from the page after index for the first page whose entry in
        // DataManager.pageWithPP is a non-empty list, and returns that list's first item. A
        // missing key and an empty list are treated the same way: the search moves on. Example:
        // with 5 pages and index 2, pages[3] and then pages[4] are checked, and the result is null
        // when neither has an entry. The recursion goes one level deeper per page, so its depth
        // grows with the number of pages.
        if (pages.size - 1 > index) {
            val pageWithPP = DataManager.pageWithPP
            val nextIndex = index + 1
            val list = pageWithPP[pages[nextIndex].id]
            if (list != null) {
                if (list.isNotEmpty()) {
                    return list.first()
                }
                return findPrintPageForIndex(pages, nextIndex)
            }
            return findPrintPageForIndex(pages, nextIndex)
        }
        return null
    }

    private fun getEpubPageTitle(index: Int): String {
        val book = book as Epub
        var title = ""
        // An index outside 0 until pageCount, or a page without a title, gives an empty title. The
        // cast above throws when the book is not an Epub.
        if (index >= 0 && index < bookController.pageCount) {
            title = book.pages[index].title ?: ""
        }
        return title
    }

    private fun resetPendingAndGoNext() {
        // The pending anchor state and page ids are cleared before navigating, so they are already
        // reset when the next page is requested.
        lastHighlightId = null
        hasPendingAnchor = false
        pageIdList?.clear()
        bookController.navigateToNextPage()
    }


    /**
     * Two instances are equal when their annotations are equal, including when both are null. A
     * null annotation hashes to 0.
     */
    class BookmarkData(val annotation: Annotations?) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true // Check if both references point to the same object
            if (other !is BookmarkData) return false // Check if the other object is of the same type
            return annotation == other.annotation // Compare annotations
        }

        override fun hashCode(): Int {
            return annotation.hashCode() // Generate hash code based on annotation
        }

        override fun toString(): String {
            return "BookmarkData(annotation=$annotation)" // Readable string representation
        }
    }

    /**
     * Applies the current theme and display settings to a freshly created glossary or footnote fragment.
     *
     * @param fragment The fragment instance to configure.
     */
    override fun pushFragment(fragment: Fragment) {
        // Both fragment types get the current theme first. Any other fragment type is left
        // unchanged.
        when (fragment) {
            is GlossaryFragment -> {
                fragment.applyTheme(DataManager.currentTheme)

                fragment.applyFont()
                fragment.applyScale()
                fragment.applyLineSpacing()
                fragment.applyCharacterCase()

            }

            is FootnoteFragment -> {
                fragment.applyTheme(DataManager.currentTheme)

                fragment.loadGlossary()

                fragment.applyLineSpacing()
                fragment.applyCharacterCase()
                fragment.applyFont()
            }
        }


    }

    /**
     * Exposes the mutable LiveData itself, so callers can post values as well as observe them.
     */
    fun getFirstPageLiveData(): MutableLiveData<Int> {
        return firstPageLiveData
    }

    fun getPageCountLiveData(): MutableLiveData<Int> {
        return pageCountLiveData
    }

    /**
     * Returns isPausedLiveData.
     */
    fun getNavigationEnabledLiveData(): MutableLiveData<Boolean> {
        return isPausedLiveData
    }

    fun getPrintPageChildren(): List<PrintPageChildren>? {
        return printPageChildren
    }

    override fun getPageNoteIds(pageId: String): List<String> {
        return ChapterHelper.getPageNumberUrns(pageId, printPageChildren)
    }

    fun isBookReady(): Boolean {
        return isReady
    }

    // Print page numbers of the print pages that belong to the given page.
    fun getPrintPageNumbers(currentPageId: String?): List<String> {
        // Keeps the print pages whose pageId equals currentPageId. An empty list is returned when
        // there is no print page data or no match.
        val list = printPageChildren?.filter { it.pageId.equals(currentPageId) }
        if (!list.isNullOrEmpty()) {
            return list.map { it.pageNo } as MutableList<String>
        }
        return ArrayList()
    }

    fun goToNextPage(contentDescription: String) {
        if (hasBookController()) {
            AnalyticsEvents.logEvent(
                AnalyticsEvents.NavigationAction.PAGE_NAVIGATION_NEXT,
                contentDescription
            )
            bookController.navigateToNextPage()
            val currentBook = book
            if (currentBook is Epub) {
                if (isDoublePageActive()) {
                    // In double page mode, the upper bound passed is reduced by the layout's page
                    // count minus one. Example: pageCount 10 with a two-page layout gives 9. A
                    // single-page layout leaves it at 10.
                    restorePrintPosition(bookController.currentPageIndex, bookController.pageCount - (bookController.pageLayout.pageCount - 1))
                } else {
                    restorePrintPosition(bookController.currentPageIndex, bookController.pageCount)
                }
            } else if (currentBook is PDF) {
                // Nothing to restore for PDF books
            } else if (currentBook is PXE) {
                restorePrintPosition(
                    bookController.currentPageIndex,
                    bookController.pageCount
                )
            } else {
                restorePrintPosition(
                    bookController.currentPageIndex,
                    bookController.pageCount
                )
            }
        }
    }


    fun setSavedPageIndex(lastPageIndex: Int) {
        this.lastPageIndex = lastPageIndex
    }

    override fun resolveChapterId(chapterIdShort: String): String? {
        val fullPageNoId = getFullPageNoId(chapterIdShort)
        // Fallback when the short id cannot be resolved directly: the first print page whose
        // pageNo matches is used, and its pageTitle is resolved instead. The search stops at that
        // first match, even when its title is null.
        if (fullPageNoId == null || fullPageNoId.isEmpty()) {
            val printPageInfoList: List<PrintPageChildren>? = DataManager.printPageInfo
            var resolvedId: String? = null
            if (printPageInfoList != null) {
                for (printPageChild in printPageInfoList) {
                    if (printPageChild.pageNo.equals(chapterIdShort)) {
                        val pageTitle = printPageChild.pageTitle
                        if (pageTitle != null) {
                            resolvedId = getFullPageNoId(pageTitle)
                        }
                        break
                    }
                }
            }
            // No matching print page yields null
            return resolvedId
        }
        return fullPageNoId
    }

    fun getAggregateItemByAnnotation(annotation: Annotations): Note {
        val media = annotation.media
        val listContent: MutableList<Content> = ArrayList()
        // Non-empty media is parsed as a JSON list, and malformed JSON makes Gson throw. Without
        // media, the note gets one text item taken from currentHighlight, whose text may be null.
        if (media != null && media.isNotEmpty()) {
            val items = Gson().fromJson<List<Any>>(
                media,
                object : TypeToken<List<Any>>() {
                }.type
            )
            if (items != null) {
                val contentList = AppUtil.convertContents(items)
                if (contentList != null) {
                    listContent.addAll(contentList)
                }
            }
        } else {
            val content =
                Content(content = currentHighlight?.getHighlightText(), type = "text")
            listContent.add(content)
        }

        // A missing creation date becomes 0. Only the exact annotationType "CustomNote" marks the
        // note as custom.
        return Note(
            noteId = annotation.id.toString(),
            dateTime = annotation.dateCreated ?: 0L,
            title = annotation.pageId,
            subTitle = annotation.mainChapterName ?: "",
            chapterName = annotation.chapterName,
            colorName = annotation.colorName,
            content = listContent,
            highLightText = annotation.noteText,
            isSelectedAll = true,
            isCustomNote = annotation.annotationType == "CustomNote"
        )

    }

    fun getFooterConfigLiveData(): MutableLiveData<FooterConfig> {
        return footerConfigLiveData
    }


    fun goToPreviousPage(contentDescription: String) {
        if (hasBookController()) {
            AnalyticsEvents.logEvent(
                AnalyticsEvents.NavigationAction.PAGE_NAVIGATION_PREVIOUS,
                contentDescription
            )
            // Going back always passes the full pageCount, whatever the book type or page layout,
            // unlike goToNextPage.
            bookController.navigateToPreviousPage()
            restorePrintPosition(
                bookController.currentPageIndex,
                bookController.pageCount
            )
        }
    }

    fun setSavedPageCount(savedPageCount: Int) {
        this.savedPageCount = savedPageCount
    }


    override fun getChapterName(chapterId: String): String {
        var chapterName = ""
        // For book type 13 the chapter name is the second entry of the chapter's page ids, and for
        // every other type it is the first. An empty string is returned when the list is too
        // short.
        if (DataManager.bookType == 13) {
            if (getChapterPageIds(chapterId).size >= 2) {
                chapterName = getChapterPageIds(chapterId)[1]
            }
        } else {
            if (getChapterPageIds(chapterId).size >= 1) {
                chapterName = getChapterPageIds(chapterId)[0]
            }
        }
        return chapterName
    }
}
