/*
 * Runs the resources filter on the three rows withResourcesPanel stores, one per content type. It
 * opens the filter from the panel, picks the video type by its position among the view model's
 * filter models, applies it, and checks that the narrowed list opens the video player.
 */
package com.dratetia.aqua.mojo

import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import app.content2.ResourceListViewModel
import app.resource.binding.LayoutFilterResourcesBinding
import app.resource.ui.ResourceFragment2
import com.dratetia.resource.R as ResR
import com.dratetia.resource.ui.ResourceVideoPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The reader's course resources filter: the panel's filter (its icon, then the filter bar) lists the book's
 * content types; a type picked and applied narrows the list to that type's resources.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ReaderResourcesFilterTest {
    @Test
    fun aTypePickedInTheResourcesFilterNarrowsTheListToIt() {
        withResourcesPanel {
            panel.requireView().findViewById<View>(ResR.id.resFilterIcon).performClick()
            panel.requireView().findViewById<View>(ResR.id.filterLayout).performClick()
            val filter = FragmentManager.findFragment<ResourceFragment2>(list).getFilterView()
            assertEquals(View.VISIBLE, filter.visibility)

            // The filter view's first child is the filter layout's root; binding it gives the type
            // rows and the apply button.
            val rows = LayoutFilterResourcesBinding.bind(filter.getChildAt(0))
            // A hand layout at 1000x2000 creates the row holders that
            // findViewHolderForAdapterPosition looks up.
            rows.recyclerView.measure(0, 0); rows.recyclerView.layout(0, 0, 1000, 2000)
            // The type's position is read from the view model, not assumed; with no "Video",
            // indexOf gives -1, no holder is found and the !! fails.
            val types = ViewModelProvider(reader)[ResourceListViewModel::class.java].filterModels.map { it.type?.name }
            // Three rows for the stored types: document, video and interactive.
            assertEquals(3, rows.recyclerView.adapter!!.itemCount)
            rows.recyclerView.findViewHolderForAdapterPosition(types.indexOf("Video"))!!.itemView.performClick()
            assertTrue(rows.applyButton.isEnabled)
            rows.applyButton.performClick()

            waitFrames { list.adapter?.itemCount == 1 }
            // waitFrames just returns at its 10-second deadline, so the count is asserted again
            // here.
            assertEquals(1, list.adapter!!.itemCount)
            assertEquals(ResourceVideoPlayerActivity::class.java.name, openRow(reader, list, "Mitosis").component!!.className)
        }
    }
}
