/*
 * Hosts the notebook screen: it inflates a themed layout, wires the notebook view's callbacks to a
 * NotesViewModel, and renders the view model's state and export results through observers.
 * onViewCreated runs setupViewModel before setupNotebookView, since the callbacks reach the view
 * model. Note edits, deletions and exports go out through activities started for result and come
 * back through onActivityResult, where request and action codes choose the follow-up. Navigation
 * into the book and closing go through the IntentListener callback. The stored export selection
 * and pendingSelection carry state from a listener to a later result or back key press.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.annotation.sync.AnnotationManager
import app.audiobook.AudioBookManager
import app.binding3.LayoutNoteBookBinding
import audiostate.IntentListener
import com.google.gson.Gson
import com.melvivik.android.vegareader.model.NavigationData
import com.melvivik.vegareader.R
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.analytics.AnalyticsEvents.LaunchLocation
import com.melvivik.vegareader.analytics.AnalyticsEvents.NotebookAction
import com.melvivik.vegareader.analytics.AnalyticsHelper
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.utils.AppConfig
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.LinkResolver
import com.melvivik.vegareader.utils.ServiceModule
import com.melvivik.vegareader.viewmodel.NotesViewModel
import app.network.NetworkUtils.showAlertDialog
import com.dratetia.ada.notebook.model.Color
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.FilterType
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookViewState
import com.dratetia.ada.notebook.model.NotesExport
import com.dratetia.study.model.enums.StudyThemeMode
import notebook.divider.MediaUrlResolver

/**
 * This class holds the implementation code for UI present at Edit/View Notebook section
 */
class NotebookFragment : BaseReaderFragment() {

    /**
     * The last selection reported by the export listener, kept so that the export request result
     * (code 6) can repeat the same export and count its notes.
     */
    private var selectedNoteIds: List<String>? = null
    private var selectedChapterNames: List<String>? = null
    private var selectedColors: List<String>? = null
    private var excludedNoteIds: List<String>? = null

    /**
     * Pushes every state the view model emits straight into the notebook view; it is registered in
     * setupViewModel and removed in onDestroyView.
     */
    private val stateObserver =
        Observer<NotebookViewState> {
        binding.notebookView.setViewState(it)
    }

    /**
     * Stores a flag per product, so dismissing the old-version card for one product leaves it
     * shown for others; isPastVersionAlertShown reads the same key. Does nothing when the fragment
     * has no context.
     */
    private fun markPastVersionAlertShown() {
        context?.getSharedPreferences("PREFERENCES_NOTEBOOK", Context.MODE_PRIVATE)?.edit {
            putBoolean("NOTEBOOK_PAST_VERSION_ALERT_${DataManager.productId}", true)
        }
    }


    /**
     * A snapshot of a deletion's note ids and of the filter selection active at that time. It is
     * held in pendingSelection until a back key press passes it to deleteNotes2.
     */
    data class NoteSelection(
        val noteIds: List<String>?,
        val chapters: List<String>?,
        val color: List<String>?,
        val excludeNoteIds: List<String>?,
        val updateIds: ArrayList<String>,
    ) {
        /**
         * Prints with a Notes prefix rather than the class name.
         */
        override fun toString(): String =
            "Notes(noteIds=$noteIds, chapters=$chapters, color=$color, excludeNoteIds=$excludeNoteIds, updateIds=$updateIds)"
    }

    private var viewDestroyed = false
    /**
     * Filled by deleteNote; stays null until the first deletion in this fragment.
     */
    private var pendingSelection: NoteSelection? = null
    private lateinit var notesViewModel: NotesViewModel


    /**
     * Set when a new note is opened from the notebook, and cleared on every activity result
     * together with pendingAnnotation.
     */
    private var isNoteEditing = false
    private var pendingAnnotation: Annotations? = null


