/*
 * Tablet variant of the delete-note screen. It drops the title bar and applies the tablet light,
 * dark or sepia style, using light when the mode is unknown. Both steps come before the base
 * onCreate because the window feature and the theme must be set before setContentView.
 */
package com.melvivik.vegareader.view

import android.os.Bundle
import android.view.Window
import com.melvivik.vegareader.R
import com.dratetia.ada.notebook.model.NotebookThemeMode

class DeleteNoteTabActivity : DeleteNoteActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        themeMode = savedInstanceState?.getString("DeleteNoteActivity.KEY_THEME_MODE") ?: intent.getStringExtra("DeleteNoteActivity.KEY_THEME_MODE")

        setTheme(when (themeMode) {
            NotebookThemeMode.LIGHT.name -> R.style.lightThemeTablet
            NotebookThemeMode.DARK.name -> R.style.darkThemeTablet
            NotebookThemeMode.SEPIA.name -> R.style.sepiaThemeTablet
            else -> R.style.lightThemeTablet
        })

        super.onCreate(savedInstanceState)
    }
}
