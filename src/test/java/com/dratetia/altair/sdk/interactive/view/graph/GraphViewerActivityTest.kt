/*
 * Builds a Graph with two axes, two variables and one slider input, and hands it to
 * ContentLauncher.openGraph from a plain FragmentActivity. The started intent then launches
 * GraphViewerActivity. The test checks that the viewer's title, content visibility, input row and
 * chart widget reflect the graph it was given.
 */
package com.dratetia.altair.sdk.interactive.view.graph

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.basics.graph.data.Axis
import com.dratetia.aquila.basics.graph.data.Chart
import com.dratetia.aquila.basics.graph.data.Constraint
import com.dratetia.aquila.basics.graph.data.Graph
import com.dratetia.aquila.basics.graph.data.Input
import com.dratetia.aquila.basics.graph.data.Variable
import com.dratetia.aquila.basics.graph.ui.widget.LineGraph
import com.dratetia.aquila.basics.graph.ui.widget.SliderInputView
import com.melvivik.vegareader.utils.ContentLauncher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Interactive graphs: a book's graph opens, as the reader opens it (ContentLauncher.openGraph), in the graph viewer (GraphActivity's subclass), which shows the graph it was handed with an input per editable variable. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GraphViewerActivityTest {

    @Test
    fun aBooksGraphOpensInTheGraphViewer() {
        val reader = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Only p is listed in inputs, as a slider, so one input view is expected for the two
        // variables.
        val graph = Graph(
            id = "g-demand", title = "Demand curve", type = "lineplot",
            chart = Chart(mutableListOf(Axis("x", "Price", 0f, 10f), Axis("y", "Quantity", 0f, 100f))),
            variables = mutableListOf(Variable("p", "Price", 1, Constraint(0f, 10f, 2f)), Variable("c", "Constant")),
            inputs = mutableListOf(Input("p", Input.Type.SLIDER)),
        )
        ContentLauncher.openGraph(reader, graph)
        // nextStartedActivity is the intent that openGraph passed to startActivity, which
        // Robolectric records instead of launching.
        val started = shadowOf(reader).nextStartedActivity
        assertEquals(GraphViewerActivity::class.java.name, started.component?.className)

        val viewer = Robolectric.buildActivity(GraphViewerActivity::class.java, started).setup().get()
        assertEquals("Demand curve", viewer.title.toString())
        // The container should be visible and the progress bar gone right after setup, with no
        // idling in between.
        assertEquals(View.VISIBLE, viewer.findViewById<View>(R.id.container).visibility)
        assertEquals(View.GONE, viewer.findViewById<View>(R.id.progressbar).visibility)
        val inputs = viewer.findViewById<LinearLayout>(R.id.input_container)
        assertEquals(1, inputs.childCount)
        assertTrue(inputs.getChildAt(0) is SliderInputView)
        // The "lineplot" type is expected to produce a LineGraph as the graph container's first
        // child.
        assertTrue(viewer.findViewById<android.widget.FrameLayout>(R.id.graph_container).getChildAt(0) is LineGraph)
    }
}
