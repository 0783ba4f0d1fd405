/*
 * Checks ImageLightboxActivity's options menu and fragment switching. Items are passed in the
 * intent under KEY_ITEMS, and the activity starts with an ImageViewerFragment in R.id.container.
 * Calling onPrepareOptionsMenu explicitly makes the menu show only the actions the current item
 * supports. Choosing an action replaces the viewer with a detail fragment, and back brings the
 * viewer back without finishing the activity. The main looper is idled after each step so that
 * fragment transactions complete before the container is read.
 */
package com.dratetia.aquila.media.gallery

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.widget.ImageDescriptionFragment
import com.dratetia.aquila.media.gallery.widget.ImageViewerFragment
import com.dratetia.aquila.media.gallery.widget.ScaleMarkerFragment
import com.dratetia.aquila.common.data.ScaleMarkerImageItem
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ImageLightboxActivityTest {

    @Test
    fun anImageWithALongDescriptionOffersItAndBackReturnsToTheViewer() {
        // Only the first item has a long description. No start position is given, and the menu
        // state below matches the first item.
        val items = arrayListOf(
            ImageItem().apply { title = "Cell"; longDescription = "A cell with its nucleus." },
            ImageItem().apply { title = "Leaf" },
        )
        val intent = Intent(ApplicationProvider.getApplicationContext(), ImageLightboxActivity::class.java)
            .putParcelableArrayListExtra(ImageLightboxActivity.KEY_ITEMS, items)
        val activity = Robolectric.buildActivity(ImageLightboxActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // A lambda, so each call reads whichever fragment is in the container at that moment.
        val container = { activity.supportFragmentManager.findFragmentById(R.id.container) }
        assertTrue(container() is ImageViewerFragment)

        val menu = shadowOf(activity).optionsMenu
        // Called by hand so that menu visibility reflects the current item before it is checked.
        activity.onPrepareOptionsMenu(menu)
        assertTrue(menu.findItem(R.id.action_long_alt).isVisible)
        assertFalse(menu.findItem(R.id.action_scale_marker).isVisible)

        // Picking the long-description action swaps the viewer for the description fragment once
        // the looper idles.
        activity.onOptionsItemSelected(menu.findItem(R.id.action_long_alt))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(container() is ImageDescriptionFragment)

        // Back pops the description and returns to the viewer; the activity stays open, so the
        // swap was kept on the back stack.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(container() is ImageViewerFragment)
        assertFalse(activity.isFinishing)
    }

    /** An image with a scale marker offers it; choosing it shows the marker image (read out by its alt text), and back returns to the viewer. */
    @Test
    fun anImageWithAScaleMarkerShowsItAndBackReturnsToTheViewer() {
        // The second constructor argument of the scale marker is the text that later appears as
        // the image's content description.
        val items = arrayListOf(ImageItem().apply {
            title = "Cell"; scaleImage = ScaleMarkerImageItem("scale-1", "Scale bar: 10 micrometres", "file:///figures/scale-1.png")
        })
        val intent = Intent(ApplicationProvider.getApplicationContext(), ImageLightboxActivity::class.java)
            .putParcelableArrayListExtra(ImageLightboxActivity.KEY_ITEMS, items)
        val activity = Robolectric.buildActivity(ImageLightboxActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val container = { activity.supportFragmentManager.findFragmentById(R.id.container) }
        val menu = shadowOf(activity).optionsMenu
        activity.onPrepareOptionsMenu(menu)
        // With a scale marker but no long description, only the scale-marker action is offered.
        assertTrue(menu.findItem(R.id.action_scale_marker).isVisible)
        assertFalse(menu.findItem(R.id.action_long_alt).isVisible)

        activity.onOptionsItemSelected(menu.findItem(R.id.action_scale_marker))
        shadowOf(Looper.getMainLooper()).idle()
        val marker = container() as ScaleMarkerFragment
        // The marker image is labelled with the scale marker's alt text, so screen readers can
        // announce it.
        assertEquals("Scale bar: 10 micrometres", marker.requireView().findViewById<ImageView>(R.id.image).contentDescription)

        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // Back from the marker also returns to the viewer.
        assertTrue(container() is ImageViewerFragment)
    }
}
