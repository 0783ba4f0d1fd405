package com.melvivik.vegareader.view

import com.melvivik.vegareader.auth.DataManager
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookThemeMode
import com.dratetia.ada.notebook.ui.widget.MojoNotebookView
import com.dratetia.study.model.enums.StudyThemeMode
import contentselector.popup.ContentSelectorPopup

/**
 * Starts the delete note screen in the notebook theme matching the current reader theme: from the
 * selection pop-up (no arguments), or for a single note of the notebook (the count is 1, there is no
 * navigation, and the note and course id are passed).
 */
internal class DeleteNoteLauncher private constructor(
    private val builder: ContentSelectorPopup.Builder?,
    private val activity: VegaReaderActivity?,
    private val binding: MojoNotebookView?,
    private val fragment: NotebookFragment?
) : () -> Unit, (String?, Note) -> Unit {

    constructor(builder: ContentSelectorPopup.Builder, activity: VegaReaderActivity) : this(builder, activity, null, null)

    constructor(binding: MojoNotebookView, fragment: NotebookFragment) : this(null, null, binding, fragment)

    override fun invoke() {
        // Theme 2 maps to sepia and 3 to dark. Every other value falls back to light.
        val themeStr = when (DataManager.currentTheme) {
            2 -> NotebookThemeMode.SEPIA.name
            3 -> NotebookThemeMode.DARK.name
            else -> NotebookThemeMode.LIGHT.name
        }
        val intent = DeleteNoteActivity.createIntent(
            builder!!.context, 1, false, themeStr
        )
        // The result comes back to this activity under request code 335.
        activity!!.startActivityForResult(intent, 335)
    }

    override fun invoke(courseOrBookId: String?, note: Note) {
        val theme = when (DataManager.currentTheme) {
            2 -> StudyThemeMode.SEPIA.name
            3 -> StudyThemeMode.DARK.name
            else -> StudyThemeMode.LIGHT.name
        }
        val intent = DeleteNoteActivity.factory.createIntent(
            binding!!.context,
            listOf(note).size,
            false,
            theme,
            note,
            courseOrBookId
        )
        // Request code 5 matches the delete branch in NotebookFragment.onActivityResult.
        fragment!!.activity?.startActivityForResult(intent, 5)
    }
}
