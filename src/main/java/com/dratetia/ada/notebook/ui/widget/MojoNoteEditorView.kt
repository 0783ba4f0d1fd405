/*
 * Hosts the note editor screen, where a user writes a plain note or annotates a highlight, picks a
 * colour and chapter, and can save, share or delete. A note given to bindNote becomes the
 * baseline; buildNote merges it with the current editor text, chapter and colour, and
 * updateSaveEnabled compares the two to switch the Save button (and with it the share switch) on
 * or off. The launchMode setter picks which controls are shown or locked, so it should be set
 * before bindNote and applyScreenInfo, which read it. Chapters load on attach through
 * chapterProvider; the work is dropped on detach, and listener callbacks report save, delete,
 * close and dismiss to the host.
 */
package com.dratetia.ada.notebook.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityEvent
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.ChapterItem
import com.dratetia.ada.notebook.model.Chapters
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookLaunchMode
import com.dratetia.ada.notebook.model.NotebookScreenInfoList
import app.notebook.databinding.MojoNoteEditorBinding
import io.reactivex.Observable
import notebook.divider.MediaUrlResolver
import app.notebook.repository.ChapterSource
import app.ui.ActionButtonAccessibilityDelegate
import app.ui.ChapterHeadingAccessibilityDelegate
import app.ui.getThemeColor
import app.ui.setHtmlText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Besides being a FrameLayout, it acts as its own LifecycleOwner and listens to global layout
 * passes of the note container.
 */
class MojoNoteEditorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleOwner, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Lifecycle is driven by window attach and detach rather than by a host activity or fragment.
     */
    private val lifecycleRegistry: LifecycleRegistry by lazy { LifecycleRegistry(this) }
    /**
     * Holds the chapter fetch subscription so it can be dropped in onDetachedFromWindow.
     */
    private val compositeDisposable = CompositeDisposable()
    private lateinit var binding: MojoNoteEditorBinding

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this inflation
     * must stay above the findViewById properties below, or they would look up views that do not
     * exist yet.
     */
    init {
        binding = MojoNoteEditorBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private val noteContainer: LinearLayout = findViewById(R.id.noteContainer)
    private val scrollContainer: NestedScrollView = findViewById(R.id.scrollContainer)
    private val highlightLayout: RelativeLayout = findViewById(R.id.highlight_layout)
    private val highlightHeaderText: AppCompatTextView = findViewById(R.id.highlightHeaderText)
    private val deleteButton: AppCompatImageView = findViewById(R.id.deleteButton)
    private val shareSwitch: SwitchCompat = findViewById(R.id.switchShare)
    private val yellowRadio: RadioButton = findViewById(R.id.rdYellow)
    private val greenRadio: RadioButton = findViewById(R.id.rdGreen)
    private val pinkRadio: RadioButton = findViewById(R.id.rdPink)
    private val noteEditorView: MarkdownEditorView = findViewById(R.id.noteEditorView)
    private val titleHeaderText: AppCompatTextView = findViewById(R.id.titleHeaderText)
    private val editorChapterLayout: RelativeLayout = findViewById(R.id.editor_chapter_layout)
    private val chapterList: MojoNoteChapterListView = findViewById(R.id.section_view)
    private val chapterSelectorText: AppCompatTextView = findViewById(R.id.message_chapter_text)
    private val screenTitle: AppCompatTextView = findViewById(R.id.screenTitle)
    private val titleEditText: AppCompatEditText = findViewById(R.id.titleEditText)
    private val highlightView: MojoNoteHighlightView = findViewById(R.id.highlightView)
    private val tourPopupView: NotebookTourPopupView = findViewById(R.id.tour_popup_view)
    private val titleChapterText: AppCompatTextView = findViewById(R.id.title_chapter_text)
    private val saveButton: AppCompatTextView = findViewById(R.id.saveButton)

    /**
     * Baseline note that change detection compares against; it is replaced on bindNote (only while
     * updatedNote is null) and on saveNote.
     */
    private var note: Note? = null
    /**
     * Set when state is restored or saved; while it is non-null, bindNote leaves the baseline note
     * untouched.
     */
    var updatedNote: Note? = null
    /**
     * Null assignments are ignored, so once a chapter is chosen it can be replaced but not cleared
     * through this setter.
     */
    var chapterItem: ChapterItem? = null
        set(value) {
            if (value != null) {
                field = value
                // Refreshes the label and recomputes whether Save is enabled, since a chapter
                // change can count as an edit.
                updateChapterLabel(chapterItem)
            }
        }

    /**
     * Filled by onGlobalLayout from the window's visible display frame.
     */
    private var windowBottom = 0
    private var windowRight = 0

    var enableMarkdown: Boolean = true
        set(value) {
            // Forwarded to the editor only on a real change, so repeated assignments do no work.
            if (field != value) {
                field = value
                noteEditorView.enableMarkdown = value
            }
        }

    var fromNotebookTour: Boolean = false
        set(value) {
            field = value
            // Keeps the tour popup visibility in step with the flag; every user touch, action or
            // dismiss sets it false.
            setTourVisible(value)
        }

    var studentUser: Boolean = false
        set(value) {
            field = value
            // Student users lose the share switch entirely; the delete button is INVISIBLE in both
            // branches, so it keeps its layout space.
            if (value) {
                shareSwitch.visibility = GONE
                deleteButton.visibility = INVISIBLE
            } else {
                shareSwitch.visibility = VISIBLE
                deleteButton.visibility = INVISIBLE
            }
        }

    var legacyCustomNote: Boolean = false
        set(value) {
            field = value
            // Legacy custom notes keep a dimmed, non-clickable chapter selector; bindNote
            // reapplies the same rule.
            if (value) {
                chapterSelectorText.isClickable = false
                chapterSelectorText.alpha = 0.5f
            } else {
                chapterSelectorText.isClickable = true
                chapterSelectorText.alpha = 1.0f
            }
        }

    var chapterProvider: ChapterSource? = null
    /**
     * Chapter choices shown in the dropdown, rebuilt on attach with a leading "No chapter" entry;
     * selection state is kept by replacing items with copies.
     */
    var chapterAllList: MutableList<ChapterItem> = ArrayList()

    var launchMode: NotebookLaunchMode = NotebookLaunchMode.CREATE
        set(value) {
            // Only a changed mode does anything: since the default is CREATE, assigning CREATE
            // again leaves the layout and title as built in init.
            if (field != value) {
                field = value
                // Each mode switch starts with Save disabled; restore depends on this and
                // re-enables it afterwards.
                disableSaveButton()
                noteEditorView.launchMode = value
                // The chosen branch both reshapes the controls and yields the heading text; both
                // shared modes use the instructor-note title but lock different controls.
                val message = when (value) {
                    NotebookLaunchMode.CREATE, NotebookLaunchMode.CREATE_FROM_POPUP -> {
                        setCreateModeLayout()
                        context.getString(R.string.mojo_notebook_create_mode)
                    }
                    NotebookLaunchMode.VIEW_FROM_POPUP, NotebookLaunchMode.MODE_VIEW_NOTE -> {
                        setViewOnlyMode()
                        context.getString(R.string.mojo_notebook_view_note)
                    }
                    NotebookLaunchMode.EDIT, NotebookLaunchMode.EDIT_FROM_POPUP -> {
                        setCreateModeLayout()
                        context.getString(R.string.mojo_notebook_edit_mode)
                    }
                    NotebookLaunchMode.STUDENT_SHARED_NOTE -> {
                        setStudentSharedMode()
                        context.getString(R.string.mojo_notebook_view_instructor_note)
                    }
                    NotebookLaunchMode.INSTRUCTOR_SHARED_NOTE -> {
                        setSharedBlueMode()
                        context.getString(R.string.mojo_notebook_view_instructor_note)
                    }
                    else -> {
                        setCreateModeLayout()
                        context.getString(R.string.mojo_notebook_edit_mode)
                    }
                }
                screenTitle.apply {
                    text = message
                    // The heading gets a heading accessibility delegate and speaks its own text.
                    ViewCompat.setAccessibilityDelegate(this, ChapterHeadingAccessibilityDelegate(this))
                    contentDescription = text
                }
            }
        }

    private var onTitleChangedListener: ((String) -> Unit)? = null
    private var onEditSaveListener: ((note: Note, launchMode: NotebookLaunchMode) -> Unit)? = null
    private var onSaveListener: ((note: Note, launchMode: NotebookLaunchMode) -> Unit)? = null
    private var onDeleteListener: ((note: Note) -> Unit)? = null
    private var onDismissListener: (() -> Unit)? = null
    private var onCloseListener: (() -> Unit)? = null
    private var onCancelListener: (() -> Unit)? = null

    /**
     * Delegates straight to the highlight view, so it holds no state of its own.
     */
    var mediaCallback: MediaUrlResolver?
        get() = highlightView.mediaCallback
        set(callback) {
            highlightView.mediaCallback = callback
        }

    /**
     * Set by bindNote.
     */
    private var noteLoaded = false
    /**
     * Mirrors the Save button state; the share switch listener acts only while it is true.
     */
    private var noteSaveEnabled = false
    /**
     * Colour names used throughout are "Yellow", "Green", "Pink", "Blue" and "Nocolor", compared
     * case-insensitively in change detection.
     */
    private var noteColor: String = "Nocolor"

    init {
        // Removed again in onDetachedFromWindow.
        noteContainer.viewTreeObserver.addOnGlobalLayoutListener(this)

        // Title edit text listener
        titleEditText.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_ENTER }
        // The key listener above returns true for Enter, consuming it so the title cannot take
        // line breaks.
        titleEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Reports every title edit to the host and shows the hint again only once the title is
            // empty.
            override fun afterTextChanged(s: Editable?) {
                s?.let { editable ->
                    val title = editable.toString()
                    onTitleChangedListener?.invoke(title)
                    titleEditText.hint = if (title.isEmpty()) {
                        context.getString(R.string.create_note_title_hint)
                    } else null
                }
            }
        })

        highlightView.setActionCallback {
            fromNotebookTour = false
        }

        val titleChapter = titleChapterText.resources.getString(R.string.ally_chapter_heading)
        ViewCompat.setAccessibilityDelegate(titleChapterText, ChapterHeadingAccessibilityDelegate(titleChapterText))

        // A press dismisses the tour popup, and any touch collapses an open chapter list so the
        // editor is usable.
        noteEditorView.setTouchListener { event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                fromNotebookTour = false
            }
            if (chapterList.visibility == View.VISIBLE) {
                chapterList.visibility = View.GONE
            }
        }

        // Typing and clicks in the editor both recompute whether Save should be enabled.
        noteEditorView.setTextChangeListener {
            updateSaveEnabled()
        }

        noteEditorView.setClickListener {
            updateSaveEnabled()
        }

        // The share switch follows the editor's enabled state.
        noteEditorView.setEnabledChangeListener { enabled ->
            shareSwitch.isEnabled = enabled
            shareSwitch.isClickable = enabled
        }

        // At construction the flag still has its default false, so the popup starts hidden.
        tourPopupView.visibility = if (fromNotebookTour) View.VISIBLE else View.GONE
        // The primary action hides the tour before telling the host it was dismissed; the
        // secondary action only reports close.
        tourPopupView.setPrimaryAction {
            fromNotebookTour = false
            onDismissListener?.invoke()
        }
        tourPopupView.setSecondaryAction {
            onCloseListener?.invoke()
        }

        // Any id other than the three swatches, including a cleared group, maps to "Nocolor".
        findViewById<RadioGroup>(R.id.radioColorGroup).setOnCheckedChangeListener { _, checkedId ->
            noteColor = when (checkedId) {
                R.id.rdYellow -> "Yellow"
                R.id.rdGreen -> "Green"
                R.id.rdPink -> "Pink"
                else -> "Nocolor"
            }
            // Only highlighted notes are rebound and re-checked for Save; for plain notes the
            // colour is just stored for buildNote.
            note?.let { n ->
                n.highlightContent?.let { content ->
                    updateSaveEnabled()
                    highlightView.bindContent(
                        content = content,
                        selectedColor = noteColor,
                        noteColor = context.getThemeColor(n.getNoteColor(noteColor)),
                        noteStripColor = context.getThemeColor(n.getNoteStripColor(noteColor))
                    )
                }
            }
        }

        // Save button
        saveButton.apply {
            contentDescription = resources.getString(R.string.action_save)
            ViewCompat.setAccessibilityDelegate(this, ActionButtonAccessibilityDelegate(this))
            // Save routes to onSaveListener, the close button to onEditSaveListener; both hide the
            // keyboard first.
            setOnClickListener { saveNote() }
        }
        // Nothing has been edited yet, so Save starts disabled.
        disableSaveButton()

        // Delete button
        deleteButton.apply {
            contentDescription = resources.getString(R.string.action_delete)
            ViewCompat.setAccessibilityDelegate(this, ActionButtonAccessibilityDelegate(this))
            setOnClickListener {
                val inputMethodManager =
                    this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Hides the keyboard, then hands the current baseline note to the delete listener.
                inputMethodManager.hideSoftInputFromWindow(this.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                onDeleteListener?.invoke(note!!)
            }
        }

        // Close button
        findViewById<AppCompatImageView>(R.id.btn_close).apply {
            contentDescription = resources.getString(R.string.ally_notebook_navigate_close)
            ViewCompat.setAccessibilityDelegate(this, ActionButtonAccessibilityDelegate(this))
            setOnClickListener { saveNoteFromMenu() }
        }

        // Chapter selector
        if (!legacyCustomNote) {
            // The selector toggles the chapter list; arrow icon and background show whether it is
            // open.
            chapterSelectorText.setOnClickListener {
                if (chapterList.visibility == View.VISIBLE) {
                    chapterList.visibility = View.GONE
                    chapterSelectorText.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.ic_mojo_notebook_filter_down_arrow_6dp, 0
                    )
                    chapterSelectorText.compoundDrawablePadding =
                        chapterSelectorText.resources.getDimensionPixelSize(R.dimen.notecard_filter_arrow_padding)
                    chapterSelectorText.setBackgroundResource(R.drawable.bg_mojo_notebook_editorview_chapter_unselected)

                    // On collapse the first selected chapter becomes current; with none selected
                    // the result is null, which the setter ignores, so the label stays.
                    chapterItem = chapterAllList.firstOrNull { it.isSelected }
                } else {
                    chapterSelectorText.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.ic_mojo_notebook_filter_up_arrow_6dp, 0
                    )
                    chapterSelectorText.compoundDrawablePadding =
                        chapterSelectorText.resources.getDimensionPixelSize(R.dimen.notecard_filter_arrow_padding)
                    chapterSelectorText.setBackgroundResource(R.drawable.bg_mojo_notebook_editorview_chapter_selected)
                    // Opening the list also hides the keyboard so the list is not covered.
                    chapterList.visibility = View.VISIBLE

                    val imm = chapterList.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(chapterList.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

                    // A tap selects only the tapped chapter; a deselect leaves every item
                    // unselected, the list closes and the current chapter stays, because null is
                    // ignored.
                    chapterList.setStateChangeListener { currentChapter, isSelected ->
                        chapterAllList.forEachIndexed { index, item ->
                            chapterAllList[index] = item.copy(isSelected = currentChapter == item && isSelected)
                        }
                        chapterList.chapterListAdapter.notifyDataSetChanged()
                        chapterList.visibility = View.GONE
                        chapterItem = chapterAllList.firstOrNull { it.isSelected }
                    }
                    // While open, the selector announces itself as collapsible; updateChapterLabel
                    // resets it to the expand wording.
                    chapterSelectorText.contentDescription = chapterSelectorText.resources.getString(
                        R.string.a11y_affiliate_message,
                        chapterSelectorText.resources.getString(R.string.ally_notebook_filter_collapse),
                        chapterSelectorText.text
                    )
                    ViewCompat.setAccessibilityDelegate(
                        chapterSelectorText,
                        ActionButtonAccessibilityDelegate(chapterSelectorText)
                    )
                }
            }
            chapterSelectorText.alpha = 1.0f
        } else {
            chapterSelectorText.isClickable = false
            chapterSelectorText.alpha = 0.5f
        }

        screenTitle.apply {
            // During construction launchMode is still CREATE, so this always shows the create
            // title until the setter switches mode.
            text = if (launchMode == NotebookLaunchMode.CREATE || launchMode == NotebookLaunchMode.CREATE_FROM_POPUP) {
                context.getString(R.string.mojo_notebook_create_mode)
            } else {
                context.getString(R.string.mojo_notebook_edit_mode)
            }
            ViewCompat.setAccessibilityDelegate(this, ChapterHeadingAccessibilityDelegate(this))
            contentDescription = text
        }
    }

    private fun setCreateModeLayout() {
    }

    /**
     * Shows a single fixed, non-clickable swatch: the yellow button is reused with a blue
     * background and the other two are hidden.
     */
    private fun showBlueHighlight() {
        binding.radioColorGroup.visibility = View.VISIBLE
        greenRadio.visibility = View.GONE
        pinkRadio.visibility = View.GONE
        yellowRadio.visibility = View.VISIBLE
        yellowRadio.setBackgroundResource(R.drawable.ic_mojo_notebook_selector_highlight_blue)
        yellowRadio.isClickable = false
    }

    /**
     * The radio group is hidden and then made visible again by showBlueHighlight, so the net
     * result is the single blue swatch and a checked share switch labelled to unshare.
     */
    private fun setSharedBlueMode() {
        noteColor = "Blue"
        binding.radioColorGroup.visibility = View.GONE
        showBlueHighlight()
        shareSwitch.text = resources.getString(R.string.notebook_markdown_editor_unshare_note)
        shareSwitch.isChecked = true
    }

    /**
     * Students viewing a shared note can change nothing: save, delete, colour, chapter, the editor
     * tab row and the share switch are all hidden or locked.
     */
    private fun setStudentSharedMode() {
        noteColor = "Blue"
        saveButton.visibility = View.GONE
        deleteButton.visibility = View.GONE
        binding.radioColorGroup.visibility = View.GONE
        chapterSelectorText.isClickable = false
        chapterSelectorText.alpha = 0.5f
        binding.noteEditorView.linearLayoutTab.isEnabled = false
        binding.noteEditorView.linearLayoutTab.isClickable = false
        binding.noteEditorView.linearLayoutTab.visibility = View.GONE
        showBlueHighlight()
        shareSwitch.isEnabled = false
        shareSwitch.isClickable = false
        shareSwitch.visibility = View.GONE
    }

    /**
     * Switching back from shared to yellow: the colour becomes "Yellow", all swatches return with
     * yellow checked, and a highlighted note is rebound and rechecked for Save.
     */
    private fun showYellowHighlight() {
        binding.radioColorGroup.visibility = View.VISIBLE
        noteColor = "Yellow"
        showYellowRadio()
        note?.let { n ->
            n.highlightContent?.let { content ->
                updateSaveEnabled()
                highlightView.bindContent(
                    content = content,
                    selectedColor = noteColor,
                    noteColor = context.getThemeColor(n.getNoteColor(noteColor)),
                    noteStripColor = context.getThemeColor(n.getNoteStripColor(noteColor))
                )
            }
        }
    }

    private fun enableSaveButton() {
        saveButton.isEnabled = true
        saveButton.isClickable = true
        saveButton.setBackgroundResource(R.drawable.ic_mojo_notebook_save_button_enable)
        saveButton.setTextColor(saveButton.context.getThemeColor(R.attr.notebookButtonTextColor))
        // Sharing is only possible while there is something to save; disableSaveButton turns the
        // switch off again.
        shareSwitch.isEnabled = true
    }

    /**
     * View-only modes hide Save and colours and lock sharing and the chapter; the delete button is
     * still handled by bindNote.
     */
    private fun setViewOnlyMode() {
        saveButton.visibility = View.GONE
        binding.radioColorGroup.visibility = View.GONE
        showBlueHighlight()
        shareSwitch.isEnabled = false
        chapterSelectorText.isClickable = false
        chapterSelectorText.alpha = 0.5f
    }

    /**
     * Builds a fresh snapshot on every call; it does not change the baseline note.
     */
    fun getNote(): Note = buildNote()

    fun setOnEditSaveListener(listener: (note: Note, launchMode: NotebookLaunchMode) -> Unit) {
        onEditSaveListener = listener
    }

    fun setOnSaveListener(listener: (note: Note, launchMode: NotebookLaunchMode) -> Unit) {
        onSaveListener = listener
    }

    fun setOnDeleteListener(listener: (note: Note) -> Unit) {
        onDeleteListener = listener
    }

    fun setOnDismissListener(listener: () -> Unit) {
        onDismissListener = listener
    }

    fun setOnCloseListener(listener: () -> Unit) {
        onCloseListener = listener
    }

    fun setOnCancelListener(listener: () -> Unit) {
        onCancelListener = listener
    }

    /**
     * Starts from the baseline (or Note.EMPTY before any bind) and overlays the current chapter,
     * editor text and colour, stamped with the current time. The title comes from the baseline,
     * not from the title field. The "No chapter" entry and a missing chapter both give an empty
     * chapter title, matching how stored notes hold "no chapter".
     */
    fun buildNote(): Note {
        val existingNote = note ?: Note.EMPTY
        return existingNote.copy(
            timestamp = System.currentTimeMillis(),
            chapterId = chapterItem?.id,
            chapterTitle = if (chapterItem?.title == "No chapter") "" else chapterItem?.title ?: "",
            title = existingNote.title,
            note = noteEditorView.noteText,
            color = noteColor
        )
    }

    /**
     * Brings the chapter heading, description and toolbar back into the accessibility tree after
     * focus moves.
     */
    private fun updateAccessibilityFocus() {
        findViewById<AppCompatTextView>(R.id.title_chapter_text).importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_YES
        findViewById<AppCompatTextView>(R.id.description_chapter_text).importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_YES
        findViewById<RelativeLayout>(R.id.toolbar_layout).importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
    }

    private fun saveNote() {
        // hide keyboard before saving
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        // build note
        note = buildNote()
        onSaveListener?.invoke(note!!, launchMode)
    }

    /**
     * The "No chapter" entry shows the localized no-chapter text; any other title is shown as is.
     */
    private fun updateChapterLabel(chapterItem: ChapterItem?) {
        val chapterTitle = when {
            chapterItem?.title == "No chapter" ->
                resources.getString(R.string.create_note_title_no_chapter)
            else -> chapterItem?.title
        }
        chapterSelectorText.text = chapterTitle
        chapterSelectorText.contentDescription = resources.getString(
            R.string.a11y_affiliate_message,
            resources.getString(R.string.ally_notebook_filter_expand),
            chapterSelectorText.text
        )
        ViewCompat.setAccessibilityDelegate(chapterSelectorText, ActionButtonAccessibilityDelegate(chapterSelectorText))
        updateSaveEnabled()
    }

    private fun setTourVisible(doVisit: Boolean) {
        tourPopupView.visibility = if (doVisit) View.VISIBLE else View.GONE
    }

    /**
     * Decides whether Save is enabled by comparing the built note with the baseline. Chapter and
     * text are compared with the baseline trimmed. Example in EDIT: a plain note with title "Math
     * " and text "abc " is unchanged when the chapter is still "Math" and the editor holds "abc".
     * Picking Green over a stored "yellow" marks colour changed. A baseline with no colour counts
     * as changed unless the current colour is "Nocolor". Clearing the text of a plain note
     * disables Save, since the override below also drops chapter and colour changes.
     */
    private fun updateSaveEnabled() {
        val buildNote = buildNote()
        val note = this.note
        val isExistingHighlightedNote = note?.highlightContent != null
        var chapterChanged = !isExistingHighlightedNote && note != null &&
            buildNote.chapterTitle != note.chapterTitle.trim()
        var colorChanged = if (buildNote.color.isNullOrEmpty()) false
            else note != null && (note.color?.let { !buildNote.color.equals(it, true) }
                ?: !buildNote.color.equals("Nocolor", true))
        // For highlighted notes, a change is new text where there was none, text that differs from
        // the trimmed baseline, or emptied text where the baseline had some.
        val contentChanged = if (isExistingHighlightedNote) {
            (note?.note == null && !buildNote.note.isNullOrEmpty()) ||
                (note?.note?.let { buildNote.note != it.trim() } == true) ||
                (buildNote.note?.isEmpty() == true && note?.note?.trim()?.isNotEmpty() == true)
        } else false
        val plainNoteChanged = !isExistingHighlightedNote && !buildNote.note.isNullOrEmpty() &&
            note != null && buildNote.note != note.note?.trim()
        val highlightChanged = contentChanged || plainNoteChanged

        // An empty plain note never counts as a chapter or color change
        if (!isExistingHighlightedNote && buildNote.note?.isEmpty() == true) {
            chapterChanged = false
            colorChanged = false
        }

        // Create modes ignore chapter-only changes, edit modes count all three, an instructor's
        // shared note counts only highlight text changes, and every other mode never enables Save.
        val enableSave = when (launchMode) {
            NotebookLaunchMode.CREATE, NotebookLaunchMode.CREATE_FROM_POPUP ->
                highlightChanged || colorChanged
            NotebookLaunchMode.EDIT, NotebookLaunchMode.EDIT_FROM_POPUP ->
                chapterChanged || colorChanged || highlightChanged
            NotebookLaunchMode.INSTRUCTOR_SHARED_NOTE -> contentChanged
            else -> false
        }
        setEnableNoteSave(enableSave)
    }

    /**
     * Keeps the flag and the button look together; restore calls this directly with the saved
     * button state.
     */
    private fun setEnableNoteSave(enabled: Boolean) {
        noteSaveEnabled = enabled
        if (noteSaveEnabled) enableSaveButton() else disableSaveButton()
    }

    private fun saveNoteFromMenu() {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        // build note
        val updatedNote = buildNote()
        onEditSaveListener?.invoke(updatedNote, launchMode)
    }

    private fun showYellowRadio() {
        binding.radioColorGroup.visibility = View.VISIBLE
        greenRadio.visibility = View.VISIBLE
        pinkRadio.visibility = View.VISIBLE
        yellowRadio.visibility = View.VISIBLE
        yellowRadio.setBackgroundResource(R.drawable.ic_mojo_notebook_selector_highlight_yellow)
        // Checking yellow fires the radio group listener if the check state actually changes,
        // which sets noteColor and rebinds a highlight.
        yellowRadio.isChecked = true
    }

    private fun disableSaveButton() {
        saveButton.isEnabled = false
        saveButton.isClickable = false
        saveButton.setBackgroundResource(R.drawable.ic_mojo_noteook_save_button_disable)
        saveButton.setTextColor(saveButton.context.getThemeColor(R.attr.notebookButtonDisableTextColor))
        shareSwitch.isEnabled = false
    }

    /**
     * A value of -1 means "keep the current icon". The delete icon chosen depends on launchMode at
     * call time, so call this after the mode is set; in other modes the delete icon is left alone.
     */
    fun applyScreenInfo(notebookScreenItemInfo: NotebookScreenInfoList?) {
        notebookScreenItemInfo?.let {
            if (it.closeIcon != -1) {
                findViewById<AppCompatImageView>(R.id.btn_close).setImageResource(it.closeIcon)
            }
            if (it.saveButtonText != null) {
                saveButton.text = it.saveButtonText
                saveButton.contentDescription = it.saveButtonText
            }
        }
        if ((launchMode == NotebookLaunchMode.CREATE || launchMode == NotebookLaunchMode.CREATE_FROM_POPUP) &&
            notebookScreenItemInfo != null && notebookScreenItemInfo.deleteIconDisabled != -1) {
            deleteButton.setImageResource(notebookScreenItemInfo.deleteIconDisabled)
        }
        if ((launchMode == NotebookLaunchMode.EDIT || launchMode == NotebookLaunchMode.EDIT_FROM_POPUP) &&
            notebookScreenItemInfo != null && notebookScreenItemInfo.deleteIcon != -1) {
            deleteButton.setImageResource(notebookScreenItemInfo.deleteIcon)
        }
    }

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    /**
     * Moves the owned lifecycle to RESUMED on attach; detach walks it back to DESTROYED.
     */
    @SuppressLint("CheckResult")
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        // Chapters are loaded only for plain notes; a highlighted note shows no chapter picker.
        if (note?.highlightContent == null) {
            compositeDisposable.add((chapterProvider?.fetchChapters()
                ?.onErrorReturnItem(Chapters("", "", listOf())) as Observable<Chapters>)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    val items = result.items
                    // An error is turned into an empty result, and an empty list leaves the
                    // current chapters untouched.
                    if (!items.isNullOrEmpty()) {
                        // A chapter marked selected by the source wins; otherwise the current
                        // chapterItem decides by title. Example: items A and B with none selected
                        // and chapterItem titled "B" give No chapter=false, A=false, B=true.
                        val selectedItem = items.firstOrNull { chapter -> chapter.isSelected }
                        val isNoSelected = if (selectedItem == null) {
                            chapterItem == null || chapterItem?.title == "No chapter"
                        } else {
                            selectedItem.title == "No chapter"
                        }
                        chapterAllList = ArrayList<ChapterItem>().apply {
                            add(ChapterItem(title = "No chapter", isSelected = isNoSelected))
                            items.forEach { chapter ->
                                val chapterSelected = if (selectedItem == null) {
                                    chapterItem?.title == chapter.title
                                } else {
                                    selectedItem.title == chapter.title
                                }
                                add(chapter.copy(isSelected = chapterSelected))
                            }
                        }
                        chapterList.setValues(chapterAllList)
                    }
                })
        }
    }

    /**
     * Clearing the disposables drops an in-flight chapter fetch so its result never touches a
     * detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        compositeDisposable.clear()
        noteContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    /**
     * Records the right and bottom edges of the window area left visible, for example while the
     * keyboard is open.
     */
    override fun onGlobalLayout() {
        val rect = Rect()
        noteContainer.getWindowVisibleDisplayFrame(rect)
        windowBottom = rect.bottom
        windowRight = rect.right
    }

    /**
     * Restore order matters: updatedNote is set before bindNote, so the baseline note is not
     * replaced, and the chapter is reapplied afterwards.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is NoteViewSavedState) {
            super.onRestoreInstanceState(state.parentState)
            state.note?.let { note ->
                updatedNote = note
                bindNote(note)
            }
            chapterItem = state.chapterItem
            // The save state is restored from the saved button state, after the launch mode, tour
            // flag and pane mode.
            fromNotebookTour = state.isFromNotebookTour
            // Besides re-laying out the controls, the mode setter disables Save on a real change,
            // as bindNote does, so the saved button state has to be reapplied last.
            launchMode = state.launchModeSave
            noteEditorView.paneMode = state.paneMode
            enableMarkdown = state.enableMarkdown
            setEnableNoteSave(state.isNoteEdited)
        }
    }

    /**
     * Unlike buildNote, this snapshot takes the title from the title field and keeps the baseline
     * timestamp; with no baseline note, no note is saved.
     */
    override fun onSaveInstanceState(): Parcelable {
        val initialNote = note
        val title = titleEditText.text.toString()
        val updatedNote = initialNote?.copy(
            chapterId = chapterItem?.id,
            chapterTitle = if (chapterItem?.title == "No chapter") "" else chapterItem?.title ?: "",
            title = title,
            note = noteEditorView.noteText,
            color = noteColor
        )
        this.updatedNote = updatedNote
        val savedMode = launchMode
        val savedPaneMode = noteEditorView.paneMode
        return NoteViewSavedState(
            parentState = super.onSaveInstanceState()!!,
            note = this@MojoNoteEditorView.updatedNote,
            chapterItem = chapterItem,
            isNoteEdited = saveButton.isEnabled,
            isFromNotebookTour = fromNotebookTour,
            launchModeSave = savedMode,
            paneMode = savedPaneMode,
            enableMarkdown = enableMarkdown
        )
    }

    /**
     * Fills the editor from a note and configures controls for the current launchMode. It decides
     * highlight versus plain layout, colour, delete availability, chapter label, focus and share
     * behaviour, and finishes with Save disabled, so binding alone never counts as an edit.
     */
    fun bindNote(note: Note) {
        noteLoaded = true
        if (updatedNote == null) {
            this.note = note
        }

        // A highlighted note shows the highlight block and hides the chapter picker; a plain note
        // does the reverse.
        val visibility = if (note.highlightContent == null) GONE else VISIBLE
        highlightLayout.visibility = visibility
        highlightHeaderText.visibility = visibility
        highlightView.visibility = visibility
        editorChapterLayout.visibility = if (note.highlightContent == null) VISIBLE else GONE

        when (launchMode) {
            NotebookLaunchMode.EDIT, NotebookLaunchMode.EDIT_FROM_POPUP,
            NotebookLaunchMode.VIEW_FROM_POPUP, NotebookLaunchMode.MODE_VIEW_NOTE,
            NotebookLaunchMode.CREATE, NotebookLaunchMode.CREATE_FROM_POPUP -> {
                // The highlight is drawn with the current noteColor first; checking a radio below
                // then fires the group listener, which stores the new colour and redraws. A button
                // that is already checked does not fire it.
                note.highlightContent?.let { content ->
                    highlightView.bindContent(
                        content = content,
                        selectedColor = noteColor,
                        noteColor = context.getThemeColor(note.getNoteColor(noteColor)),
                        noteStripColor = context.getThemeColor(note.getNoteStripColor(noteColor))
                    )
                    when {
                        note.color.equals("Green", true) -> binding.rdGreen.isChecked = true
                        note.color.equals("Pink", true) -> binding.rdPink.isChecked = true
                        note.color.equals("Yellow", true) -> binding.rdYellow.isChecked = true
                        // A missing colour defaults to yellow; any other stored value, such as
                        // "Blue", leaves the radios as they are.
                        note.color == null -> binding.rdYellow.isChecked = true
                    }
                }
            }
            // Shared notes are always drawn blue whatever colour the note carries.
            NotebookLaunchMode.STUDENT_SHARED_NOTE, NotebookLaunchMode.INSTRUCTOR_SHARED_NOTE -> {
                note.highlightContent?.let { content ->
                    highlightView.bindContent(
                        content = content,
                        selectedColor = "Blue",
                        noteColor = context.getThemeColor(note.getNoteColor("Blue")),
                        noteStripColor = context.getThemeColor(note.getNoteStripColor("Blue"))
                    )
                }
            }
            else -> {}
        }

        val isCreateMode = launchMode == NotebookLaunchMode.CREATE ||
            launchMode == NotebookLaunchMode.CREATE_FROM_POPUP
        // In create modes an editable note gets a visible but disabled, half-transparent delete
        // button; in other non-student modes it is fully enabled.
        val isEditInstructorNote = isCreateMode && note.editable
        if (launchMode == NotebookLaunchMode.STUDENT_SHARED_NOTE) {
            deleteButton.visibility = View.GONE
        } else {
            deleteButton.visibility = View.VISIBLE
            if (isEditInstructorNote) {
                deleteButton.apply {
                    isEnabled = false
                    isClickable = false
                    alpha = 0.5f
                }
            } else {
                deleteButton.apply {
                    isEnabled = true
                    isClickable = true
                    alpha = 1.0f
                }
            }
        }

        note.note?.let { noteText ->
            noteEditorView.setValue(noteText)
        }

        // A "Blank" or empty chapter title shows the localized no-chapter text; otherwise the
        // title is rendered as HTML.
        if (note.chapterTitle != "Blank" &&
            note.chapterTitle.isNotEmpty()) {
            chapterSelectorText.setHtmlText(note.chapterTitle)
        } else {
            chapterSelectorText.text = resources.getString(R.string.create_note_title_no_chapter)
        }

        if (!legacyCustomNote) {
            chapterSelectorText.isClickable = true
            chapterSelectorText.alpha = 1.0f
        } else {
            chapterSelectorText.isClickable = false
            chapterSelectorText.alpha = 0.5f
        }

        // Title focus
        if (chapterSelectorText.visibility == VISIBLE) {
            // Making the selector focusable is posted so it happens after the current layout work.
            chapterSelectorText.post { chapterSelectorText.isFocusable = true }
        } else if (titleEditText.visibility == VISIBLE) {
            val text = titleEditText.text
            if (text != null) {
                titleEditText.setSelection(text.length)
            }
        }

        // Binding must not count as an edit, so Save is disabled again after the editor was
        // filled.
        disableSaveButton()
        post {
            // Posted so the host learns the title only after the current pass finishes.
            onTitleChangedListener?.invoke(titleEditText.text.toString())
        }

        tourPopupView.visibility = if (fromNotebookTour) VISIBLE else GONE

        // With an active chapter picker, focus and an accessibility focus event go to it after a
        // 300 ms delay; otherwise editable modes focus the editor at once and view-only modes move
        // no focus.
        if (chapterSelectorText.isClickable && editorChapterLayout.visibility == VISIBLE) {
            chapterSelectorText.postDelayed({
                chapterSelectorText.requestFocus()
                chapterSelectorText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                updateAccessibilityFocus()
            }, 300)
        } else {
            if (launchMode != NotebookLaunchMode.VIEW_FROM_POPUP && launchMode != NotebookLaunchMode.MODE_VIEW_NOTE) {
                noteEditorView.requestEditorFocus()
                updateAccessibilityFocus()
            }
        }

        val trackDrawable = ContextCompat.getDrawable(shareSwitch.context, R.drawable.ic_note_editor_view_track_background)
        val thumbDrawable = ContextCompat.getDrawable(shareSwitch.context, R.drawable.ic_note_editor_thumb_padding)

        shareSwitch.trackDrawable = trackDrawable
        shareSwitch.setThumbDrawable(thumbDrawable)

        // Students get no share listener at all; their switch is hidden by setStudentSharedMode.
        if (launchMode != NotebookLaunchMode.STUDENT_SHARED_NOTE) {
            // Flips only act while Save is enabled. Turning sharing on writes "Blue" into the
            // bound note's colour before rechecking Save; turning it off restores yellow and
            // re-checks the yellow radio.
            shareSwitch.setOnCheckedChangeListener { _, isChecked ->
                if (noteSaveEnabled) {
                    if (isChecked) {
                        setSharedBlueMode()
                        shareSwitch.text = shareSwitch.resources.getString(R.string.notebook_markdown_editor_unshare_note)
                        noteColor = "Blue"
                        note.highlightContent?.let { content ->
                            note.color = noteColor
                            updateSaveEnabled()
                            highlightView.bindContent(
                                content = content,
                                selectedColor = "Blue",
                                noteColor = shareSwitch.context.getThemeColor(note.getNoteColor("Blue")),
                                noteStripColor = shareSwitch.context.getThemeColor(note.getNoteStripColor("Blue"))
                            )
                        }
                    } else {
                        showYellowHighlight()
                        note.highlightContent?.let { content ->
                            updateSaveEnabled()
                            highlightView.bindContent(
                                content = content,
                                selectedColor = noteColor,
                                noteColor = shareSwitch.context.getThemeColor(note.getNoteColor(noteColor)),
                                noteStripColor = shareSwitch.context.getThemeColor(note.getNoteStripColor(noteColor))
                            )
                        }
                        yellowRadio.isChecked = true
                        shareSwitch.text = shareSwitch.resources.getString(R.string.notebook_markdown_editor_share_note)
                    }
                }
            }
        }
    }
}
