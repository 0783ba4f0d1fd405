/*
 * Declares the deck and card operations that callers hand off, each paired with feedback:
 * DeckFeedback for decks, StatusReporter for cards, plus analytics events where they are recorded.
 */
package app.flashcards.events

import app.flashcards.analytics.AnalyticsEvent
import app.flashcards.callbacks.DeckFeedback
import app.flashcards.callbacks.StatusReporter
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import java.io.Serializable

/**
 * Because this extends Serializable, an implementation can be written with Java serialization only
 * if its fields are serializable too.
 */
interface DeckCardEvents : Serializable {
   fun openDeck(deck: Deck, deckCallback: DeckFeedback, event: AnalyticsEvent)

   fun updateDeck(deck: Deck, deckCallback: DeckFeedback, event: AnalyticsEvent)

   fun deleteDeck(deck: Deck, deckCallback: DeckFeedback, event: AnalyticsEvent)

   fun loadDeck(deck: Deck, deckCallback: DeckFeedback)

   fun updateCard(card: Card, cardCallback: StatusReporter, event: AnalyticsEvent)

   fun deleteCard(card: Card, cardCallback: StatusReporter, event: AnalyticsEvent)

   fun notifyCardEvents(
      card: Card,
      cardCallback: StatusReporter,
      events: List<AnalyticsEvent>
   )

   /**
    * createNewChapterDeck has a default but comes before required parameters, so callers who omit
    * it must pass cardCallback and events by name.
    */
   fun cardDidCreateViaNote(
      card: Card,
      isNewDeck: Boolean,
      createNewChapterDeck: Boolean = false,
      cardCallback: StatusReporter,
      events: List<AnalyticsEvent>
   )

   fun sendAnalytics(event: AnalyticsEvent)

   fun trackEvent(event: AnalyticsEvent)
}
