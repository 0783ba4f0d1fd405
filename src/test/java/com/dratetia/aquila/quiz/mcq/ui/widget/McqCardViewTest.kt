/*
 * Parses an MCQ data set from JSON, binds its first question to an McqCardView, and attaches a
 * listener that records each answer evaluation. choose() checks one radio button by its position
 * and presses submit. The right-answer test picks "b" and expects one correct evaluation, visible
 * feedback from the "b" condition, and a Next button reading "Done". The wrong-answer test picks
 * "a" and expects one incorrect evaluation, a submit button turned into "Try again", feedback
 * taken from the "default" condition, and a footer counting the tries that remain.
 */
package com.dratetia.aquila.quiz.mcq.ui.widget

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.TextView
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.quiz.mcq.data.McqDataSet
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class McqCardViewTest {

    private val json = """
        {"id":"mcq1","title":"Cells","type":"mcq","body":{"parts":[{"content":[{
          "id":"q1","type":"mcq","maxChoices":1,
          "prompt":{"type":"paragraph","content":[{"type":"text","text":"Which organelle makes ATP?"}]},
          "choices":[{"id":"a","content":[{"type":"text","text":"Nucleus"}]},
                     {"id":"b","content":[{"type":"text","text":"Mitochondrion"}]},
                     {"id":"c","content":[{"type":"text","text":"Ribosome"}]}],
          "validation":{"correctChoices":["b"]},
          "feedback":[{"condition":"b","content":[{"type":"text","text":"Yes, the powerhouse."}]},
                      {"condition":"default","content":[{"type":"text","text":"Think about energy."}]}]}]}]}}
    """.trimIndent()

    /**
     * Keeps only the evaluations, each as an answer id, correctness and attempt count; the choice
     * and next callbacks are ignored.
     */
    private class Listener : McqCardView.SubmissionListener {
        val evaluated = mutableListOf<Triple<String, Boolean, Int>>()
        override fun onChoiceChanged(contentId: String, choiceId: String, isChecked: Boolean) {}
        override fun onNextClicked(contentId: String) {}
        override fun onAnswerEvaluated(contentId: String, answer: String, isCorrect: Boolean, attemptCount: Int) {
            evaluated += Triple(answer, isCorrect, attemptCount)
        }
    }

    /**
     * Each call builds a fresh activity, card and listener, so the two tests share no state.
     */
    private fun card(): Pair<McqCardView, Listener> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val question = Gson().fromJson(json, McqDataSet::class.java).body.parts[0].content[0]
        val view = McqCardView(activity, null)
        val listener = Listener()
        view.setSubmissionListener(listener)
        view.bind(question, true)
        return view to listener
    }

    /**
     * The radio children follow the JSON choice order: index 0 is "a" and index 1 is "b".
     */
    private fun choose(view: McqCardView, index: Int) {
        (view.findViewById<RadioGroup>(R.id.choice_container).getChildAt(index) as CompoundButton).isChecked = true
        view.findViewById<TextView>(R.id.action_submit).performClick()
    }

    @Test
    fun answeringRightShowsFeedbackAndDone() {
        val (view, listener) = card()
        // One radio child for each of the three JSON choices.
        assertEquals(3, view.findViewById<RadioGroup>(R.id.choice_container).childCount)
        choose(view, 1)

        // The list holds exactly one triple, so the submit was evaluated once, as the first
        // attempt.
        assertEquals(listOf(Triple("b", true, 1)), listener.evaluated)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.feedback).visibility)
        val next = view.findViewById<TextView>(R.id.action_next)
        assertEquals(View.VISIBLE, next.visibility)
        assertEquals("Done", next.text.toString())
        assertTrue(view.findViewById<TextView>(R.id.feedback_description).text.contains("powerhouse"))
    }

    @Test
    fun wrongAnswerOffersTryAgainWithTheDefaultFeedback() {
        val (view, listener) = card()
        choose(view, 0)

        // There is no feedback condition for "a", so the text checked below comes from the
        // "default" entry.
        assertEquals(listOf(Triple("a", false, 1)), listener.evaluated)
        assertEquals("Try again", view.findViewById<TextView>(R.id.action_submit).text.toString())
        assertTrue(view.findViewById<TextView>(R.id.feedback_description).text.contains("energy"))
        // After one wrong attempt, the footer reports the remaining tries as "1 try left".
        assertTrue(view.findViewById<TextView>(R.id.feedback_footer).text.contains("1 try left"))
    }
}
