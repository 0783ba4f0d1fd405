/*
 * Attaches InteractiveGraphFragment to a Robolectric FragmentActivity, then calls renderGraph().
 * renderGraph() builds the chart into graph_container and the input widgets into input_container.
 * onValueChanged() then writes an edit back into the same Graph object. The fragment must be
 * attached before renderGraph(), because the containers are looked up in the activity's view tree.
 */
package app.graph

import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.basics.graph.data.Axis
import com.dratetia.aquila.basics.graph.data.Chart
import com.dratetia.aquila.basics.graph.data.Constraint
import com.dratetia.aquila.basics.graph.data.Graph
import com.dratetia.aquila.basics.graph.data.Input
import com.dratetia.aquila.basics.graph.data.Variable
import com.dratetia.aquila.basics.graph.ui.widget.LineGraph
import com.dratetia.aquila.basics.graph.ui.widget.NumericInputView
import com.dratetia.aquila.basics.graph.ui.widget.SliderInputView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** An interactive graph gets one input widget per editable variable, and an edit becomes the graph's value. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class InteractiveGraphFragmentTest {

    @Test
    fun inputsFollowTheGraphAndAnEditUpdatesIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = InteractiveGraphFragment.newInstance()
        // commitNow attaches the fragment at once, so its view and containers exist before
        // renderGraph runs.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val price = Variable("p", "Price", 1, Constraint(0f, 10f, 2f))
        val slope = Variable("k", "Slope", 0, Constraint(0f, 5f, 1f))
        // Only variables named by an Input get a widget. "c" has no Input, so input_container ends
        // up with exactly two children.
        val graph = Graph(
            id = "g1", title = "Demand", type = "lineplot",
            chart = Chart(mutableListOf(Axis("x", "Price", 0f, 10f), Axis("y", "Quantity", 0f, 100f))),
            variables = mutableListOf(price, slope, Variable("c", "Constant")),
            inputs = mutableListOf(Input("k", Input.Type.SLIDER), Input("p", Input.Type.NUMERIC)),
        )
        fragment.renderGraph(graph, true)

        val inputs = activity.findViewById<LinearLayout>(R.id.input_container)
        assertEquals(2, inputs.childCount)
        // Widgets follow the order of the inputs list (k as a slider, then p as a numeric field),
        // not the order of the variables.
        assertTrue(inputs.getChildAt(0) is SliderInputView)
        assertTrue(inputs.getChildAt(1) is NumericInputView)
        val chart = activity.findViewById<android.widget.FrameLayout>(R.id.graph_container).getChildAt(0)
        assertTrue(chart is LineGraph)
        // The y-axis label is taken from the chart's second Axis, "Quantity".
        assertEquals("Quantity", chart.findViewById<TextView>(R.id.label_y_axis).text.toString())

        fragment.onValueChanged(price, 7.5f, true)
        // price is variables[0], so the 7.5 edit is read back from the same Variable object the
        // graph holds.
        assertEquals(7.5f, graph.variables!![0].getConstraintValue(), 0f)
    }
}
