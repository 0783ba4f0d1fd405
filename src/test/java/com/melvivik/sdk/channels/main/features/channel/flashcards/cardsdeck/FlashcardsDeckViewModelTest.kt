/*
 * Checks that a flashcard deck's answers are saved and that a finished deck reopens at its
 * summary. The test builds a Koin graph over a stub server and loads a two-term deck. It swipes
 * Atom right and Ion left, submits, and expects exactly one summary event. A second view model
 * taken from the same graph then loads the same deck. Because it reads the saved answers, it must
 * go straight to the summary instead of showing the cards again. Events are gathered into lists by
 * collectors in a main-thread scope.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.cardsdeck

import com.melvivik.sdk.channels.base.network.models.channels.flashcards.FlashcardType
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.Term
import com.melvivik.sdk.channels.main.features.awaitMain
import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardEvent
import com.melvivik.sdk.channels.main.features.channel.flashcards.container.CardsDeckParams
import com.melvivik.sdk.channels.main.features.channel.flashcards.container.FlashcardsDeckScreenState
import com.melvivik.sdk.channels.main.features.channel.flashcards.di.flashcardsFlowModule
import com.melvivik.sdk.channels.main.features.channel.flashcards.nav.TrackCardsIntent
import com.melvivik.sdk.channels.main.features.channelsTestGraph
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinApplication
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FlashcardsDeckViewModelTest {

    private val server = StubServer().start()
    /**
     * The graph is built at construction, so both view models in a test share one graph and one
     * stub server.
     */
    private val koinApp: KoinApplication = channelsTestGraph(server.url(), flashcardsFlowModule)
    /**
     * The scope is cancelled first in tearDown, so no collector outlives the graph and the server
     * it reads from.
     */
    private val scope = MainScope()

    /**
     * The term ids "t1" and "t2" reappear in the progress checks; "t2" is Ion.
     */
    private val atoms = CardsDeckParams(
        channelId = "chemistry", chapterId = "ch1", chapterName = "Matter", tocId = "toc1",
        terms = listOf(Term("t1", "Atom", "Smallest unit of an element"), Term("t2", "Ion", "Charged atom")),
        setTitle = "Atoms", setId = "set1", topicName = "Atoms", type = FlashcardType.TOPIC, setSeoUrl = "atoms-set"
    )

    @After
    fun tearDown() {
        scope.cancel()
        koinApp.close()
        server.close()
    }

    /**
     * Each call starts its own collector that fills a fresh list, so the two view models' events
     * never mix.
     */
    private fun FlashcardsDeckViewModel.events(): MutableList<FlashcardEvent> =
        mutableListOf<FlashcardEvent>().also { list -> event.onEach { list += it }.launchIn(scope) }

    @Test
    fun aSwipedDeckIsSavedAndOpensTheSummaryAlsoWhenItIsOpenedAgain() {
        val deck = koinApp.koin.get<FlashcardsDeckViewModel>()
        val events = deck.events()
        deck.dispatchIntent(TrackCardsIntent.LoadSets(atoms))
        // The cards keep the terms' order, with each term's word as the question.
        awaitMain { deck.cardsState.value is FlashcardsDeckScreenState.DisplayCardsDeck }
        val shown = deck.cardsState.value as FlashcardsDeckScreenState.DisplayCardsDeck
        assertEquals(false, shown.isSwipeBlocked)
        assertEquals(listOf("Atom", "Ion"), shown.practiceCards.map { it.question })

        // The expected result counts Atom, swiped right, as learned, and leaves Ion, swiped left,
        // as still learning.
        deck.dispatchIntent(TrackCardsIntent.SwipeRight(shown.practiceCards[0]))
        deck.dispatchIntent(TrackCardsIntent.SwipeLeft(shown.practiceCards[1]))
        deck.dispatchIntent(TrackCardsIntent.SubmitProgress("chemistry", "set1"))
        awaitMain { events.isNotEmpty() }
        val summary = events.single() as FlashcardEvent.ShowSummaryPage
        assertEquals(1, summary.progressParams.learned)
        // stillLearning pairs a count with the ids it covers: here one card, "t2".
        assertEquals(1 to listOf("t2"), summary.progressParams.stillLearning)

        // the answers are on the server: the finished deck goes straight to the summary
        val again = koinApp.koin.get<FlashcardsDeckViewModel>()
        val againEvents = again.events()
        again.dispatchIntent(TrackCardsIntent.LoadSets(atoms))
        // No cards are awaited here; the summary event alone shows that the saved deck was seen as
        // finished.
        awaitMain { againEvents.isNotEmpty() }
        val reopened = againEvents.single() as FlashcardEvent.ShowSummaryPage
        assertEquals(1, reopened.progressParams.learned)
        // Only the ids of the still-learning cards are checked on reopening.
        assertEquals(listOf("t2"), reopened.progressParams.stillLearning.second)
    }
}
