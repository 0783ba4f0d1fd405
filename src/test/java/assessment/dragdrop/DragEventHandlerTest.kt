/*
 * Feeds synthetic drop events into DragEventHandler.onDrag and checks which DragCallbacks methods
 * it calls, and in what order. Each target is a RelativeLayout whose id selects the handler's
 * branch and whose tag names the bin. The clip text and label carry what was dragged. Every
 * callback that matters appends a string to calls, so one list assertion checks both the calls
 * made and their order.
 */
package assessment.dragdrop

import android.app.Application
import android.content.ClipData
import android.content.ClipDescription
import android.view.DragEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.test.core.app.ApplicationProvider
import com.dratetia.assessment.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Drops on matching and sorting targets reach the question's drag-and-drop callbacks. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DragEventHandlerTest {
    /**
     * Robolectric's application context, used for every view and for the handler.
     */
    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Written by the callbacks and read by the assertions. JUnit creates a new instance for each
     * test method, so every test starts with an empty list.
     */
    private val calls = ArrayList<String>()

    /**
     * Move and hover callbacks record nothing, so pointer positions never appear in the expected
     * lists.
     */
    private val callbacks = object : DragCallbacks {
        override fun onDragTagChanged(tag: String) { calls.add("tag $tag") }
        override fun onQuestionDropped(questionId: String) { calls.add("question $questionId") }
        override fun onBinDropped(bin: String) { calls.add("bin $bin") }
        override fun onDragStarted() { calls.add("started") }
        override fun onDragMoved(xPos: Int?, yPos: Int?) {}
        override fun onDragOverView(xPos: Int?, yPos: Int?, view: View?) {}
        override fun onDropped() { calls.add("dropped") }
        override fun onDropCancelled() { calls.add("cancelled") }
        override fun onPositionDropped(position: Int) { calls.add("position $position") }
        override fun onTermDropped(termText: String, prevQuestionId: String) { calls.add("term $termText $prevQuestionId") }
        override fun onDragEntered(tag: String) { calls.add("entered $tag") }
        override fun onSortingItemMoved(sourceBin: String, targetBin: String, indexValue: Int) { calls.add("moved $sourceBin $targetBin $indexValue") }
        override fun onBinMoved(sourceBin: String, targetBin: String) { calls.add("binMoved $sourceBin $targetBin") }
    }

    /** DragEvent has no public factory: its hidden obtain(action, x, y, ...) is called by reflection. */
    private fun dropEvent(text: String, label: String = "label"): DragEvent {
        // Keeps only the obtain overloads with at least seven parameters whose first parameter is
        // a primitive int (the action), then takes the widest one. If none match, the !! fails the
        // test at once.
        val obtain = DragEvent::class.java.declaredMethods
            .filter { it.name == "obtain" && it.parameterTypes.size >= 7 && it.parameterTypes[0] == Int::class.javaPrimitiveType }
            .maxByOrNull { it.parameterTypes.size }!!
        // obtain is hidden, so reflection must lift the access check before invoke.
        obtain.isAccessible = true
        // Every primitive parameter gets a zero or false default, because Method.invoke rejects
        // null for a primitive. Reference parameters start as null.
        val args: MutableList<Any?> = obtain.parameterTypes.map<Class<*>, Any?> { t ->
            when (t) {
                Int::class.javaPrimitiveType -> 0
                Float::class.javaPrimitiveType -> 0f
                Boolean::class.javaPrimitiveType -> false
                else -> null
            }
        }.toMutableList()
        // The first parameter is the action, and every test here is a drop.
        args[0] = DragEvent.ACTION_DROP
        // Matching is on the exact declared class. Only parameters typed as plain Object,
        // ClipDescription or ClipData are replaced, and every other reference stays null.
        obtain.parameterTypes.forEachIndexed { i, t ->
            when (t) {
                Any::class.java -> args[i] = View(context)
                // A plain-text description whose label can carry a question id, as the bottom
                // sheet test uses.
                ClipDescription::class.java -> args[i] = ClipDescription(label, arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN))
                ClipData::class.java -> args[i] = ClipData.newPlainText(label, text)
            }
        }
        // obtain is static, so the receiver is null.
        return obtain.invoke(null, *args.toTypedArray()) as DragEvent
    }

    private fun target(id: Int, tag: String) = RelativeLayout(context).apply { this.id = id; this.tag = tag }

    @Test
    fun sortingDropMovesTheItemFromItsBin() {
        // The text "binA~2" dropped on a sorting container tagged binB reports the tag first, then
        // moved binA binB 2: the source bin and index come from the text, and the target bin comes
        // from the tag.
        DragEventHandler(callbacks, context).onDrag(target(R.id.sortingItemContainer, "binB"), dropEvent("binA~2"))
        assertEquals(listOf("tag binB", "moved binA binB 2"), calls)
    }

    @Test
    fun matchingDropsIntoBinsPositionsAndTheSameBin() {
        val handler = DragEventHandler(callbacks, context)
        // A matching container tagged bin2 receiving "bin1" reports a bin move from bin1 to bin2.
        handler.onDrag(target(R.id.matchingAnswerContainer, "bin2"), dropEvent("bin1"))
        // Dropping bin1 onto its own bin cancels the drop instead of moving it.
        handler.onDrag(target(R.id.matchingAnswerContainer, "bin1"), dropEvent("bin1"))
        // On matchingText the text is a number, reported as position 4.
        handler.onDrag(target(R.id.matchingText, "bin3"), dropEvent("4"))
        assertEquals(listOf("tag bin2", "binMoved bin1 bin2", "tag bin1", "cancelled", "tag bin3", "position 4"), calls)
    }

    @Test
    fun bottomSheetTakesBinsBackAndQuestionsByLabel() {
        val handler = DragEventHandler(callbacks, context)
        // Dropping the text "bin1" on the bottom sheet hands bin1 back through onBinDropped.
        handler.onDrag(target(R.id.bottomSheetLayout, "sheet"), dropEvent("bin1"))
        // Here the clip label "question-9" is reported as the question id, not the text "7".
        handler.onDrag(target(R.id.bottomSheetLayout, "sheet"), dropEvent("7", label = "question-9"))
        assertEquals(listOf("tag sheet", "bin bin1", "tag sheet", "question question-9"), calls)
    }
}