    /**
     * Null exports are ignored. On tablets the export is shown inside the host activity's export
     * container; on phones no container is supplied.
     */
    private val exportObserver = Observer<NotesExport?> { export ->
        export?.let {
            val isTablet = AppUtil.isTablet(requireContext())
            if (isTablet) {
                binding.notebookView.showExport(activity?.findViewById<LinearLayout>(R.id.export_container), it)
            } else {
                binding.notebookView.showExport(null, it)
            }
        }
    }

    /**
     * Callback that receives the navigation intents and refresh requests of the notebook
     */
    private var notebookCallback: IntentListener? = null

    /**
     * The most recent URL handed to requestDownload by the search listener.
     */
    private var lastDownloadUrl = ""

    /**
     * The theme number restored in onViewCreated from saved state or arguments, or -1 when neither
     * has one; it is written back in onSaveInstanceState.
     */
    private var savedTheme: Int = -1

    private lateinit var binding: LayoutNoteBookBinding

    /**
     * Shows an offline alert and stops when there is no network, and returns silently if the
     * fragment has no context or activity. Otherwise it asks the view model to export the given
     * selection.
     */
    private fun exportSelectedNotes(
        noteIds: List<String>?,
        chapters: List<String>?,
        colors: List<String>?,
        excludeNoteIds: List<String>?
    ) {
        val ctx = context ?: return
        if (!AppUtil.isNetworkConnected(ctx)) {
            val fragmentActivity: FragmentActivity = activity ?: return
            showAlertDialog(fragmentActivity, getString(R.string.feature_unavailable_offline), getString(R.string.no_internet))
            return
        }
        notesViewModel.exportNotes(noteIds, chapters, colors, excludeNoteIds)
    }

    /**
     * Filters the loaded paged list and skips entries without a note. A non-empty id list plus an
     * exclusion list keeps every note not excluded; a non-empty id list alone keeps only the
     * listed notes; an empty or null id list keeps all notes. For example, ids [a] with exclusions
     * [b] over notes a, b and c yields a and c.
     */
    private fun collectNotesToExport(noteIds: List<String>?, excludeNoteIds: List<String>?): List<Note> {
        return notesViewModel.pagedList
            .filter { entry ->
                val note = entry.note ?: return@filter false
                when {
                    !noteIds.isNullOrEmpty() && excludeNoteIds != null -> excludeNoteIds.none { it == note.id }
                    !noteIds.isNullOrEmpty() -> noteIds.any { it == note.id }
                    else -> true
                }
            }
            .mapNotNull { it.note }
    }

    private fun requestDownload(url: String) {
        notesViewModel.downloadWithHeaders(url)
    }

    /**
     *
     *  There will be optional params based on where to export only selected notes or all notes
     */
    private fun exportNotes(noteIds: List<String>?,
                            chapters: List<String>? = null,
                            colors: List<String>? = null,
                            excludeNoteIds: List<String>? = null
    ) {
        // Uses the same offline check as exportSelectedNotes. The optional filters default to
        // null, so passing only ids exports just those notes.
        val ctx = context ?: return
        if (!AppUtil.isNetworkConnected(ctx)) {
            val fragmentActivity: FragmentActivity = activity ?: return
            showAlertDialog(fragmentActivity, getString(R.string.feature_unavailable_offline), getString(R.string.no_internet))
            return
        }
        notesViewModel.exportNotes(noteIds, chapters, colors, excludeNoteIds)
    }

    /**
     * Deletes the single note with the final flag set. It then records the deletion with the
     * current chapter, color and exclusion selections, so that a later back key press can send it
     * to deleteNotes2.
     */
    private fun deleteNote(note: Note, courseOrBookId: String?) {
        notesViewModel.deleteNotes(
            courseOrBookId,
            listOf(note.id),
            null, null, null, true,
        )

        pendingSelection = NoteSelection(
            noteIds = listOf(note.id),
            chapters = selectedChapterNames,
            color = selectedColors,
            excludeNoteIds = excludedNoteIds,
            updateIds = ArrayList()
        )

    }

