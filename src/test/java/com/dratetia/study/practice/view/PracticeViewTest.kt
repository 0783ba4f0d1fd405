/*
 * Exercises PracticeView through its real child views. configure shows the first card; a click on
 * show answer and then on the nailed-it rating reports the rating, moves to the next card and
 * updates the summary counters. Other tests check that rating a card again does not count it
 * twice, and that position and counters survive a save, parcel and restore into a new view. They
 * also check that cards fetched through InternalApiViewModel from a local StubServer load, and
 * that the session closes when the server has no such deck or the user closes early. Each outcome
 * is read from the events list the callbacks fill and from the views' text.
 */
package com.dratetia.study.practice.view

import android.app.Application
import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.test.core.app.ApplicationProvider
import app.flashcard.listener.PracticeCallbacks
import app.network2.TokenProvider
import app.practice.ApiCredentials
import app.practice.ApiEnvironment
import app.practice.InternalApiCardSource
import app.practice.PracticeCard
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import internalapi.InternalApiViewModel
import com.dratetia.study.practice.R
import com.dratetia.study.practice.view.flashcard.FlashcardView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/** Practising a deck: a revealed card is rated, counted in its summary slice, and the next card comes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PracticeViewTest {
    /**
     * JUnit makes a new instance of the test class for each test, so this list starts empty in
     * every test; the restore test also clears it mid-way.
     */
    private val events = mutableListOf<String>()

    /**
     * Only the callbacks the tests assert on record anything; the rest do nothing.
     */
    private val callbacks = object : PracticeCallbacks {
        override fun close(learned: String, noConfidentAnswers: String) { events.add("close") }
        override fun onLoadFlashcard(card: PracticeCard) { events.add("load ${card.id}") }
        override fun summaryExpand() {}
        override fun summaryCollapse() {}
        override fun onRatingSelected(rating: Int, practiceCard: PracticeCard) { events.add("rated ${practiceCard.id} $rating") }
        override fun onSwipeRightCard(practiceCard: PracticeCard) {}
        override fun onSwipeLeftCard(practiceCard: PracticeCard) {}
        override fun onMovedPreviousCard(practiceCard: PracticeCard, swipeCard: Boolean) {}
        override fun onSkipCard(practiceCard: PracticeCard) {}
        override fun onCardSwipeAttemptBlocked() {}
        override fun onMovedNextCard(rating: Int, practiceCard: PracticeCard, isSwipeCard: Boolean, isSkipCard: Boolean) {
            events.add("next ${practiceCard.id}")
        }
        override fun onSwipeLeft(isSwipeCard: Boolean) {}
        override fun onSwipeRight(isSwipeCard: Boolean) {}
        override fun onClickButtonToRevealAnswer(card: PracticeCard) { events.add("reveal ${card.id}") }
        override fun onClickButtonToHideAnswer(card: PracticeCard) {}
        override fun onTapFlashcardToRevealAnswer(card: PracticeCard) {}
        override fun onTapFlashcardToHideAnswer(card: PracticeCard) {}
        override fun onThumbsUpClickFlashcard(card: PracticeCard) {}
        override fun onThumbsDownClickFlashcard(card: PracticeCard) {}
        override fun onClickCreatedByLabelFlashcard(card: PracticeCard) {}
        override fun onSubmitMcqAnswer(card: PracticeCard, selectedAnswerId: Long, isCorrect: Boolean) {}
        override fun onCreatedByClickMcq(card: PracticeCard) {}
        override fun onThumbsUpClickMCQ(card: PracticeCard) {}
        override fun onThumbsDownClickMCQ(card: PracticeCard) {}
    }

    @Test
    fun ratedCardIsCountedInItsSliceAndTheNextCardIsShown() {
        // Wraps the application in an AppCompat theme for the view to inflate against.
        val context = ContextThemeWrapper(
            ApplicationProvider.getApplicationContext<Application>(), androidx.appcompat.R.style.Theme_AppCompat_Light
        )
        val view = PracticeView(context)
        val cards = (1..3).map { PracticeCard(id = "c$it", question = "Q$it", answer = "A$it", practiceAnswers = emptyList()) }
        // The rating scale is 4; nailed-it comes back below as rating 3.
        view.configure(chapterTitle = "Cells", cardList = cards, ratingScale = 4, listener = callbacks)
        val switcher = view.findViewById<ViewSwitcher>(R.id.viewSwitcher)
        // The ViewSwitcher's current child is the card on screen, which starts at Q1.
        val first = switcher.currentView as FlashcardView
        assertEquals("Q1", first.findViewById<TextView>(R.id.term).text.toString())

        first.findViewById<View>(R.id.btnShowAnswer).performClick()
        view.findViewById<View>(R.id.nailedItRate).performClick()

        // In order: configure loads c1, show answer reveals it, the rating is reported, then the
        // move to c2 and its load.
        assertEquals(listOf("load c1", "reveal c1", "rated c1 3", "next c2", "load c2"), events)
        // One card is nailed and two count as not viewed, c2 included even though it is now shown.
        assertEquals("1", view.findViewById<TextView>(R.id.nailedItCount).text.toString())
        assertEquals("2", view.findViewById<TextView>(R.id.notViewedCount).text.toString())
        // One card learned out of three: 1 / 3 shows as 33%.
        assertEquals("33%", view.findViewById<TextView>(R.id.learnPercentage).text.toString())
        val second = switcher.currentView as FlashcardView
        assertEquals("Q2", second.findViewById<TextView>(R.id.term).text.toString())
    }

    @Test
    fun aCardRatedAgainAfterItsAnswerWasHiddenIsCountedOnce() {
        val context = ContextThemeWrapper(
            ApplicationProvider.getApplicationContext<Application>(), androidx.appcompat.R.style.Theme_AppCompat_Light
        )
        val view = PracticeView(context)
        val cards = (1..3).map { PracticeCard(id = "c$it", question = "Q$it", answer = "A$it", practiceAnswers = emptyList()) }
        view.configure(chapterTitle = "Cells", cardList = cards, ratingScale = 4, listener = callbacks)
        val switcher = view.findViewById<ViewSwitcher>(R.id.viewSwitcher)
        (switcher.currentView as FlashcardView).findViewById<View>(R.id.btnShowAnswer).performClick()
        // First pass: c1 is rated once, leaving 1 nailed and 2 not viewed.
        view.findViewById<View>(R.id.nailedItRate).performClick()

        // back to the first card (the card's swipe right), its answer hidden, shown again and rated again
        view.onSwipeRight(true)
        val first = switcher.currentView as FlashcardView
        assertEquals("Q1", first.findViewById<TextView>(R.id.term).text.toString())
        // The answer is hidden and shown again on the same card before the second rating.
        first.findViewById<View>(R.id.btnHideAnswer).performClick()
        first.findViewById<View>(R.id.btnShowAnswer).performClick()
        view.findViewById<View>(R.id.nailedItRate).performClick()

        // The counters match those after the first rating, so the second rating replaced the first
        // instead of adding to it.
        assertEquals("1", view.findViewById<TextView>(R.id.nailedItCount).text.toString())
        assertEquals("2", view.findViewById<TextView>(R.id.notViewedCount).text.toString())
    }

    @Test
    fun aDeckInProgressComesBackFromTheParcelledStateIntoANewView() {
        val context = ContextThemeWrapper(
            ApplicationProvider.getApplicationContext<Application>(), androidx.appcompat.R.style.Theme_AppCompat_Light
        )
        val deck = { (1..3).map { PracticeCard(id = "c$it", question = "Q$it", answer = "A$it", practiceAnswers = emptyList()) } }
        // The view needs an id, because a view's state is saved and restored under its id in the
        // SparseArray.
        val view = PracticeView(context).apply { id = com.dratetia.study.R.id.practiceView }
        view.configure(chapterTitle = "Cells", cardList = deck(), ratingScale = 4, listener = callbacks)
        (view.findViewById<ViewSwitcher>(R.id.viewSwitcher).currentView as FlashcardView)
            .findViewById<View>(R.id.btnShowAnswer).performClick()
        view.findViewById<View>(R.id.nailedItRate).performClick()

        // the system saves the view's state, parcels it and, in a new process, restores it into a new view
        val states = SparseArray<Parcelable>()
        view.saveHierarchyState(states)
        // The state PracticeView saved for itself, stored under its own id.
        val saved = states[view.id]
        val parcel = Parcel.obtain()
        saved.writeToParcel(parcel, 0)
        // Rewinds the parcel so reading starts at the first byte written.
        parcel.setDataPosition(0)
        // Looks up the static CREATOR that every Parcelable class carries, as the system would, to
        // rebuild the state from the parcel.
        val creator = saved.javaClass.getField("CREATOR").apply { isAccessible = true }.get(null) as Parcelable.Creator<*>
        // Replaces the saved entry with the rebuilt copy, so the restore sees only what survived
        // parcelling.
        states.put(view.id, creator.createFromParcel(parcel) as Parcelable)
        parcel.recycle()
        val restored = PracticeView(context).apply { id = view.id }
        // The new view gets a fresh copy of the deck before its state is restored, as a recreated
        // screen would build it.
        restored.configure(chapterTitle = "Cells", cardList = deck(), ratingScale = 4, listener = callbacks)
        // Clears the events from the new view's configure, so only the restore's own reports
        // remain.
        events.clear()
        restored.restoreHierarchyState(states)

        // Restoring puts the new view on c2 and reports only that load.
        assertEquals(listOf("load c2"), events)
        val card = restored.findViewById<ViewSwitcher>(R.id.viewSwitcher).currentView as FlashcardView
        assertEquals("Q2", card.findViewById<TextView>(R.id.term).text.toString())
        assertEquals("1", restored.findViewById<TextView>(R.id.nailedItCount).text.toString())
        assertEquals("2", restored.findViewById<TextView>(R.id.notViewedCount).text.toString())
        assertEquals("33%", restored.findViewById<TextView>(R.id.learnPercentage).text.toString())
    }

    @Test
    fun deckCardsComeFromThePracticeApiLeastKnownFirst() {
        StubServer().start().use { server ->
            ApiEnvironment.STAGING.baseUrl = server.url() + "aggregation/"
            val app = ApplicationProvider.getApplicationContext<Application>()
            // A lifecycle owner that is already RESUMED, so observers registered with it are
            // active at once.
            val owner = object : LifecycleOwner {
                val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
                override val lifecycle: Lifecycle get() = registry
            }
            val api = InternalApiViewModel(app).apply {
                setCredentials(ApiCredentials("u-1", ApiEnvironment.STAGING, "tenant-1", "key-1"))
                setTokenProvider(object : TokenProvider {
                    // The token map the provider hands out, here a single Authorization entry.
                    override val token = hashMapOf<String, String?>("Authorization" to "token-1")
                })
            }
            val view = PracticeView(ContextThemeWrapper(app, androidx.appcompat.R.style.Theme_AppCompat_Light))
            view.configure(
                fetchCardsByInternalApi = InternalApiCardSource("deck-cells", true, api, owner), listener = callbacks
            )
            // Polls for up to 10 s: it sleeps 50 ms, then idles the main looper so results posted
            // to it are delivered, stopping once the first event arrives.
            val deadline = System.currentTimeMillis() + 10_000
            while (events.isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
                ShadowLooper.idleMainLooper()
            }
            // The first card loaded from the server's deck is q-3.
            assertEquals(listOf("load q-3"), events)
            val card = view.findViewById<ViewSwitcher>(R.id.viewSwitcher).currentView as FlashcardView
            assertEquals("What surrounds the cell?", card.findViewById<TextView>(R.id.term).text.toString())
            // The not-viewed counter shows 3 while q-3 is on screen.
            assertEquals("3", view.findViewById<TextView>(R.id.notViewedCount).text.toString())

            // A deck the server does not hold closes the session.
            events.clear()
            // A second view asks for deck-none with the flag false. It is not kept, because only
            // its events matter.
            PracticeView(ContextThemeWrapper(app, androidx.appcompat.R.style.Theme_AppCompat_Light)).configure(
                fetchCardsByInternalApi = InternalApiCardSource("deck-none", false, api, owner), listener = callbacks
            )
            // Reuses the same deadline, so both waits share one 10 s budget.
            while (events.isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
                ShadowLooper.idleMainLooper()
            }
            assertEquals(listOf("close"), events)
        }
    }

    @Test
    fun closingWhileTheDeckIsStillLoadingClosesTheSession() {
        StubServer().start().use { server ->
            ApiEnvironment.STAGING.baseUrl = server.url() + "aggregation/"
            val app = ApplicationProvider.getApplicationContext<Application>()
            val owner = object : LifecycleOwner {
                val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
                override val lifecycle: Lifecycle get() = registry
            }
            val api = InternalApiViewModel(app).apply {
                setCredentials(ApiCredentials("u-1", ApiEnvironment.STAGING, "tenant-1", "key-1"))
                setTokenProvider(object : TokenProvider {
                    override val token = hashMapOf<String, String?>("Authorization" to "token-1")
                })
            }
            val view = PracticeView(ContextThemeWrapper(app, androidx.appcompat.R.style.Theme_AppCompat_Light))
            // deck-cells again, but nothing idles the main looper between configure and the close
            // click.
            view.configure(
                fetchCardsByInternalApi = InternalApiCardSource("deck-cells", true, api, owner), listener = callbacks
            )
            // the deck's cards have not come yet
            view.findViewById<View>(R.id.closeIcon).performClick()
            // Only close is recorded, since no card was loaded first.
            assertEquals(listOf("close"), events)
        }
    }
}
