/*
 * Opens CiteMetroDigiBrowserActivity through its createIntent with a title, URL, type, size and an
 * optional cookie, then reads what its MetroDigiView loaded. One test checks the iframe page and
 * the cookie for an interactive. The other checks that a PDF link is sent to a document viewer.
 */
package com.dratetia.aquila.common.ui

import android.app.Application
import android.util.DisplayMetrics
import android.webkit.CookieManager
import androidx.test.core.app.ApplicationProvider
import com.dratetia.altair.sdk.interactive.view.external.CiteMetroDigiBrowserActivity
import com.dratetia.aquila.common.R
import com.dratetia.aquila.common.ui.widget.MetroDigiView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The web content viewer (MetroDigiActivity, which the reader opens as CiteMetroDigiBrowserActivity). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MetroDigiActivityTest {

    /**
     * The frame size is 4000 by 3000, which the first test shows is cut to the screen's size; the
     * URL is passed twice, and the cookie is null unless given.
     */
    private fun open(url: String, type: String, cookie: String? = null) = Robolectric.buildActivity(
        CiteMetroDigiBrowserActivity::class.java,
        CiteMetroDigiBrowserActivity.createIntent(ApplicationProvider.getApplicationContext(), "Cell model", url, type,
            4000, 3000, url, cookie, null, null, null)
    ).setup().get()

    @Test
    fun anInteractiveOpensFramedToTheScreenWithItsSitesCookie() {
        val activity = open("https://labs.example/cell.html", "mdi", "session=abc")
        // The expected size is read from the activity's own display, so it matches whatever screen
        // Robolectric emulates.
        val screen = DisplayMetrics().also { activity.windowManager.defaultDisplay.getMetrics(it) }
        val page = shadowOf(activity.findViewById<MetroDigiView>(R.id.web_view)).lastLoadDataWithBaseURL.data
        // the frame larger than the screen is cut to the screen's size
        assertTrue(page, page.contains("<iframe width='${screen.widthPixels}' height='${screen.heightPixels}' src=' https://labs.example/cell.html'"))
        // The cookie given in the intent is stored on CookieManager for the page's URL.
        assertEquals("session=abc", CookieManager.getInstance().getCookie("https://labs.example/cell.html"))
    }

    @Test
    fun aPdfOpensInTheDocumentViewer() {
        // For type link with this PDF URL, the view loads the viewer's address with the file URL
        // as its url parameter instead of the file itself.
        val activity = open("https://localhost/handout.pdf", "link")
        assertEquals("https://docs.google.com/viewer?url=https://localhost/handout.pdf",
            shadowOf(activity.findViewById<MetroDigiView>(R.id.web_view)).lastLoadedUrl)
    }
}
