/*
 * Opens ImageGalleryActivityImpl with a two-image gallery passed through its intent and checks the
 * toolbar title and the rows of the list. Tapping an image should send the lightbox the full list
 * and the tapped position. The list is measured and laid out by hand before its rows are read, so
 * that view holders exist for each position.
 */
package com.dratetia.aquila.media.gallery

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dratetia.altair.mmi.sdk.interactives.CiteImageLightboxActivity
import com.dratetia.altair.sdk.interactive.view.gallery.imagegallery.ImageGalleryActivityImpl
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.SimpleMediaItem
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.ImageItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** An image gallery of a book's page (the reader's ImageGalleryActivityImpl.createIntent, ReaderViewUtils): its rows show each image's title and caption, and tapping an image opens it in the lightbox. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImageGalleryActivityImplTest {

    /**
     * Builds an image with a single caption entry and a 400 by 300 thumbnail whose file URL is
     * made from the title.
     */
    private fun image(title: String, caption: String) = ImageItem().apply {
        this.title = title
        this.caption = listOf(Content.from(caption))
        thumbnail = SimpleMediaItem().apply { src = "file:///figures/$title.png"; width = 400; height = 300 }
    }

    @Test
    fun theGalleryListsItsImagesAndATappedImageOpensInTheLightbox() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The gallery's id matches the id given to createIntent, and its title is what the toolbar
        // must show.
        val gallery = Gallery<ImageItem>().apply {
            id = "gallery-1"; title = "Cell structures"
            add(image("Nucleus", "The nucleus holds the cell's DNA."))
            add(image("Mitochondrion", "Mitochondria release energy."))
        }
        val intent = ImageGalleryActivityImpl.createIntent(app, "gallery-1", "book-1", "Biology", "page-1", "Cells", gallery, null)
        val activity = Robolectric.buildActivity(ImageGalleryActivityImpl::class.java, intent).setup().get()
        // Lets work posted during setup finish before the toolbar is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Cell structures", activity.findViewById<TextView>(R.id.toolbar_title).text.toString())

        val list = activity.findViewById<RecyclerView>(R.id.image_list)
        // A width of 480 px and a height of up to 4000 px leave room for both rows, so both are
        // bound as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 480, list.measuredHeight)
        assertEquals(2, list.childCount)
        // Position 1 is the second image, Mitochondrion, so the start position checked below must
        // be 1.
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Mitochondrion", row.findViewById<TextView>(R.id.gallery_item_title).text.toString().trim())
        assertEquals("Mitochondria release energy.", row.findViewById<TextView>(R.id.gallery_item_caption).text.toString().trim())

        // Tapping the hero image of row 1 starts the next activity, which the shadow records
        // instead of launching.
        row.findViewById<View>(R.id.gallery_item_hero).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(CiteImageLightboxActivity::class.java.name, started.component!!.className)
        // A default of -1 makes a missing extra fail the check instead of reading as position 0.
        assertEquals(1, started.getIntExtra("ImageLightboxActivity.START_POSITION", -1))
        // The lightbox gets every image in gallery order, not just the tapped one.
        assertEquals(listOf("Nucleus", "Mitochondrion"),
            started.getParcelableArrayListExtra<ImageItem>("ImageLightboxActivity.ITEMS")!!.map { it.title() })
    }
}
