/*
 * A RelativeLayout that holds an editable note field, a Markwon-rendered preview of the same text
 * and a switch that flips between them. Setting launchMode or paneMode runs one of the apply*
 * methods, which set visibility, enabled state and the switch's checked state. Toggling the switch
 * sets paneMode, and that change comes back to the switch as the value it already holds. A text
 * watcher enables the switch only while there is text and reports that state through
 * enabledChangeAction. paneMode is kept across state saving through SavedState, but the text and
 * launchMode are not.
 */
package com.dratetia.ada.notebook.ui.widget

import app.ui.ChapterHeadingAccessibilityDelegate
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.NoteEditorPaneMode
import com.dratetia.ada.notebook.model.NotebookLaunchMode
import io.noties.markwon.Markwon
import io.noties.markwon.SoftBreakAddsNewLinePlugin
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import io.noties.markwon.ext.tables.TableAwareMovementMethod
import io.noties.markwon.ext.tables.TablePlugin
import io.noties.markwon.ext.tasklist.TaskListPlugin
import io.noties.markwon.html.HtmlPlugin
import io.noties.markwon.movement.MovementMethodPlugin
import kotlin.jvm.internal.Ref

class MarkdownEditorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private lateinit var markdownTextView: AppCompatTextView
    private lateinit var noteEditText: NoteEditText
    lateinit var linearLayoutTab: SwitchCompat
        private set
    private lateinit var noteHeaderText: AppCompatTextView
    private var textChangeAction: ((CharSequence) -> Unit)? = null
    private var enabledChangeAction: ((Boolean) -> Unit)? = null
    private var touchAction: ((MotionEvent) -> Unit)? = null
    private lateinit var markdownRenderer: Markwon
    private var clickAction: (() -> Unit)? = null

    /**
     * Each mode maps to one apply* method, and assigning the current value does nothing. Because
     * applyStudentSharedMode and applyViewOnlyMode read noteText, set this after setValue so the
     * preview shows the loaded note.
     */
    var launchMode: NotebookLaunchMode = NotebookLaunchMode.CREATE
        set(value) {
            if (field != value) {
                field = value
                when (value) {
                    NotebookLaunchMode.CREATE, NotebookLaunchMode.CREATE_FROM_POPUP -> applyPaneVisibility()
                    NotebookLaunchMode.VIEW_FROM_POPUP, NotebookLaunchMode.MODE_VIEW_NOTE -> applyViewOnlyMode()
                    NotebookLaunchMode.STUDENT_SHARED_NOTE -> applyStudentSharedMode()
                    NotebookLaunchMode.INSTRUCTOR_SHARED_NOTE -> applyPaneModeSwitch()
                    else -> applyPaneVisibility()
                }
            }
        }

    /**
     * EDIT shows the editor. Every other value shows the read-only preview, which re-renders
     * noteText each time.
     */
    var paneMode: NoteEditorPaneMode = NoteEditorPaneMode.EDIT
        set(value) {
            if (field != value) {
                field = value
                if (value == NoteEditorPaneMode.EDIT) {
                    applyPaneVisibility()
                } else {
                    applyViewOnlyMode()
                }
            }
        }

    /**
     * Any change, whether to true or false, makes the switch INVISIBLE, which keeps its layout
     * space. The flag is also read by setValue to choose between rendered and raw text.
     */
    var enableMarkdown: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                linearLayoutTab.visibility = View.INVISIBLE
            }
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_notebook_markdown_editor, this, true)
        linearLayoutTab = findViewById(R.id.linearLayoutTab)
        noteEditText = findViewById(R.id.markdown_edit_text)
        markdownTextView = findViewById(R.id.markdown_text_view)
        noteHeaderText = findViewById(R.id.noteHeaderText)
        val headingLabel = noteHeaderText.resources.getString(R.string.ally_chapter_heading)
        ViewCompat.setAccessibilityDelegate(noteHeaderText, ChapterHeadingAccessibilityDelegate(noteHeaderText))
        val track = ContextCompat.getDrawable(context, R.drawable.ic_note_editor_view_track_background)
        val thumb = ContextCompat.getDrawable(context, R.drawable.ic_note_editor_thumb_padding)
        linearLayoutTab.trackDrawable = track
        linearLayoutTab.thumbDrawable = thumb

        if (launchMode != NotebookLaunchMode.STUDENT_SHARED_NOTE) {
            // CompoundButton calls this only when the checked state actually changes. So when the
            // apply* methods set isChecked to the value it already has, no second callback
            // follows.
            linearLayoutTab.setOnCheckedChangeListener { buttonView, isChecked ->
                onTabCheckedChanged(linearLayoutTab, buttonView, isChecked)
            }
        }
        // Used by TaskListPlugin to draw task-list checkboxes. The !! throws at construction if
        // the drawable cannot be loaded.
        val checkboxDrawable =
            ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.bg_notebook_checkbox,
                context.theme
            )!!
        // MovementMethodPlugin with TableAwareMovementMethod keeps links inside rendered tables
        // clickable. SoftBreakAddsNewLinePlugin turns single newlines into line breaks instead of
        // joining the lines.
        markdownRenderer = Markwon.builder(context)
            .usePlugin(MarkdownStyleConfig())
            .usePlugin(TablePlugin.create(context))
            .usePlugin(MovementMethodPlugin.create(TableAwareMovementMethod.create()))
            .usePlugin(HtmlPlugin.create())
            .usePlugin(StrikethroughPlugin.create())
            .usePlugin(SoftBreakAddsNewLinePlugin.create())
            .usePlugin(TaskListPlugin.create(checkboxDrawable))
            .build()

        noteEditText.setOnTouchListener { view, event ->
            onEditorTouch(view, event)
        }
        noteEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                textChangeAction?.invoke(s)
                // This checks the untrimmed text. For example, "  " enables the switch even though
                // noteText is "".
                linearLayoutTab.isEnabled = noteEditText.text.toString().isNotEmpty()
                enabledChangeAction?.invoke(linearLayoutTab.isEnabled)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // clickAction is read when the action runs, so a listener set later through
        // setClickListener still takes effect.
        noteEditText.setPendingAction {
            clickAction?.invoke()
        }

        noteEditText.setSelection(noteEditText.length())
    }

    /**
     * In VISUAL it renders the current trimmed text before showing the preview. The EDIT branch
     * re-enables the field, which undoes the disabling done by applyViewOnlyMode or
     * applyStudentSharedMode.
     */
    private fun applyPaneVisibility() {
        if (paneMode == NoteEditorPaneMode.VISUAL) {
            markdownTextView.isVisible = true
            markdownRenderer.setMarkdown(markdownTextView, noteText)
            noteEditText.isVisible = false
            linearLayoutTab.isChecked = true
        } else {
            noteEditText.isVisible = true
            noteEditText.isEnabled = true
            markdownTextView.isVisible = false
            linearLayoutTab.isChecked = false
        }
    }

    /**
     * This does the same as applyPaneVisibility but also reports whether the preview is showing.
     * The launchMode setter ignores that result.
     */
    private fun applyPaneModeSwitch(): Boolean {
        if (paneMode == NoteEditorPaneMode.VISUAL) {
            markdownTextView.isVisible = true
            markdownRenderer.setMarkdown(markdownTextView, noteText)
            noteEditText.isVisible = false
            linearLayoutTab.isChecked = true
            return true
        } else {
            noteEditText.isVisible = true
            noteEditText.isEnabled = true
            markdownTextView.isVisible = false
            linearLayoutTab.isChecked = false
            return false
        }
    }

    /**
     * This locks the view into the preview and reports false to enabledChangeAction. Later
     * setValue calls and text changes set isEnabled again from the text, so this lock on enabled
     * holds only when it runs after them. isClickable stays false either way.
     */
    private fun applyStudentSharedMode() {
        markdownTextView.isVisible = true
        markdownRenderer.setMarkdown(markdownTextView, noteText)
        noteEditText.isVisible = false
        noteEditText.isEnabled = false
        linearLayoutTab.isEnabled = false
        enabledChangeAction?.invoke(linearLayoutTab.isEnabled)
        linearLayoutTab.isClickable = false
        linearLayoutTab.isChecked = true
    }

    /**
     * The switch stays enabled here. Unchecking it sets paneMode to EDIT, and applyPaneVisibility
     * then makes the field editable again.
     */
    private fun applyViewOnlyMode() {
        markdownTextView.isVisible = true
        markdownRenderer.setMarkdown(markdownTextView, noteText)
        noteEditText.isVisible = false
        noteEditText.isEnabled = false
        linearLayoutTab.isChecked = true
    }

    private fun onTabCheckedChanged(
        toggleButton: SwitchCompat,
        compoundButton: CompoundButton,
        isChecked: Boolean
    ) {
        // paneMode is assigned first, so the preview is already rendered when the keyboard is
        // hidden. HIDE_NOT_ALWAYS still hides a keyboard that was shown with SHOW_IMPLICIT, as
        // requestEditorFocus does.
        if (isChecked) {
            paneMode = NoteEditorPaneMode.VISUAL
            val imm =
                toggleButton.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(toggleButton.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        } else {
            paneMode = NoteEditorPaneMode.EDIT
        }
    }

    private fun onEditorTouch(view: View?, event: MotionEvent): Boolean {
        touchAction?.invoke(event)
        // The touch is passed on to the field's own onTouchEvent so cursor placement and selection
        // keep working. With a null view the event counts as consumed.
        return view?.onTouchEvent(event) ?: true
    }

    private fun onEditFocusChanged(isInitialFocus: Ref.BooleanRef, hasFocus: Boolean) {
        // This is to remove hint text once user tapped on edit box.
        if (hasFocus && isInitialFocus.element) {
            noteEditText.postDelayed({
                noteEditText.hint = null
            }, 1000)
            isInitialFocus.element = false
        }
    }

    val noteText: String
        get() = noteEditText.text.toString().trim()

    override fun onRestoreInstanceState(state: Parcelable) {
        // The cast throws ClassCastException if the state was not written by onSaveInstanceState.
        // Assigning paneMode re-applies the panes only when the restored value differs from the
        // current one.
        val restoreState = state as SavedState
        super.onRestoreInstanceState(restoreState.parentState)
        paneMode = restoreState.paneMode
    }

    override fun onSaveInstanceState(): Parcelable {
        return SavedState(super.onSaveInstanceState()!!, paneMode)
    }

    fun setTextChangeListener(listener: (CharSequence) -> Unit) {
        textChangeAction = listener
    }

    fun setTouchListener(listener: (MotionEvent) -> Unit) {
        touchAction = listener
    }

    fun setEnabledChangeListener(listener: ((Boolean) -> Unit)?) {
        enabledChangeAction = listener
    }

    fun setClickListener(listener: () -> Unit) {
        clickAction = listener
    }

    /**
     * Each call creates a new first-focus flag and replaces the focus listener. The preview here
     * is built from the untrimmed note, while the apply* methods use the trimmed noteText.
     */
    fun setValue(note: String) {
        val isInitialFocus = Ref.BooleanRef()
        isInitialFocus.element = true
        noteEditText.setText(note)
        linearLayoutTab.isEnabled = noteEditText.text.toString().isNotEmpty()
        enabledChangeAction?.invoke(linearLayoutTab.isEnabled)
        if (enableMarkdown) {
            markdownRenderer.setMarkdown(markdownTextView, note)
        } else {
            markdownTextView.text = note
        }
        // This puts the cursor after the last character of the loaded text.
        noteEditText.setSelection(noteEditText.length())
        noteEditText.setOnFocusChangeListener { v, hasFocus ->
            onEditFocusChanged(
                isInitialFocus = isInitialFocus,
                hasFocus = hasFocus
            )
        }
    }

    fun requestEditorFocus() {
        noteEditText.requestFocus()
        // The keyboard is requested 200 ms after focus, posted on the field.
        noteEditText.postDelayed({
            val imm =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(noteEditText, InputMethodManager.SHOW_IMPLICIT)
        }, 200)
    }

    /**
     * The parent state is written first and the enum name second. createFromParcel must read them
     * back in that same order.
     */
    private class SavedState(
        val parentState: Parcelable,
        val paneMode: NoteEditorPaneMode
    ) :
        View.BaseSavedState(parentState), Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(parentState, flags)
            out.writeString(paneMode.name)
        }

        class SavedStateCreator : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel) = SavedState(
                parcel.readParcelable(SavedState::class.java.classLoader)!!,
                NoteEditorPaneMode.valueOf(parcel.readString()!!)
            )

            override fun newArray(size: Int): Array<out SavedState?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = SavedStateCreator()
        }
    }
}
