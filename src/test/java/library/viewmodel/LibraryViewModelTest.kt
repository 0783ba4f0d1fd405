/*
 * Feeds four cards into LibraryViewModel's cards LiveData and records each list that filteredCards
 * emits. It checks the order under one sort order and how the search query and the library filter
 * narrow that list. The observer is attached before any input is set, and every assertion reads
 * the last emitted list. Each setter must therefore cause a fresh emission.
 */
package library.viewmodel

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import model.CardItem
import model.CardState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LibraryViewModelTest {

    private fun card(id: String, title: String, state: CardState, archived: Boolean = false) = CardItem(
        id = id, title = title, state = state, actionIconText = null, subscriptionId = null, legacyBookId = null,
        isArchived = archived, isArchiveEnabled = archived
    )

    @Test
    fun theBookshelfListsActiveThenUpdateThenArchivedCardsAndFiltersThemBySearchAndSection() {
        val model = LibraryViewModel(ApplicationProvider.getApplicationContext())
        val shown = mutableListOf<List<String>>()
        // observeForever keeps the LiveData active without a lifecycle owner, so its
        // transformations run at all. The cast assumes every emitted item is a CardItem.
        model.filteredCards.observeForever { list -> shown.add(list.map { (it as CardItem).title }) }
        model.sortOrder.value = 2 // active cards by title
        model.cards.value = listOf(
            card("a", "Zoology", CardState.ACTIVE),
            card("b", "Chemistry", CardState.INACTIVE),
            card("c", "Algebra", CardState.ACTIVE, archived = true),
            card("d", "Biology", CardState.EXPIRED)
        )
        // Biology and Zoology come first in title order, then Chemistry, then Algebra. Algebra is
        // last even though its state is ACTIVE, because it is archived.
        assertEquals(listOf("Biology", "Zoology", "Chemistry", "Algebra"), shown.last())

        model.searchQuery.value = "LOG" // title match ignores case
        // Only Biology and Zoology contain LOG in any letter case.
        assertEquals(listOf("Biology", "Zoology"), shown.last())

        model.searchQuery.value = ""
        model.libraryFilter.value = 7 // archived section only
        // The query is cleared first so that the section filter alone decides the list.
        assertEquals(listOf("Algebra"), shown.last())
        model.libraryFilter.value = 5 // update section: neither active nor expired
        assertEquals(listOf("Chemistry"), shown.last())
    }
}
