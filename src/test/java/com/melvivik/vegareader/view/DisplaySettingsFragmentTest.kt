/*
 * Hosts DisplaySettingsFragment in a stub activity that implements ReaderSettingsListener and
 * records the callbacks it gets. Taps on the dark colour mode, the hotspot switch and close are
 * then checked three ways: by the recorded calls, by the PreferenceConfig the fragment was given
 * (the panel writes into that same object), and by the config handed back through openPreferences.
 */
package com.melvivik.vegareader.view

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.dratetia.com.readingpreferenceview.R
import app.dratetia.com.readingpreferenceview.model.PreferenceConfig
import audiostate.ReaderSettingsListener
import com.melvivik.vegareader.utils.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Display settings: each choice on the panel reaches the reader and is kept in the reading preferences. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DisplaySettingsFragmentTest {

    /** The reader as the panel's callback (VegaReaderActivity in the app). */
    class Reader : AppCompatActivity(), ReaderSettingsListener {
        val calls = mutableListOf<String>()
        /**
         * Starts at fontSize 1 and bold true, so the later 3 and false show that the panel changed
         * this very object.
         */
        val config = PreferenceConfig().apply { fontSize = 1; bold = true }
        var result: Intent? = null
        override fun onCreate(savedInstanceState: Bundle?) {
            // The Int literal resolves to Activity.setTheme(Int), not the listener's
            // setTheme(Int?) override, so this Material theme is applied before super.onCreate and
            // is never recorded in calls.
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
            super.onCreate(savedInstanceState)
            // commit() is asynchronous, which is why the test idles the main looper before it
            // looks up the panel's views.
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, DisplaySettingsFragment.newInstance(this, config)).commit()
        }
        override fun setTheme(theme: Int?) { calls += "theme $theme" }
        override fun setHotspotVisible(showHotspot: Boolean) { calls += "hotspots $showHotspot" }
        override fun setHighlightVisible(showHighlight: Boolean) { calls += "highlights $showHighlight" }
        /**
         * These callbacks stay empty: only theme, hotspot, highlight and refresh calls are
         * recorded.
         */
        override fun setFitToPage(showFitToPage: Boolean) {}
        override fun openPreferences(preferenceConfig: Intent) { result = preferenceConfig }
        override fun setFontOptions(fontOptions: Int) {}
        override fun setFontSize(fontSize: Int) {}
        override fun setFontLineSpace(fontLineSpace: Int) {}
        override fun setFontCharacterCase(fontCharacterCase: Int) {}
        override fun setContinueScrollable(isContinueScrollable: Boolean) {}
        override fun setDoublePage(isDoublePage: Boolean) {}
        override fun refresh() { calls += "refresh" }
    }

    @Test
    fun themeAndHotspotChoicesReachTheReaderAndCloseHandsBackThePreferences() {
        val reader = Robolectric.buildActivity(Reader::class.java).setup().get()
        ShadowLooper.idleMainLooper()

        reader.findViewById<View>(R.id.colorModeDark).performClick()
        reader.findViewById<View>(R.id.showHotspot).performClick()
        reader.findViewById<View>(R.id.close).performClick()

        // Only two entries, so neither the two choices nor the close tap caused a highlight or
        // refresh call.
        assertEquals(listOf("theme 3", "hotspots false"), reader.calls)
        // the theme is kept as fontSize and the hotspot switch as bold (the panel's field names)
        assertEquals(3, reader.config.fontSize)
        assertEquals(false, reader.config.bold)
        // a phone closes the panel by handing the preferences back to the reader
        val kept = reader.result?.getParcelableExtra<PreferenceConfig>(AppConfig.keyResultsType)
        assertEquals(3, kept?.fontSize)
    }
}
