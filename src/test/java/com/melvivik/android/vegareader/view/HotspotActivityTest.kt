/*
 * Starts HotspotActivity through Robolectric, once with a Hotspot extra and once without. The
 * first test puts a Hotspot with an image and one pin under HOT_SPOT_DATA, then looks for the
 * image's alt text as a content description anywhere in the window. The second test starts the
 * activity with no extra and checks that the home menu item finishes it.
 */
package com.melvivik.android.vegareader.view

import android.app.Application
import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.dratetia.aquila.common.data.SimpleMediaItem
import com.dratetia.aquila.media.gallery.data.Hotspot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HotspotActivityTest {

    @Test
    fun theHotspotOfTheIntentIsShownWithItsImage() {
        // The alt text is the only image value the test looks for later.
        val image = SimpleMediaItem().apply {
            src = "file:///book/cell.png"
            alt = "A plant cell"
            width = 400
            height = 300
        }
        val hotspot = Hotspot(
            id = "h1", title = "Cell", image = image,
            pins = listOf(Hotspot.Pin("Nucleus", Hotspot.Location(100, 120), null, null))
        )
        val intent = Intent(ApplicationProvider.getApplicationContext(), HotspotActivity::class.java)
            .putExtra(HotspotActivity.HOT_SPOT_DATA, hotspot)

        val activity = Robolectric.buildActivity(HotspotActivity::class.java, intent).setup().get()

        val shown = ArrayList<View>()
        // FIND_VIEWS_WITH_CONTENT_DESCRIPTION matches content descriptions, not displayed text,
        // and the match ignores case. Exactly one view must carry the alt text.
        activity.window.decorView.findViewsWithText(shown, "A plant cell", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        assertEquals(1, shown.size)
    }

    @Test
    fun theToolbarsCloseButtonClosesTheScreen() {
        // With no hotspot extra, the activity must still start far enough to handle its menu.
        val intent = Intent(ApplicationProvider.getApplicationContext(), HotspotActivity::class.java)
        val activity = Robolectric.buildActivity(HotspotActivity::class.java, intent).setup().get()

        // android.R.id.home is the id that the toolbar's up button reports to the activity's
        // options-item handling.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }
}
