/*
 * Handles a tap on a note in the notebook list: it records the tap for analytics, then either
 * opens the create/edit note screen or navigates to the note in the book. Notes with no highlight
 * content go to the editor, as do legacy notes, whose course or book id contains the stored legacy
 * book id. Any other note navigates only when its id parses as a Long.
 */
package com.melvivik.vegareader.view

import android.text.TextUtils
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.analytics.AnalyticsEvents.LaunchLocation
import com.melvivik.vegareader.analytics.AnalyticsEvents.NotebookAction
import com.melvivik.vegareader.auth.DataManager
import com.dratetia.ada.notebook.model.Color
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookLaunchMode
import com.dratetia.ada.notebook.ui.widget.MojoNotebookView
import com.dratetia.study.model.enums.StudyThemeMode

internal class NoteTapHandler(
    private val binding: MojoNotebookView,
    private val fragment: NotebookFragment)
    : (
    String?,
    Note,
    NotebookLaunchMode
) -> Unit {
    override fun invoke(
        courseOrBookId: String?,
        note: Note,
        launchMode: NotebookLaunchMode
    ) {
        AnalyticsEvents.trackNotebookAction(
            NotebookAction.TAP_ON_NOTE_IN_NOTEBOOK_LIST,
            "Tap",
            launchLocation = LaunchLocation.NOTEBOOK,
            noteText = note.note,
            isGptV2Note = AnalyticsEvents.isGptNote(note)
        )
        // Legacy when both ids are non-empty and the course or book id contains the legacy book id.
        val isLegacyNoteBook =( !TextUtils.isEmpty(courseOrBookId) && !TextUtils.isEmpty(DataManager.legacyBookId) && courseOrBookId.orEmpty().contains(DataManager.legacyBookId.orEmpty(), false))
        if(note.highlightContent == null || isLegacyNoteBook) {
            val theme = when (DataManager.currentTheme) {
                2 -> StudyThemeMode.SEPIA.name
                3 -> StudyThemeMode.DARK.name
                else -> StudyThemeMode.LIGHT.name
            }
            val isGptHighlightV2 =
                DataManager.userRoleType == "student" && note.noteColor == Color.Blue.color
            val isInstructorNote = DataManager.userRoleType == "instructor" && note.noteColor == Color.Blue.color
            // Checked in order, so a blue note takes 7 or 6 even when it is legacy. Legacy notes
            // get 5 in view-note mode and 4 otherwise; the remaining notes get 1 when they have
            // text and 0 when empty.
            val callingMode = when {
                isGptHighlightV2 -> 7
                isInstructorNote -> 6
                isLegacyNoteBook -> if (launchMode == NotebookLaunchMode.MODE_VIEW_NOTE) 5 else 4
                !TextUtils.isEmpty(note.note) -> 1
                else -> 0
            }
            val isSimpleNoteNotebook = !TextUtils.isEmpty(note.note)
            val intent = CreateEditNoteActivity.factory.createIntent(
                binding.context, note, callingMode, theme, isLegacyNoteBook, courseOrBookId
            )
            // For example, a legacy note with empty text gets request code 2, while the same note
            // with text gets 3, as does every non-legacy note.
            val requestCode = when {
                !isLegacyNoteBook -> 3
                isSimpleNoteNotebook -> 3
                else -> 2
            }
            fragment.activity?.startActivityForResult(intent, requestCode)
        }else{
            // navigateToNoteLocation calls toLong on the id, so notes with empty or non-numeric
            // ids are skipped here rather than passed on.
            if (!TextUtils.isEmpty(note.id) && note.id.toLongOrNull() !=null ) {
                fragment.navigateToNoteLocation(note)
            }
        }
    }
}
