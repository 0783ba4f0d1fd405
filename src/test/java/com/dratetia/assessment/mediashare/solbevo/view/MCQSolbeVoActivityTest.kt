package com.dratetia.assessment.mediashare.solbevo.view

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.video.SolbeVoFragment
import com.dratetia.aqua.mojo.awaitRequest
import com.dratetia.aqua.mojo.openAssessment
import com.dratetia.aqua.mojo.withAssessmentSdk
import com.dratetia.assessment.R
import com.dratetia.assessment.mediashare.solbevo.widget.VideoPlayerView
import com.dratetia.assessment.models.MediaShareAssessment
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import stubs.server.StubServer

/** Video quiz: the assessment screen routes a video quiz to MCQSolbeVoActivity, which loads the quiz and its video (with a read token) from the video quiz back end, stops at each cue point's question, saves each answer with its feedback and submits the quiz after the last. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MCQSolbeVoActivityTest {

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }


    @Test
    fun aVideoQuizAsksAtEachCuePointSavesTheAnswersAndIsSubmitted() {
        StubServer().start().use { server -> withAssessmentSdk(server) { app ->
            val quiz = MediaShareAssessment().apply {
                type = "solbevo"
                courseId = "course-101"
                assessmentId = "vq-cells"
                assignmentId = "vq-cells"
                assessmentTitle = "Cell division"
                quizStatus = "NOT_STARTED"
            }
            val router = openAssessment(app, quiz)
            val started = shadowOf(router).nextStartedActivityForResult
            assertEquals(MCQSolbeVoActivity::class.java.name, started.intent.component?.className)
            assertEquals(5, started.requestCode)

            val activity = Robolectric.buildActivity(MCQSolbeVoActivity::class.java, started.intent).setup().get()
            // the quiz, then its assignment (with the video), then a read token for the video (hosted on AWS)
            assertEquals("GET", awaitRequest(server, "/mobile/sections/course-101/solbevo/vq-cells/quizdetails").method)
            awaitRequest(server, "/mobile/sections/course-101/assignments/vq-cells")
            assertTrue(awaitRequest(server, "/sections/course-101/media/generate-token").body.clone().readUtf8().contains("transcode-cells"))

            // the video streams with the token, and the first cue point's question waits on the switcher (Robolectric's
            // ViewAnimator shadow keeps its own displayed index, so the card's texts are read whatever it shows)
            assertTrue(awaitRequest(server, "/media/solbevo/media-cells.wav").requestUrl!!.queryParameter("hdnts")!!.isNotEmpty())
            val switcher = activity.findViewById<ViewGroup>(R.id.question_switcher)
            assertTrue(switcher.isShown)
            val card = texts(switcher.getChildAt(0))
            assertTrue(card.toString(), card.containsAll(listOf("QUESTION 1 OF 2", "In which phase do the chromosomes line up at the cell's equator?")))
            assertTrue(card.toString(), card.any { it.contains("Metaphase") })
            assertEquals("CELL DIVISION", activity.findViewById<TextView>(R.id.text_assessment_toolbar_title).text.toString())

            // each cue point: the shadow audio track plays the track out at once, so the player's own reports are driven
            // instead of real-time playback: stopped, seeked to the cue, playing (the fragment's progress runnable reaches
            // the cue and pauses there), then paused as the player reports a pause
            val player = SolbeVoFragment::class.java.getDeclaredField("player").apply { isAccessible = true }
                .get(activity.supportFragmentManager.findFragmentById(R.id.container)) as VideoPlayerView
            val api = "/mobile/sections/course-101/solbevo/vq-cells/"
            fun reachCue(ms: Long, questionId: String): View {
                player.stop()
                player.seekTo(ms)
                player.setPlayerState(4)
                shadowOf(Looper.getMainLooper()).idle()
                player.setPlayerState(5)
                awaitRequest(server, api + "playbacktime", "\"$questionId\"")
                return switcher.getChildAt(switcher.childCount - 1)
            }
            // picks a choice and submits it: the answer is saved, and the question's card shows its feedback
            fun answer(question: View, choiceId: String): View {
                val choices = question.findViewById<ViewGroup>(R.id.tdx_choice_container)
                (0 until choices.childCount).map { choices.getChildAt(it) }.first { it.tag == choiceId }.performClick()
                question.findViewById<View>(R.id.action_submit).performClick()
                assertEquals(choiceId, JSONObject(awaitRequest(server, api + "answers").body.clone().readUtf8())
                    .getJSONArray("answers").getJSONObject(0).getString("answer"))
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
                return switcher.getChildAt(switcher.childCount - 1)
            }

            val first = answer(reachCue(1000, "vq-cells-1"), "c2")
            assertEquals("ONE", activity.findViewById<TextView>(R.id.question_number_text).text.toString())
            assertEquals(activity.getString(R.string.good_job_vq), first.findViewById<TextView>(R.id.feedbackHeading).text.toString())
            assertEquals("Right: they line up on the metaphase plate.", first.findViewById<TextView>(R.id.feedbackDescription).text.toString())
            // next: the second question, answered wrong (one try left), then right; its card then submits the quiz
            first.findViewById<View>(R.id.action_submit).performClick()
            val second = answer(reachCue(3000, "vq-cells-2"), "c4")
            assertEquals(activity.getString(R.string.incorrect_try_again_vq), second.findViewById<TextView>(R.id.feedbackHeading).text.toString())
            val last = answer(second, "c5")
            assertEquals(activity.getString(R.string.video_quiz_card_button_submit), last.findViewById<TextView>(R.id.action_submit).text.toString())
            last.findViewById<View>(R.id.action_submit).performClick()
            awaitRequest(server, api + "submit")
        } }
    }
}
