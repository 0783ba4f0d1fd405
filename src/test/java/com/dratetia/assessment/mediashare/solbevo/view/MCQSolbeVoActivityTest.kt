package com.dratetia.assessment.mediashare.solbevo.view

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.env.Environment2
import app.sdk.providers.BookTokenManager
import assessment.ui2.ReaderTheme
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.view.CiteAssessmentActivity
import com.dratetia.assessment.models.MediaShareAssessment
import com.google.gson.JsonParser
import com.melvivik.plus.start.Device
import com.melvivik.vegareader.sync.SyncConfig
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import stubs.server.StubServer
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Video quiz (D5): the assessment screen routes a video quiz to MCQSolbeVoActivity, which loads the quiz and its video from the video quiz back end; the video stops at the first cue point, its question shows, and the back end is told the question was reached. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MCQSolbeVoActivityTest {

    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the main looper (and the player's clock) until the app sends a request of the path. */
    private fun awaitRequest(server: StubServer, path: String): RecordedRequest {
        val seen = ArrayList<String>()
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            var request = server.server().takeRequest(10, TimeUnit.MILLISECONDS)
            while (request != null) {
                if (request.path == path) return request
                seen.add(request.method + " " + request.path)
                request = server.server().takeRequest(10, TimeUnit.MILLISECONDS)
            }
        }
        throw AssertionError("no request $path; seen $seen")
    }

    @Test
    fun theVideoStopsAtTheFirstCuePointAndAsksItsQuestion() {
        StubServer().start().use { server ->
            Device.prepare()
            val app = ApplicationProvider.getApplicationContext<Context>()
            // the assessment SDK's back ends of each environment point at the stand-in server
            for (env in Environment2.values()) {
                for (name in listOf("baseUrl", "xformerUrl", "aggregationUrl")) {
                    Environment2::class.java.getDeclaredField(name).apply { isAccessible = true }.set(env, server.url())
                }
            }
            BookTokenManager.initSync(app)
            try {
                val quiz = MediaShareAssessment().apply {
                    type = "solbevo"
                    courseId = "course-101"
                    assessmentId = "vq-cells"
                    assignmentId = "vq-cells"
                    assessmentTitle = "Cell division"
                    quizStatus = "NOT_STARTED"
                }
                val router = Robolectric.buildActivity(CiteAssessmentActivity::class.java, CiteAssessmentActivity.createIntent(app,
                    CiteAssessmentActivity.createArguments(quiz, "course-101", ReaderTheme.LIGHT))).setup().get()
                val started = shadowOf(router).nextStartedActivityForResult
                assertEquals(MCQSolbeVoActivity::class.java.name, started.intent.component?.className)
                assertEquals(5, started.requestCode)

                val activity = Robolectric.buildActivity(MCQSolbeVoActivity::class.java, started.intent).setup().get()
                // the quiz, then its assignment (with the video), then a read token for the video (hosted on AWS)
                assertEquals("GET", awaitRequest(server, "/mobile/sections/course-101/solbevo/vq-cells/quizdetails").method)
                awaitRequest(server, "/mobile/sections/course-101/assignments/vq-cells")
                assertTrue(awaitRequest(server, "/sections/course-101/media/generate-token").body.readUtf8().contains("transcode-cells"))

                // the video plays up to the first cue point (1 s), stops and asks the first question;
                // the back end is told the video reached it
                val viewed = awaitRequest(server, "/mobile/sections/course-101/solbevo/vq-cells/playbacktime")
                assertEquals("PUT", viewed.method)
                val body = JsonParser.parseString(viewed.body.readUtf8()).asJsonObject
                assertEquals("vq-cells-1", body.get("questionId").asString)
                assertEquals(1, body.get("cuepoint").asInt)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
                val shown = visibleTexts(activity.window.decorView)
                assertTrue(shown.toString(), shown.contains("ONE"))
                // the question's card is in the quiz layout's switcher (Robolectric's ViewAnimator shadow keeps its own
                // displayed index, so the card's texts are read whatever the switcher shows)
                val switcher = activity.findViewById<ViewGroup>(R.id.question_switcher)
                assertTrue(switcher.isShown)
                val card = texts(switcher.getChildAt(0))
                assertTrue(card.toString(), card.containsAll(listOf("QUESTION 1 OF 2", "In which phase do the chromosomes line up at the cell's equator?")))
                assertTrue(card.toString(), card.any { it.contains("Metaphase") })
            } finally {
                SyncConfig.resetSync(app)
            }
        }
    }
}
