/*
 * Hosts a MojoNoteEditorView for creating or editing a note. newInstance writes the note, launch
 * mode, legacy and markdown flags and user role into the arguments Bundle, and sets the media
 * resolver directly. onViewCreated reads the Bundle, configures the editor, works out a chapter
 * item and sends every editor event to the hosting activity. That activity must implement
 * NoteCreateEditCallback and ChapterSource, since the fragment never saves or deletes notes
 * itself.
 */
package app.notebook.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.ChapterItem
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookLaunchMode
import com.dratetia.ada.notebook.model.NotebookScreenInfoList
import com.dratetia.ada.notebook.ui.widget.MojoNoteEditorView
import notebook.divider.MediaUrlResolver
import app.notebook.repository.ChapterSource

class NoteCreateEditFragment : Fragment() {

    private lateinit var mojoNoteEditorView: MojoNoteEditorView
    private var note: Note? = null
    /**
     * Unlike the other settings, this resolver is not in the arguments Bundle; it lives only in
     * this field and is set through setMediaCallback.
     */
    private var mediaCallback: MediaUrlResolver? = null
    private var screenInfoList: NotebookScreenInfoList? = null
    private var launchMode: NotebookLaunchMode = NotebookLaunchMode.CREATE
    /**
     * onViewCreated derives this value only while it is still null, so once set it is kept when
     * the view is recreated.
     */
    private var chapterItem: ChapterItem? = null
    private var legacyCustomNote = false
    private var userRoleType = ""
    private var enableMarkdown: Boolean = true

    companion object {
        fun newInstance(
            note: Note, launchMode: NotebookLaunchMode,
            isLegacyCustomNote: Boolean,
            mediaCallback: MediaUrlResolver? = null,
            enableMarkdown: Boolean = true,
            userRoleType: String?
        ) = NoteCreateEditFragment().apply {
            arguments = Bundle().apply {
                putParcelable(KEY_MODEL_NOTE, note)
                putSerializable(KEY_NOTE_LAUNCH_MODE, launchMode)
                putBoolean(KEY_LEGACY_CUSTOM_NOTE, isLegacyCustomNote)
                putBoolean(KEY_ENABLE_MARKDOWN, enableMarkdown)
                // A null role is stored as null. Reading it back with a "" default turns it into
                // an empty string, so the student check matches nothing.
                putString(Companion.KEY_USER_ROLE_TYPE, userRoleType)
            }
            setMediaCallback(mediaCallback)
        }

        const val KEY_MODEL_NOTE = "NoteCreateEditFragment.noteData"
        const val KEY_NOTE_LAUNCH_MODE = "NoteCreateEditFragment.noteLaunchMode"
        const val KEY_LEGACY_CUSTOM_NOTE = "NoteCreateEditFragment.legacycustomnote"
        const val KEY_ENABLE_MARKDOWN = "NoteCreateEditFragment.enableMarkdown"
        const val KEY_USER_ROLE_TYPE = "user_role_type"

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_note_create_edit, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            note = it.getParcelable(KEY_MODEL_NOTE)
            // A missing or null launch mode falls back to CREATE.
            launchMode =
                it.getSerializable(KEY_NOTE_LAUNCH_MODE) as NotebookLaunchMode? ?: NotebookLaunchMode.CREATE
            legacyCustomNote = it.getBoolean(KEY_LEGACY_CUSTOM_NOTE)
            enableMarkdown = it.getBoolean(KEY_ENABLE_MARKDOWN)
            userRoleType = it.getString(KEY_USER_ROLE_TYPE, "")
        }

        val callback = (activity as NoteCreateEditCallback)
        screenInfoList = callback.screenInfoList
        mojoNoteEditorView = (view.findViewById<MojoNoteEditorView>(R.id.createNoteView))
            .also { editorView ->
                editorView.enableMarkdown = enableMarkdown
                editorView.launchMode = launchMode
                editorView.applyScreenInfo(screenInfoList)
                editorView.legacyCustomNote = legacyCustomNote
                // This is a case-sensitive substring test: "student" or "student_lite" give true,
                // while "Student" or "" give false.
                editorView.studentUser = userRoleType.contains("student")
                editorView.fromNotebookTour = false
                note?.let { editorView.bindNote(it) }
                editorView.chapterProvider = activity as ChapterSource
                // A chapter title of "Blank" or "" maps to the placeholder ChapterItem(null, "No
                // chapter", null, true). Any other note, even one with a null title, maps to its
                // own chapterId and chapterTitle, and with no note the item stays null. For
                // example, a title of "" gives the placeholder, while "Algebra" gives
                // ChapterItem(chapterId, "Algebra").
                chapterItem = if (chapterItem == null) {
                    if (note?.chapterTitle == "Blank" || (note?.chapterTitle
                            ?.isEmpty() == true)
                    ) {
                        ChapterItem(null, "No chapter", null, true)
                    } else {
                        val note1 = note
                        if (note1 != null) {
                            ChapterItem(
                                note1.chapterId,
                                note1.chapterTitle
                            )
                        } else {
                            null
                        }
                    }
                } else chapterItem
                editorView.chapterItem = chapterItem
                editorView.mediaCallback = mediaCallback
                // The soft keyboard is hidden from the editor's window first, and only then is the
                // activity told through onKeyboardHidden. HIDE_NOT_ALWAYS leaves the keyboard up
                // if it was forced open.
                editorView.setOnCancelListener {
                    val imm =
                        editorView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(editorView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    (activity as NoteCreateEditCallback).onKeyboardHidden()
                }
                editorView.setOnDismissListener {
                    (activity as NoteCreateEditCallback).onBackClicked()
                }
                editorView.setOnCloseListener {
                    (activity as NoteCreateEditCallback).onDiscardClicked()
                }
                // There are two save paths to the activity: the edit-save listener calls
                // onNoteSubmitted and the save listener calls onNoteUpdated. Each passes the note
                // and mode the editor reports.
                editorView.setOnEditSaveListener { note, mode ->
                    (activity as NoteCreateEditCallback).onNoteSubmitted(note, mode)
                }
                editorView.setOnDeleteListener { note ->
                    (activity as NoteCreateEditCallback).onNoteDeleteRequested(note)
                }
                editorView.setOnSaveListener { note, mode ->
                    (activity as NoteCreateEditCallback).onNoteUpdated(note, mode)
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // If the editor view is still found, buildNote captures its current contents into the note
        // field.
        view?.findViewById<MojoNoteEditorView?>(R.id.createNoteView)?.let { note = it.buildNote() }
    }

    fun setMediaCallback(mediaCallback: MediaUrlResolver?) {
        this.mediaCallback = mediaCallback
    }

    interface NoteCreateEditCallback {
        fun onNoteSubmitted(
            note: Note, mode: NotebookLaunchMode
        )

        fun onNoteUpdated(
            note: Note, mode: NotebookLaunchMode
        )

        fun onNoteDeleteRequested(note: Note)

        val screenInfoList: NotebookScreenInfoList?

        fun onKeyboardHidden()
        fun onBackClicked()
        fun onDiscardClicked()
    }
}
