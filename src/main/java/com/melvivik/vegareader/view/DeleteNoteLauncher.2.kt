package com.melvivik.vegareader.view

import com.melvivik.vegareader.auth.DataManager
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.ui.widget.MojoNotebookView
import com.dratetia.study.model.enums.StudyThemeMode

/**
 * Opens the delete screen for a single note: the count is 1, there is no navigation, and the note
 * and course id are passed.
 */
internal class DeleteNoteLauncher(
    private val binding: MojoNotebookView,
    private val fragment: NotebookFragment
) : (courseOrBookId: String?, note: Note) -> Unit {
    override fun invoke(p1: String?, p2: Note) {
        val theme = when (DataManager.currentTheme) {
            2 -> StudyThemeMode.SEPIA.name
            3 -> StudyThemeMode.DARK.name
            else -> StudyThemeMode.LIGHT.name
        }
        val intent = DeleteNoteActivity.factory.createIntent(
            binding.context,
            listOf(p2).size,
            false,
            theme,
            p2,
            p1
        )
        // Request code 5 matches the delete branch in NotebookFragment.onActivityResult.
        fragment.activity?.startActivityForResult(intent, 5)
    }
}
