/*
 * Opens the reader's study tab, goes to the view-all list and deletes the first card through
 * StudyViewAllFragment.onCardPlayed. It then checks three things: that a DELETE for that card's
 * question reaches the server, that the card leaves the view model's list, and that the server's
 * question list no longer holds it. The remaining cards keep the server's order.
 */
package com.melvivik.vegareader.belvivio.view

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.dratetia.aqua.mojo.awaitRequest
import com.dratetia.aqua.mojo.waitFor
import com.dratetia.study.R as StudyR
import com.dratetia.study.model.viewmodels.StudyViewModelInternal
import matchsummary.StudyViewAllFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import stubs.server.StubServer

/** A card deleted from the study tab's view-all list is deleted at the study prep service and leaves the list. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StudyCardDeleteTest {
    @Test
    fun aCardDeletedInTheViewAllListLeavesTheServiceAndTheList() {
        // use closes the server when the block ends, even if an assertion fails.
        StubServer().start().use { server ->
            val reader = openStudyTab(server)
            // The link is shown only once the tab has loaded, so clicking it earlier would find
            // nothing.
            waitFor { reader.findViewById<View>(StudyR.id.viewAllLink)?.isShown == true }
            reader.findViewById<View>(StudyR.id.viewAllLink).performClick()
            val cards = ViewModelProvider(reader)[StudyViewModelInternal::class.java].cardList
            waitFor { !cards.value.isNullOrEmpty() }
            val held = questionsOfCells(server).map { it.getString("id") }
            // Compared as sets, because this check is about membership only; order is checked
            // after the delete.
            assertEquals(held.toSet(), cards.value!!.map { it.cardId }.toSet())

            val study = reader.supportFragmentManager.findFragmentByTag(StudyFragment::class.java.name) as StudyFragment
            val viewAll = study.childFragmentManager.fragments.single() as StudyViewAllFragment
            val card = cards.value!!.first()
            // In the view-all fragment, onCardPlayed is the path that sends the delete.
            viewAll.onCardPlayed(card)
            assertEquals("DELETE", awaitRequest(server, "/aggregation/api/v2/questions/${card.cardId}").method)
            waitFor { cards.value!!.none { it.cardId == card.cardId } }
            // Sorting by each id's position in held puts the list in server order, so it can be
            // compared with held minus the deleted card.
            assertEquals(held - card.cardId, cards.value!!.map { it.cardId }.sortedBy { held.indexOf(it) })
            assertEquals(held - card.cardId, questionsOfCells(server).map { it.getString("id") })
        }
    }
}
