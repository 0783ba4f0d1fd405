/*
 * Switches the three stored resources to the card list through showCards and checks what the cards
 * show: every title, the tooltip of a card placed under a folder row, and a search that narrows
 * the cards. Each wait runs through waitFrames, which gives up silently at its deadline, so the
 * assertions after it carry any failure. Titles are read only from children that have a
 * resourceTitle view.
 */
package com.dratetia.aqua.mojo

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resource.ui.ResourceCardFragment
import app.resource.ui.ResourceTabFragment
import coachmark3.CoachMarkView
import com.dratetia.resource.db.ResourceDatabase
import com.dratetia.resource.R as ResR
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The reader's course resources as cards (ResourceCardView, the panel's list/card toggle): the card list's rows
 * (row_all_resource_types and resource_grid_header, their views of the types ResourceItemViewHolder and
 * ResourceGridHeaderViewHolder read) show the book's resources.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ResourceCardsTest {
    /** Taps the panel's card toggle; the card list once its page lays out its first rows. */
    private fun ResourcesPanel.showCards(): RecyclerView {
        panel.requireView().findViewById<View>(ResR.id.resListCardToggle).performClick()
        var cards: RecyclerView? = null
        waitFrames {
            // The card fragment may sit under any tab fragment, so every tab's children are
            // searched.
            cards = panel.childFragmentManager.fragments.filterIsInstance<ResourceTabFragment>().flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<ResourceCardFragment>().firstOrNull()?.view?.findViewById(ResR.id.resCardList)
            (cards?.childCount ?: 0) > 0
        }
        // The !! fails only when no card list was found; a list that never got a child is still
        // returned.
        return cards!!
    }

    /**
     * Children with no resourceTitle view are dropped by mapNotNull, so only titled cards are
     * counted.
     */
    private fun RecyclerView.titles() = (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(ResR.id.resourceTitle)?.text?.toString() }

    @Test
    fun theCardToggleShowsTheResourcesAsCards() {
        withResourcesPanel {
            val cards = showCards()
            cards.measure(0, 0); cards.layout(0, 0, 1000, 2000) // the default 320x470 screen has room for one card
            // Sorted, because the test checks which titles show, not their order.
            assertEquals(listOf("Cell structure", "Microscope lab", "Mitosis"), cards.titles().sorted())
        }
    }

    @Test
    fun aCardsInfoIconShowsTheTooltipTitledWithItsParents() {
        withResourcesPanel {
            java.util.concurrent.Executors.newSingleThreadExecutor().submit { // "Cell structure" sits in a unit (Room refuses the main thread)
                val db = ResourceDatabase.getDatabase(reader).openHelper.writableDatabase
                // Adds a folder row with resourceId unit1 for the same book, its status columns
                // set as openBookWithResources sets its rows (role 2, download status 1,
                // extraction -11, progress and browser -1).
                db.execSQL("insert into Resources (bookId, label, resourceId, contentType, fileType, downloadAllowed, downloadProgress, launchBrowser, " +
                    "resourceDownloadStatus, resourceExtractionStatus, resourceRole, resourceUIStatus, size, userDownload) values (?, ?, 'unit1', 'folder', 'folder', 0, -1, -1, 1, -11, 2, 0, 0, -1)",
                    arrayOf(reader.bookData.bookId, "Unit 1: The cell"))
                // Row id 1 is "Cell structure", the first row openBookWithResources inserts, so
                // this places it under unit1.
                db.execSQL("update Resources set parentId = 'unit1' where id = 1")
            }.get()
            val cards = showCards() // the card on screen, no hand layout
            (0 until cards.childCount).map { cards.getChildAt(it) }
                .first { it.findViewById<TextView>(ResR.id.resourceTitle)?.text?.toString() == "Cell structure" }.findViewById<View>(ResR.id.resourceInfo).performClick()
            var tip: CoachMarkView? = null
            waitFrames {
                // The tooltip is searched in the whole reader window, not the card list, and the
                // first CoachMarkView found is taken.
                tip = (reader.window.decorView as ViewGroup).descendants.filterIsInstance<CoachMarkView>().firstOrNull()
                tip != null
            }
            // The tooltip shows the parent folder's label, not the card's own title.
            assertEquals("Unit 1: The cell", tip!!.findViewById<TextView>(ResR.id.title_text).text.toString())
        }
    }

    @Test
    fun aSearchTypedInOtherLettersKeepsTheCardsOwnTitle() {
        withResourcesPanel {
            val cards = showCards()
            panel.requireView().findViewById<View>(ResR.id.resSearchIcon).performClick()
            // The query is lower case while the title begins with a capital; of the three titles
            // only "Cell structure" contains it, so one card is expected.
            panel.requireView().findViewById<EditText>(ResR.id.resourceSearchView).setText("cell")
            var titles = emptyList<String>()
            waitFrames {
                // The list is laid out on each pass so that the narrowed rows are bound as
                // children before they are counted.
                cards.measure(0, 0); cards.layout(0, 0, 1000, 2000)
                titles = cards.titles()
                titles.size == 1
            }
            assertEquals(listOf("Cell structure"), titles)
        }
    }
}
