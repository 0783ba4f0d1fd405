package com.melvivik.vegareader.viewmodel

import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.annotation.sync.AnnotationManager
import app.book.AssessmentIdProvider
import app.book.HighlightCallback
import app.book.HotspotCallback
import app.book.InteractiveCallback
import app.book.PlaybackPositionCallback
import app.book.SelectionCallback
import app.contentselector2.HighlightColor
import app.observer.Observer
import app.reader.callbacks.BookDataSource
import app.reader.callbacks.PageEventListener
import app.reader.callbacks.SenseOfPlaceListener
import brisabex.chat.fragment.ChapterPlaybackController
import com.melvivik.android.gutenberg.epub.model.MoPar
import com.melvivik.android.gutenberg.handlers.CredentialProvider
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener
import com.melvivik.android.gutenberg.handlers.PageSectionHandler
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.android.gutenberg.model.PdfSetting
import com.melvivik.android.gutenberg.model.SyleVikInfo
import com.melvivik.android.gutenberg.view.internal.PageActionListener
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.model.ChannelsData
import com.melvivik.vegareader.model.PrintPageChildren
import com.melvivik.vegareader.model.SyleVikSelectionModel
import com.melvivik.vegareader.model.ReaderConfiguration
import com.melvivik.vegareader.utils.AudioPlayer
import com.melvivik.vegareader.utils.ChapterHelper
import com.melvivik.vegareader.utils.SingleLiveEvent
import com.melvivik.vegareader.worker.CiteInteractiveDownloader
import java.util.Locale
import reader.notes.GlossaryFragment
import vi.ProgressTracker

