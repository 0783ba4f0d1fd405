/*
 * Phone variant of the translation screen. It takes the theme and highlighted text from saved
 * state, or else from intent extras, and applies the matching style before calling the base
 * onCreate.
 */
package com.melvivik.vegareader.translations

import android.os.Bundle
import com.melvivik.vegareader.R

class VegaTranslationMobActivity : VegaTranslationActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        themeMode = savedInstanceState?.getString(KEY_THEME_MODE) ?: intent.getStringExtra(KEY_THEME_MODE)
        highlightText = savedInstanceState?.getString(KEY_HIGHLIGHT) ?: intent.getStringExtra(KEY_HIGHLIGHT)

        val theme = when (themeMode) {
            "LIGHT" -> R.style.lightTheme
            "DARK" -> R.style.darkTheme
            "SEPIA" -> R.style.sepiaTheme
            else -> R.style.lightTheme
        }

        // setTheme must run before super.onCreate, where the content view is inflated.
        setTheme(theme)
        super.onCreate(savedInstanceState)
    }
}
