/*
 * Shows a single note inside a popup-style view with actions to view it in content, edit it and
 * delete it, and reports taps back to the host through callbacks it sets. Assigning note rebinds
 * the inner note view and recomputes which actions are shown from legacyNote and the note's
 * highlightContent, text and editable flag, so mediaCallback, enableMarkdown and legacyNote must
 * be set before note to take effect. The visibility of the actions is saved and restored with the
 * view state, and Escape on any of the wired children hides the whole view.
 */
package com.dratetia.ada.notebook.ui

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import app.ui.ActionButtonAccessibilityDelegate
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.ui.widget.MojoNoteItemView
import notebook.divider.MediaUrlResolver

class NoteItemDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var onEditAction: ((legacyNote: Boolean) -> Unit)? = null
    private var onDeleteAction: (() -> Unit)? = null
    private var onViewInContentAction: (() -> Unit)? = null
    private var onScrollAction: (() -> Unit)? = null
    var note: Note? = null
        set(value) {
            field = value
            // Binds with the current mediaCallback and enableMarkdown, so later changes to those
            // fields don't reach the inner view until note is assigned again.
            noteItemView?.bind(value!!, false, mediaCallback = mediaCallback, enableMarkdown = enableMarkdown)
            noteItemView?.hideOptionButton()

            // The view-in-content action and its divider show only when the note has highlighted
            // content and legacyNote is false; for example non-null highlightContent with
            // legacyNote true hides both.
            val highlightedContent = value?.highlightContent
            if (highlightedContent == null) {
                viewInContent.visibility = GONE
                dividerView.visibility = GONE
            } else {
                if (!legacyNote) {
                    viewInContent.visibility = VISIBLE
                    dividerView.visibility = VISIBLE
                } else {
                    viewInContent.visibility = GONE
                    dividerView.visibility = GONE
                }
            }

            // A null editable flag counts as editable; only an explicit false hides the delete
            // action and, for non-legacy notes, the edit action.
            val isNoteEditable = value?.editable != false
            // Legacy notes ignore the editable flag and show the action, labelled as viewing, only
            // when there is note text; other notes label it new for empty text or edit for
            // existing text.
            if (legacyNote) {
                if (value?.note.isNullOrEmpty()) {
                    editNote.visibility = GONE
                } else {
                    editNote.visibility = VISIBLE
                    editNote.text = editNote.resources.getString(R.string.mojo_notebook_view_note)
                }
            } else {
                editNote.text = if (value?.note.isNullOrEmpty()) {
                    editNote.resources.getString(R.string.mojo_notebook_new_note)
                } else {
                    editNote.resources.getString(R.string.mojo_notebook_edit_mode)
                }
                editNote.visibility = if (isNoteEditable) VISIBLE else GONE
            }
            deleteNote.visibility = if (!isNoteEditable) GONE else VISIBLE
            // Posted with a 100 ms delay so the scroll runs after this setter returns and the new
            // content has had a chance to lay out; it then scrolls to the bottom.
            scrollView.postDelayed({ scrollToEditArea(this) }, 100)
        }
    var mediaCallback: MediaUrlResolver? = null
    var enableMarkdown: Boolean = true
    /**
     * Read when note is assigned and again on each edit tap, so changing it afterwards alters the
     * callback argument but not the actions already shown.
     */
    var legacyNote: Boolean = false

    private var noteItemView: MojoNoteItemView? = null
    private lateinit var dividerView: View
    private lateinit var viewInContent: AppCompatTextView
    private lateinit var editNote: AppCompatTextView
    private lateinit var deleteNote: AppCompatTextView
    private lateinit var scrollView: NestedScrollView

    init {
        // Inflates the layout attached to this FrameLayout, so the findViewById lookups below find
        // the children inside it.
        LayoutInflater.from(context).inflate(R.layout.view_note_popup, this, true)
        isFocusable = false
        // Every interactive child gets the Escape listener; the three action buttons also get an
        // accessibility delegate and a click listener routed to the matching callback.
        noteItemView = findViewById<MojoNoteItemView>(R.id.noteItemView).also {
            it.setUpKeyListener()
        }
        scrollView = findViewById(R.id.scrollView)
        dividerView = findViewById(R.id.divider_viewInContent)
        viewInContent = findViewById<AppCompatTextView>(R.id.viewInContent).apply {
            ViewCompat.setAccessibilityDelegate(this, ActionButtonAccessibilityDelegate(this))
            setOnClickListener { onViewInContentClicked() }
            setUpKeyListener()
        }
        editNote = findViewById<AppCompatTextView>(R.id.editNote).apply {
            ViewCompat.setAccessibilityDelegate(this, ActionButtonAccessibilityDelegate(this))
            setOnClickListener { onEditNoteClicked() }
            setUpKeyListener()
        }
        deleteNote = findViewById<AppCompatTextView>(R.id.deleteNote).apply {
            ViewCompat.setAccessibilityDelegate(this, ActionButtonAccessibilityDelegate(this))
            setOnClickListener { onDeleteNoteClicked() }
            setUpKeyListener()
        }

        // Taps on the scroll view and on the parent layout both fire the same scroll callback.
        scrollView.setOnClickListener { onScrollViewClicked() }
        scrollView.setUpKeyListener()
        findViewById<LinearLayout>(R.id.parent_layout).apply {
            setOnClickListener {
                onContentClicked()
            }
        }.also {
            it.setUpKeyListener()
        }
    }

    /**
     * FOCUS_DOWN makes fullScroll move the given dialog's scroll view to its bottom.
     */
    private fun scrollToEditArea(dialog: NoteItemDialogView) {
        dialog.scrollView.fullScroll(NestedScrollView.FOCUS_DOWN)
    }

    // The Escape key hides the whole dialog.
    private fun View.setUpKeyListener() {
        // Only these four view types get the listener; any other receiver is left unchanged.
        // Returning true consumes Escape, while false lets every other key continue through normal
        // handling.
        when (this) {
            is AppCompatTextView, is NestedScrollView, is LinearLayout, is MojoNoteItemView -> {
                setOnKeyListener { _, keyCode, _ ->
                    if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                        this@NoteItemDialogView.visibility = GONE
                        true
                    } else {
                        false
                    }
                }
            }
        }
    }

    /**
     * Each setter replaces any earlier callback; while one is unset, the matching tap does nothing
     * because of the safe calls below.
     */
    fun setOnScrollAction(scrollAction: () -> Unit) {
        onScrollAction = scrollAction
    }

    fun setOnDeleteAction(deleteAction: () -> Unit) {
        onDeleteAction = deleteAction
    }

    fun setOnEditAction(editAction: (legacyNote: Boolean) -> Unit) {
        onEditAction = editAction
    }

    fun setOnViewInContentAction(viewInContentAction: () -> Unit) {
        onViewInContentAction = viewInContentAction
    }

    private fun onScrollViewClicked() {
        onScrollAction?.invoke()
    }

    private fun onContentClicked() {
        onScrollAction?.invoke()
    }

    private fun onViewInContentClicked() {
        onViewInContentAction?.invoke()
    }

    private fun onEditNoteClicked() {
        // Passes the legacyNote value current at tap time, not the value it had when note was
        // assigned.
        onEditAction?.invoke(legacyNote)
    }

    private fun onDeleteNoteClicked() {
        onDeleteAction?.invoke()
    }

    /**
     * Restores only the visibility of the actions, with the divider following the view-in-content
     * flag; the note itself is not restored here. The cast expects the state produced by
     * onSaveInstanceState.
     */
    override fun onRestoreInstanceState(stateLocal: Parcelable) {
        val state = stateLocal as SavedState
        super.onRestoreInstanceState(state.parentState)

        viewInContent.visibility = if (state.isViewInContainerShown) VISIBLE else GONE
        dividerView.visibility = if (state.isViewInContainerShown) VISIBLE else GONE
        editNote.visibility = if (state.isEditNoteShown) VISIBLE else GONE
        deleteNote.visibility = if (state.isDeleteNoteShown) VISIBLE else GONE
    }

    override fun onSaveInstanceState(): Parcelable {
        // Asserted non-null because SavedState requires a non-null parent state.
        val parcelable = super.onSaveInstanceState()!!
        val isViewInContainerShown = viewInContent.visibility == View.VISIBLE
        val isEditNoteShown = editNote.visibility == View.VISIBLE
        val isDeleteNoteShown = deleteNote.visibility == View.VISIBLE

        return SavedState(parcelable, isViewInContainerShown, isEditNoteShown, isDeleteNoteShown)
    }

    /**
     * Sends a focused accessibility event from the inner note view, so accessibility services can
     * announce the note.
     */
    fun announceNoteItem() {
        noteItemView?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    /**
     * Carries the action visibility flags next to the parent state; the divider has no flag of its
     * own since it always matches view in content.
     */
    private class SavedState(
        val parentState: Parcelable,
        val isViewInContainerShown: Boolean,
        val isEditNoteShown: Boolean,
        val isDeleteNoteShown: Boolean
    ) : View.BaseSavedState(parentState), Parcelable {

        /**
         * Booleans are stored as ints 1 or 0, in the order parent state, view in content, edit,
         * delete, which createFromParcel must read back exactly.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(parentState, flags)
            parcel.writeInt(if (isViewInContainerShown) 1 else 0)
            parcel.writeInt(if (isEditNoteShown) 1 else 0)
            parcel.writeInt(if (isDeleteNoteShown) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState {
                // Any non-zero int reads back as true.
                return SavedState(
                    parcel.readParcelable(SavedState::class.java.classLoader)!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
