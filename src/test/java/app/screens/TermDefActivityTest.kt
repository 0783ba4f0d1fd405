package app.screens

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.belvivio.dashboard.DashboardFragment
import belvivio.prepare.MatchFragment
import com.dratetia.aquila.belvivio.data.Recommendation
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

/** The study-tools screen of a term set: the dashboard lists the terms, Matching opens the match game, back returns to the dashboard. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TermDefActivityTest {

    /** TermDefActivity hands out no set (its overrides return null): the test's subclass hands one in. */
    class CellsTermDefActivity : TermDefActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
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

    @Test
    fun theDashboardListsTheTermsAndMatchingOpensTheMatchGame() {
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
        assertTrue(activity.findViewById<View>(R.id.tinyquiz_match) is MatchView)

        activity.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(fragments.findFragmentById(R.id.container) is DashboardFragment)
    }
}
