/*
 * Checks where each card callback of TdxAssessmentFragment leads. A static table card opens a
 * full-screen modal, and a non-static one opens the table editor for a result. An interactive
 * graph media item opens the full-screen media screen with InteractiveGraphFragment. A
 * student-drawn graph opens GraphInteractionActivity with GraphToolFragment for a result. Each
 * test calls the callback on a fragment hosted in a bare AppCompatActivity and reads the intent
 * Robolectric recorded on that host. It then builds the target activity from that intent, to prove
 * the intent carries enough to draw the content.
 */
package com.dratetia.assessment.tdxassessment.view

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.interactive.graph.GraphToolFragment
import app.interactive.graph.InteractiveGraphFragment
import com.dratetia.assessment.R
import com.dratetia.assessment.common.view.FullScreenModalActivity
import com.dratetia.assessment.common.view.TableEditorActivity
import com.dratetia.assessment.models.MediaItem
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.GraphData
import com.dratetia.assessment.tdxassessment.response.Configs.RichTableConfig
import com.dratetia.assessment.tdxassessment.response.DisplayItem
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableDataParser
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Interactive problems: the screens a TDX question's cards open from TdxAssessmentFragment (the card's callbacks):
 * a table full screen or in the table editor, an interactive graph full screen, and a student-drawn graph in the graph
 * tool (GraphInteractionActivity with GraphToolFragment).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TdxCardScreensTest {

    /**
     * Collects the text of every TextView under a view, depth first, so a screen's content can be
     * compared without knowing its layout ids.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The TDX screen of a question (no player session: only its cards' callbacks are used). */
    private fun tdxScreen(): Pair<AppCompatActivity, TdxAssessmentFragment> {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val fragment = TdxAssessmentFragment.newInstance()
        // commitNow attaches the fragment before returning, so its callbacks can start activities
        // from the host at once.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return host to fragment
    }

    /** A question's card holding a TDX table (as the player sends it: a "table" display item), parsed as the card is. */
    private fun tableCard(static: Boolean): SingleDisplayItem {
        // A two-by-two table with headers in the first row and, in the second, a label beside a
        // 60-wide input field. The same config serves both the static and the answer tests.
        val config = Gson().fromJson("""{"rowCount":2,"colCount":2,"rows":[{"cells":[{"text":"Account"},{"text":"Balance"}]},
            {"cells":[{"text":"Cash"},{"type":"inputfield","width":60}]}]}""", RichTableConfig::class.java)
        val table = TableDataParser.getInstance().parseTableData(DisplayItem().apply { type = "table"; id = "t1"; displayConfig = config })!!
        // isStatic alone decides which screen the card opens, as the first two tests show.
        table.isStatic = static
        return SingleDisplayItem().apply { id = "q1"; assessmentDataList.add(table) }
    }

    @Test
    fun aStaticTableOfACardOpensFullScreen() {
        val (host, fragment) = tdxScreen()
        // The table card is passed as the updated interaction, with zero for both position
        // arguments and no extra data.
        fragment.onInteractionUpdated(tableCard(true), 0, 0, null)
        // A static table is started with plain startActivity, so it shows up as
        // nextStartedActivity rather than as a for-result start.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(FullScreenModalActivity::class.java.name, intent.component?.className)
        val modal = Robolectric.buildActivity(FullScreenModalActivity::class.java, intent).setup().get()
        assertTrue(texts(modal.window.decorView).toString(), texts(modal.window.decorView).containsAll(listOf("Account", "Cash")))
    }

    @Test
    fun anAnswerTableOfACardOpensInTheTableEditor() {
        val (host, fragment) = tdxScreen()
        fragment.onInteractionUpdated(tableCard(false), 0, 0, null)
        // The editor is started for a result, so its intent is read from
        // nextStartedActivityForResult.
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(TableEditorActivity::class.java.name, started.intent.component?.className)
        // Launching the editor from the recorded intent shows the table's texts, which proves the
        // intent carries the parsed table.
        val editor = Robolectric.buildActivity(TableEditorActivity::class.java, started.intent).setup().get()
        assertTrue(texts(editor.window.decorView).toString(), texts(editor.window.decorView).containsAll(listOf("Account", "Cash")))
    }

    @Test
    fun anInteractiveGraphOfACardOpensFullScreen() {
        val (host, fragment) = tdxScreen()
        // The media source is the graph JSON itself, with the xygraph type and a config holding an
        // id and a title.
        val graph = MediaItem().apply { type = "interactivexygraph"; source = """{"type":"xygraph","config":{"id":"g1","graphTitle":"Supply"}}""" }
        // The "graph" transcript request selects the full-screen media route; the remaining
        // arguments are null.
        fragment.onTranscriptRequested("graph", graph, null, null, null)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(FullScreenMediaActivity::class.java.name, intent.component?.className)
        val media = Robolectric.buildActivity(FullScreenMediaActivity::class.java, intent).setup().get()
        assertTrue(media.supportFragmentManager.findFragmentById(R.id.container) is InteractiveGraphFragment)
    }

    @Test
    fun aStudentDrawnGraphOfACardOpensTheGraphTool() {
        val (host, fragment) = tdxScreen()
        // The drawn graph rides in GraphData's sdGraphJson, whose config id matches the GraphData
        // id "s1".
        val drawn = GraphData().apply { id = "s1"; assessmentType = 5; sdGraphJson = """{"type":"sdgraph","config":{"id":"s1"}}""" }
        // Selecting a card whose data list holds this GraphData is what routes to the graph tool.
        fragment.onDisplayItemSelected(SingleDisplayItem().apply { id = "q2"; assessmentDataList.add(drawn) }, 0, 0)
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(GraphInteractionActivity::class.java.name, started.intent.component?.className)
        val tool = Robolectric.buildActivity(GraphInteractionActivity::class.java, started.intent).setup().get()
        assertTrue(tool.supportFragmentManager.findFragmentById(R.id.container) is GraphToolFragment)
    }
}
