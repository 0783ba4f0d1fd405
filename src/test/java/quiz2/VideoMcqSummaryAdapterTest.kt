/*
 * Scores the video quiz summary by binding single rows of a fresh adapter. Position 0 is the
 * header holding the score text, and later positions are question rows. question() builds an
 * interaction whose list of correct choices also sets maxChoices. The answers map links each
 * interaction id to the set of picked choices, and an id missing from the map counts as
 * unanswered.
 */
package quiz2

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.quiz.mcq.data.Validation
import com.dratetia.aquila.quiz.video.data.Interaction
import com.dratetia.aquila.quiz.video.data.SolbeVo
import com.dratetia.aquila.quiz.video.data.TimedInteraction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The video quiz summary scores each answered question against its correct choices. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VideoMcqSummaryAdapterTest {

    /**
     * All questions share time 1000, and maxChoices equals the number of correct choices, for
     * example two for q2.
     */
    private fun question(id: String, vararg correct: String) = TimedInteraction().apply {
        time = 1000
        interaction = Interaction().apply {
            this.id = id
            maxChoices = correct.size
            validation = Validation().apply { correctChoices = correct.toList() }
        }
    }

    /**
     * Each call uses a new adapter. The view type at the given position picks the holder, which is
     * created in a parent under an AppCompat light theme and then bound.
     */
    private fun bound(quiz: SolbeVo, answers: Map<String, Set<String>>, position: Int): View {
        val context = ContextThemeWrapper(
            ApplicationProvider.getApplicationContext(), androidx.appcompat.R.style.Theme_AppCompat_Light)
        val adapter = VideoMcqSummaryAdapter()
        adapter.setQuizData(quiz, answers)
        val holder = adapter.onCreateViewHolder(FrameLayout(context), adapter.getItemViewType(position))
        adapter.onBindViewHolder(holder, position)
        return holder.itemView
    }

    private fun headerScore(quiz: SolbeVo, answers: Map<String, Set<String>>): CharSequence =
        bound(quiz, answers, 0).findViewById<TextView>(R.id.progress).text

    @Test
    fun onlyExactlyTheCorrectChoicesScore() {
        val quiz = SolbeVo().apply {
            title = "Cells"
            interactions = listOf(question("q1", "a"), question("q2", "b", "c"), question("q3", "d"))
        }
        // q1 right, q2 only half of the two correct choices, q3 unanswered
        val score = headerScore(quiz, mapOf("q1" to setOf("a"), "q2" to setOf("b")))
        // Trace: q1 picks {a} and matches {a}, q2 picks {b} but lacks c, and q3 is absent, so one
        // question of three scores.
        assertEquals("1/3", score.toString())
        // With no answers there are five items for three questions, two more than the questions,
        // one of them the header.
        assertEquals(5, VideoMcqSummaryAdapter().apply { setQuizData(quiz, emptyMap()) }.itemCount)
    }

    @Test
    fun aQuestionWithAnEmptySelectionShowsAsWrong() {
        val quiz = SolbeVo().apply { title = "Cells"; interactions = listOf(question("q1", "a")) }
        // Position 1 is the first question row. With an empty set its selection view is gone and
        // its marker shows.
        val row = bound(quiz, mapOf("q1" to emptySet()), 1)
        assertEquals(View.GONE, row.findViewById<View>(R.id.selection).visibility)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.marker).visibility)
    }
}
