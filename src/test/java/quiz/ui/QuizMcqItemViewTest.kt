/*
 * Checks the term card's four answer slots and its timed grading flow on a real activity, whose
 * main looper each test advances by hand to run the view's delayed work. card() builds the view
 * with one term and three choices and returns it together with its slot container. pick() passes a
 * slot and that slot's answer card to checkAnswer. results logs both callbacks in the order they
 * fire.
 */
package quiz.ui

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.quiz.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A term's multiple-choice card: the choices fill the last slots; a pick is graded, then the cards reset. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class QuizMcqItemViewTest {

    /**
     * onAnswered adds an (answer, result) pair, then onAnswerResult adds a Boolean. Index 0 and
     * index 1 therefore hold the two reports of one pick.
     */
    private val results = mutableListOf<Any>()

    private fun card(): Pair<QuizMcqItemView, LinearLayout> {
        // Attached to a window: the view's delayed marks and reset are posted through it.
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val view = QuizMcqItemView(activity)
        activity.setContentView(view)
        view.setCallback(object : QuizMcqItemView.QuizCallback {
            override fun onAnswered(answer: String, result: Int) { results += answer to result }
            override fun onAnswerResult(successful: Boolean) { results += successful }
        })
        view.setValue(TermDef(term = Content.from("Mitochondria"), definition = Content.from("Powerhouse of the cell"),
            choices = listOf("Ribosome", "Mitochondria", "Nucleus")))
        // parent_layout holds the answer slots, which the tests read by index.
        return view to view.findViewById(R.id.parent_layout)
    }

    private fun pick(view: QuizMcqItemView, answer: View) =
        view.checkAnswer(answer, answer.findViewById<CardView>(R.id.answer_card))

    @Test
    fun threeChoicesFillTheLastThreeSlots() {
        val (_, answers) = card()
        // There are four slots for three choices. The first slot is hidden and choice i goes to
        // slot i + 1, so slot 1 holds Ribosome, slot 2 Mitochondria and slot 3 Nucleus.
        assertEquals(4, answers.childCount)
        assertEquals(View.INVISIBLE, answers.getChildAt(0).visibility)
        assertEquals("Nucleus", answers.getChildAt(3).findViewById<TextView>(R.id.answer_text_view).text.toString())
    }

    @Test
    fun aWrongPickShowsTheRightAnswerThenReportsAfterTheReset() {
        val (view, answers) = card()
        // onAnswered fires at once with the correct answer, not the picked one, and result 2; the
        // right pick in the last test reports 1.
        pick(view, answers.getChildAt(1)) // "Ribosome"
        assertEquals("Mitochondria" to 2, results[0])
        // idleFor moves the main looper's clock forward and runs every task due by then. At 500 ms
        // the right answer's slot shows its mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(View.VISIBLE, answers.getChildAt(2).findViewById<View>(R.id.answer_image).visibility) // the right one marked
        // At 1700 ms in total the reset has run: the mark is hidden again and onAnswerResult has
        // reported false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200))
        assertEquals(false, results[1])
        assertEquals(View.INVISIBLE, answers.getChildAt(2).findViewById<View>(R.id.answer_image).visibility)
    }

    @Test
    fun aRightPickIsReportedAsSuccess() {
        val (view, answers) = card()
        pick(view, answers.getChildAt(2))
        assertEquals("Mitochondria" to 1, results[0])
        // The same 1700 ms wait delivers onAnswerResult(true) for a right pick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700))
        assertEquals(true, results[1])
    }
}
