package com.melvivik.vegareader.view

import com.melvivik.vegareader.auth.DataManager
import com.dratetia.ada.notebook.model.NotebookThemeMode
import contentselector.popup.ContentSelectorPopup

/**
 * Starts the delete note screen in the notebook theme matching the current reader theme.
 */
internal class DeleteNoteLauncher(
    private val builder: ContentSelectorPopup.Builder,
    private val activity: VegaReaderActivity
) : () -> Unit {

    override fun invoke() {
        // Theme 2 maps to sepia and 3 to dark. Every other value falls back to light.
        val themeStr = when (DataManager.currentTheme) {
            2 -> NotebookThemeMode.SEPIA.name
            3 -> NotebookThemeMode.DARK.name
            else -> NotebookThemeMode.LIGHT.name
        }
        val intent = DeleteNoteActivity.createIntent(
            builder.context, 1, false, themeStr
        )
        // The result comes back to this activity under request code 335.
        activity.startActivityForResult(intent, 335)
    }
}
