package app.design

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.dratetia.altair.sdk.model.HtmlTableElement
import com.dratetia.altair.sdk.view.HtmlTableActivity
import ml.ReaderView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/** Tapping an interactive on a page opens its screen: a table opens the table viewer, whose page links come back to the reader. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReaderViewUtilsTest {

    // The page host; the table path asks it nothing.
    private val pageHost = Proxy.newProxyInstance(ReaderView::class.java.classLoader, arrayOf(ReaderView::class.java)) { _, _, _ -> null } as ReaderView

    @Test
    fun aTableOpensTheTableViewerAndItsPageLinkComesBack() {
        val reader = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val table = HtmlTableElement().apply {
            summary2 = """<table><tr><td><a class="pearson-component pageLink" href="urn:page:12">Page 12</a></td></tr></table>"""
        }

        ReaderViewUtils.dispatchInteractive(reader, null, table, null, null, DesignVariant.DESIGN_1, 0, pageHost,
            null, null, false, false, false, false, false, null, false)

        val started = shadowOf(reader).nextStartedActivityForResult
        assertEquals(HtmlTableActivity::class.java.name, started.intent.component!!.className)
        assertEquals(1001, started.requestCode)

        val viewer = Robolectric.buildActivity(HtmlTableActivity::class.java, started.intent).setup().get()
        val webView = viewer.findViewById<WebView>(com.dratetia.altair.sdk.R.id.webView)
        assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.contains("urn:page:12"))

        // A tap on the page link closes the viewer with the link for the reader.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "urn:page:12")
        assertTrue(viewer.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).resultCode)
        assertEquals("urn:page:12", shadowOf(viewer).resultIntent.getStringExtra("WEB_SLATE_URL_UNDER_HTML_TABLE"))
    }
}
