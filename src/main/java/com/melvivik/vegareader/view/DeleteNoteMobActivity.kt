/*
 * Phone variant of the delete-note screen. It picks a light, dark or sepia style from the theme
 * mode extra, falling back to light when the mode is unknown or missing, and applies it before the
 * base onCreate so the layout inflates with that theme.
 */
package com.melvivik.vegareader.view

import android.os.Bundle
import com.melvivik.vegareader.R
import com.dratetia.ada.notebook.model.NotebookThemeMode

class DeleteNoteMobActivity : DeleteNoteActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        themeMode = savedInstanceState?.getString("DeleteNoteActivity.KEY_THEME_MODE") ?: intent.getStringExtra("DeleteNoteActivity.KEY_THEME_MODE")

        setTheme(when (themeMode) {
            NotebookThemeMode.LIGHT.name -> R.style.lightTheme
            NotebookThemeMode.DARK.name -> R.style.darkTheme
            NotebookThemeMode.SEPIA.name -> R.style.sepiaTheme
            else -> R.style.lightTheme
        })

        super.onCreate(savedInstanceState)
    }
}
