package app.screens

import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import app.belvivio.dashboard.DashboardFragment
import app.lannoza.LannoZaSummaryFragment
import app.study.CardType
import android.view.MotionEvent
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.basics.flashcard.widget.FlashcardView
import com.dratetia.aquila.basics.flashcard.widget.FlashCardView
import belvivio.prepare.FlashcardFragment
import belvivio.prepare.PrepareFragment
import app.lannoza.MatchingSummaryFragment
import belvivio.prepare.MatchFragment
import com.dratetia.aquila.belvivio.data.Recommendation
import com.dratetia.aquila.belvivio.match.widget.MatchCardView
import com.dratetia.aquila.belvivio.match.widget.MatchView
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.common.data.TextTermDef
import com.dratetia.aquila.common.data.TextTermDefSet
import com.dratetia.aquila.quiz.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/** The study-tools screen of a term set: the dashboard lists the terms, Matching plays the match game and ends in its summary, back returns to the dashboard. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TermDefActivityTest {

    /** TermDefActivity hands out no set (its overrides return null): the test's subclass hands one in. */
    class CellsTermDefActivity : TermDefActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }

        override fun getTermDefSetLiveData(): LiveData<TermDefSet> = MutableLiveData(
            TextTermDefSet(
                id = "deck1", title = "Cells",
                items = arrayListOf(
                    TextTermDef("t1", "ATP", "Energy currency"),
                    TextTermDef("t2", "Ribosome", "Makes proteins"),
                    TextTermDef("t3", "Nucleus", "Holds the DNA")
                )
            ).transform()
        )

        /** Prepare asks the host for the session's questions: two multiple-choice questions and a flashcard on the set. */
        override fun getRecommendations(reason: Boolean, event: Boolean): LiveData<Recommendation> = MutableLiveData(
            Recommendation(
                Recommendation.Metadata(deckId = "deck1", sessionId = "s1"),
                arrayListOf(
                    mcq("t1", "ATP", "Energy currency"), mcq("t2", "Ribosome", "Makes proteins"),
                    TermDef(id = "t3", term = Content.from("Nucleus"), definition = Content.from("Holds the DNA"), cardType = CardType.FLASHCARDS.type)
                )
            )
        )

        private fun mcq(id: String, term: String, definition: String) = TermDef(
            id = id, term = Content.from(term), definition = Content.from(definition),
            cardType = CardType.MCQ.type, choices = listOf("ATP", "Ribosome", "Nucleus")
        )
    }

    private fun texts(view: View): List<String> =
        if (view is TextView) listOf(view.text.toString())
        else if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else emptyList()

    private fun <T : View> all(view: View, type: Class<T>): List<T> =
        if (type.isInstance(view)) listOf(type.cast(view))
        else if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it), type) }
        else emptyList()

    private fun open(button: Int): CellsTermDefActivity {
        val activity = Robolectric.buildActivity(CellsTermDefActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        activity.findViewById<View>(button).performClick()
        ShadowLooper.idleMainLooper()
        return activity
    }

    private fun openMatching(): CellsTermDefActivity = open(R.id.matching).also {
        assertTrue(it.supportFragmentManager.findFragmentById(R.id.container) is MatchFragment)
    }

    /** The cards of the page the match view shows, once the fragment has dealt them (on the IO scheduler). */
    private fun dealtCards(activity: CellsTermDefActivity): List<MatchCardView> {
        val matchView = activity.findViewById<MatchView>(R.id.tinyquiz_match)
        val end = System.currentTimeMillis() + 5_000
        while (all(matchView, MatchCardView::class.java).none { it.data != null } && System.currentTimeMillis() < end) {
            Thread.sleep(5)
            ShadowLooper.idleMainLooper()
        }
        return all(matchView, MatchCardView::class.java).filter { it.data != null }
    }

    @Test
    fun theDashboardListsTheTermsAndBackLeavesTheMatchGame() {
        val activity = Robolectric.buildActivity(CellsTermDefActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val fragments = activity.supportFragmentManager
        assertTrue(fragments.findFragmentById(R.id.container) is DashboardFragment)
        assertEquals("Cells", activity.findViewById<TextView>(R.id.toolbar_title).text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.list)
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        val shown = texts(list)
        assertTrue(shown.toString(), shown.containsAll(listOf("ATP", "Ribosome", "Nucleus")))

        activity.findViewById<View>(R.id.matching).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(fragments.findFragmentById(R.id.container) is MatchFragment)
        activity.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(fragments.findFragmentById(R.id.container) is DashboardFragment)
    }

    @Test
    fun matchingEveryPairAtTheFirstTryEndsInTheSummaryWithTheBonus() {
        val activity = openMatching()
        val cards = dealtCards(activity)
        // Three terms make one page: a term card and a definition card each.
        assertEquals(cards.map { it.data?.cardType }.toString(), 6, cards.size)
        val shown = cards.flatMap { texts(it) }
        assertTrue(shown.toString(), shown.containsAll(listOf("ATP", "Makes proteins", "Holds the DNA")))

        for (term in listOf("ATP", "Ribosome", "Nucleus")) {
            val pair = cards.filter { it.data?.term == term }.sortedBy { it.data?.cardType != "TERM" }
            pair[0].performClick()
            pair[1].performClick()
            // The pair is graded after the pulse, and the cards fade out before the board counts them.
            ShadowLooper.idleMainLooper(); shadowIdle(2_000)
        }

        val summary = activity.supportFragmentManager.findFragmentById(R.id.container)
        assertTrue(summary.toString(), summary is MatchingSummaryFragment)
        val list = summary!!.requireView() as RecyclerView
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        val summaryTexts = texts(list)
        // Every pair matched at its first try earns the 500-coin bonus.
        assertTrue(summaryTexts.toString(), summaryTexts.contains("500 coins"))
    }

    @Test
    fun aWrongPairCostsTheBonusAndBothItsTermsTheirFirstTry() {
        val activity = openMatching()
        val cards = dealtCards(activity)
        fun card(term: String, type: String) = cards.first { it.data?.term == term && it.data?.cardType == type }
        // ATP's term against Ribosome's definition: the pair is wrong and the cards go back.
        card("ATP", "TERM").performClick()
        card("Ribosome", "DEFINITION").performClick()
        ShadowLooper.idleMainLooper(); shadowIdle(2_000)
        for (term in listOf("ATP", "Ribosome", "Nucleus")) {
            card(term, "TERM").performClick()
            card(term, "DEFINITION").performClick()
            ShadowLooper.idleMainLooper(); shadowIdle(2_000)
        }

        val summary = activity.supportFragmentManager.findFragmentById(R.id.container)
        assertTrue(summary.toString(), summary is MatchingSummaryFragment)
        val list = summary!!.requireView() as RecyclerView
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        val shown = texts(list)
        assertTrue(shown.toString(), shown.contains("0 coins"))
        // Only Nucleus was matched at its first try; the terms of the wrong pair need practice.
        val practice = shown.indexOf("Needs practice")
        assertTrue(shown.toString(), shown.indexOf("Nucleus") in 0 until practice && shown.indexOf("ATP") > practice && shown.indexOf("Ribosome") > practice)
    }

    @Test
    fun theSecondCardTappedAgainBeforeThePairIsGradedIsOnlyDeselected() {
        val activity = openMatching()
        val cards = dealtCards(activity)
        cards[0].performClick()
        cards[1].performClick()
        // The pair is graded after the 200 ms pulse; a second tap on the card before then takes it back.
        cards[1].performClick()
        shadowIdle(300)
        assertEquals(listOf(MatchCardView.CardState.SELECTED, MatchCardView.CardState.DEFAULT), listOf(cards[0].state, cards[1].state))
        assertTrue(cards[0].visibility == View.VISIBLE && cards[1].visibility == View.VISIBLE)
    }

    @Test
    fun flashcardsShowTheSetsTermsOneCardAtATime() {
        val activity = open(R.id.flashcard)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is FlashcardFragment)
        val deck = activity.findViewById<FlashcardView>(R.id.flashcard)
        // The fragment loads the deck on the IO scheduler and titles the screen with the card's place.
        val end = System.currentTimeMillis() + 5_000
        while (deck.adapter == null && System.currentTimeMillis() < end) {
            Thread.sleep(5)
            ShadowLooper.idleMainLooper()
        }
        shadowIdle(400)
        assertEquals(3, deck.adapter.count)
        assertEquals("ATP", deck.adapter.getTermDef(0)?.term.toString())
        assertEquals("Card 1 of 3", activity.findViewById<TextView>(R.id.toolbar_title).text.toString())
    }

    @Test
    fun prepareAsksTheQuestionsAndEndsInTheSummary() {
        val activity = open(R.id.prepare)
        val fragments = activity.supportFragmentManager
        assertTrue(fragments.findFragmentById(R.id.container) is PrepareFragment)

        // The first answer is right, the second wrong.
        for ((index, answer) in listOf("ATP", "Nucleus").withIndex()) {
            // The switcher keeps the previous card before the current one.
            val switcher = activity.findViewById<android.widget.ViewSwitcher>(R.id.prepare_view_switcher)
            val card = switcher.getChildAt(switcher.childCount - 1)
            assertEquals("${index + 1} of 3", activity.findViewById<TextView>(R.id.toolbar_title).text.toString())
            val choice = all(card, TextView::class.java).first { it.id == R.id.answer_text_view && it.text.toString() == answer }
            // The answer slot is the row of the answers' list that holds the text.
            val slot = generateSequence(choice as View) { it.parent as? View }.first { (it.parent as View).id == R.id.parent_layout }
            slot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            slot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
            // The answer is checked after 300 ms and the next question comes once the marks reset (1.6 s).
            shadowIdle(2_000)
        }
        // The third question is a flashcard (FlashCardView, Mojo look): "Got it" answers it right, and the next step comes 600 ms later.
        val switcher = activity.findViewById<android.widget.ViewSwitcher>(R.id.prepare_view_switcher)
        val flashcard = switcher.getChildAt(switcher.childCount - 1)
        assertTrue(flashcard.toString(), flashcard is FlashCardView)
        assertEquals("3 of 3", activity.findViewById<TextView>(R.id.toolbar_title).text.toString())
        flashcard.findViewById<View>(com.dratetia.aquila.basics.R.id.know_it).performClick()
        shadowIdle(2_000)

        val summary = fragments.findFragmentById(R.id.container)
        assertTrue(summary.toString(), summary is LannoZaSummaryFragment && summary !is MatchingSummaryFragment)
        val list = summary!!.requireView() as RecyclerView
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        val shown = texts(list)
        // One section of the right answers and one of the wrong, each with its term.
        assertTrue(shown.toString(), shown.containsAll(listOf("Correct", "Incorrect", "ATP", "Ribosome", "Nucleus")))
        val incorrect = shown.indexOf("Incorrect")
        assertTrue(shown.toString(), shown.indexOf("ATP") < incorrect && shown.indexOf("Nucleus") < incorrect && shown.indexOf("Ribosome") > incorrect)

        // The user leaves the app, its process is ended, and back on it the summary is restored from its parcelled state.
        val state = Bundle().also { InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, it) }
        val parcel = Parcel.obtain().apply { writeBundle(state); setDataPosition(0) }
        val restored = Robolectric.buildActivity(CellsTermDefActivity::class.java).setup(parcel.readBundle(javaClass.classLoader)).get()
        ShadowLooper.idleMainLooper()
        val again = restored.supportFragmentManager.findFragmentById(R.id.container)!!.requireView() as RecyclerView
        again.measure(0, 0); again.layout(0, 0, 1080, 4000)
        assertTrue(texts(again).toString(), texts(again).containsAll(listOf("Correct", "Incorrect", "ATP", "Ribosome", "Nucleus")))
    }

    private fun shadowIdle(millis: Long) = ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS)
}
