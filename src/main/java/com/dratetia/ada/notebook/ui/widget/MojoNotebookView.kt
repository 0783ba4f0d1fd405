/*
 * Hosts a notebook screen: a list of notes grouped under root and chapter headers, empty and
 * filter-empty layouts, a filter drop-down panel, a long-press popup for a single note, an export
 * results view and snackbar banners. The host pushes each new NotebookViewState through
 * setViewState, which sets what is visible, feeds the NoteListAdapter and handles one-off view
 * effects such as delete, edit, add or filter results. User actions leave the view through
 * callbacks registered with the setOn… methods. The view also keeps selection and filter state,
 * including selected and deselected notes, toolbar.allFilters (the panel's working copy) and
 * toolbar.selectedFilters (the applied set), and the applyFilterEnabled flag that guards them.
 * onSaveInstanceState and onRestoreInstanceState carry that state across re-creation through
 * SavedState.
 */
package com.dratetia.ada.notebook.ui.widget

import notebook.adapter.NoteListAdapter
import android.content.Context
import android.content.res.Configuration
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.Action
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.FilterType
import com.dratetia.ada.notebook.model.MojoFilterClickActionMode
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NoteBookScreenState
import com.dratetia.ada.notebook.model.NoteItemViewModel
import com.dratetia.ada.notebook.model.NotebookBanner
import com.dratetia.ada.notebook.model.NotebookLaunchMode
import com.dratetia.ada.notebook.model.NotebookScreenInfoList
import com.dratetia.ada.notebook.model.NotebookScreenItemInfo
import com.dratetia.ada.notebook.model.NotebookViewState
import com.dratetia.ada.notebook.model.NotesExport
import com.dratetia.ada.notebook.ui.NoteItemDialogView
import com.dratetia.ada.notebook.ui.SmoothScrollingLinearLayoutManager
import app.ui.ActionButtonAccessibilityDelegate
import accessibility.AccessibilityUtils
import app.ui.ChapterHeadingAccessibilityDelegate
import app.ui.isWideLayout
import java.util.concurrent.TimeUnit
import notebook.divider.MediaUrlResolver
import notebook.ui.CheckState

/**
 * The JvmOverloads constructor produces the one-, two- and three-argument View constructors, so
 * the view can be inflated from XML as well as built in code; init wires every child view before
 * the first state arrives.
 */
