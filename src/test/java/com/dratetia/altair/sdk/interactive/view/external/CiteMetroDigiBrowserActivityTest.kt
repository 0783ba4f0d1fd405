package com.dratetia.altair.sdk.interactive.view.external

import android.app.Activity
import android.app.Application
import android.webkit.WebView
import launcher.ActivityLauncher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The web content viewer (MetroDigiActivity, opened by the reader's web links as CiteMetroDigiBrowserActivity): the page loads in its web view under the link's title. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CiteMetroDigiBrowserActivityTest {

    @Test
    fun aWebLinkOpensItsPageInTheViewer() {
        // the reader's screen opens a web link of the page (dark theme)
        val reader = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActivityLauncher.openWebLink(reader, "https://content.example.test/periodic-table.html", "Periodic table", 3)
        val intent = shadowOf(reader).nextStartedActivity
        assertEquals(CiteMetroDigiBrowserActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(CiteMetroDigiBrowserActivity::class.java, intent).setup().get()
        val webView = activity.findViewById<WebView>(com.dratetia.aquila.common.R.id.web_view)
        assertEquals("https://content.example.test/periodic-table.html", shadowOf(webView).lastLoadedUrl)
        assertEquals("Periodic table", activity.supportActionBar!!.title.toString())
    }
}
