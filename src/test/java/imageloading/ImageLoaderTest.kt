package imageloading

import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import android.widget.ImageView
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
 * The image loader most screens import (R10): an image at its address (the stand-in file host) comes into the view and
 * the success callback runs; an address that serves no image leaves the view without one and calls the error callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImageLoaderTest {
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
            activity.setContentView(android.widget.LinearLayout(activity).apply {
                addView(shown, ViewGroup.LayoutParams(64, 64))
                addView(missing, ViewGroup.LayoutParams(64, 64))
            })
            var loaded = false
            var failure: Throwable? = null
            var failed = false
            shown.loadImage(server.url() + "resources/book-101/figures/cell.png", onSuccess = { loaded = true })
            missing.loadImageWithErrorCallback(server.url() + "resources/book-101/figures/none.png", onError = { failure = it; failed = true })
            until { loaded && failed }
            assertTrue(loaded)
            assertNotNull(shown.drawable)
            assertTrue(failed)
            assertNotNull(failure)
            assertNull(missing.drawable)
        }
    }
}
