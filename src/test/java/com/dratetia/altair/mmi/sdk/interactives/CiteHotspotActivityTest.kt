/*
 * Serves one SVG from a MockWebServer and opens CiteHotspotActivity with a Hotspot whose image
 * points at it. It then polls the view tree until some ImageView holds a PictureDrawable. Native
 * graphics mode is on, and Glide's log goes into the failure message so any load error is visible.
 * The recorded request path and the drawable's intrinsic width then tie the picture to the served
 * file.
 */
package com.dratetia.altair.mmi.sdk.interactives

import android.app.Application
import android.content.Intent
import android.graphics.drawable.PictureDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import com.dratetia.aquila.common.data.SimpleMediaItem
import com.dratetia.aquila.media.gallery.data.Hotspot
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** A hotspot interactive whose image is an SVG: the image loads through Glide's SVG module (no bitmap decoder reads it) and shows as a picture of the SVG's size. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CiteHotspotActivityTest {

    /**
     * Depth-first search that returns the first matching view, the root included, or null when
     * none matches.
     */
    private fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    @Test
    fun anSvgHotspotImageIsDrawnAsAPicture() {
        val server = MockWebServer()
        // The SVG's own width of 120 is the value the intrinsic-width assert expects.
        server.enqueue(MockResponse().setHeader("Content-Type", "image/svg+xml").setBody(
            "<svg xmlns='http://www.w3.org/2000/svg' width='120' height='80'><rect width='120' height='80' fill='#00796D'/></svg>"))
        server.start()
        val image = SimpleMediaItem().apply { src = server.url("/figures/cell.svg").toString(); width = 120; height = 80; alt = "A cell" }
        val intent = Intent(ApplicationProvider.getApplicationContext(), CiteHotspotActivity::class.java)
            .putExtra("HotSpot-Data", Hotspot("hotspot-1", title = "Cell", image = image, pins = emptyList()))
            .putExtra("HotSpot-Title", "Cell")
        val activity = Robolectric.buildActivity(CiteHotspotActivity::class.java, intent).setup().get()
        // A lambda, so each call searches the current view tree again.
        val picture = { find(activity.window.decorView) { it is ImageView && it.drawable is PictureDrawable } as ImageView? }
        // the clock moves as the main looper idles, so the view is laid out and Glide measures its target
        for (i in 0 until 300) {
            // Allows up to 300 rounds, each advancing the clock 20 ms and sleeping 10 ms so
            // Glide's background work can progress.
            if (picture() != null) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        assertTrue(ShadowLog.getLogsForTag("Glide").map { it.msg + " " + it.throwable }.toString(), picture() != null)
        // Checks that the image was requested from the served path.
        assertEquals("/figures/cell.svg", server.takeRequest().path)
        assertEquals(120, picture()!!.drawable.intrinsicWidth)
        server.shutdown()
    }
}
