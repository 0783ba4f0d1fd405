/*
 * Decides what happens when a note in the notebook is edited: it either opens the create/edit note
 * screen or jumps to the note's place in the book. A note counts as legacy when the course or book
 * id contains the stored legacy book id. Popup launches always open the editor with request code
 * 3. Other launches open the editor only for notes without highlight content or for legacy notes;
 * any other note is handed to NotebookFragment.navigateToNoteLocation.
 */
package com.melvivik.vegareader.view

import android.text.TextUtils
import com.melvivik.vegareader.auth.DataManager
import com.dratetia.ada.notebook.model.Color
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookLaunchMode
import com.dratetia.ada.notebook.ui.widget.MojoNotebookView
import com.dratetia.study.model.enums.StudyThemeMode

internal class NoteEditHandler(
    private val binding: MojoNotebookView,
    private val fragment: NotebookFragment
) : (
    String?,
    Note,
    NotebookLaunchMode
) -> Unit {
    override fun invoke(
        courseOrBookId: String?,
        note: Note,
        launchMode: NotebookLaunchMode
    ) {
        // Legacy when the course or book id is non-empty and contains a non-empty legacy book id.
        val isLegacyNoteBook =( !TextUtils.isEmpty(courseOrBookId) && !TextUtils.isEmpty(DataManager.legacyBookId) && courseOrBookId.orEmpty().contains(DataManager.legacyBookId.orEmpty(), false))
        when (launchMode) {
            NotebookLaunchMode.CREATE_FROM_POPUP,
            NotebookLaunchMode.EDIT_FROM_POPUP
                -> {
                val theme = when (DataManager.currentTheme) {
                    2 -> StudyThemeMode.SEPIA.name
                    3 -> StudyThemeMode.DARK.name
                    else -> StudyThemeMode.LIGHT.name
                }
                val isGptHighlightV2 = (DataManager.userRoleType == "student" && note.noteColor == Color.Blue.color)
                val isInstructorNote = (DataManager.userRoleType == "instructor" && note.noteColor == Color.Blue.color)
                // Blue notes override the launch mode: a student gets 7 and an instructor gets 6.
                // Any other note passes the launch mode's ordinal through unchanged.
                val callingMode = when {
                    isGptHighlightV2 -> 7
                    isInstructorNote -> 6
                    else -> launchMode.ordinal
                }
                val intent = CreateEditNoteActivity.factory.createIntent(
                    binding.context, note, callingMode, theme, isLegacyNoteBook, courseOrBookId
                )
                fragment.activity?.startActivityForResult(intent, 3)

            }

            else -> {
                if(note.highlightContent == null || isLegacyNoteBook) {
                    val theme = when (DataManager.currentTheme) {
                        2 -> StudyThemeMode.SEPIA.name
                        3 -> StudyThemeMode.DARK.name
                        else -> StudyThemeMode.LIGHT.name
                    }
                    val isGptHighlightV2 = (DataManager.userRoleType == "student" && note.noteColor == Color.Blue.color)
                    val isInstructorNote = (DataManager.userRoleType == "instructor" && note.noteColor == Color.Blue.color)
                    // Checked in order, so a blue note takes 7 or 6 even when it is legacy. Legacy
                    // notes get 5 in view-note mode and 4 otherwise; the remaining notes get 0
                    // when their text is empty and 1 when it is not.
                    val callingMode = when {
                        isGptHighlightV2 -> 7
                        isInstructorNote -> 6
                        isLegacyNoteBook -> if (launchMode == NotebookLaunchMode.MODE_VIEW_NOTE) 5 else 4
                        TextUtils.isEmpty(note.note) -> 0
                        else -> 1
                    }
                    val isSimpleNoteNotebook = !TextUtils.isEmpty(note.note)
                    val intent = CreateEditNoteActivity.factory.createIntent(
                        binding.context, note, callingMode, theme, isLegacyNoteBook, courseOrBookId
                    )
                    // Code 2 is used only for a legacy note with empty text; a legacy note with
                    // text, or any non-legacy note, gets 3.
                    val requestCode = when {
                        !isLegacyNoteBook -> 3
                        isSimpleNoteNotebook -> 3
                        else -> 2
                    }
                    fragment.activity?.startActivityForResult(intent, requestCode)
                }else{
                    // Navigation needs an id that parses as a Long, because navigateToNoteLocation
                    // converts the id with toLong.
                    if (!TextUtils.isEmpty(note.id) && note.id.toLongOrNull() !=null ) {
                        fragment.navigateToNoteLocation(note)
                    }
                }
            }

        }
    }
}