    /**
     * Configures the notebook view and connects each of its callbacks; it relies on notesViewModel
     * already having been set by setupViewModel.
     */
    private fun setupNotebookView() {
        val view = binding.notebookView
        // Illustrations are forced off in the global app, whatever the stored setting says.
        view.setIllustrationEnabled(
            if (DataManager.isGlobalApp) false else DataManager.isIllustrationEnabled
        )
        // Phones get the drop-down and the banner, while tablets get the close button instead.
        view.setEnableDropDown(!view.isTabletMode())
        view.setEnableClose(view.isTabletMode())
        view.setAnnounceButtonInTitle(true)
        view.setShowBanner(!view.isTabletMode())

        view.setOnNewNoteListener {
            isNoteEditing = true
            openNoteEditor()
        }
        view.setOnFilterApplyListener { filters, type, isExpanded, _, _ ->
            notesViewModel.fetchFilters(filters, type, isExpanded)
            trackFilterAnalytics(filters = filters, filterType = type)
        }
        // Scrolling to the top refetches with the current filters, minus those of the given type.
        view.setOnScrollTopListener { type ->
            val currentFilters = (notesViewModel.state().value as? NotebookViewState)?.filter
                ?.filter { it.type != type }
            notesViewModel.fetchFilters(currentFilters, type)
        }
        // Closing by the button or by pulling the title down both ask the callback to refresh;
        // they differ only in the analytics label.
        view.setOnCloseClickListener {
            notebookCallback?.refresh()
            AnalyticsEvents.trackNotebookAction(NotebookAction.CLOSE_NOTEBOOK, "X")
        }
        view.setOnTitleClickListener {
            notebookCallback?.refresh()
            AnalyticsEvents.trackNotebookAction(NotebookAction.CLOSE_NOTEBOOK, "Pull down")
        }
        // Opens the editor for the tapped note and reports the open with the note's color and the
        // active note count.
        view.setOnNoteTapListener {
            openNoteEditor(it)
            AudioBookManager.trackEvent(AudioBookManager.EventName2.NOTEBOOK_EVENT,AnalyticsHelper.buildNotebookEvent(
                AnalyticsHelper.NotebookActionType.OPENCONTENT, notesViewModel.resolveNote(it), null, it.color, 0, notesViewModel.getActiveNoteCount()))
        }
        // These handlers receive the view and this fragment, so they can start activities from the
        // host activity and call navigateToNoteLocation.
        view.setOnNoteLaunchListener(NoteTapHandler(view, this))
        view.setOnNoteEditListener(NoteEditHandler(view, this))
        view.setOnBannerCountListener(NoteDeleteHandler(view, this))
        view.setOnNoteActionListener(DeleteNoteLauncher(view, this))
        view.setOnSelectionListener(NoOpFilterListener)
        // The chosen selection is stored before exporting, because the export request result (code
        // 6) reuses it.
        view.setOnExportListener { _, noteIds, _, chapters, color, excludeNoteIds, _ ->
            selectedNoteIds = noteIds
            selectedChapterNames = chapters
            selectedColors = color
            excludedNoteIds = excludeNoteIds
            exportSelectedNotes(noteIds, chapters, color, excludeNoteIds)
        }
        // Downloads the URL with headers through the view model, remembers it in lastDownloadUrl,
        // and clears the view model's export state.
        view.setOnSearchListener { downloadUrl ->
            requestDownload(downloadUrl)
            lastDownloadUrl = downloadUrl
            notesViewModel.clearExportNotesState()
        }
        // Keeps only the filters of the selected type and fetches with the expanded flag set; the
        // plain type click below does the same without that flag.
        view.setOnFilterTypeSelectedListener { type ->
            val currentFilters = (notesViewModel.state().value as? NotebookViewState)?.filter
                ?.filter { it.type == type }
            notesViewModel.fetchFilters(currentFilters, type, true)
        }
        view.setOnFilterTypeClickListener { type ->
            val currentFilters = (notesViewModel.state().value as? NotebookViewState)?.filter
                ?.filter { it.type == type }
            notesViewModel.fetchFilters(currentFilters, type)
        }
        // Expanding or collapsing is keyed by both the course or book id and the header title.
        view.setOnRootHeaderToggleListener { courseOrBookId, rootHeaderTitle, expand ->
            if (expand) {
                notesViewModel.expandRootHeader(courseOrBookId, rootHeaderTitle)
            } else {
                notesViewModel.collapseRootHeader(courseOrBookId, rootHeaderTitle)
            }
        }
        // Dismissing the old-version card persists the flag and also removes the card from the
        // current list. Because of the flag, setupViewModel hides the card on later openings.
        view.setOnNewNoteRequestListener {
            markPastVersionAlertShown()
            notesViewModel.showOldNoteCard = false
            notesViewModel.removeOldNoteCard()
        }
        view.setOnChapterHeaderToggleListener { courseOrBookId, chapterId, chapterTitle, expand ->
            if (expand) {
                notesViewModel.expandNotes(courseOrBookId, chapterId, chapterTitle)
            } else {
                notesViewModel.collapseNotes(courseOrBookId, chapterId, chapterTitle)
            }
        }
        // Media URLs are rewritten through LinkResolver on the host application; the !! throws if
        // the fragment is detached when a URL is prepared. No extra headers are sent, and media
        // tracking does nothing.
        view.setNotebookMediaCallback(object : MediaUrlResolver {
            override fun prepareUrl(mediaUrl: String): String {
                return LinkResolver(activity!!.application).resolveMediaUrl(mediaUrl)
            }
            override fun headersFor(url: String): Map<String, String> {
                return emptyMap()
            }
            override fun trackMedia(type: String, mediaUrl: String?) {
            }
        })
    }

