/*
 * Checks LatexRenderer's conversion of label markup and the MathView built from its output.
 * convert feeds a label through the shared renderer and returns the text it built. The second test
 * sets that LaTeX on a MathView, inspects the node list, then measures, lays out and draws the
 * view. It ends by moving nodes into a second view.
 */
package latex

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.dratetia.aries.mathlib.widget.MathView
import formula.MathNode
import mathnodes.MathSpaceNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** An equation label becomes LaTeX, the equation view lays it out as nodes and draws it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EquationRenderingTest {
    /**
     * The renderer comes from getInstance, so the alphanumeric mode is set on every call. With the
     * default false, a plain=true conversion does not carry over into the next one.
     */
    private fun convert(label: String, plain: Boolean = false): String {
        val renderer = LatexRenderer.getInstance()
        renderer.setAlphanumeric(plain)
        renderer.appendLatex(label)
        val out = renderer.eqLabelBuilder.toString()
        renderer.output.setLength(0)
        return out
    }

    @Test
    fun labelMarkupBecomesLatex() {
        // Worked examples: @SUP{2} becomes ^{2}; @DIV{1;2} becomes \frac{1}{2}, with the semicolon
        // splitting numerator and denominator; and the entity &lt; becomes <. In @RT{x;3} the
        // index comes second in the markup but first, in brackets, in the LaTeX.
        assertEquals("x^{2}+\\frac{1}{2}<3", convert("x@SUP{2}+@DIV{1;2}&lt;3"))
        assertEquals("\\sqrt[3]{x}", convert("@RT{x;3}"))
        // In alphanumeric mode the markup comes back unchanged.
        assertEquals("a@SUP{2}", convert("a@SUP{2}", plain = true))
    }

    @Test
    fun equationIsLaidOutAsNodesAndDrawn() {
        val view = MathView(ApplicationProvider.getApplicationContext())
        view.setText(convert("x@SUP{2} + @DIV{1;2}"))
        val nodes: List<MathNode> = view.masterBlock.children
        // x, the superscript, a space, +, a space and the fraction
        assertEquals(6, nodes.size)
        assertTrue(nodes[2] is MathSpaceNode)
        assertEquals("x^{2} + \\frac{1}{2}", view.toLatex())
        val fraction = nodes[5].bounds()
        assertTrue(fraction.height() > nodes[0].bounds().height())

        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val width = nodes.sumOf { it.bounds().width() }
        // The measured width equals the sum of the node widths, so the view adds no horizontal
        // padding between or around the nodes.
        assertEquals(width, view.measuredWidth)
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.draw(Canvas(bitmap))

        // A line moved into another view keeps its LaTeX; replace empties the target first.
        val line = MathView(ApplicationProvider.getApplicationContext())
        line.addNode(nodes[0], false)
        line.addNodes(nodes.subList(0, 2), true)
        assertEquals("x^{2}", line.toLatex())
        line.clearNodes()
        assertTrue(line.isEmpty())
    }
}
