package app.screens

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.belvivio.dashboard.DashboardFragment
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

        override fun getRecommendations(reason: Boolean, event: Boolean): LiveData<Recommendation> = MutableLiveData()
    }

    private fun texts(view: View): List<String> =
        if (view is TextView) listOf(view.text.toString())
        else if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else emptyList()

    private fun <T : View> all(view: View, type: Class<T>): List<T> =
        if (type.isInstance(view)) listOf(type.cast(view))
        else if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it), type) }
        else emptyList()

    private fun openMatching(): CellsTermDefActivity {
        val activity = Robolectric.buildActivity(CellsTermDefActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        activity.findViewById<View>(R.id.matching).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is MatchFragment)
        return activity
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

    private fun shadowIdle(millis: Long) = ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS)
}
