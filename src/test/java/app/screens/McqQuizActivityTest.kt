/*
 * Gives McqQuizActivity a data set of two question parts and steps through them by skipping. The
 * toolbar title comes from mcq_question_title with the question's number and the total. A
 * McqQuestionFragment fills the container, and skipping the last question finishes the activity.
 */
package app.screens

import android.widget.TextView
import app.quiz.mcq.McqQuestionFragment
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.quiz.mcq.data.Body
import com.dratetia.aquila.quiz.mcq.data.Content
import com.dratetia.aquila.quiz.mcq.data.McqDataSet
import com.dratetia.aquila.quiz.mcq.data.Part
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The book's multiple-choice screen walks through the data set's questions and closes after the last. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class McqQuizActivityTest {

    /**
     * A minimal question: one MCQ_INTERACTION content with the given id and an empty choice list.
     */
    private fun question(id: String) = Part().apply {
        content = listOf(Content().apply { this.id = id; type = Part.MCQ_INTERACTION; choices = ArrayList() })
    }

    @Test
    fun questionsFollowOneAnotherAndTheLastSkipFinishes() {
        val activity = Robolectric.buildActivity(McqQuizActivity::class.java).setup().get()
        activity.showDataSet(McqDataSet().apply {
            id = "mcq-1"; title = "Cells"; body = Body().apply { parts = listOf(question("q1"), question("q2")) }
        })
        // Runs the fragment transaction and title update that showDataSet queued on the main
        // looper.
        ShadowLooper.idleMainLooper()
        val title = activity.findViewById<TextView>(R.id.toolbar_title)
        // Arguments 1 and 2 mean the first of two questions.
        assertEquals(activity.getString(R.string.mcq_question_title, 1, 2), title.text.toString())
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is McqQuestionFragment)

        activity.onQuestionSkipped("q1")
        assertEquals(activity.getString(R.string.mcq_question_title, 2, 2), title.text.toString())
        // Skipping q1 of two moves the title to 2 of 2 and leaves the activity open.
        assertFalse(activity.isFinishing)

        activity.onQuestionSkipped("q2")
        // Skipping the last question calls finish(), which isFinishing then reports.
        assertTrue(activity.isFinishing)
    }
}
