package embedded.assessment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.choice2.EmbeddedAssessmentContainer
import assessment.ui2.ProgramKind
import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData
import com.dratetia.aqua.mojo.withAssessmentSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.util.concurrent.TimeUnit

/**
 * Questions embedded in a page (R2/R1/D5): the page's assessment row (CiteAssessmentView.launchAssessment) binds its
 * EmbeddedAssessmentContainer with the assessment's URN and item; the container loads the assessment's summary from the
 * ACS back end (an attempt and the item's interaction type), then the item of that attempt, and shows the question with
 * its choices in an EmbeddedAssessmentView.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class EmbeddedAssessmentViewTest {

    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
            super.onCreate(savedInstanceState)
        }
    }

    private fun texts(view: View, shownOnly: Boolean): List<String> = when {
        shownOnly && !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it), shownOnly) }
        else -> emptyList()
    }

    @Test
    fun aPagesQuestionLoadsFromTheAcsBackEndAndShowsWithItsChoices() {
        StubServer().start().use { server -> withAssessmentSdk(server) { _ ->
            val activity = Robolectric.buildActivity(Host::class.java).setup().get()
            val container = EmbeddedAssessmentContainer(activity)
            activity.setContentView(container)
            // as CiteAssessmentView.launchAssessment binds it for a page's MCQ item (no stored answer, no study content)
            container.bindAssessment("urn:pearson:work:cell-energy-check", "item-7",
                EmbeddedAssessmentData(null, null, "", "item-7", null), "book-1", ProgramKind.GLP, null, 0, -1)

            val requests = mutableListOf<String?>()
            var shown = emptyList<String>()
            for (i in 0 until 100) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
                server.server().takeRequest(50, TimeUnit.MILLISECONDS)?.let { requests += it.path }
                shown = texts(activity.window.decorView, true)
                if (shown.contains("Golgi apparatus")) break
            }
            fun tree(v: View): String = v.javaClass.simpleName + (if (v is ViewGroup) (0 until v.childCount).joinToString(",", "[", "]") { tree(v.getChildAt(it)) } else "")
            // the summary of the page's assessment (by its URN), then the item of the attempt it made
            assertEquals("shown: $shown; all: ${texts(container, false)}; tree ${tree(container)}",
                listOf("/acs/assessments/urn:pearson:work:cell-energy-check/summary", "/acs/attempts/attempt-1/activities/item-7"), requests)
            assertTrue("shown: $shown; all: ${texts(container, false)}; tree ${tree(container)}",
                shown.containsAll(listOf("Where in the cell does glycolysis take place?", "Cytoplasm", "Mitochondrial matrix", "Golgi apparatus")))
        } }
    }
}
