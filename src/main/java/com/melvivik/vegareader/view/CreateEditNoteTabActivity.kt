/*
 * Tablet variant of the note screen. It removes the window title, then picks the tablet style that
 * matches the saved or launched theme name, and a missing or unknown name falls back to the light
 * tablet style.
 */
package com.melvivik.vegareader.view

import android.os.Bundle
import android.view.Window
import com.melvivik.vegareader.R
import com.dratetia.ada.notebook.model.NotebookThemeMode

class CreateEditNoteTabActivity : CreateEditNoteActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {

        // The title feature has to be requested before the base onCreate calls setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        themeMode = savedInstanceState?.getString("CreateNoteActivity.KEY_THEME_MODE")
                ?: intent.getStringExtra("CreateNoteActivity.KEY_THEME_MODE")
        setTheme(
                when (themeMode) {
                    NotebookThemeMode.LIGHT.name -> R.style.lightThemeTablet
                    NotebookThemeMode.DARK.name -> R.style.darkThemeTablet
                    NotebookThemeMode.SEPIA.name -> R.style.sepiaThemeTablet
                    else -> R.style.lightThemeTablet
                }
        )
        super.onCreate(savedInstanceState)
    }
}
