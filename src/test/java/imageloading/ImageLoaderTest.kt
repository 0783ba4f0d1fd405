/*
 * Drives the ImageView.loadImage extension functions against a local StubServer. One test loads a
 * served image and a missing one side by side and waits for both callbacks. The other test loads
 * through the two imported loadImage copies, each with its own header, and checks which header
 * arrived with which request. Callbacks come through the main looper, so the helper until pumps
 * that looper while it polls a condition against a deadline.
 */
package imageloading

import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import android.widget.ImageView
import app.ui.loadImage as loadImageUi
import app.ui2.loadImage as loadImageUi2
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/**
 * The image loader most screens import: an image at its address (the stand-in file host) comes into the view and
 * the success callback runs; an address that serves no image leaves the view without one and calls the error callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImageLoaderTest {
    /**
     * Polls done for up to ten seconds, running queued main-looper tasks and sleeping 20 ms
     * between checks. On timeout it returns quietly, so the assertions after it report the
     * failure.
     */
    private fun until(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun anImageComesIntoTheViewAndAMissingOneCallsTheErrorCallback() {
        StubServer().start().use { server ->
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val shown = ImageView(activity)
            val missing = ImageView(activity)
            // Both views sit in the activity's content with a fixed 64 by 64 size, so each has a
            // definite size when its load runs.
            activity.setContentView(android.widget.LinearLayout(activity).apply {
                addView(shown, ViewGroup.LayoutParams(64, 64))
                addView(missing, ViewGroup.LayoutParams(64, 64))
            })
            var loaded = false
            var failure: Throwable? = null
            var failed = false
            shown.loadImage(server.url() + "resources/book-101/figures/cell.png", onSuccess = { loaded = true })
            missing.loadImageWithErrorCallback(server.url() + "resources/book-101/figures/none.png", onError = { failure = it; failed = true })
            // Both loads were started before this wait, so they run together and the wait needs
            // both flags. The Throwable is kept apart from the flag so the test can check that the
            // error callback received an actual error, not just that it ran.
            until { loaded && failed }
            assertTrue(loaded)
            assertNotNull(shown.drawable)
            assertTrue(failed)
            assertNotNull(failure)
            // The failed load must leave no drawable at all on its view.
            assertNull(missing.drawable)
        }
    }

    /** The copies in app/ui (the notebook, the table of contents) and app/ui2 (the gallery, the cards) send the caller's headers. */
    @Test
    fun theOtherCopiesSendTheCallersHeadersWithTheImageRequest() {
        StubServer().start().use { server ->
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val views = List(2) { ImageView(activity) }
            activity.setContentView(android.widget.LinearLayout(activity).apply { views.forEach { addView(it, ViewGroup.LayoutParams(64, 64)) } })
            var loaded = 0
            // Each request carries a copy query parameter naming its loader. This lets the
            // recorded requests be matched back to their caller below, whatever order they arrive
            // in.
            val figure = server.url() + "resources/book-101/figures/cell.png?copy="
            views[0].loadImageUi(figure + "ui", requestHeaders = mapOf("X-Media-Token" to "ui"), onSuccess = { loaded++ })
            views[1].loadImageUi2(figure + "ui2", requestHeaders = mapOf("X-Media-Token" to "ui2"), onSuccess = { loaded++ })
            until { loaded == 2 }
            assertEquals(2, loaded)
            views.forEach { assertNotNull(it.drawable) }
            // takeRequest reads the server's recorded requests in arrival order, waiting up to a
            // second for each. Keying by the copy parameter makes the check independent of order.
            // The !! fails the test if fewer than two requests arrived.
            val sent = List(2) { server.server().takeRequest(1, TimeUnit.SECONDS)!! }.associate { it.requestUrl!!.queryParameter("copy") to it.getHeader("X-Media-Token") }
            assertEquals(mapOf("ui" to "ui", "ui2" to "ui2"), sent)
        }
    }
}