    /**
     * The return inside apply leaves the whole function, so the stored flag is returned whenever
     * preferences are available. False is returned only when there is no context.
     */
    private fun isPastVersionAlertShown():Boolean{
        context?.getSharedPreferences("PREFERENCES_NOTEBOOK", Context.MODE_PRIVATE)?.apply {
            return getBoolean("NOTEBOOK_PAST_VERSION_ALERT_${DataManager.productId}", false)
        }
        return false
    }

    /**
     * Opens the note editor for an existing note, or for a new blank note when none is given
     */
    private fun openNoteEditor(existingNote: Note? = null, isLegacyNote: Boolean = false) {
        // A missing note becomes a blank, editable, uncolored note with an empty id, stamped with
        // the current time.
        val isExistingNote = existingNote != null
        var note = existingNote ?: Note(
            "",
            System.currentTimeMillis(),
            chapterTitle = "",
            title = "Blank",
            color = "Nocolor",
            editable = true
        )
        // Without a context, no intent is built and nothing is launched.
        val intent = context?.let { ctx ->
            val theme = when (DataManager.currentTheme) {
                2 -> StudyThemeMode.SEPIA.name
                3 -> StudyThemeMode.DARK.name
                else -> StudyThemeMode.LIGHT.name
            }
            val isBlueNote = note.noteColor == Color.Blue.color
            val isGptHighlightV2 = DataManager.userRoleType == "student" && isBlueNote
            val isInstructorNote = DataManager.userRoleType == "instructor" && isBlueNote
            // For example, a blue note opened by a student gets mode 7 even when it already
            // exists. A non-blue existing note gets 1, and a new note gets 0.
            val createNoteMode = when {
                isGptHighlightV2 -> 7
                isInstructorNote -> 6
                isExistingNote -> 1
                else -> 0
            }
            CreateEditNoteActivity.factory.createIntent(ctx, note, createNoteMode, theme, isLegacyNote, null)
        }
        // The editable copy is made after the intent is created, so it reaches the activity only
        // through the keyAggregateData extra. A note whose color is exactly "blue"
        // (case-sensitive) is marked read-only there.
        if (isExistingNote) {
            note = note.copy(editable = !note.color.equals("blue", false))
        }
        if (intent != null) {
            intent.putExtra("keyAggregateData", note)
            // Uses request code 2 for a new note and 3 for an existing one, matching the create
            // and edit branch of onActivityResult.
            activity?.startActivityForResult(intent, if (isExistingNote) 3 else 2)
        }
    }

