/*
 * Tests the delete button on ActivityBase. Each test's intent extras choose what is being deleted.
 * FlashcardNavigator registers a recording Host as the header listener. The Host turns the calls
 * it receives into strings, and the test compares that list. After each test, the static listener
 * and callbacks in FlashcardsSettings are set back to null so that a host registered by one test
 * is not left in place for the next.
 */
package app.createdeck

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.flashcards.analytics.AnalyticsEvent
import app.flashcards.analytics.FlashcardsSettings
import app.flashcards.callbacks.DeckFeedback
import app.flashcards.callbacks.StatusReporter
import app.flashcards.events.DeckCardEvents
import com.melvivik.flashcards.lib.R
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.view.activity.ActivityBase
import flashcards.nav.FlashcardNavigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeleteFragmentTest {

    /** Records what the card screens hand to their host (StudyCreateFlashcardActivity in the app). */
    private class Host : DeckCardEvents {
        /**
         * Only updateDeck and updateCard add entries. Every other override does nothing, so the
         * list shows only those two kinds of call, in the order they arrived.
         */
        val calls = mutableListOf<String>()
        override fun openDeck(deck: Deck, deckCallback: DeckFeedback, event: AnalyticsEvent) {}
        override fun updateDeck(deck: Deck, deckCallback: DeckFeedback, event: AnalyticsEvent) {
            calls += "deck ${deck.deckId} ${event.action}"
        }
        override fun deleteDeck(deck: Deck, deckCallback: DeckFeedback, event: AnalyticsEvent) {}
        override fun loadDeck(deck: Deck, deckCallback: DeckFeedback) {}
        override fun updateCard(card: Card, cardCallback: StatusReporter, event: AnalyticsEvent) {
            // Each entry is the card id, the event action and the event's deck_type parameter. For
            // example: "card c1 Flashcard Delete in Edit Card Custom".
            calls += "card ${card.id} ${event.action} ${event.parameters["deck_type"]}"
        }
        override fun deleteCard(card: Card, cardCallback: StatusReporter, event: AnalyticsEvent) {}
        override fun notifyCardEvents(card: Card, cardCallback: StatusReporter, events: List<AnalyticsEvent>) {}
        override fun cardDidCreateViaNote(
            card: Card, isNewDeck: Boolean, createNewChapterDeck: Boolean,
            cardCallback: StatusReporter, events: List<AnalyticsEvent>
        ) {}
        override fun sendAnalytics(event: AnalyticsEvent) {}
        override fun trackEvent(event: AnalyticsEvent) {}
    }

    @After
    fun tearDown() {
        FlashcardsSettings.flashcardsListener = null
        FlashcardsSettings.cardCallback = null
        FlashcardsSettings.deckCallback = null
    }

    /**
     * Launches ActivityBase with the caller's extras and taps the delete button. It then returns
     * whatever the host recorded. The use block closes the controller once the click is done.
     */
    private fun tapDelete(extras: Intent.() -> Unit): List<String> {
        val host = Host()
        FlashcardNavigator().setHeaderListener(host)
        val intent = Intent(ApplicationProvider.getApplicationContext(), ActivityBase::class.java).apply(extras)
        Robolectric.buildActivity(ActivityBase::class.java, intent).setup().use { controller ->
            shadowOf(Looper.getMainLooper()).idle()
            controller.get().findViewById<View>(R.id.fragDelete_buttonDelete).performClick()
        }
        return host.calls
    }

    @Test
    fun deletingACardFromTheEditorHostSendsTheCardWithItsDeleteEvent() {
        val calls = tapDelete {
            putExtra("event", "delete card")
            putExtra("card", Card(Deck("d1", "Chapter 1"), "c1", "front", "back"))
            putExtra("deck type", "Custom")
        }
        // Deleting arrives through updateCard, not deleteCard. The "deck type" extra becomes the
        // deck_type parameter. Exactly one entry is expected, so no updateDeck call is made.
        assertEquals(listOf("card c1 Flashcard Delete in Edit Card Custom"), calls)
    }

    @Test
    fun aCardWhoseDeckHasNoIdIsNotSent() {
        val calls = tapDelete {
            putExtra("event", "delete card")
            putExtra("card", Card(Deck(null, "new deck"), "c1", "front", "back"))
        }
        // With a null deck id, neither updateCard nor updateDeck is reached, so the list stays
        // empty.
        assertEquals(emptyList<String>(), calls)
    }
}