class MojoNotebookView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val progressBar: ProgressBar
    private val emptyStateLayout: NestedScrollView
    /**
     * Set by setViewState to whether the latest notes collection is non-empty; it decides whether
     * the list is shown and whether the empty state is hidden again after effects.
     */
    private var hasNotes = false
    /**
     * True when the latest state has no notes, a non-empty applied filter, and is not loading; it
     * shows the filter-empty layout and, after an Edit or Tag effect, triggers
     * onFiltersReapplyCallback.
     */
    private var showFilterEmptyState = false
    /**
     * Recorded on every scroll event from RecyclerView.canScrollVertically(1); it feeds the
     * boolean passed to onListBottomCallback.
     */
    private var canScrollDown = true

    /**
     * True when the filter panel has no unapplied checkbox changes. setViewState only overwrites
     * the applied and full filter lists while this is true, so state updates that arrive during
     * editing do not wipe the user's ticks. Checkbox listeners set it false; apply, reset and
     * closing the panel set it back to true.
     */
    private var applyFilterEnabled = true
    /**
     * Adapter position of the most recent long-pressed note, recorded in onNoteLongPress.
     */
    private var selectedNotePosition = -1
    /**
     * Course or book id of the last tapped or long-pressed note. It is passed to the popup
     * actions, and comparing it with legacyCourseOrBookId chooses between view mode and edit mode.
     */
    private var selectedCourseBookId: String? = null
    /**
     * Note shown in the long-press popup. closeNoteDialog returns it without clearing it, so it
     * keeps the last long-pressed note until another long press replaces it.
     */
    private var popupNote: Note? = null
    private var appBarLayout: AppBarLayout
    private val filterEmptyStateLayout: ConstraintLayout
    private val exportView: MojoNotesExportView
    private var txtFilterTitle: AppCompatTextView
    private var rootLayout: CoordinatorLayout
    /**
     * Per-screen customisation. An icon field equal to -1 means the built-in enabled or disabled
     * drawable is used instead; the text fields replace the panel's button labels only when they
     * are non-null.
     */
    private var screenInfo: NotebookScreenInfoList = NotebookScreenInfoList(emptyList())
    private val scrollListener: RecyclerView.OnScrollListener
    private val notebookListView: RecyclerView
    private val snackBarView: MojoNotebookSnackBarView
    private var activeSnackbar: Snackbar? = null
    private val toolbar: MojoNotebookToolbar
    /**
     * Applied filters from the latest state, taken only while applyFilterEnabled is true.
     * dispatchFilterSelection builds the export and selection lists from it, and the apply handler
     * counts its chapter and color entries.
     */
    private var filters: List<FilterItem>? = null
    private var originalFilters: List<FilterItem>? = null
    private var filterDropdownView: MojoNoteFilterDropdownListView
    private val layoutManager: LinearSmoothScroller
    /**
     * Selected notes paired with their adapter positions. Because NoteWithPosition equality
     * includes the position, the same note at a different index counts as a different entry.
     */
    private var selectedNotes: MutableList<NoteWithPosition> = mutableListOf()
    /**
     * Notes that were explicitly unticked while select-all is on; the idle scroll handler skips
     * these pairs when it rebuilds the selection.
     */
    private var deselectedNotes: MutableList<NoteWithPosition> = mutableListOf()
    /**
     * Select-all flag. setSelectAllEnabled mirrors it into the adapter's expandAll, and
     * dispatchFilterSelection switches to whole-list mode when it is set.
     */
    private var isAllNotesSelected = false
    private var isFilterEnabled = false
    /**
     * Keyed by chapter title, not chapter id, because the idle scroll handler matches notes
     * through note.chapterTitle.
     */
    private var selectedChapters: HashMap<String, CheckState> = HashMap()
    /**
     * Which kind of filter the panel shows. The enum names CHAPTER and COLOR map to
     * FilterType.CHAPTERS and FilterType.COLORS, and any other name falls back to CHAPTERS.
     */
    private var filterClickMode = MojoFilterClickActionMode.DEFAULT
    /**
     * Created on first access. Inside this lazy block, this is the MojoNotebookView, so each
     * handler receives this view rather than the row view. Item click ids are nullable and are
     * turned into non-null strings with orEmpty before they reach onNoteClick and onNoteLongPress.
     */
    private val notebookAdapter: NoteListAdapter by lazy {
        NoteListAdapter(
            onRootHeaderItemClick = { _, courseBookId, rootHeaderTitle, isExpanded ->
                notifyRootHeaderToggled(this, courseBookId, rootHeaderTitle, isExpanded)
            },
            onItemSingleClick = { _, courseBookId, note, pos -> onNoteClick(this, courseBookId.orEmpty(), note, pos) },
            onItemLongClick = { view, courseBookId, note, pos -> onNoteLongPress(this, courseBookId.orEmpty(), note, pos) },
            oldNoteCardClick = { invokeNewNoteRequest() },
            onHeaderItemClick = { _, courseBookId, chapterId, chapterTitle, isExpanded ->
                notifyChapterHeaderToggled(this, courseBookId, chapterId, chapterTitle, isExpanded)
            }
        )
    }

    private val titleLayout: ConstraintLayout
    private var titleText: AppCompatTextView
    private var downArrowIcon: AppCompatImageView
    private var closeIcon: AppCompatImageView
    private var exportStatusIcon: AppCompatImageView
    private var createNoteImage: AppCompatImageView
    private var noteFilterDivider: View
    private var circularProgress: CircularProgressBar
    private var clearFilterIcon: AppCompatTextView
    private var emptyFilterImage: AppCompatImageView
    private var emptyPlaceholderImage: AppCompatImageView
    private var emptyNonMojoPlaceholderImage: AppCompatImageView
    private val createNoteTextView: AppCompatTextView
    private var noteItemDialog: NoteItemDialogView
    /**
     * Adapter position of the first visible row, updated in onScrolled.
     */
    private var firstVisiblePosition = 0
    private var isTablet = false
    /**
     * Action of the most recent view effect. onSaveInstanceState saves an empty selection when
     * this is InterimDelete, so a half-finished delete does not bring its selection back after
     * re-creation.
     */
    private var lastAction: Action? = null
    private var hideEmptyStateIllustration = false
    private var exportSucceeded = false
    private var showBanner = false
    /**
     * Banner texts keyed by NotebookBanner ordinal. For DELETE, index 0 is the banner title and
     * index 1 the description. For EDIT and CREATE, only index 0 is read. Missing indices fall
     * back to the built-in strings.
     */
    private var bannerMessages = HashMap<Int, ArrayList<String>>()
    private var totalNoteCount = 0
    /**
     * Export progress in percent. setExportProgress shows the circular ring only for values from 1
     * to 99; 0 and 100 hide it.
     */
    private var exportProgress = 0
    private var illustrationEnabled = false
    private var enableClose = false
    private var enableDropDown = false
    private var showOldNoteCard = false
    private var announceButtonInTitle = false
    //#region Callbacks
    /**
     * Callback for when the create note button is tapped.
     */
    private var onNewNoteListener: (() -> Unit)? = null

    /**
     * Notified when an overlay such as the filter panel, the note popup, the export view or a banner is shown or hidden.
     */
    private var onFilterVisibilityCallback: ((Boolean) -> Unit)? = null

    /**
     * Invoked by the popup's view-in-content action with the course or book id, the popup note and
     * VIEW_FROM_POPUP.
     */
    private var onNoteLaunchListener: ((String, Note, NotebookLaunchMode) -> Unit)? = null

    /**
     * Callback for when a note is opened: in view mode for legacy notes, in edit mode otherwise.
     */
    private var onNoteEditListener: ((String, Note, NotebookLaunchMode) -> Unit)? = null

    /**
     * Invoked by the popup's delete action with the course or book id and the popup note.
     */
    private var onNoteActionListener: ((String, Note) -> Unit)? = null

    /**
     * Stored by setOnNoteTapListener.
     */
    private var onItemClickListener: ((Note) -> Unit)? = null

    /**
     * Stored by setOnSelectionListener; its shape matches the filterCallback parameter of
     * dispatchFilterSelection.
     */
    private var showFilterCallback: ((List<String>?, List<String>?, List<String>?, List<String>?, Boolean) -> Unit)? = null

    /**
     * Callback for when notes are exported, with the course, the active filters and the selected notes.
     */
    private var selectedNotesFilterCallback: ((String?, List<String>?, List<String>?, List<String>?, List<String>?, List<String>?, String?) -> Unit)? = null

    /**
     * Callback for when the title or the drop-down arrow is tapped.
     */
    private var onTitleClickListener: (() -> Unit)? = null

    /**
     * Callback with the URL of a finished notes export.
     */
    private var onSearchListener: ((String) -> Unit)? = null

    /**
     * Callback for when the filter panel's apply button is tapped.
     */
    private var onFilterApplyCallback: ((List<FilterItem>, FilterType, Boolean, Int, Int) -> Unit)? = null

    /**
     * Stored by setOnScrollTopListener.
     */
    private var onScrollTopCallback: ((FilterType) -> Unit)? = null

    /**
     * Callback for when the filter panel opens for a type that has no filters loaded yet.
     */
    private var onFilterTypeSelectCallback: ((FilterType) -> Unit)? = null

    /**
     * Callback with [FilterType.ALL] for when the clear filter button is tapped.
     */
    private var onFilterAllSelectedCallback: ((FilterType) -> Unit)? = null

    /**
     * Callback for when an edit leaves the filtered list empty, with the active filters.
     */
    private var onFiltersReapplyCallback: ((List<FilterItem>, Boolean) -> Unit)? = null

    /**
     * Receives true from onScrolled only when the list can still scroll down and the first visible
     * position is 0; every other scroll event sends false.
     */
    private var onListBottomCallback: ((Boolean) -> Unit)? = null

    /**
     * Stored by setOnBannerCountListener.
     */
    private var onBannerCountCallback: ((Int, Boolean) -> Unit)? = null

    /**
     * Receives the course or book id, chapter id, chapter title and the new expanded flag when a
     * chapter header row is toggled in the adapter.
     */
    private var onChapterHeaderCallback: ((String, String, String, Boolean) -> Unit)? = null

    /**
     * Receives the course or book id, root header title and the new expanded flag when a root
     * header row is toggled.
     */
    private var onRootHeaderCallback: ((String, String, Boolean) -> Unit)? = null

    /**
     * Invoked when the adapter's old-note card is tapped. It is kept apart from onNewNoteListener,
     * which the create buttons use.
     */
    private var onNewNoteRequestedCallback: (() -> Unit)? = null

    /**
     * Callback for when the close icon is tapped.
     */
    private var onCloseClickListener: (() -> Unit)? = null

    /**
     * Callback for when a note is long-pressed.
     */
    private var onNoteSelectedListener: ((Note) -> Unit)? = null

    /**
     * Setting the same value does nothing. A change is pushed to the adapter's showLegacyNotes and
     * to the popup, so list and popup render the same way. onRestoreInstanceState falls back to
     * true when the saved value is null.
     */
    var enableMarkdown = true
        get() = field
        set(value) {
            if (value != field) {
                field = value
                notebookAdapter.showLegacyNotes = value
                noteItemDialog.enableMarkdown = value
            }
        }

    /**
     * Course id of the first note that has a course id and is not a legacy note. It is the first
     * argument of the export callback.
     */
    private var courseId: String? = null
    /**
     * Course id of the first legacy note in the latest state, or null if there is none. Notes from
     * this id open in view mode, and the adapter receives it as selectedCourseId.
     */
    private var legacyCourseOrBookId: String? = null
    /**
     * Latest notes from setViewState. When select-all is on, dispatchFilterSelection reads it and
     * requires it to be non-null.
     */
    private var noteItems: Collection<NoteItemViewModel>? = null

    /**
     * The layout must be inflated before any findViewById call. Property initialisers run before
     * this block, so isTablet, enableClose, enableDropDown, illustrationEnabled and exportProgress
     * still hold their defaults here, and the phone branches below are the ones that run at
     * construction.
     */
    init {
        LayoutInflater.from(
            getContext()
        ).inflate(R.layout.view_mojo_notebook, this, true)
        progressBar = findViewById(R.id.notebook_progressbar)
        emptyStateLayout = findViewById(R.id.emptyStateLayoutMojo)
        createNoteTextView = emptyStateLayout.findViewById(R.id.imgCreateNote)
        appBarLayout = this.findViewById(R.id.appBarLayout)
        filterEmptyStateLayout = this.findViewById(R.id.filter_mojo_emptyStateLayout)
        exportView = this.findViewById(R.id.export_view)
        txtFilterTitle = this.findViewById(R.id.txt_filter_title)
        notebookListView = this.findViewById(R.id.notebookListView)
        snackBarView = this.findViewById(R.id.snackbarView)
        toolbar = this.findViewById(R.id.notesToolbar)
        filterDropdownView = this.findViewById(R.id.filter_view)
        titleLayout = this.findViewById(R.id.title_layout)
        titleText = this.findViewById(R.id.title)
        downArrowIcon = this.findViewById(R.id.img_down)
        closeIcon = this.findViewById(R.id.closeIcon)
        // Both flags are still false, so the close and drop-down icons start hidden.
        // setEnableClose and setEnableDropDown change them later, and setEnableClose only acts
        // when the value changes.
        closeIcon.visibility = if (enableClose) VISIBLE else GONE
        downArrowIcon.visibility = if (enableDropDown) VISIBLE else GONE
        exportStatusIcon = this.findViewById(R.id.notebook_export_status_image)
        createNoteImage = this.findViewById(R.id.notebook_create_note)
        noteFilterDivider = this.findViewById(R.id.dividerToolbar)
        circularProgress = findViewById(R.id.circularProgress)
        clearFilterIcon = filterEmptyStateLayout.findViewById(R.id.imgClearFilter)
        emptyFilterImage = filterEmptyStateLayout.findViewById(R.id.emptyFilter)
        emptyPlaceholderImage = emptyStateLayout.findViewById(R.id.emptyPlaceholder)
        emptyNonMojoPlaceholderImage = emptyStateLayout.findViewById(R.id.emptyNonMojoPlaceholder)
        noteItemDialog = findViewById(R.id.noteItemDialogView)
        noteItemDialog.visibility = GONE
        rootLayout = this.findViewById(R.id.root)
        // Phone layout at construction: the export and create icons are shown and the close icon
        // is hidden. setTablet switches the icons later but does not touch the close icon.
        if (isTablet) {
            exportStatusIcon.visibility = GONE
            createNoteImage.visibility = GONE
            closeIcon.visibility = VISIBLE
        } else {
            exportStatusIcon.visibility = VISIBLE
            createNoteImage.visibility = VISIBLE
            closeIcon.visibility = GONE
        }
        // illustrationEnabled is false at construction, so the filter-empty image starts hidden
        // until setIllustrationEnabled runs updateEmptyStateIllustration.
        if (illustrationEnabled) {
            emptyFilterImage.visibility = View.VISIBLE
        } else emptyFilterImage.visibility = View.GONE
        toolbar.toolbarViewTablet = isTablet
        // Toolbar actions. Add notifies the new-note listener, then closes an open filter panel.
        // Edit only closes the panel. Both restore the toolbar's filter mode from the toolbar's
        // own filterClickMode. Export sends the filter and selection data to the export callback
        // and then clears the selection with a full adapter refresh.
        toolbar.setActionCallback {
            when (it) {
                Action.Add -> {
                    onNewNoteListener?.invoke()
                    if (filterDropdownView.visibility == VISIBLE) {
                        filterDropdownView.visibility = GONE
                        filterClickMode = toolbar.filterClickMode
                        toolbar.enableFilterMode(filterClickMode.name)
                    }
                }
                Action.Edit -> {
                    if (filterDropdownView.visibility == VISIBLE) {
                        filterDropdownView.visibility = GONE
                        filterClickMode = toolbar.filterClickMode
                        toolbar.enableFilterMode(filterClickMode.name)
                    }
                }
                Action.Export -> {
                    dispatchFilterSelection(exportCallback = selectedNotesFilterCallback)
                    clearSelection()
                }
                else -> Unit
            }
        }
        // Toolbar filter chips toggle the panel: a tap while it is hidden opens it, a tap while it
        // is visible closes it.
        toolbar.setFilterCallback { filterType, mode ->
            showFilterPanel(filterType, mode)
        }

        closeIcon.contentDescription = closeIcon.resources.getString(R.string.ally_notebook_navigate_close)
        ViewCompat.setAccessibilityDelegate(closeIcon, ActionButtonAccessibilityDelegate(closeIcon))
        closeIcon.setOnClickListener {
            onCloseClicked()
        }

        downArrowIcon.contentDescription = downArrowIcon.resources.getString(R.string.ally_notebook_navigate_close)
        ViewCompat.setAccessibilityDelegate(downArrowIcon, ActionButtonAccessibilityDelegate(downArrowIcon))
        downArrowIcon.setOnClickListener {
            onDropDownClicked()
        }

        clearFilterIcon.contentDescription =
            clearFilterIcon.resources.getString(R.string.notebook_clear_filter_text)
        ViewCompat.setAccessibilityDelegate(
            clearFilterIcon,
            ActionButtonAccessibilityDelegate(clearFilterIcon)
        )
        clearFilterIcon.setOnClickListener {
            onClearFilterClicked()
        }
        // exportProgress is still its initial 0 here, so this first branch is what runs at
        // construction and attaches the export click listener; the else branch attaches none.
        if (exportProgress == 0) {
            exportStatusIcon.isEnabled = true
            exportStatusIcon.isClickable = true
            enableFocusForViews()
            exportStatusIcon.setOnClickListener {
                onExportClicked()
            }
        } else {
            exportStatusIcon.isEnabled = false
            exportStatusIcon.isClickable = false
            disableFocusForViews()
        }

        exportStatusIcon.contentDescription = exportStatusIcon.resources.getString(R.string.ally_notebook_export_notes)
        ViewCompat.setAccessibilityDelegate(exportStatusIcon, ActionButtonAccessibilityDelegate(exportStatusIcon))

        createNoteImage.contentDescription = createNoteImage.resources.getString(R.string.ally_notebook_create_notes)
        ViewCompat.setAccessibilityDelegate(createNoteImage, ActionButtonAccessibilityDelegate(createNoteImage))
        createNoteImage.setOnClickListener {
            onCreateNoteClicked()
        }

        ViewCompat.setAccessibilityDelegate(titleText, ChapterHeadingAccessibilityDelegate(titleText))
        titleText.setOnClickListener {
            onTitleClicked()
        }

        findViewById<AppCompatTextView>(R.id.noteEmptytitle)?.let {
            ViewCompat.setAccessibilityDelegate(it, ChapterHeadingAccessibilityDelegate(it))
        }

        layoutManager = LinearSmoothScroller(context)
        // Keeps the selection consistent with the rows actually in the adapter. The work waits
        // until scrolling settles (SCROLL_STATE_IDLE) and then recomputes from
        // adapter.currentList.
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Select-all case. The selection is rebuilt only when its size differs from the
                // number of note rows. Example: 5 note rows, 3 selected, and deselectedNotes
                // holding (noteB, 1). The new selection holds the other 4 note/index pairs.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isAllNotesSelected) {
                    val notesFilteredFromCurrentList = notebookAdapter.currentList?.filterNot { it.note == null }?.toMutableList()
                    if (notesFilteredFromCurrentList == null || notesFilteredFromCurrentList.size != selectedNotes.size) {
                        val listWithCheckedState: MutableList<NoteWithPosition> = mutableListOf()
                        notebookAdapter.currentList?.forEachIndexed { index, item ->
                            if (item.note != null && deselectedNotes.contains(NoteWithPosition(item.note, index))
                                .not()
                            ) {
                                listWithCheckedState.add(NoteWithPosition(item.note, index))
                            }
                        }
                        setSelectedNotes(listWithCheckedState)
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && selectedChapters.isEmpty().not()) {
                    // Chapter case. For each selected chapter title, notes in the adapter with
                    // that title that are not yet selected are added at their last index, unless
                    // that exact note/index pair was deselected. The CheckState value is not read.
                    // A null currentList makes the !! below throw.
                    for ((key, value) in selectedChapters) {
                        val byChapter = selectedNotes.mapNotNull { if (it.note.chapterTitle == key) it.note else null }
                        val selectedChapterNotes = byChapter.toMutableList()
                        val filteredChapterNotes = notebookAdapter.currentList?.mapNotNull { item ->
                            if (item.note?.chapterTitle == key) {
                                item.note
                            } else null
                        }?.toMutableList()
                        val notSelectedChapterNotes = filteredChapterNotes!!.minus(selectedChapterNotes)
                        val listWithCheckedState: MutableList<NoteWithPosition> = selectedNotes.toMutableList()
                        if (notSelectedChapterNotes.isNotEmpty()) {
                            notSelectedChapterNotes.forEach { note ->
                                val position =
                                    notebookAdapter.currentList?.indexOfLast { it.note != null && it.note == note }
                                        ?: kotlin.run { -1 }
                                // A position of -1 means the note is no longer in the adapter, and
                                // the note is skipped.
                                if (position != -1 && deselectedNotes.contains(NoteWithPosition(note, position)).not()
                                ) {
                                    listWithCheckedState.add(NoteWithPosition(note, position))
                                }
                            }
                            // Adds the notes found for this chapter to the current selection.
                            // setSelectedNotes pushes it to the adapter only when it differs from
                            // the current selection.
                            setSelectedNotes(listWithCheckedState)
                        }
                    }
                }
            }

            // onListBottomCallback is called on every scroll event, so it must stay cheap.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast requires the RecyclerView's layout manager to be a LinearLayoutManager;
                // any other type throws ClassCastException here.
                val lm = recyclerView.layoutManager as LinearLayoutManager
                firstVisiblePosition = lm.findFirstVisibleItemPosition()
                canScrollDown = recyclerView.canScrollVertically(1)
                if (canScrollDown && firstVisiblePosition == 0) {
                    onListBottomCallback?.invoke(true)
                } else onListBottomCallback?.invoke(false)
            }
        }
        // The list stays hidden until setViewState reports at least one note.
        notebookListView.visibility = GONE
        notebookListView.layoutManager = SmoothScrollingLinearLayoutManager(context)
        notebookListView.adapter = notebookAdapter
        notebookListView.addOnScrollListener(scrollListener)
        // setHasFixedSize tells RecyclerView that adapter changes do not change the list's own
        // size, so it can skip a full relayout of the RecyclerView.
        notebookListView.setHasFixedSize(true)
        createNoteTextView.contentDescription = createNoteTextView.resources.getString(R.string.action_create)
        ViewCompat.setAccessibilityDelegate(createNoteTextView, ActionButtonAccessibilityDelegate(createNoteTextView))
        // The empty-state create text calls the same onNewNoteListener as the toolbar's plus icon.
        createNoteTextView.setOnClickListener {
            onNewNoteRequested()
        }
        // Each pop-up action closes the pop-up and hands the long-pressed note to the host: edit
        // (view mode for a legacy note), delete, or view in content. A tap beside the note closes it.
        noteItemDialog.setOnEditAction { legacyNote ->
            closeNoteDialog()?.let {
                // A null course or book id becomes a non-null string, so the host callback always
                // receives a String.
                onNoteEditListener?.invoke(selectedCourseBookId.orEmpty(), it,
                    if (legacyNote) NotebookLaunchMode.MODE_VIEW_NOTE else NotebookLaunchMode.EDIT_FROM_POPUP)
            }
        }
        noteItemDialog.setOnDeleteAction { closeNoteDialog()?.let { onNoteActionListener?.invoke(selectedCourseBookId.orEmpty(), it) } }
        noteItemDialog.setOnViewInContentAction {
            closeNoteDialog()?.let { onNoteLaunchListener?.invoke(selectedCourseBookId.orEmpty(), it, NotebookLaunchMode.VIEW_FROM_POPUP) }
        }
        // Scrolling inside the popup closes it without any action reaching the host.
        noteItemDialog.setOnScrollAction { closeNoteDialog() }
    }

    /**
     * Hides the popup, tells the host the overlay is gone, and returns popupNote. If no note was
     * ever long-pressed, the callers' let blocks skip their action.
     */
    private fun closeNoteDialog(): Note? {
        hideNoteDialog()
        onFilterVisibilityCallback?.invoke(false)
        return popupNote
    }

    private fun onCloseClicked() {
        onCloseClickListener?.invoke()
    }

    private fun onDropDownClicked() {
        onTitleClickListener?.invoke()
    }

    private fun onClearFilterClicked() {
        onFilterAllSelectedCallback?.invoke(FilterType.ALL)
    }

    /**
     * Only exportCallback is passed, so dispatchFilterSelection takes its export branch; the
     * selection is then cleared and the adapter fully refreshed.
     */
    private fun onExportClicked() {
        dispatchFilterSelection(exportCallback = selectedNotesFilterCallback)
        clearSelection()
    }

    private fun onCreateNoteClicked() {
        onNewNoteListener?.invoke()
    }

    private fun onTitleClicked() {
        onTitleClickListener?.invoke()
    }

    private fun onNewNoteRequested() {
        onNewNoteListener?.invoke()
    }

    /**
     * The id is stored first so a later popup or export uses it. If it equals
     * legacyCourseOrBookId, the note opens in MODE_VIEW_NOTE; otherwise it opens in EDIT.
     */
    private fun onNoteClick(view: View, courseOrBookId: String, note: Note, pos: Int) {
        selectedCourseBookId = courseOrBookId
        (if (selectedCourseBookId == legacyCourseOrBookId) onNoteEditListener?.invoke(
            courseOrBookId,
            note,
            NotebookLaunchMode.MODE_VIEW_NOTE
        ) else onNoteEditListener?.invoke(
            courseOrBookId,
            note,
            NotebookLaunchMode.EDIT
        ))
    }

    private fun invokeNewNoteRequest() {
        onNewNoteRequestedCallback?.invoke()
    }

    private fun notifyRootHeaderToggled(
        view: View,
        courseOrBookId: String,
        rootHeaderTitle: String,
        isExpanded: Boolean
    ) {
        onRootHeaderCallback?.invoke(
            courseOrBookId,
            rootHeaderTitle,
            isExpanded
        )
    }

    private fun notifyChapterHeaderToggled(
        view: View,
        courseOrBookId: String,
        chapterId: String,
        chapterTitle: String,
        isExpanded: Boolean
    ) {
        onChapterHeaderCallback?.invoke(
            courseOrBookId,
            chapterId,
            chapterTitle,
            isExpanded
        )
    }

    /**
     * The order matters: setPopupNote makes the popup visible before isNoteDialogVisible is read,
     * so the host is told true. A null note leaves the popup unchanged.
     */
    private fun onNoteLongPress(view: View, courseOrBookId: String, note: Note, pos: Int) {
        selectedCourseBookId = courseOrBookId
        onNoteSelectedListener?.invoke(note)
        setPopupNote(note)
        selectedNotePosition = pos

        onFilterVisibilityCallback?.invoke(isNoteDialogVisible())
        // showFilterPanel toggles, and the panel is visible here, so this call closes the filter
        // panel while the popup opens.
        if (filterDropdownView.visibility == VISIBLE) {
            val mode = when (filterClickMode.name) {
                "CHAPTER" -> FilterType.CHAPTERS
                "COLOR" -> FilterType.COLORS
                else -> FilterType.CHAPTERS
            }
            showFilterPanel(mode, filterClickMode)
        }
    }

    /**
     * Selection lists are emptied in place only when a snackbar is showing. The adapter's
     * highlighted and excluded ids are not reset here.
     */
    private fun dismissSnackbar() {
        if (activeSnackbar?.isShown == true) {
            activeSnackbar?.dismiss()
            selectedNotes.clear()
            deselectedNotes.clear()
        }
    }

    private fun focusNoteDialog(dialog: NoteItemDialogView) {
        dialog.requestFocus()
        dialog.announceNoteItem()
    }

    /**
     * A null note is ignored. The media resolver and markdown flag are copied in before the dialog
     * is shown, and the legacy flag uses the same id comparison as onNoteClick.
     */
    private fun showNoteItemDialog(note: Note?) {
        note?.let {
            noteItemDialog.mediaCallback = getNotebookMediaCallback()
            noteItemDialog.enableMarkdown = enableMarkdown
            noteItemDialog.visibility = VISIBLE
            noteItemDialog.legacyNote = selectedCourseBookId == legacyCourseOrBookId
            noteItemDialog.note = it
            noteItemDialog.apply {
                val v = this
                // Focus and the spoken announcement are posted 300 ms after the popup becomes
                // visible.
                v.postDelayed({
                    focusNoteDialog(v)
                }, 300)
            }
        }
    }

    /**
     * List equality compares NoteWithPosition pairs in order, so an identical selection leaves the
     * adapter untouched. The passed list itself becomes selectedNotes, not a copy; the adapter
     * receives only the mapped ids.
     */
    private fun setSelectedNotes(value: MutableList<NoteWithPosition>) {
        if (value != selectedNotes) {
            selectedNotes = value
            notebookAdapter.highlightedNoteIds = getSelectedNotes()
        }
    }

    private fun getSelectedNotes(): List<String> {
        return selectedNotes.map {
            it.note.id
        }
    }

    private fun getDeSelectedNotes(): List<String> {
        return deselectedNotes.map {
            it.note.id
        }
    }

    private fun setDeselectedNotes(value: MutableList<NoteWithPosition>) {
        if (value != deselectedNotes) {
            deselectedNotes = value
            notebookAdapter.excludedNoteIds = getDeSelectedNotes()
        }
    }

    /**
     * A null value keeps the previous lists. toMutableList gives the toolbar its own list, so the
     * panel's in-place edits on toolbar.allFilters do not change originalFilters.
     */
    private fun setAllFilters(value: List<FilterItem>?) {
        if (value != null) {
            originalFilters = value
            toolbar.allFilters = value.toMutableList()
        }
    }

    /**
     * The same list leaves the toolbar untouched. A null value is stored as null in filters, but
     * the toolbar receives an empty list.
     */
    private fun setFilters(value: List<FilterItem>?) {
        if (value != filters) {
            filters = value
            val selected = value?.toMutableList() ?: emptyList<FilterItem>().toMutableList()
            toolbar.selectedFilters = selected
        }
    }

    private fun setFilterEnabledInternal(value: Boolean) {
        if (isFilterEnabled != value) {
            isFilterEnabled = value
        }
    }

    private fun setPopupNote(value: Note?) {
        value?.let {
            popupNote = it
            showNoteItemDialog(it)
        }
    }

    /**
     * Select-all is mirrored into the adapter's expandAll property.
     */
    private fun setSelectAllEnabled(value: Boolean) {
        if (value != isAllNotesSelected) {
            isAllNotesSelected = value
            notebookAdapter.expandAll = value
        }
    }

    private fun setSelectedChapters(value: HashMap<String, CheckState>) {
        if (value != selectedChapters) {
            selectedChapters = value
            notebookAdapter.chapterCheckStates = value
        }
    }

    /**
     * Shows or hides the filter panel for [filterItem].
     *
     * @param filterItem
     */
    private fun showFilterPanel(filterItem: FilterType, filterClickAction: MojoFilterClickActionMode) {
        // Toggles on the panel's current visibility. When opening with filters of this type
        // already in toolbar.allFilters, applyFilterMode fills and shows the panel. When none are
        // present, the host is asked to load them through onFilterTypeSelectCallback, and the
        // later Action.Filter effect in setViewState calls applyFilterMode. Either way, the host
        // hears the overlay is visible and the expanded state is announced.
        filterClickMode = filterClickAction
            if (filterDropdownView.visibility != VISIBLE) {
                val reFetchFilter = toolbar.allFilters.none { it.type == filterItem}
                if (reFetchFilter) {
                    onFilterTypeSelectCallback?.invoke(filterItem)
                } else {
                    applyFilterMode(filterClickAction)
                }
                onFilterVisibilityCallback?.invoke(true)
                setFilterEnabledInternal(true)
                if (filterItem == FilterType.CHAPTERS) {
                    AccessibilityUtils.announce(context, resources.getString(R.string.a11y_affiliate_message, resources.getString
                        (R.string.mojo_notebook_filter_chapter), resources.getString(R.string.a11y_notebook_filter_expanded)))
                } else if (filterItem == FilterType.COLORS) {
                    AccessibilityUtils.announce(context, resources.getString(R.string.a11y_affiliate_message, resources.getString
                        (R.string.mojo_notebook_filter_colors), resources.getString(R.string.a11y_notebook_filter_expanded)))
                }
            } else {
                // Closing. Pending edits are dropped by setting applyFilterEnabled back to true,
                // and toolbar.allFilters is emptied. An empty allFilters means the next open
                // always goes through onFilterTypeSelectCallback. The toolbar buttons, focus and
                // icons return to their enabled state.
                onFilterVisibilityCallback?.invoke(false)
                filterDropdownView.visibility = GONE
                setFilterEnabledInternal(false)
                applyFilterEnabled = true
                toolbar.allFilters.clear()
                toolbar.enableFilterMode(filterClickAction.name)
                toolbarButtonsVisible()
                enableFocusForViews()
                // Here and below, -1 selects the built-in drawable instead of a custom icon from
                // screenInfo.
                if (screenInfo.notebookExportIcon != -1) {
                    exportStatusIcon.setBackgroundResource(screenInfo.notebookExportIcon)
                } else {
                    exportStatusIcon.setImageResource(R.drawable.ic_mojo_notebook_export_button_enable)
                }

                if (screenInfo.notebookCreateIcon != -1) {
                    createNoteImage.setBackgroundResource(screenInfo.notebookCreateIcon)
                } else {
                    createNoteImage.setImageResource(R.drawable.ic_mojo_notebook_plus_button_enable)
                }

                if (filterItem == FilterType.CHAPTERS) {
                    AccessibilityUtils.announce(context, resources.getString(R.string.a11y_affiliate_message, resources.getString
                        (R.string.mojo_notebook_filter_chapter), resources.getString(R.string.a11y_notebook_filter_collapsed)))
                } else if (filterItem == FilterType.COLORS) {
                    AccessibilityUtils.announce(context, resources.getString(R.string.a11y_affiliate_message, resources.getString
                        (R.string.mojo_notebook_filter_colors), resources.getString(R.string.a11y_notebook_filter_collapsed)))
                }
            }

    }

    private fun toolbarButtonsVisible() {
        noteFilterDivider.visibility = VISIBLE
        exportStatusIcon.isEnabled = true
        createNoteImage.isEnabled = true
    }

    /**
     * Toggles the panel's contents. When the panel is visible, it is hidden and scrolled back to
     * the top for the next open. Otherwise, the list for the mode is built from
     * toolbar.allFilters, the toolbar buttons are disabled, and the checkbox, apply and reset
     * handlers are wired to this list.
     */
    private fun applyFilterMode(filterClickAction: MojoFilterClickActionMode) {

        val mode = when (filterClickAction.name) {
            "CHAPTER" -> FilterType.CHAPTERS
            "COLOR" -> FilterType.COLORS
            else -> FilterType.CHAPTERS
        }

        if (filterDropdownView.visibility == VISIBLE) {
            filterDropdownView.visibility = GONE
            filterDropdownView.findViewById<NestedScrollView>(R.id.filterNestedScroll).smoothScrollTo(0, 0)
            toolbar.enableFilterMode(filterClickAction.name)
        } else {
            if (toolbar.allFilters != null) {
                noteFilterDivider.visibility = GONE
                exportStatusIcon.isEnabled = false
                createNoteImage.isEnabled = false
                disableFocusForViews()
                filterDropdownView.findViewById<NestedScrollView>(R.id.filterNestedScroll).smoothScrollTo(0, 0)
                if (screenInfo.notebookExportDisabledIcon != -1) {
                    exportStatusIcon.setBackgroundResource(screenInfo.notebookExportDisabledIcon)
                } else {
                    exportStatusIcon.setImageResource(R.drawable.ic_mojo_notebook_export_button_disable)
                }

                if (screenInfo.notebookCreateDisabledIcon != -1) {
                    createNoteImage.setBackgroundResource(screenInfo.notebookCreateDisabledIcon)
                } else {
                    createNoteImage.setImageResource(R.drawable.ic_mojo_notebook_plus_button_disable)
                }

                val filterListView = filterDropdownView
                // Items selected in toolbar.allFilters for this mode define what is ticked. When
                // allFilters is empty, the applied selectedFilters of the mode are used instead.
                val selectedAllFilter = if (toolbar.allFilters.size != 0) {
                    toolbar.allFilters.filter { it.type == mode && it.isSelected }.toMutableList()
                } else {
                    toolbar.selectedFilters.filter { it.type == mode }.toMutableList()
                }
                with(screenInfo) {
                    if (applyFilterText != null) {
                        filterDropdownView.findViewById<MaterialTextView>(R.id.applyButton).text =
                            applyFilterText
                    }
                    if (resetFilterText != null) {
                        filterDropdownView.findViewById<MaterialTextView>(R.id.resetfilter).text =
                            resetFilterText
                    }
                }
                // Example: allFilters holds chapters A (selected), B and C plus one color, and the
                // mode is CHAPTERS. The panel list is [A ticked, B, C], because only A equals an
                // entry of selectedAllFilter.
                val listWithCheckedState = toolbar.allFilters.filter { it.type == mode }.toMutableList()
                if (listWithCheckedState.size != 0) {
                    filterListView.visibility = VISIBLE
                    toolbar.disableFilterMode(
                        filterClickAction.name,
                        toolbar.selectedFilters.filter { it.type == mode }.size,
                        rootView = rootLayout
                    )
                    toolbar.selectedFilters.filter {
                        it.type == mode && it.isSelected
                    }.toMutableList()
                    listWithCheckedState.forEachIndexed { index, item ->
                        listWithCheckedState[index] = item.copy(isSelected = selectedAllFilter.any { it == item })
                    }
                    // Computed once when the panel opens. The reset handler below captures this
                    // value, not the ticks at the time of reset.
                    val hasSelectedFilters = selectedAllFilter.filter { it.isSelected }.map { it }.isNotEmpty()
                    filterListView.setItems(listWithCheckedState)
                    // Example: with no pending edits (applyFilterEnabled true) and nothing ticked,
                    // apply is disabled. If anything of the mode is ticked, apply is enabled.
                    filterListView.enableApplyButton = !applyFilterEnabled || hasSelectedFilters
                    filterListView.enableResetFilterButton = hasSelectedFilters
                    // data must equal an entry of both toolbar.allFilters and the panel list, or
                    // indexOf returns -1 and the assignment throws. The button refresh is posted,
                    // so it runs after this handler has updated both lists.
                    filterListView.setChapterStateChangeListener { data, isChecked ->
                        applyFilterEnabled = false
                        val indexOfAllChapters = toolbar.allFilters.indexOf(data)
                        val indexOfChapter = listWithCheckedState.indexOf(data)
                        toolbar.allFilters[indexOfAllChapters] =
                            toolbar.allFilters[indexOfAllChapters].copy(isSelected = isChecked)
                        filterListView.post {
                            updateFilterButtons(this@MojoNotebookView, filterListView, mode)
                        }
                        listWithCheckedState[indexOfChapter] =
                            listWithCheckedState[indexOfChapter].copy(isSelected = isChecked)
                        filterListView.updateItemAt(indexOfChapter, listWithCheckedState)
                    }
                    filterListView.setColorStateChangeListener { data, isChecked ->
                        applyFilterEnabled = false
                        val index = toolbar.allFilters.indexOf(data)
                        val idx = listWithCheckedState.indexOf(data)
                        toolbar.allFilters[index] =
                            toolbar.allFilters[index].copy(isSelected = isChecked)
                        filterListView.post {
                            updateFilterButtons(this@MojoNotebookView, filterListView, mode)
                        }
                        listWithCheckedState[idx] =
                            listWithCheckedState[idx].copy(isSelected = isChecked)
                        filterListView.updateItemAt(idx, listWithCheckedState)
                    }
                    // Sends every selected filter across all types, the panel's mode, false, and
                    // the chapter and color counts of the filters applied before this tap.
                    // Example: 2 chapters and 1 color were applied, so the counts are 2 and 1. The
                    // panel then closes and the toolbar buttons and icons are restored.
                    filterListView.setOnApplyClickListener {
                        applyFilterEnabled = true
                        filterListView.visibility = GONE
                        onFilterApplyCallback?.invoke(
                            toolbar.allFilters.filter { it.isSelected },
                            mode,
                            false,
                            filters?.filter { it.type == FilterType.CHAPTERS }?.size ?: 0,
                            filters?.filter { it.type == FilterType.COLORS }?.size ?: 0,
                        )
                        toolbar.enableFilterMode(filterClickAction.name)
                        noteFilterDivider.visibility = VISIBLE
                        if (screenInfo.notebookExportIcon != -1) {
                            exportStatusIcon.setBackgroundResource(screenInfo.notebookExportIcon)
                        } else {
                            exportStatusIcon.setImageResource(R.drawable.ic_mojo_notebook_export_button_enable)
                        }

                        if (screenInfo.notebookCreateIcon != -1) {
                            createNoteImage.setBackgroundResource(screenInfo.notebookCreateIcon)
                        } else {
                            createNoteImage.setImageResource(R.drawable.ic_mojo_notebook_plus_button_enable)
                        }
                        exportStatusIcon.isEnabled = true
                        createNoteImage.isEnabled = true
                        setFilterEnabledInternal(false)
                        onFilterVisibilityCallback?.invoke(false)
                        // colorFocus is true only when the panel was opened in COLOR mode.
                        toolbar.colorFocus = "COLOR" == filterClickAction.name
                    }
                    // Reset works only when something of this mode is ticked. It unticks the
                    // mode's entries in allFilters, the panel list and the applied
                    // selectedFilters, then redraws the panel from allFilters. Apply stays enabled
                    // exactly when filters were selected at open, which allows applying the
                    // cleared set.
                    filterListView.setOnResetClickListener {
                        applyFilterEnabled = true
                        val myList = toolbar.allFilters.filter { it.type == mode && it.isSelected }.map { it }
                        if (myList.isNotEmpty()) {
                            toolbar.allFilters.forEachIndexed { i, item ->
                                if (item.type == mode) {
                                    toolbar.allFilters[i] = item.copy(isSelected = false)
                                }
                            }
                            listWithCheckedState.forEachIndexed { index, sampleData ->
                                if (sampleData.type == mode) {
                                    listWithCheckedState[index] =
                                        sampleData.copy(isSelected = false)
                                }
                            }
                            toolbar.selectedFilters.forEachIndexed { i, item ->
                                if (item.type == mode) {
                                    toolbar.selectedFilters[i] =
                                        item.copy(isSelected = false)
                                }
                            }
                            val selectAllChapters = toolbar.allFilters.filter {
                                it.type == mode
                            }.toMutableList()
                            filterListView.setItems(selectAllChapters)
                        }
                        filterListView.enableResetFilterButton = false
                        filterListView.enableApplyButton = hasSelectedFilters
                    }
                } else {
                    when (mode) {
                        FilterType.COLORS -> {
                            toolbar.filterColorsCount = -1
                        }
                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * Both buttons get the same rule: enabled when any filter of the mode is ticked in allFilters,
     * or any filter of the mode is in selectedFilters, whatever its isSelected flag.
     */
    private fun updateFilterButtons(vw: MojoNotebookView, filterListView: MojoNoteFilterDropdownListView, mode: FilterType) {
        filterListView.enableApplyButton = vw.toolbar.allFilters
            .filter { it.isSelected == true && it.type == mode }
            .isNotEmpty() ||
            vw.toolbar.selectedFilters.any { it.type == mode }
        filterListView.enableResetFilterButton = vw.toolbar.allFilters
            .filter { it.isSelected == true && it.type == mode }
            .isNotEmpty() ||
            vw.toolbar.selectedFilters.any { it.type == mode }
    }

    /**
     * Passes the active filters and the selected notes to [filterCallback], or else to [exportCallback].
     */
    private fun dispatchFilterSelection(
        filterCallback: ((List<String>?, List<String>?, List<String>?, List<String>?, Boolean) -> Unit)? = null,
        exportCallback: ((String?, List<String>?, List<String>?, List<String>?, List<String>?, List<String>?, String?) -> Unit)? = null
    ) {
        // The chapter and color lists stay null, not empty, when no filter of that type is
        // applied. Chapter filters must carry a non-null id, or the !! below throws.
        var chapterIds: MutableList<String>? = null
        var chapterTitles: MutableList<String>? = null
        val chapterFilters = filters?.filter { it.type == FilterType.CHAPTERS }
        if (chapterFilters != null) {
            for (item in chapterFilters) {
                if (chapterIds == null) {
                    chapterIds = mutableListOf()
                }
                chapterIds.add(item.id!!)
                if (chapterTitles == null) {
                    chapterTitles = mutableListOf()
                }
                chapterTitles.add(item.title)
            }
        }
        var colorTitles: MutableList<String>? = null
        val colorFilters = filters?.filter { it.type == FilterType.COLORS }
        if (colorFilters != null) {
            for (item in colorFilters) {
                if (colorTitles == null) {
                    colorTitles = mutableListOf()
                }
                colorTitles.add(item.title)
            }
        }
        // Only with select-all on: collects the notes from noteItems whose id matches no entry in
        // selectedNotes. noteItems must be non-null here.
        var exportNotes: MutableList<Note>? = null
        if (isAllNotesSelected) {
            val notesWithNote = noteItems?.filter { it.note != null }
            val unselectedNotes = notesWithNote!!.filter { model ->
                model.note != null && selectedNotes.none { it.note.id == model.note.id }
            }
            for (model in unselectedNotes) {
                if (model.note != null) {
                    if (exportNotes == null) {
                        exportNotes = mutableListOf()
                    }
                    exportNotes.add(model.note)
                }
            }
        }
        // filterCallback takes precedence over exportCallback. Without select-all, only the ids of
        // editable selected notes are passed, and the filter lists are null.
        if (filterCallback != null) {
            if (isAllNotesSelected) {
                filterCallback.invoke(null, chapterIds, colorTitles, exportNotes?.map { it.id }, true)
            } else {
                val editableNoteIds = selectedNotes.filter { it.note.editable }.map { it.note.id }
                filterCallback.invoke(editableNoteIds, null, null, null, true)
            }
        } else if (exportCallback != null) {
            // Example: applied filters chapter Intro with id c1 and color Red, select-all off. The
            // callback receives courseId, null, ["c1"], ["Intro"], ["Red"], null and
            // legacyCourseOrBookId.
            exportCallback.invoke(
                courseId,
                null,
                chapterIds,
                chapterTitles,
                colorTitles,
                exportNotes?.map { it.id },
                legacyCourseOrBookId
            )
        }
    }

    /**
     * Disable the focus for export and create button.
     */
    private fun disableFocusForViews() {
        createNoteImage.isFocusable = false
        exportStatusIcon.isFocusable = false
        // Focusability changes at once, but accessibility importance changes 500 ms later. A
        // disable followed by an enable within that delay runs both posted actions in order, so
        // the later call wins.
        postDelayed({
            createNoteImage.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            exportStatusIcon.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }, 500)
    }

    /**
     * Enable focus for export and create button.
     */
    private fun enableFocusForViews() {
        createNoteImage.isFocusable = true
        exportStatusIcon.isFocusable = true
        postDelayed({
            createNoteImage.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            exportStatusIcon.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        }, 500)
    }

    /**
     * The lists are cleared in place. The adapter only received mapped copies of their ids, so its
     * highlighted, excluded and chapter-state values must be reset explicitly here.
     */
    private fun clearSelection(shouldRefresh: Boolean = true) {
        setSelectAllEnabled(false)
        deselectedNotes.clear()
        selectedNotes.clear()
        selectedChapters.clear()
        notebookAdapter.highlightedNoteIds = listOf()
        notebookAdapter.excludedNoteIds = listOf()
        notebookAdapter.chapterCheckStates = mapOf()
        if (shouldRefresh) {
            notebookAdapter.notifyDataSetChanged()
        }
    }

    /**
     * A snackbar that is showing is dismissed first, which also empties both selection lists.
     */
    fun setOnNewNoteListener(action: () -> Unit) {
        dismissSnackbar()
        this.onNewNoteListener = action
    }

    fun setOnFilterApplyListener(onFilterApplyListener: ((List<FilterItem>, FilterType, Boolean, Int, Int) -> Unit)?) {
        this.onFilterApplyCallback = onFilterApplyListener
    }

    fun setOnChapterHeaderToggleListener(onChapterHeaderListener: ((String, String, String, Boolean) -> Unit)?) {
        this.onChapterHeaderCallback = onChapterHeaderListener
    }

    /**
     * Stores the callback the clear-filter button fires with FilterType.ALL.
     */
    fun setOnFilterTypeClickListener(onFilterTypeClickListener: ((FilterType) -> Unit)?) {
        this.onFilterAllSelectedCallback = onFilterTypeClickListener
    }

    fun setOnCloseClickListener(onCloseClickListener: (() -> Unit)?) {
        this.onCloseClickListener = onCloseClickListener
    }

    fun setOnBannerCountListener(onBannerCountListener: ((Int, Boolean) -> Unit)?) {
        this.onBannerCountCallback = onBannerCountListener
    }

    fun setOnNoteActionListener(action: (String, Note) -> Unit) {
        this.onNoteActionListener = action
    }

    fun setOnSelectionListener(showFilterCallback: ((List<String>?, List<String>?, List<String>?, List<String>?, Boolean) -> Unit)?) {
        this.showFilterCallback = showFilterCallback
    }

    fun setOnExportListener(selectedNotesFilterCallback: ((String?, List<String>?, List<String>?, List<String>?, List<String>?, List<String>?, String?) -> Unit)?) {
        this.selectedNotesFilterCallback = selectedNotesFilterCallback
    }

    fun setOnTitleClickListener(onTitleClickListener: (() -> Unit)?) {
        this.onTitleClickListener = onTitleClickListener
    }

    /**
     * showExport's URL action passes the export URL to this listener.
     */
    fun setOnSearchListener(onSearchListener: ((String) -> Unit)?) {
        this.onSearchListener = onSearchListener
    }

    fun setOnNoteLaunchListener(action: (String, Note, NotebookLaunchMode) -> Unit) {
        this.onNoteLaunchListener = action
    }

    /**
     * This listener is fired when the panel opens for a type that has no entries in
     * toolbar.allFilters.
     */
    fun setOnFilterTypeSelectedListener(onFilterTypeSelectListener: ((FilterType) -> Unit)?) {
        this.onFilterTypeSelectCallback = onFilterTypeSelectListener
    }

    fun setOnNoteTapListener(action: (Note) -> Unit) {
        dismissSnackbar()
        this.onItemClickListener = action
    }

    fun setOnNoteEditListener(action: (String, Note, NotebookLaunchMode) -> Unit) {
        this.onNoteEditListener = action
    }

    fun setOnNewNoteRequestListener(action: () -> Unit) {
        this.onNewNoteRequestedCallback = action
    }

    fun setOnScrollTopListener(onScrollTopCallback: ((FilterType) -> Unit)?) {
        this.onScrollTopCallback = onScrollTopCallback
    }

    fun setOnRootHeaderToggleListener(onRootHeaderCallback: ((String, String, Boolean) -> Unit)?) {
        this.onRootHeaderCallback = onRootHeaderCallback
    }

    //#endregion
    /**
     * Shows [exportView] with the results of a notes export.
     *
     * @param container Optional container that [exportView] is moved into
     * @param notesExport [NotesExport]
     */
    fun showExport(container: LinearLayout?, notesExport: NotesExport) {
        // A view can have only one parent, so the export view is detached from rootLayout before
        // it is added to the given container. Without a container, it is shown in place.
        container?.apply {
            rootLayout.removeView(exportView)
            removeAllViews()
            addView(exportView)
            visibility = VISIBLE
        }
        exportView.visibility = VISIBLE
        exportStatusIcon.performAccessibilityAction(
            AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS,
            null
        )
        screenInfo.let {
            if (it.downloadButtonText != null) {
                exportView.download.text = it.downloadButtonText
                exportView.download.contentDescription = it.downloadButtonText
            }
        }
        // The export counts as successful only when its status text equals the
        // notebook_export_status_message string.
        exportSucceeded = notesExport.status == exportView.context.getString(
            R.string.notebook_export_status_message
        )
        onFilterVisibilityCallback?.invoke(true)
        // setValues is posted, so it runs on a later main-thread message, after the visibility
        // change above.
        exportView.post {
            exportView.apply { setValues(notesExport) }
        }
        // Following the URL resets the success flag, tells the host the overlay is gone and moves
        // accessibility focus back to the export icon. In tablet mode it also focuses the
        // toolbar's export button.
        exportView.setUrlAction { url ->
            exportSucceeded = false
            onSearchListener?.invoke(url)
            onFilterVisibilityCallback?.invoke(false)
            exportStatusIcon.isFocusable = true
            exportStatusIcon.performAccessibilityAction(
                AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS,
                null
            )
            exportStatusIcon.requestFocus()
            if (isTabletMode()) {
                toolbar.focusExportButton()
            }
            ViewCompat.setAccessibilityDelegate(exportView.download, ActionButtonAccessibilityDelegate(exportView.download))
        }
        // Tablet mode reports progress to the toolbar; phone mode drives the ring on the export
        // icon.
        exportView.setProgressCallback {
            if (isTabletMode()) {
                toolbar.exportProgress = it
            } else {
                setExportProgress(it)
            }
        }
    }

    /**
     * Update the illustration based on the Illustration enabled or disabled.
     *
     */
    fun updateEmptyStateIllustration() {
        // An EMPTY or FILTER_EMPTY entry in screenInfo, when present, overrides the global flags.
        // Example: no EMPTY entry and illustrationEnabled true shows emptyPlaceholderImage. With
        // illustrationEnabled false and hideEmptyStateIllustration false, the non-Mojo placeholder
        // is shown instead.
        val overviewEmpty: NotebookScreenItemInfo? =
            screenInfo.notebookScreenItemInfoList.firstOrNull {
                it.noteBookScreenState == NoteBookScreenState.EMPTY
            }
        val filteredEmpty: NotebookScreenItemInfo? =
            screenInfo.notebookScreenItemInfoList.firstOrNull {
                it.noteBookScreenState == NoteBookScreenState.FILTER_EMPTY
            }
        val showEmptyIllustration =
            overviewEmpty?.isIllustrationEnabled == true || (overviewEmpty == null && illustrationEnabled)
        val showEmptyNonMojoPlaceHolderImage =
            overviewEmpty?.isIllustrationEnabled == true || (overviewEmpty == null && !hideEmptyStateIllustration)
        val showFilteredIllustration =
            filteredEmpty?.isIllustrationEnabled == true || (filteredEmpty == null && illustrationEnabled)
        // Only one of the two empty-state images can be visible at a time.
        if (illustrationEnabled) {
            emptyPlaceholderImage.visibility =
                if (showEmptyIllustration) VISIBLE else GONE
            emptyNonMojoPlaceholderImage.visibility = GONE
        } else {
            emptyNonMojoPlaceholderImage.visibility =
                if (showEmptyNonMojoPlaceHolderImage) VISIBLE else GONE
            emptyPlaceholderImage.visibility = GONE
        }
        emptyFilterImage.visibility = if (showFilteredIllustration) VISIBLE else GONE
    }

    fun getAnnounceButtonInTitle(): Boolean {
        return announceButtonInTitle
    }

    fun getBannerMessages(): HashMap<Int, ArrayList<String>> {
        return bannerMessages
    }

    fun getEnableClose(): Boolean {
        return enableClose
    }

    fun getEnableDropDown(): Boolean {
        return enableDropDown
    }

    fun getExportProgress(): Int {
        return exportProgress
    }

    fun getHideEmptyStateIllustration(): Boolean {
        return hideEmptyStateIllustration
    }

    /**
     * The popup's media resolver is the same object as the adapter's selectionListener.
     */
    fun getNotebookMediaCallback(): MediaUrlResolver? {
        return notebookAdapter.selectionListener
    }

    fun getShowOldNoteCard(): Boolean {
        return showOldNoteCard
    }

    fun hideNoteDialog() {
        noteItemDialog.visibility = GONE
    }

    fun isNoteDialogVisible(): Boolean {
        return noteItemDialog.visibility == VISIBLE
    }

    fun isShowBanner(): Boolean {
        return showBanner
    }

    fun isTabletMode(): Boolean {
        return isTablet
    }

    /**
     * The state to restore when the view is re-created after configuration changes--like screen rotation.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        // The cast throws if the state is not a SavedState. Deselected notes are restored before
        // select-all and the selection. isFilterEnabled is restored before it is checked below,
        // and the popup is shown again only if it was visible when saved.
        val savedState = state as SavedState
        super.onRestoreInstanceState(savedState.getParentState())
        val deselectedNoteWithPositions = savedState.getDeselectedNotes()
        setDeselectedNotes(deselectedNoteWithPositions)
        setSelectAllEnabled(savedState.isAllNotesSelected())
        val selectedNoteWithPositions = savedState.getSelectedNotes2()
        setSelectedNotes(selectedNoteWithPositions)
        setFilterEnabledInternal(savedState.isFilterExpandCollapse())
        selectedCourseBookId = savedState.getEditOrDeleteCourseBookId()
        legacyCourseOrBookId = savedState.getLegacyCourseOrBookId()
        enableMarkdown = savedState.getEnableMarkdown2() ?: true
        if (savedState.isItemLongClickPopupVisible()) {
            setPopupNote(savedState.getPopupNote())
        }
        toolbar.let {
            it.allFilters = savedState.getAllFilters2()
            it.selectedFilters = savedState.getSelectedFilters2()
        }
        applyFilterEnabled = savedState.isFilterChangesApplied()
        val filterClickActionMode = savedState.getFilterClickMode2()
        // showFilterPanel toggles, so this re-opens the panel only if the filter view is hidden at
        // this point. It uses the restored toolbar filters and click mode.
        if (isFilterEnabled) {
            filterClickMode = filterClickActionMode
            val filterItem = when (filterClickActionMode.name) {
                "CHAPTER" -> FilterType.CHAPTERS
                "COLOR" -> FilterType.COLORS
                else -> FilterType.CHAPTERS
            }
            showFilterPanel(filterItem, filterClickActionMode)
        }
    }

    /**
     * The state of encapsulated child Views to be saved to restore after configuration changes--like screen rotation.
     */
    override fun onSaveInstanceState(): Parcelable {
        // The parent state must be non-null. Lists are passed by reference, and writeToParcel
        // writes their contents.
        val parentState = super.onSaveInstanceState()!!
        return SavedState(
            parentState = parentState,
            selectedNoteList = if (lastAction == Action.InterimDelete) mutableListOf() else selectedNotes,
            isAllNotesSelected = isAllNotesSelected,
            deselectedNoteList = deselectedNotes,
            isFilterExpandCollapse = isFilterEnabled,
            longClickedNote = popupNote,
            isItemLongClickPopupVisible = isNoteDialogVisible(),
            allFiltersList = toolbar.allFilters,
            selectedFilterList = toolbar.selectedFilters,
            filterClickActionMode = filterClickMode,
            isFilterChangesApplied = applyFilterEnabled,
            editOrDeleteCourseBookId = selectedCourseBookId,
            legacyCourseOrBookId = legacyCourseOrBookId,
            enableMarkdown = enableMarkdown
        )
    }

    fun setAnnounceButtonInTitle(value: Boolean) {
        announceButtonInTitle = value
    }

    fun setBannerMessages(value: HashMap<Int, ArrayList<String>>) {
        if (value != bannerMessages) {
            bannerMessages = value
        }
    }

    fun setEnableClose(value: Boolean) {
        if (value != enableClose) {
            enableClose = value
            closeIcon.visibility = if (value) {
                VISIBLE
            } else GONE
        }
    }

    fun setEnableDropDown(value: Boolean) {
        if (value != enableDropDown) {
            enableDropDown = value
            downArrowIcon.visibility = if (value) {
                VISIBLE
            } else GONE
        }
    }

    /**
     * Example: 45 shows the ring at 45 and makes the export icon not clickable. 0 or 100 reset and
     * hide the ring and make it clickable again. The same value as before does nothing.
     */
    fun setExportProgress(value: Int) {
        if (exportProgress != value) {
            exportProgress = value
            if (value < 100 && value != 0) {
                circularProgress.visibility = VISIBLE
                circularProgress.progress = value
                exportStatusIcon.isClickable = false
            } else {
                circularProgress.progress = 0
                circularProgress.visibility = GONE
                exportStatusIcon.isClickable = true
            }
        }
    }

    fun setHideEmptyStateIllustration(value: Boolean) {
        if (hideEmptyStateIllustration != value) {
            hideEmptyStateIllustration = value
        }
    }

    /**
     * Always recomputes the empty-state images, even when the value is unchanged.
     */
    fun setIllustrationEnabled(value: Boolean) {
        illustrationEnabled = value
        updateEmptyStateIllustration()
    }

    fun setNotebookMediaCallback(callback: MediaUrlResolver?) {
        notebookAdapter.selectionListener = callback
    }

    /**
     * The banner flag also toggles snackBarView, and setViewState shows banners only while it is
     * true.
     */
    fun setShowBanner(value: Boolean) {
        if (value != showBanner) {
            showBanner = value
            snackBarView.visibility = if (value) {
                VISIBLE
            } else GONE
        }
    }

    fun setShowOldNoteCard(value: Boolean) {
        if (value != showOldNoteCard) {
            showOldNoteCard = value
        }
    }

    /**
     * Tablet mode hides the phone export and create icons and switches the toolbar to its tablet
     * layout.
     */
    fun setTablet(value: Boolean) {
        if (value != isTablet) {
            isTablet = value
            if (value) {
                exportStatusIcon.visibility = GONE
                createNoteImage.visibility = GONE
                toolbar.toolbarViewTablet = value
            } else {
                exportStatusIcon.visibility = VISIBLE
                createNoteImage.visibility = VISIBLE
                toolbar.toolbarViewTablet = value
            }
        }
    }

    /**
     * Applies a full state. Loading, filters, course ids, visibility, toolbar buttons and adapter
     * contents come first; view effects, tablet layout and orientation drawables follow.
     */
    fun setViewState(state: NotebookViewState) {
        progressBar.visibility = if (state.isLoading) {
            VISIBLE
        } else {
            GONE
        }
        noteItems = state.notes
        // While the filter panel has unapplied edits, the incoming filter lists are ignored.
        if (applyFilterEnabled) {
            setFilters(state.filter)
            setAllFilters(state.allFilter)
        }
        courseId = state.notes?.firstOrNull {
            it.courseId != null && !it.isLegacyNote
        }?.courseId

        legacyCourseOrBookId = state.notes?.firstOrNull {
            it.courseId != null && it.isLegacyNote
        }?.courseId
        val resultNotEmpty = state.notes?.isNotEmpty() == true
        hasNotes = resultNotEmpty
        // Example: no notes, a chapter filter applied and not loading shows the filter-empty
        // layout. No notes with a null or empty filter shows the plain empty state. A null notes
        // collection shows neither.
        val filterStateNotEmpty = state.notes?.isEmpty() == true && state.filter?.isEmpty() == false && !state.isLoading
        showFilterEmptyState = filterStateNotEmpty
        val filterIsNotEmpty = state.notes?.isEmpty() == true && state.filter.isNullOrEmpty() && !state.isLoading
        val error = state.error != null
        val shouldShow = hasNotes || showFilterEmptyState
        // The toolbar and its divider appear only when there are notes or an applied filter left
        // nothing to show.
        noteFilterDivider.visibility = if (shouldShow) VISIBLE else GONE
        toolbar.visibility = if (shouldShow) VISIBLE else GONE
        titleLayout.visibility = if (hasNotes || showFilterEmptyState || filterIsNotEmpty || error) VISIBLE else GONE
        filterEmptyStateLayout.visibility = if (showFilterEmptyState) VISIBLE else GONE
        notebookListView.visibility = if (hasNotes) VISIBLE else GONE
        // The phone icons are hidden for the plain empty state, an error, or tablet mode. The
        // toolbar's export view flag is false exactly when the filter-empty layout is visible.
        if (filterIsNotEmpty || error || isTablet) {
            exportStatusIcon.visibility = GONE
            createNoteImage.visibility = GONE
            toolbar.exportViewEnabledDisabled = !(filterEmptyStateLayout.visibility == VISIBLE)
        } else {
            exportStatusIcon.visibility = VISIBLE
            createNoteImage.visibility = VISIBLE
            // When a filter leaves nothing, the phone icons stay visible but are disabled,
            // unfocusable and shown with the disabled drawables.
            if (filterEmptyStateLayout.visibility == VISIBLE) {
                exportStatusIcon.isEnabled = false
                createNoteImage.isEnabled = false
                exportStatusIcon.isClickable = false
                createNoteImage.isClickable = false
                disableFocusForViews()
                if (screenInfo.notebookExportDisabledIcon != -1) {
                    exportStatusIcon.setBackgroundResource(screenInfo.notebookExportDisabledIcon)
                } else {
                    exportStatusIcon.setImageResource(R.drawable.ic_mojo_notebook_export_button_disable)
                }

                if (screenInfo.notebookCreateDisabledIcon != -1) {
                    createNoteImage.setBackgroundResource(screenInfo.notebookCreateDisabledIcon)
                } else {
                    createNoteImage.setImageResource(R.drawable.ic_mojo_notebook_plus_button_disable)
                }
            } else {
                exportStatusIcon.isEnabled = true
                createNoteImage.isEnabled = true
                exportStatusIcon.isClickable = true
                createNoteImage.isClickable = true
                enableFocusForViews()
                if (screenInfo.notebookExportIcon != -1) {
                    exportStatusIcon.setBackgroundResource(screenInfo.notebookExportIcon)
                } else {
                    exportStatusIcon.setImageResource(R.drawable.ic_mojo_notebook_export_button_enable)
                }

                if (screenInfo.notebookCreateIcon != -1) {
                    createNoteImage.setBackgroundResource(screenInfo.notebookCreateIcon)
                } else {
                    createNoteImage.setImageResource(R.drawable.ic_mojo_notebook_plus_button_enable)
                }
            }
        }
        // An error or the plain empty state shows the empty-state layout; the effects below may
        // hide it again when notes exist.
        emptyStateLayout.visibility = if (filterIsNotEmpty || error) VISIBLE else GONE
        toolbar.filterDropDownMode = filterDropdownView.visibility == VISIBLE
        val chapterCount = state.filter?.filter { it.type == FilterType.CHAPTERS }?.size ?: 0
        val colorCount = state.filter?.filter { it.type == FilterType.COLORS }?.size ?: 0
        toolbar.filterCount = chapterCount
        toolbar.filterColorsCount = colorCount
        // Root headers are matched against the literal titles Old Notes and New Notes. When only
        // old notes are present, the toolbar's ALL filter mode is disabled with a count of 0.
        val oldNotesCount = noteItems?.filter { it.rootHeaderTitle == "Old Notes" }?.size ?: 0
        val isOldNoteCard = oldNotesCount != 0
        val newNotesCount = noteItems?.filter { it.rootHeaderTitle == "New Notes" }?.size ?: 0
        val isNewNoteCard = newNotesCount != 0
        if (isOldNoteCard && !isNewNoteCard) {
            toolbar.disableFilterMode(mode = "ALL", selectedCount = 0, rootView = rootLayout)
        } else {
            toolbar.enableFilterMode("ALL")
        }

        totalNoteCount = state.total
        // A null notes collection leaves the adapter untouched. Otherwise the new state is
        // submitted and the whole list is redrawn.
        if (state.notes != null) {
            if (hasNotes) {
                emptyStateLayout.visibility = GONE
            }
            notebookAdapter.submitViewState(state)
            notebookAdapter.selectedCourseId = legacyCourseOrBookId
            notebookAdapter.notifyDataSetChanged()
        }
        // Each effect records lastAction, may show a three-second banner when banners are on, and
        // then resets the selection. Delete and InterimDelete use DELETE messages, Edit and Tag
        // use EDIT, and Add uses CREATE. Filter re-runs applyFilterMode.
        state.viewEffects?.consume { effect ->
            effect?.let { nns ->
                if (nns.action != null) {
                    lastAction = nns.action
                    if (nns.action == Action.Delete || nns.action == Action.InterimDelete) {
                        val message = context.getString(R.string.mojo_notebook_toast_message_delete)
                        val snbv = snackBarView
                        with(snbv) {
                            if (this@MojoNotebookView.isShowBanner()) {
                                var btnMessage = context.getString(R.string.mojo_notebook_toast_message_delete)
                                var btnTitle = context.getString(
                                    R.string.mojo_notebook_toast_message_notes_snackbar
                                )
                                // The DELETE banner title comes from index 0 and the description
                                // from index 1, each only if the list has that many entries.
                                if ((
                                    this@MojoNotebookView.getBannerMessages()[NotebookBanner.DELETE
                                        .ordinal]?.size ?: 0
                                    ) > 0
                                ) {
                                    btnMessage = this@MojoNotebookView.getBannerMessages(
                                    )[NotebookBanner.DELETE.ordinal]!![0]
                                }
                                if ((
                                    this@MojoNotebookView.getBannerMessages()[NotebookBanner.DELETE
                                        .ordinal]?.size ?: 0
                                    ) > 1
                                ) {
                                    btnTitle = this@MojoNotebookView.getBannerMessages(
                                    )[NotebookBanner.DELETE.ordinal]!![1]
                                }
                                with(MojoNotebookSnackBarView.Companion) {
                                    val snackbar = createSnackbar(
                                        parent = createNoteTextView,
                                        toastTitle = btnMessage,
                                        toastDescription = btnTitle,
                                        duration = TimeUnit.SECONDS.toMillis(3).toInt()
                                    )
                                    snackbar.show()
                                    this@MojoNotebookView.activeSnackbar = snackbar
                                    // The host is told an overlay is visible only if the snackbar
                                    // already reports being shown right after show().
                                    if (snackbar.isShown) {
                                        onFilterVisibilityCallback?.invoke(true)
                                    }
                                    // Closing dismisses the snackbar. The delete action tells the
                                    // host the overlay is gone.
                                    setCloseAction { snackbar.dismiss() }
                                    setDeleteAction { onFilterVisibilityCallback?.invoke(false) }
                                }
                            }
                        }
                        clearSelection(true)
                        if (hasNotes) {
                            emptyStateLayout.visibility = GONE
                        }
                    }
                    if (nns.action == Action.Edit || nns.action == Action.Tag) {
                        val snbv = snackBarView
                        with(snbv) {
                            if (this@MojoNotebookView.isShowBanner()) {
                                var btnMessage = context.getString(R.string.mojo_notebook_notes_saved)
                                if ((this@MojoNotebookView.getBannerMessages()[NotebookBanner.EDIT.ordinal]?.size ?: 0) > 0) {
                                    btnMessage = this@MojoNotebookView
                                        .getBannerMessages()[NotebookBanner.EDIT.ordinal]!![0]
                                }
                                with(MojoNotebookSnackBarView.Companion) {
                                    val snackbar = createSnackbar(
                                        parent = createNoteTextView,
                                        toastTitle = btnMessage,
                                        toastDescription = null,
                                        duration = TimeUnit.SECONDS.toMillis(3).toInt()
                                    )
                                    snackbar.show()
                                    this@MojoNotebookView.activeSnackbar = snackbar
                                    if (snackbar.isShown) {
                                        onFilterVisibilityCallback?.invoke(true)
                                    }
                                    setCloseAction { snackbar.dismiss() }
                                    setDeleteAction { onFilterVisibilityCallback?.invoke(false) }
                                }
                            }
                        }
                        clearSelection(true)
                        // After an edit leaves a filtered list empty, the host is asked to
                        // re-apply the current filters, which must be non-null here.
                        if (showFilterEmptyState) {
                            onFiltersReapplyCallback?.invoke(filters!!, true)
                            if (hasNotes) {
                                emptyStateLayout.visibility = GONE
                                notebookAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                    if (nns.action == Action.Add) {
                        val snbv = snackBarView
                        with(snbv) {
                            if (this@MojoNotebookView.isShowBanner()) {
                                var btnMessage = context.getString(R.string.mojo_notebook_notes_saved)
                                if ((this@MojoNotebookView.getBannerMessages()[NotebookBanner.CREATE.ordinal]?.size ?: 0) > 0) {
                                    btnMessage = this@MojoNotebookView
                                        .getBannerMessages()[NotebookBanner.CREATE.ordinal]!![0]
                                }
                                with(MojoNotebookSnackBarView.Companion) {
                                    val snackbar = createSnackbar(
                                        parent = createNoteTextView,
                                        toastTitle = btnMessage,
                                        toastDescription = null,
                                        duration = TimeUnit.SECONDS.toMillis(3).toInt()
                                    )
                                    snackbar.show()
                                    this@MojoNotebookView.activeSnackbar = snackbar
                                    if (snackbar.isShown) {
                                        onFilterVisibilityCallback?.invoke(true)
                                    }
                                    setCloseAction { snackbar.dismiss() }
                                    setDeleteAction { onFilterVisibilityCallback?.invoke(false) }
                                }
                            }
                        }
                        clearSelection(true)
                    }
                    if (nns.action == Action.Filter) {
                        if (hasNotes) {
                            emptyStateLayout.visibility = GONE
                        }
                        // Completes an open request that was waiting for the host to load filters.
                        // If the panel is already visible, this call hides it instead.
                        applyFilterMode(filterClickMode)
                    }
                }
            }
        }
        // On tablets the toolbar layout is chosen 300 ms after each state update.
        if (isTablet) {
            postDelayed({
                scrollToFilterView()
            }, 300)
        }
        // Phones pick portrait or landscape empty-state backgrounds from the current orientation;
        // tablets always use the portrait ones.
        if (!isTablet) {
            if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                emptyPlaceholderImage.setBackgroundResource(R.drawable.bg_mojo_notebook_empty_state)
                emptyFilterImage.setBackgroundResource(R.drawable.bg_mojo_notebook_filter_empty_state)
            } else {
                emptyPlaceholderImage.setBackgroundResource(R.drawable.bg_mojo_notebook_empty_state_landscape)
                emptyFilterImage.setBackgroundResource(R.drawable.bg_mojo_notebook_filter_empty_state_landscape)
            }
        } else {
            emptyPlaceholderImage.setBackgroundResource(R.drawable.bg_mojo_notebook_empty_state)
            emptyFilterImage.setBackgroundResource(R.drawable.bg_mojo_notebook_filter_empty_state)
        }
    }

    /**
     * A wide layout puts the toolbar into full-screen mode; otherwise the toolbar's bisect mode is
     * enabled.
     */
    private fun scrollToFilterView() {
        if (isWideLayout(context, rootLayout)) {
            toolbar.fullScreenView = true
        } else {
            toolbar.bisectEnabled = true
        }
    }

    companion object

    /**
     * Extended [SavedState] with local state.
     */
    private class SavedState(
        private val parentState: Parcelable,
        private val selectedNoteList: MutableList<NoteWithPosition>,
        private val isAllNotesSelected: Boolean,
        private val deselectedNoteList: MutableList<NoteWithPosition>,
        private val isFilterExpandCollapse: Boolean,
        private val longClickedNote: Note?,
        private val isItemLongClickPopupVisible: Boolean,
        private val allFiltersList: MutableList<FilterItem>,
        private val selectedFilterList: MutableList<FilterItem>,
        private val filterClickActionMode: MojoFilterClickActionMode,
        private val isFilterChangesApplied: Boolean,
        private val editOrDeleteCourseBookId: String?,
        private val legacyCourseOrBookId: String?,
        private val enableMarkdown: Boolean?

    ) : BaseSavedState(parentState), Parcelable {

        /**
         * Reads fields in exactly the order writeToParcel writes them. Each list is a count
         * followed by that many items, and the nullable note and markdown flag each have a 0 or 1
         * presence marker first. The click mode is read by enum name, so an unknown name makes
         * valueOf throw.
         */
        constructor(parcel: Parcel) : this(
            parcel.readParcelable(SavedState::class.java.classLoader)!!,
            mutableListOf<NoteWithPosition>().apply {
                repeat(parcel.readInt()) {
                    add(NoteWithPosition.CREATOR.createFromParcel(parcel))
                }
            },
            parcel.readInt() != 0,
            mutableListOf<NoteWithPosition>().apply {
                repeat(parcel.readInt()) {
                    add(NoteWithPosition.CREATOR.createFromParcel(parcel))
                }
            },
            parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else Note.CREATOR.createFromParcel(parcel),
            parcel.readInt() != 0,
            mutableListOf<FilterItem>().apply {
                repeat(parcel.readInt()) {
                    add(FilterItem.CREATOR.createFromParcel(parcel))
                }
            },
            mutableListOf<FilterItem>().apply {
                repeat(parcel.readInt()) {
                    add(FilterItem.CREATOR.createFromParcel(parcel))
                }
            },
            MojoFilterClickActionMode.valueOf(parcel.readString()!!),
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0
        )

        /**
         * The getter names ending in 2 are used as they stand by onRestoreInstanceState.
         */
        fun getAllFilters2(): MutableList<FilterItem> {
            return allFiltersList
        }

        override fun describeContents(): Int {
            return 0
        }

        fun getEditOrDeleteCourseBookId(): String? {
            return editOrDeleteCourseBookId
        }

        fun getEnableMarkdown2(): Boolean? {
            return enableMarkdown
        }

        fun getFilterClickMode2(): MojoFilterClickActionMode {
            return filterClickActionMode
        }

        fun getLegacyCourseOrBookId(): String? {
            return legacyCourseOrBookId
        }

        fun getParentState() = parentState

        fun getPopupNote(): Note? {
            return longClickedNote
        }

        fun getDeselectedNotes() = deselectedNoteList

        fun getSelectedFilters2(): MutableList<FilterItem> {
            return selectedFilterList
        }

        fun getSelectedNotes2(): MutableList<NoteWithPosition> {
            return selectedNoteList
        }

        fun isAllNotesSelected(): Boolean {
            return isAllNotesSelected
        }

        fun isFilterChangesApplied(): Boolean {
            return isFilterChangesApplied
        }

        fun isFilterExpandCollapse(): Boolean {
            return isFilterExpandCollapse
        }

        fun isItemLongClickPopupVisible(): Boolean {
            return isItemLongClickPopupVisible
        }
        /**
         * Parcelable requires a static CREATOR field; JvmField exposes this one as a plain static
         * field of SavedState.
         */
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {

                override fun createFromParcel(parcel: Parcel): SavedState {
                    return SavedState(parcel)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * The write order must match the parcel constructor's read order. Example for the nullable
         * markdown flag: null writes 0, true writes 1 then 1, false writes 1 then 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(parentState, flags)
            parcel.writeInt(selectedNoteList.size)
            selectedNoteList.forEach {
                it.writeToParcel(parcel, flags)
            }
            parcel.writeInt(if (isAllNotesSelected) 1 else 0)
            parcel.writeInt(deselectedNoteList.size)
            deselectedNoteList.forEach {
                it.writeToParcel(parcel, flags)
            }
            parcel.writeInt(if (isFilterExpandCollapse) 1 else 0)
            if (longClickedNote == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                longClickedNote.writeToParcel(parcel, flags)
            }
            parcel.writeInt(if (isItemLongClickPopupVisible) 1 else 0)
            parcel.writeInt(allFiltersList.size)
            allFiltersList.forEach {
                it.writeToParcel(parcel, flags)
            }
            parcel.writeInt(selectedFilterList.size)
            selectedFilterList.forEach {
                it.writeToParcel(parcel, flags)
            }
            parcel.writeString(filterClickActionMode.name)
            parcel.writeInt(if (isFilterChangesApplied) 1 else 0)
            parcel.writeString(editOrDeleteCourseBookId)
            parcel.writeString(legacyCourseOrBookId)
            if (enableMarkdown == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (enableMarkdown) 1 else 0)
            }
        }
    }

    /**
     * Packages a selected [Note] and its position.
     *
     * @property note [Note]
     * @property position Position of [Note] on list.
     */
    class NoteWithPosition(
        val note: Note,
        private val position: Int
    ) : Parcelable {
        /**
         * Reads the note first and the position second, matching writeToParcel.
         */
        constructor(parcel: Parcel) : this(
            Note.CREATOR.createFromParcel(parcel),
            parcel.readInt()
        )

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Two entries are equal only when both the note and the position match. Example: the same
         * note at positions 2 and 5 counts as two entries, so contains checks in the scroll
         * handler need the adapter's current index.
         */
        override fun equals(o: Any?): Boolean {
            if (this === o) {
                return true
            }
            if (o !is NoteWithPosition) {
                return false
            }
            val other = o
            return if (note != other.note) false else position == other.position
        }

        /**
         * Combines the note's hash and the position the same way equals compares them, so equal
         * entries hash alike in hash-based collections.
         */
        override fun hashCode(): Int {
            return 31 * note.hashCode() + position.hashCode()
        }

        override fun toString(): String {
            return "NoteWithPosition(note=" + note + ", position=" + position + ")"
        }

        override fun writeToParcel(parcel: Parcel, i: Int) {
            note.writeToParcel(parcel, i)
            parcel.writeInt(position)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<NoteWithPosition> = object : Parcelable.Creator<NoteWithPosition> {
                override fun createFromParcel(parcel: Parcel): NoteWithPosition {
                    return NoteWithPosition(parcel)
                }

                override fun newArray(size: Int): Array<NoteWithPosition?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