    /**
     * Method to navigate to the page of the annotation or other highlight type
     *
     * @param note highlight (selected annotation) to navigate to
     */
    internal fun navigateToNoteLocation(note: Note) {
        // The id must parse as a Long, because toLong throws otherwise; the tap and edit handlers
        // check this before calling.
        val id = note.id
        val anno = notesViewModel.getAnnotation(id.toLong())
        val data = Intent()
        if (anno != null) {
            // The navigation extras depend on the book type. A type not listed here adds no
            // navigation data, and no analytics is sent when the annotation is not found.
            when (DataManager.bookType) {
                10 -> {
                    val highlight = Annotations.toHighlight(anno)
                    data.putExtra("nav_data", NavigationData.CREATOR.toNavigationData(highlight))
                }

                13, 14 -> {
                    val annotatedID = anno.id.toString()
                    val colorName = anno.colorName
                    // Joins the annotation id and the color name with a comma; for example, id 42
                    // and color yellow give "42,yellow".
                    val highlightIDPageID = String.format("%s,%s", annotatedID, colorName)
                    data.putExtra("SCROLLY", highlightIDPageID)
                }
                15 -> {
                    val highlight = Annotations.toHighlight(anno)
                    data.putExtra("nav_data", NavigationData.CREATOR.toNavigationData(highlight))
                }
            }
            AnalyticsEvents.trackNotebookAction(NotebookAction.VIEW_ANNOTATION_IN_CONTENT, null, null, LaunchLocation.NOTEBOOK, anno)
        }
        // Types 13 and 14 locate the page by page id, using an empty string when no annotation was
        // found. All other types get a page number from pageNumber.
        if (DataManager.bookType != 13 && DataManager.bookType != 14) {
            data.putExtra("page_number", pageNumber(anno))
        } else {
            val bookPageId = anno?.pageId ?: ""
            data.putExtra("page_id", bookPageId)
        }
        if (DataManager.bookType == 12) {
            data.putExtra("Highlight_Id", id)
        }
        if (DataManager.bookType == 15) {
            data.putExtra("Highlight_Id", id)
            data.putExtra("highlight", Gson().toJson(anno))
        }
        data.putExtra(AppConfig.searchResultTypeKey, "Note")
        data.putExtra("is_from_notebook", true)
        // launch corresponding data page
        notebookCallback?.launchIntentForResult(data, 10001)
    }

