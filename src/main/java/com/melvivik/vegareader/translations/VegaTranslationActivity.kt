/*
 * Hosts the translation screen. Subclasses set themeMode and highlightText and then call this
 * onCreate, which maps the theme string to a ReaderTheme. On the first onResume it places a
 * TranslationFragment built from that theme and text. The activity itself is passed to the
 * fragment as its TranslationCloseListener, and close() finishes it. createIntent picks the tablet
 * or phone subclass from a resource flag.
 */
package com.melvivik.vegareader.translations

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.binding3.ActivityVegaTranslationBinding
import com.melvivik.vegareader.R
import com.melvivik.vegareader.utils.AppUtil

open class VegaTranslationActivity : AppCompatActivity(), TranslationCloseListener  {
    private lateinit var binding: ActivityVegaTranslationBinding
    private var theme: ReaderTheme = ReaderTheme.LIGHT
    /**
     * Both fields must be set by a subclass before super.onCreate, because onCreate reads
     * themeMode right away.
     */
    open var themeMode: String? = null
    open var highlightText: String? = null
    private var fragmentAdded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtil.applyReaderOrientation(this)
        // Stops the window from dimming whatever is behind it.
        this.window.setDimAmount(0.0f)
        binding = ActivityVegaTranslationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A null or unknown theme string falls back to LIGHT.
        theme = when (themeMode) {
            "LIGHT" -> {
                ReaderTheme.LIGHT
            }

            "DARK" -> {
                ReaderTheme.DARK
            }

            "SEPIA" -> {
                ReaderTheme.SEPIA
            }
            else -> {
                ReaderTheme.LIGHT
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The fragment is built once per activity instance, using the current theme and text,
        // and kept when the activity comes back.
        if (fragmentAdded) return
        fragmentAdded = true
        // Passes this activity as the listener for close requests, along with the theme and
        // highlighted text.
        supportFragmentManager.beginTransaction()
            .replace(R.id.activity_translation_container, TranslationFragment.newInstance(
            this,theme,highlightText))
            .commit()
    }


    override fun close() {
        finish()
    }

    companion object {
        const val KEY_THEME_MODE = "VegaTranslationActivity.KEY_THEME_MODE"
        const val KEY_HIGHLIGHT = "VegaTranslationActivity.KEY_HIGHLIGHT"

        /**
         * The is_tablet resource decides which subclass is started. Both subclasses read the two
         * extras added below.
         */
        fun createIntent(context: Context, themeMode: String, highlightText: String): Intent {
            val isTablet = context.resources.getBoolean(R.bool.is_tablet)
            val cls = if (isTablet) VegaTranslationTabActivity::class.java else VegaTranslationMobActivity::class.java

            val intent = Intent(context, cls)
            intent.putExtra(KEY_THEME_MODE, themeMode)
            intent.putExtra(KEY_HIGHLIGHT, highlightText)

            return intent
        }
    }
}