class VegaReaderViewModel : ViewModel(), BookDataSource, ReaderViewListener,
    HighlightCallback, InteractiveCallback, SenseOfPlaceListener,
    ProgressTracker.ProgressListener, AudioPlayer.PlaybackListener,
    Observer<CiteInteractiveDownloader.InteractiveData2?>, AssessmentIdProvider,
    PageEventListener, PlaybackPositionCallback, ChapterPlaybackController,
    PageLoadingStateListener, HotspotCallback, PageActionListener,
    PageSectionHandler, SelectionCallback, CredentialProvider {

    private var pageEvent = SingleLiveEvent<Int>()
    private var pageIndexEvent = SingleLiveEvent<Int>()
    private var pdfSettingEvent = SingleLiveEvent<PdfSetting>()
    private var closeEvent = SingleLiveEvent<Void?>()
    private var isEditing = false
    private var isFirstLoad = false
    private lateinit var currentPageId: String
    private var bookmarkLiveData = MutableLiveData<Boolean>()

    private var selectedHighlight2: Highlight? = null
    private var selectedHighlight: Highlight? = null
    private var ignoreNextChange = false
    private var hasPendingAnchor = false

    private var highlightLiveData = MutableLiveData<Highlight>()

    /**
     * Both fields must be set before an observer reads the tag, because lateinit throws when read
     * unset.
     */
    class MoParTag {
        lateinit var moPar: MoPar
        lateinit var tagId: String
    }

    data class BookmarkData(var annotation: Annotations?)

    private var moParTagLiveData = MutableLiveData<MoParTag>()

    /**
     * Must be assigned before applyHighlightColor runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var readerConfiguration: ReaderConfiguration

    /**
     * Must be assigned before any annotation lookup or update in this class.
     */
    private lateinit var annotationRepository: AnnotationManager
    private var channelsLiveData = MutableLiveData<ChannelsData>()

    private var pageIndexHistory = ArrayList<Int>()
    private val syleVikSelectionLiveData = MutableLiveData<SyleVikSelectionModel>()

    private var isBookmarkVisible: Boolean = false
    private var cachedBookId: String? = null
    private val bookType: Int = 0


    /**
     * advanceToNextMatch resets this flag to false whenever it moves on to the following page
     * index.
     */
    fun setAutoAdvancing(isAutoAdvancing: Boolean) {
        this.hasPendingAnchor = isAutoAdvancing
    }

    fun setAutoScrolling(isAutoScrolling: Boolean) {
        this.ignoreNextChange = isAutoScrolling
    }

    fun getCurrentHighlight2(): Highlight? {
        return selectedHighlight2
    }

    fun getCloseEvent(): SingleLiveEvent<Void?> {
        return closeEvent
    }

    override fun getCurrentPageId(): String {
        return bookController.pageID
    }

    override fun openChannels(locationInApp: String) {
        val pair = ChapterHelper.getPageChannelInfo(bookController.currentPageID)
        // postValue lets this be called off the main thread. The value is delivered later on the
        // main thread.
        channelsLiveData.postValue(
            ChannelsData(DataManager.actualBookId, bookData.channelID, pair.first, pair.second)
        )
        AnalyticsEvents.trackChannelsOpened(locationInApp, bookData.channelType, bookData.channelID)
    }

    val layoutType: String
        get() = if (isDoublePageActive) LAYOUT_TYPE_DOUBLE_PAGE else LAYOUT_TYPE_SINGLE_PAGE

    fun applyHighlightColor(highlightColor: HighlightColor?, isMarkedShareUnshare: Boolean) {
        // Cleared on every call, whether or not highlighting is enabled.
        selectedHighlight = null
        if (readerConfiguration.isHighlightEnabled) {
            // Locale.ENGLISH keeps the lowercase mapping independent of the device locale, so
            // "BLUE" becomes "blue". A null colour falls back to "yellow".
            val colorName = highlightColor?.toString()?.lowercase(Locale.ENGLISH) ?: COLOR_YELLOW

            if (selectedHighlight2 == null) {
                bookController.createHighlight(colorName)
                // LiveData.setValue must run on the main thread, so applyHighlightColor must be
                // called there.
                bookmarkLiveData.value = false
            } else {
                // Picking the colour the highlight already has opens its note or deletes it instead of recolouring.
                when (bookType3) {
                    10, 11 -> {
                        // EPUB and PDF annotations are matched by serialized highlight, while the
                        // other types are matched by numeric id.
                        val annotations = annotationRepository.findBySerializedHighlight(
                            selectedHighlight2?.serializedHighlight
                        )

                        // Picking the same colour, unless this call is a share toggle, opens the
                        // note or deletes the highlight. It deletes only when neither the stored
                        // annotation nor the selected highlight has note text. Otherwise the
                        // annotation is recoloured.
                        if (!isMarkedShareUnshare && (selectedAnnotation?.color == colorName || selectedHighlight2?.color == colorName)) {
                            if (selectedAnnotation?.noteText.isNullOrEmpty()) {
                                if (selectedHighlight2?.note.isNullOrEmpty()) {
                                    deleteSelectedHighlight()
                                } else {
                                    openNoteThemeScreen()
                                }
                            } else {
                                openNoteThemeScreen()
                            }
                            bookmarkLiveData.value = true
                        } else {
                            bookmarkLiveData.value = false

                            if (annotations != null) {
                                annotations.colorName = colorName
                                annotations.color = colorName
                                selectedHighlight2?.color = colorName
                                // The modification time is stamped and the synced flag is cleared,
                                // so the change counts as unsynced when it is written.
                                annotations.dateModified = System.currentTimeMillis()
                                annotations.setSynced(false)

                                // Chapter id and name are refreshed only for EPUB, or for PDF with
                                // legacy annotations. EPUB keys by pageId and PDF by pageNumber.
                                // An empty key or no match leaves the stored chapter unchanged.
                                if (DataManager.mainChapterMapper != null && (book is Epub || (book is PDF && DataManager.isLegacyAnnotation))) {
                                    val pageNo = if (book is Epub) annotations.pageId else annotations.pageNumber
                                    if (!TextUtils.isEmpty(pageNo)) {
                                        val result: ChapterHelper.ChapterData? = ChapterHelper.findMainChapterKey(
                                            DataManager.mainChapterMapper!!,
                                            pageNo!!,
                                            book is PDF
                                        )
                                        if (result != null) {
                                            annotations.setChapterid(result.chapterId)
                                            annotations.setMainChapterName(result.chapterName)
                                        }
                                    }
                                }

                                // Codes outside 10–15 store an empty book type string.
                                val bookTypeString = when (DataManager.bookType) {
                                    10 -> "EPUB"
                                    11 -> "PDF"
                                    12 -> "CITE"
                                    13 -> "PXE"
                                    14 -> "EPUB3"
                                    15 -> "BRONTE"
                                    else -> ""
                                }
                                annotations.setBookType(bookTypeString)
                                annotations.setBusinessModelCode(DataManager.businessModelCode)
                                annotations.setEntitlementSource(DataManager.entitlementSource)

                                annotationRepository.updateAnnotationOrBookmark(annotations, true)
                                bookController.refreshHighlights(annotations.productId, annotations.pageId)
                                sendHighlightUpdateEvent(
                                    annotations.noteText?.length.toString(),
                                    annotations.highlightText?.length.toString(),
                                    annotations.pageNumber ?: ""
                                )
                                AnalyticsEvents.trackAnnotationAction(
                                    AnalyticsEvents.AnnotationAction.COLOR, annotations
                                )
                                AnalyticsEvents.trackAnnotationEvent(
                                    AnalyticsEvents.AnnotationAction.EDIT_HIGHLIGHT,
                                    annotations
                                )
                            }
                        }
                    }

                    12 -> {
                        // If CITE has no stored annotation for the selected id, a new highlight is
                        // created with the colour. The early return skips the same-colour and
                        // recolour logic.
                        val annotations = annotationRepository.findById(selectedHighlight2?.id?.toLong())
                        if (annotations == null) {
                            bookController.createHighlight(colorName)
                            bookmarkLiveData.value = false
                            return
                        }

                        if (!isMarkedShareUnshare && (selectedAnnotation?.color == colorName || selectedHighlight2?.color == colorName)) {
                            if (selectedAnnotation?.noteText.isNullOrEmpty()) {
                                if (selectedHighlight2?.note.isNullOrEmpty()) {
                                    deleteSelectedHighlight()
                                } else {
                                    openNoteThemeScreen()
                                }
                            } else {
                                openNoteThemeScreen()
                            }
                            bookmarkLiveData.value = true
                        } else {
                            bookmarkLiveData.value = false
                            annotations.colorName = colorName
                            annotations.color = colorName
                            annotations.dateModified = System.currentTimeMillis()
                            annotations.setSynced(false)
                            annotations.bookType = "CITE"
                            annotations.setBusinessModelCode(DataManager.businessModelCode)
                            annotations.setEntitlementSource(DataManager.entitlementSource)

                            annotationRepository.updateAnnotationOrBookmark(annotations, true)
                            // CITE refreshes from the page's highlight list, with -1 as the third
                            // argument, instead of by product id.
                            bookController.refreshHighlights(getHighlights(annotations.pageId ?: ""), annotations.pageId, -1)
                            sendHighlightUpdateEvent(
                                annotations.noteText?.length.toString(),
                                annotations.highlightText?.length.toString(),
                                annotations.pageNumber ?: ""
                            )
                            AnalyticsEvents.trackAnnotationAction(
                                AnalyticsEvents.AnnotationAction.COLOR, annotations
                            )
                            AnalyticsEvents.trackAnnotationEvent(
                                AnalyticsEvents.AnnotationAction.EDIT_HIGHLIGHT,
                                annotations
                            )
                        }
                    }

                    13, 14, 15 -> {
                        val annotations = annotationRepository.findById(selectedHighlight2?.id?.toLong())
                        // Unlike the other branches, a missing stored annotation still reaches the
                        // same-colour check. The recolour path then does nothing, apart from
                        // clearing the bookmark flag.
                        if (!isMarkedShareUnshare && (annotations?.color == colorName || selectedHighlight2?.color == colorName)) {
                            if (annotations?.noteText.isNullOrEmpty()) {
                                if (selectedHighlight2?.note.isNullOrEmpty()) {
                                    deleteSelectedHighlight()
                                } else {
                                    openNoteThemeScreen()
                                }
                            } else {
                                openNoteThemeScreen()
                            }
                            bookmarkLiveData.value = true
                        } else {
                            bookmarkLiveData.value = false

                            if (annotations != null) {
                                annotations.color = colorName
                                // The page number is overwritten with the controller's current
                                // page index on every recolour.
                                annotations.setPageNumber(bookController.currentPageIndex.toString())
                                selectedHighlight2?.color = colorName
                                annotations.colorName = colorName
                                // Sharability follows the colour name: "blue" makes it sharable,
                                // "yellow" does not, and a null colour gives false.
                                annotations.isSharable = annotations.color?.contains("blue") ?: false
                                annotations.dateModified = System.currentTimeMillis()
                                annotations.setSynced(false)

                                val bookTypeString = when (DataManager.bookType) {
                                    10 -> "EPUB"
                                    11 -> "PDF"
                                    12 -> "CITE"
                                    13 -> "PXE"
                                    14 -> "EPUB3"
                                    15 -> "BRONTE"
                                    else -> ""
                                }
                                annotations.bookType = bookTypeString
                                annotations.businessModelCode = DataManager.businessModelCode
                                annotations.entitlementSource = DataManager.entitlementSource

                                annotationRepository.updateAnnotationOrBookmark(annotations, true, true)

                                // Only type 15 pushes the recoloured highlight to the controller
                                // before the refresh.
                                if (bookType3 == 15) {
                                    bookController.updateAnnotation(selectedHighlight2)
                                }
                                bookController.refreshHighlights(annotations.productId, annotations.pageId)
                                sendHighlightUpdateEvent(
                                    annotations.noteText?.length.toString(),
                                    annotations.highlightText?.length.toString(),
                                    annotations.pageNumber ?: ""
                                )
                                AnalyticsEvents.trackAnnotationAction(
                                    AnalyticsEvents.AnnotationAction.COLOR, annotations
                                )
                                AnalyticsEvents.trackAnnotationEvent(
                                    AnalyticsEvents.AnnotationAction.EDIT_HIGHLIGHT,
                                    annotations
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    private var audioEnabled = false

    private var currentPageNo: String? = null

    /**
     * Each read queries the repository again. A null highlight or id passes null to findById.
     */
    val selectedAnnotation: Annotations?
        get() = annotationRepository.findById(selectedHighlight2?.id?.toLong())

    val syleVikInfo: SyleVikInfo?
        get() = bookController.syleVik

    fun advanceToNextMatch() {
        if (hasBookController()) {
            // An empty page label, or one containing "-", skips the label lookup and always moves
            // to the next page index.
            if (currentPageNo != null && !currentPageNo!!.isEmpty() && !currentPageNo!!.contains("-")) {
                val currentId = bookController.getPage(bookController.currentPageIndex).id
                val currentPageNumbers = getPageNumbersForPage(currentId)
                if (currentPageNumbers == null || currentPageNumbers.isEmpty()) {
                    // The pending anchor flag and page id list are reset before every move to the
                    // following page index.
                    hasPendingAnchor = false
                    pageIdList?.clear()
                    advanceToNextPrintPage(bookController.currentPageIndex + 1, currentPageNo, true)
                } else {
                    // Position after the label, or -1 when it is absent. With labels
                    // ["12","13","14"], "13" gives 2, which is below the size 3, so the current
                    // page is kept. "14" gives 3 and "15" gives -1, so both move on.
                    val index =
                        if (currentPageNumbers.contains(currentPageNo)) currentPageNumbers.indexOf(
                            currentPageNo
                        ) + 1 else -1
                    if (currentPageNumbers.size > index && index != -1) {
                        advanceToNextPrintPage(bookController.currentPageIndex, currentPageNo)
                    } else {
                        hasPendingAnchor = false
                        pageIdList?.clear()
                        advanceToNextPrintPage(bookController.currentPageIndex + 1, currentPageNo, true)
                    }
                }
            } else {
                hasPendingAnchor = false
                pageIdList?.clear()
                advanceToNextPrintPage(bookController.currentPageIndex + 1, currentPageNo, true)
            }
        }
    }

    fun reloadAnnotations() {
        refreshAnnotations()
    }

    fun setSelectedText(selected: String?) {
        currentPageNo = selected
    }

    override fun onAnnotationsChanged() {
        refreshAnnotations()
    }

    fun getAnnotationById(rawId: Long?): Annotations? {
        return annotationRepository.findById(rawId)
    }

    val moParTags: MutableLiveData<MoParTag>
        get() = moParTagLiveData

    fun setPrintPageChildren(printPageChildren: MutableList<PrintPageChildren?>?) {
        this.printPageChildren = printPageChildren
    }

    companion object {
        private const val LAYOUT_TYPE_DOUBLE_PAGE = "double_page"
        private const val LAYOUT_TYPE_SINGLE_PAGE = "single_page"
        private const val COLOR_YELLOW: String = "yellow"
    }

    fun getAnnotationForHighlight(highlightId: String): Annotations? {
        return annotationRepository.findByHighlightId(highlightId)
    }

    /**
     * Fragments other than GlossaryFragment are ignored.
     */
    override fun onFragmentReady(fragment: Fragment) {
        if (fragment is GlossaryFragment) {
            (fragment).loadGlossary()
        }
    }

    private var pageIdList: MutableList<String>? = null

    private var lastPageIndex = 0

    private var savedPageIndex = 0

    private var isReady = false


    private var printPageChildren: MutableList<PrintPageChildren?>? = null
    private var pendingPageIndex = 0

}
