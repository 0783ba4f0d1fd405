package com.dratetia.aqua.mojo

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resource.ui.ResourceCardFragment
import app.resource.ui.ResourceTabFragment
import com.dratetia.resource.R as ResR
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The reader's course resources as cards (D2's ResourceCardView, the panel's list/card toggle): the card list's rows
 * (R8's row_all_resource_types and resource_grid_header, their views of the types ResourceItemViewHolder and
 * ResourceGridHeaderViewHolder read) show the book's resources.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ResourceCardsTest {
    @Test
    fun theCardToggleShowsTheResourcesAsCards() {
        withResourcesPanel {
            panel.requireView().findViewById<View>(ResR.id.resListCardToggle).performClick()
            var cards: RecyclerView? = null
            waitFrames {
                cards = panel.childFragmentManager.fragments.filterIsInstance<ResourceTabFragment>().flatMap { it.childFragmentManager.fragments }
                    .filterIsInstance<ResourceCardFragment>().firstOrNull()?.view?.findViewById(ResR.id.resCardList)
                (cards?.adapter?.itemCount ?: 0) > 0
            }
            cards!!.measure(0, 0); cards!!.layout(0, 0, 1000, 2000)
            val titles = (0 until cards!!.childCount).mapNotNull { cards!!.getChildAt(it).findViewById<TextView>(ResR.id.resourceTitle)?.text?.toString() }
            assertEquals(listOf("Cell structure", "Microscope lab", "Mitosis"), titles.sorted())
        }
    }
}
