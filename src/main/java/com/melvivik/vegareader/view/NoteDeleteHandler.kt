/*
 * Opens the delete note screen. It maps the current theme number to a theme name (2 is sepia, 3 is
 * dark, anything else is light), builds the intent with the given count and navigation flag, and
 * starts it from the host activity with request code 5. NotebookFragment.onActivityResult handles
 * that code as a deletion. Nothing starts when the fragment has no activity.
 */
package com.melvivik.vegareader.view

import com.melvivik.vegareader.auth.DataManager
import com.dratetia.ada.notebook.ui.widget.MojoNotebookView
import com.dratetia.study.model.enums.StudyThemeMode

internal class NoteDeleteHandler(
    private val binding: MojoNotebookView,
    private val fragment: NotebookFragment
) : (Int, Boolean) -> Unit {
    override fun invoke(count: Int, shouldNavigate: Boolean) {
        val theme = when (DataManager.currentTheme) {
            2 -> StudyThemeMode.SEPIA.name
            3 -> StudyThemeMode.DARK.name
            else -> StudyThemeMode.LIGHT.name
        }
        val intent = DeleteNoteActivity.factory.createIntent(
            binding.context,
            count,
            shouldNavigate,
            theme,
            null,
            null
        )
        fragment.activity?.startActivityForResult(intent, 5)
    }
}
