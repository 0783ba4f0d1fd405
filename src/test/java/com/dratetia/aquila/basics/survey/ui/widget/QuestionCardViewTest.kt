/*
 * Binds a likert question, parsed from JSON by Gson, into a QuestionCardView inside a plain
 * activity, with a listener that records each submission. It checks which choices become buttons
 * and that the action appears only after a check. It also checks that clicking the action submits
 * the question id with the checked choice ids.
 */
package com.dratetia.aquila.basics.survey.ui.widget

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import androidx.collection.ArraySet
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.basics.survey.data.Question
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QuestionCardViewTest {

    /**
     * Four choice entries: c1 and c2 have text, x has type banner, and c3 has empty content;
     * maxChoices 1 allows one answer.
     */
    private val json = """
        {"id":"s1","type":"likert","maxChoices":1,
         "prompt":{"type":"paragraph","content":[{"type":"text","text":"How sure are you?"}]},
         "choices":[{"id":"c1","type":"choice","content":[{"type":"text","text":"Very"}]},
                    {"id":"c2","type":"choice","content":[{"type":"text","text":"Not at all"}]},
                    {"id":"x","type":"banner","content":[{"type":"text","text":"skipped"}]},
                    {"id":"c3","type":"choice","content":[]}]}
    """.trimIndent()

    @Test
    fun answeringSubmitsTheCheckedChoice() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = QuestionCardView(activity, null)
        val submitted = mutableListOf<Pair<String, Set<String>?>>()
        view.setSubmissionListener(object : QuestionCardView.SubmissionListener {
            override fun onChoiceChanged(questionId: String, choiceId: String, checked: Boolean) {}
            override fun onSubmit(questionId: String, checkedChoices: ArraySet<String>?) {
                submitted += questionId to checkedChoices?.toSet()
            }
        })
        view.bindQuestion("s1", Gson().fromJson(json, Question::class.java), null, android.R.string.ok)

        // Only items of type "choice" with content become buttons
        val choices = view.findViewById<RadioGroup>(R.id.choice_container)
        // Worked trace: c1 and c2 are kept, while x is dropped for its type and c3 for its empty
        // content, which gives 2 buttons.
        assertEquals(2, choices.childCount)
        // The action stays hidden while nothing is checked.
        assertEquals(View.GONE, view.findViewById<View>(R.id.action).visibility)

        (choices.getChildAt(1) as CompoundButton).isChecked = true
        val action = view.findViewById<View>(R.id.action)
        // Checking child 1, which is c2, makes the action visible.
        assertEquals(View.VISIBLE, action.visibility)
        action.performClick()

        // The ArraySet is copied to a Set for comparison; onChoiceChanged events are ignored, so
        // only submissions are recorded.
        assertEquals(listOf("s1" to setOf("c2")), submitted)
    }
}
