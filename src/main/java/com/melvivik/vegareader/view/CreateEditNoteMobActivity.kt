/*
 * Phone variant of the note screen. It reads the theme name from saved state or the launch intent
 * and applies the matching phone style; a missing or unknown name falls back to the light style.
 */
package com.melvivik.vegareader.view

import android.os.Bundle
import com.melvivik.vegareader.R
import com.dratetia.ada.notebook.model.NotebookThemeMode

class CreateEditNoteMobActivity : CreateEditNoteActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {

        themeMode = savedInstanceState?.getString("CreateNoteActivity.KEY_THEME_MODE")
                ?: intent.getStringExtra("CreateNoteActivity.KEY_THEME_MODE")
        setTheme(
                when (themeMode) {
                    NotebookThemeMode.LIGHT.name -> R.style.lightTheme
                    NotebookThemeMode.DARK.name -> R.style.darkTheme
                    NotebookThemeMode.SEPIA.name -> R.style.sepiaTheme
                    else -> R.style.lightTheme
                }
        )
        // The theme has to be set before this call, because the base onCreate inflates the layout.
        super.onCreate(savedInstanceState)
    }
}