    /**
     * Falls back to "0" when the annotation or its value is missing or not numeric. Type 10 turns
     * a 1-based page number into a 0-based one, so "5" becomes "4". Type 11 with legacy
     * annotations adds one to a numeric page id, so "7" becomes "8". The other cases return the
     * page id unchanged.
     */
    private fun pageNumber(anno: Annotations?): String {
        var pageNumber = "0"
        when (DataManager.bookType) {
            10 -> {
                try {
                    val curPageNum = anno?.pageNumber?.toInt(10)
                    if (curPageNum != null) {
                        pageNumber = (curPageNum - 1).toString()
                    }
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
            11 -> {
                val bookPageId = anno?.pageId
                if (DataManager.isLegacyAnnotation && bookPageId != null && TextUtils.isDigitsOnly(bookPageId)) {
                    try {
                        val mRmpBookPageId = bookPageId.toInt(10)
                        pageNumber = (mRmpBookPageId + 1).toString()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                } else {
                    pageNumber = anno?.pageId ?: "0"
                }
            }
            else -> pageNumber = anno?.pageId ?: "0"
        }
        return pageNumber
    }

    /**
     * A factory method to create a fragment instance
     *
     * @param notebookCallback Callback interface
     * @param bookID Id of the book
     * @param bookTitle Title of the book
     * @param readingMode Mode of reading of the book
     * @param isFullScreenEnabled Whether full screen is enabled
     * @return Fragment, Created fragment instance
     */
    fun newInstance(
        notebookCallback: IntentListener?,
        bookID: String,
        bookTitle: String,
        readingMode: String,
        isFullScreenEnabled: Boolean
    ): Fragment {
        // Builds a new fragment instead of configuring this one. The callback is held in a field
        // rather than in the arguments bundle, so a fragment recreated by the system needs it
        // supplied again through setNotebookCallback.
        val notebookFragment = NotebookFragment()
        notebookFragment.notebookCallback = notebookCallback
        val bundle = Bundle()
        bundle.putBoolean("IS_FULL_SCREEN_ENABLED", isFullScreenEnabled)
        // Records the theme at creation time; onViewCreated reads it when there is no saved state.
        bundle.putInt("CURRENT_THEME", DataManager.currentTheme)
        bundle.putString("book_id", bookID)
        bundle.putString("book_title", bookTitle)
        bundle.putString("reading_mode", readingMode)
        notebookFragment.arguments = bundle
        return notebookFragment
    }
    fun setNotebookCallback(notebookCallback: IntentListener?) {
        this.notebookCallback = notebookCallback
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Create (2) / edit (3) note result
                2, 3 -> {

                    // The note, the action and the course or book id come from the editor's result
                    // extras. A missing action reads as -1 and falls to the else branch.
                    val note = data?.getParcelableExtra<Note>(
                        "CreateNoteActivity.KEY_RESULT"
                    )
                    val action = data?.getIntExtra(
                        "CreateNoteActivity.KEY_ACTION", -1
                    ) ?: -1
                    val courseOrBookId = data?.getStringExtra(
                        "CreateNoteActivity.KEY_COURSE_OR_BOOK_ID"
                    )

                    when (action) {
                        3 -> {
                            // Delete
                            note?.let { deleteNote(it, courseOrBookId) }
                        }
                        4 -> {
                            // Export
                            note?.let { exportNotes(listOf(it.id)) }
                        }
                        10 -> {
                            // View in book
                            val rowId = data?.getLongExtra(
                                "ROW_ID", -1L
                            ) ?: -1L
                            // A missing row id reads as -1, and legacy notes are skipped, so
                            // neither case launches navigation.
                            if (rowId != -1L && !notesViewModel.isLegacyNote(rowId)) {
                                val navData = Intent()
                                val annotationText = data?.extras?.getString(
                                    "SCROLLY"
                                )
                                navData.putExtra("SCROLLY", annotationText)
                                // Uses the same page extras as navigateToNoteLocation, but reads
                                // them from the view model by row id.
                                if (DataManager.bookType != 13 && DataManager.bookType != 14) {
                                    navData.putExtra("page_number", notesViewModel.getPageNumber(rowId))
                                } else {
                                    navData.putExtra("page_id", notesViewModel.getPageId(rowId))
                                }
                                if (DataManager.bookType == 12) {
                                    navData.putExtra("Highlight_Id", rowId.toString())
                                }
                                navData.putExtra(
                                    "nav_data",
                                    data?.getParcelableExtra<NavigationData>("nav_data")
                                )
                                navData.putExtra(
                                    AppConfig.searchResultTypeKey,
                                    "Note"
                                )
                                notebookCallback?.launchIntentForResult(navData, 10001)
                            }
                        }
                        else -> {
                            // Any other action is handed to the ViewModel
                            note?.let { notesViewModel.handleNoteResult(requestCode, it) }
                        }
                    }
                }

                // Result of DeleteNoteActivity
                5 -> {
                    val note = data?.getParcelableExtra<Note>(
                        "DeleteNoteActivity.KEY_RESULT"
                    )
                    val courseOrBookId = data?.getStringExtra(
                        "DeleteNoteActivity.KEY_COURSE_OR_BOOK_ID"
                    )
                    // The note is deleted first, and analytics runs only when its id parses as a
                    // Long. The note counts as legacy when its annotation's product id exactly
                    // equals the stored legacy book id.
                    if (note != null) {
                        deleteNote(note, courseOrBookId)
                        val annotationId = note.id.toLongOrNull()
                        if (annotationId != null) {
                        val currentAnnotation = AnnotationManager.getInstance().getAnnotationById(annotationId)
                        val isLegacyNote = !TextUtils.isEmpty(DataManager.legacyBookId) && DataManager.legacyBookId.equals(currentAnnotation?.productId, false)
                        AnalyticsEvents.trackNotebookAction(NotebookAction.DELETE_NOTE, null, null, LaunchLocation.NOTEBOOK, currentAnnotation, isLegacyNote = isLegacyNote, isGptV2Note = AnalyticsEvents.isGptNote(note))
                        }
                    }
                }

                // Export request
                6 -> {
                    // The component of the returned intent, flattened to a string, is reported as
                    // the export target, along with how many loaded notes the stored selection
                    // covers.
                    val pkName = data?.component?.flattenToString()
                    val notesToExport = collectNotesToExport(selectedNoteIds, excludedNoteIds)
                    AudioBookManager.trackEvent(AudioBookManager.EventName2.NOTEBOOK_EVENT,AnalyticsHelper.buildNotebookEvent(
                        AnalyticsHelper.NotebookActionType.EXPORTNOTES, null, pkName, null, notesToExport.size, notesViewModel.getActiveNoteCount()))
                    // Repeats the export with the selection stored by the export listener.
                    exportNotes(selectedNoteIds, selectedChapterNames, selectedColors, excludedNoteIds)
                }
            }
        }
        // Reset on every result, including cancel.
        isNoteEditing = false
        pendingAnnotation = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewDestroyed = false
        // Theme 1 and any unknown value use the light style; 2 uses sepia and 3 uses dark.
        var theme = R.style.lightTheme
        when(DataManager.currentTheme){
            1 -> theme = R.style.lightTheme
            2 -> theme = R.style.sepiaTheme
            3 -> theme = R.style.darkTheme
        }
        // The inflater is cloned with the themed context, so the inflated notebook layout picks up
        // the chosen style.
        val contextThemeWrapper = ContextThemeWrapper(activity,theme)
        val localInflater = inflater.cloneInContext(contextThemeWrapper)
        binding = LayoutNoteBookBinding.inflate(localInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        viewDestroyed = true
        super.onDestroyView()
        // Stops stateObserver from pushing state into the binding once the view is gone.
        notesViewModel.state().removeObserver(stateObserver)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the theme restored in onViewCreated, so a recreated fragment reads it back from
        // saved state.
        outState.putInt("CURRENT_THEME", savedTheme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (AppUtil.isTablet(view.context)) {
            binding.notebookView.setTablet(true)
        }
        // The view model is created and observed before the view's listeners are wired, since
        // those listeners call into it.
        setupViewModel(savedInstanceState)
        setupNotebookView()

        // Saved state takes priority over arguments. getInt on saved state yields 0 if the key is
        // absent, while the arguments default to -1.
        val savedTheme = if(savedInstanceState !=null){
            savedInstanceState.getInt("CURRENT_THEME")
        }else{
            arguments?.getInt("CURRENT_THEME", -1)?:-1
        }

        this.savedTheme = savedTheme
        // Focus is taken so that the key listener below receives the back key.
        requireView().setFocusableInTouchMode(true)
        requireView().requestFocus()


        requireView().setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                // On back key down with a recorded deletion, the pending selection is passed to
                // deleteNotes2. Returning false lets the back press continue to other handlers.
                if (event.action == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (pendingSelection != null) {
                            notesViewModel.deleteNotes2(
                                pendingSelection?.noteIds,
                                pendingSelection?.chapters,
                                pendingSelection?.color,
                                pendingSelection?.excludeNoteIds,
                                ArrayList()
                            )
                        }
                    }
                }
                return false
            }
        })
        // Tied to the view lifecycle, so it is removed with the view. When a note dialog is open,
        // back only hides it. Otherwise the callback disables itself before calling onBackPressed,
        // so the press goes to the remaining handlers instead of returning here.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (binding.notebookView.isNoteDialogVisible()) {
                        binding.notebookView.hideNoteDialog()
                    } else {
                        isEnabled = false
                        activity?.onBackPressed()
                    }
                }
            }
        )

        AnalyticsEvents.trackScreenView("Notebook")

    }

    private fun setupViewModel(savedInstanceState: Bundle?) {
        // The factory builds the view model from the host application and a content repository;
        // the !! calls throw if the fragment is detached at creation.
        val viewModelFactory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val contentRepository = ServiceModule.provideContentRepository(this@NotebookFragment.context!!)
                return NotesViewModel(this@NotebookFragment.activity!!.application,contentRepository) as T
            }
        }
        // Scoped to this fragment, so the same instance is returned after a configuration change.
        notesViewModel =
            ViewModelProvider(this, viewModelFactory).get(NotesViewModel::class.java)
        notesViewModel.state().observe(viewLifecycleOwner, stateObserver)
        val dataManager = DataManager
        // An empty legacy id is stored as null, which also selects fetchNotes below instead of
        // initialFetch.
        val legacyBookId = if (!TextUtils.isEmpty(dataManager.legacyBookId)) dataManager.legacyBookId else null
        notesViewModel.courseOrBookId = dataManager.productId
        notesViewModel.legacyCourseOrBookId = legacyBookId
        notesViewModel.showOldNoteCard = !isPastVersionAlertShown()
        // Fetches only on first creation; after recreation, the retained view model is reused
        // without a new fetch.
        if (savedInstanceState == null) {
            if (!TextUtils.isEmpty(notesViewModel.legacyCourseOrBookId)) {
                notesViewModel.initialFetch()
            } else {
                notesViewModel.fetchNotes()
            }
        }
        notesViewModel.exportNotesState().observe(viewLifecycleOwner,
            exportObserver
        )

    }

    /**
     * Counts chapter and color filters and builds a color label: the first color's title, or
     * "Combo" once a second color is seen. For example, Red alone gives "Red", and Red plus Blue
     * gives "Combo". Only the event for the applied filter type is sent; other filter types send
     * nothing.
     */
    private fun trackFilterAnalytics(filters: List<FilterItem>, filterType: FilterType) {
        var background = ""
        var chapterFiltersApplied = 0
        var colorFiltersApplied = 0
        for (filter in filters) {
            when (filter.type) {
                FilterType.CHAPTERS -> chapterFiltersApplied++
                FilterType.COLORS -> {
                    colorFiltersApplied++
                    background = if (background.isEmpty()) background + filter.title else "Combo"
                }
                else -> {}
            }
        }
        if (filterType == FilterType.CHAPTERS) {
            AnalyticsEvents.trackNotebookAction(
                AnalyticsEvents.NotebookAction.APPLY_CHAPTER_FILTER_IN_NOTEBOOK,
                chapterFiltersNumberStr = chapterFiltersApplied.toString(),
                launchLocation = AnalyticsEvents.LaunchLocation.NOTEBOOK
            )
        } else if (filterType == FilterType.COLORS) {
            // If no filters are applied, value is "Combo"
            background = if (colorFiltersApplied == 0) "Combo" else background
            AnalyticsEvents.trackNotebookAction(
                AnalyticsEvents.NotebookAction.APPLY_COLOR_FILTER_IN_NOTEBOOK,
                colorName = background, launchLocation = AnalyticsEvents.LaunchLocation.NOTEBOOK,
                colorFiltersNumberStr = colorFiltersApplied.toString()
            )
        }
    }

    companion object
}
