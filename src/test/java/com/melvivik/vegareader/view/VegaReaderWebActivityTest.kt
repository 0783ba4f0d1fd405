package com.melvivik.vegareader.view

import android.app.Activity
import android.app.Application
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import app.firebase.events.AnalyticsTracker
import com.melvivik.plus.start.Device
import com.melvivik.vegareader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The reader's web content view: a page of the book on the device opens with the reader's scripts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VegaReaderWebActivityTest {

    @Test
    fun aPageOfTheBookOpensInTheWebViewWithTheReadersScripts() {
        Device.prepare()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // the app's start sets up its analytics, which the reader's events go through
        AnalyticsTracker.init(app)
        val page = File(app.filesDir, "page1.xhtml").apply { writeText("<html><body><p>Cell membranes</p></body></html>") }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        VegaReaderWebActivity.launch(host, "Foundations of Biology", "book-101", "", "file://${page.path}", 13, "Chapter 1", "")

        val web = Robolectric.buildActivity(VegaReaderWebActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        val loaded = shadowOf(web.findViewById<WebView>(R.id.vegaWebView)).lastLoadDataWithBaseURL
        assertEquals("file://${page.path}", loaded.baseUrl)
        assertTrue(loaded.data.contains("<p>Cell membranes</p>"))
        assertTrue(loaded.data.contains("file:///android_asset/js/annotator.js"))
    }
}
