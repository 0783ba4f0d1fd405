/*
 * Tablet variant of the translation screen. It takes the theme and highlighted text from saved
 * state, or else from intent extras, and applies a tablet style. The base onCreate then reads
 * these values.
 */
package com.melvivik.vegareader.translations

import android.os.Bundle
import android.view.Window
import com.melvivik.vegareader.R

class VegaTranslationTabActivity : VegaTranslationActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features have to be requested before the base onCreate sets the content view.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        themeMode = savedInstanceState?.getString(KEY_THEME_MODE) ?: intent.getStringExtra(KEY_THEME_MODE)
        highlightText = savedInstanceState?.getString(KEY_HIGHLIGHT) ?: intent.getStringExtra(KEY_HIGHLIGHT)

        val theme = when (themeMode) {
            "LIGHT" -> R.style.lightThemeTablet
            "DARK" -> R.style.darkThemeTablet
            "SEPIA" -> R.style.sepiaThemeTablet
            else -> R.style.lightThemeTablet
        }

        setTheme(theme)

        super.onCreate(savedInstanceState)
    }
}
