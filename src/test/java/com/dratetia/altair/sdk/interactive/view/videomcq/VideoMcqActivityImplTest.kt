/*
 * Drives a video multiple-choice quiz activity under Robolectric, using a quiz parsed from JSON
 * with two questions due at timecodes 0 and 4000. The test starts the activity with that quiz and
 * finds the fragment in the container. It then walks the fragment's view tree to answer the card
 * shown at the start and checks that the card is gone. Next it seeks the VideoView to 4000 and
 * advances the main looper so the second card appears, answers that card, and expects the summary
 * view. Views are searched afresh each time, so every lookup happens after the looper has run.
 */
package com.dratetia.altair.sdk.interactive.view.videomcq

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.VideoView
import androidx.test.core.app.ApplicationProvider
import app.orientation.JsonUtils
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.quiz.video.data.SolbeVo
import nq.PlainQuizFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import quiz.video.ui.VideoMcqQuestionCard
import quiz.video.ui.VideoMcqSummaryView
import java.time.Duration

/** A book's video quiz plays its video, stops for each question at its time, and ends on the summary. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VideoMcqActivityImplTest {

    /**
     * Builds one interaction's JSON. Choice "$id-b" is the only correct one, so "q1-b" is a right
     * answer and "q2-a" a wrong one, and the run reaches the summary in both cases.
     */
    private fun question(id: String, timecode: Int) = """{"timecode":$timecode,"interaction":{"id":"$id","maxChoices":1,
        "prompt":{"content":[{"type":"text","text":"Question $id"}]},
        "choices":[{"id":"$id-a","content":[{"type":"text","text":"A"}]},{"id":"$id-b","content":[{"type":"text","text":"B"}]}],
        "validation":{"correctChoices":["$id-b"]}}}"""

    /**
     * The quiz has q1 at timecode 0 and q2 at 4000, the same number later passed to
     * VideoView.seekTo, which takes milliseconds.
     */
    private val quiz = JsonUtils.fromJson<SolbeVo>(
        """{"id":"vq-1","title":"Cells on video","video":{"src":"http://localhost/cells.mp4"},
           "interactions":[${question("q1", 0)},${question("q2", 4000)}]}""", SolbeVo::class.java)

    /**
     * Depth-first pre-order search. It returns root if root matches, otherwise the first match
     * among the children from left to right, or null when nothing matches. For example, a card
     * nested in a FrameLayout is reached through the ViewGroup branch.
     */
    private fun <T : View> find(root: View, type: Class<T>): T? {
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type)?.let { return it }
        return null
    }

    /**
     * Clicks the choice whose view tag is its id, then submit, then next, in that order. The test
     * then expects the card to have left the tree.
     */
    private fun answer(card: VideoMcqQuestionCard, choiceId: String) {
        (card.findViewWithTag<CompoundButton>(choiceId)).performClick()
        card.findViewById<View>(R.id.action_submit).performClick()
        card.findViewById<View>(R.id.action_next).performClick()
    }

    @Test
    fun questionsComeAtTheirTimeAndTheSummaryFollowsTheLast() {
        val intent = VideoMcqActivityImpl.newIntent(ApplicationProvider.getApplicationContext(), quiz.id, quiz)
        val activity = Robolectric.buildActivity(VideoMcqActivityImpl::class.java, intent).setup().get()
        // Runs the pending main-looper tasks so the fragment's view and the first card exist
        // before the lookups.
        ShadowLooper.idleMainLooper()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as PlainQuizFragment
        val root = fragment.requireView()

        // The first question is due at the start: the video stops for it.
        val card = find(root, VideoMcqQuestionCard::class.java)!!
        assertEquals("Question q1", card.findViewById<android.widget.TextView>(R.id.question).text.toString().trim())
        answer(card, "q1-b")
        // After next, no card remains, because nothing else is due at the start.
        assertNull(find(root, VideoMcqQuestionCard::class.java))

        // The second waits until the video reaches 4 s.
        find(root, VideoView::class.java)!!.seekTo(4000)
        // Moves the main looper's clock forward 600 ms so that time-based tasks posted after the
        // seek run before the second card is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val second = find(root, VideoMcqQuestionCard::class.java)!!
        assertEquals("Question q2", second.findViewById<android.widget.TextView>(R.id.question).text.toString().trim())
        answer(second, "q2-a")

        // The summary appears only after the last question has been answered.
        assertNotNull(find(root, VideoMcqSummaryView::class.java))
    }
}
