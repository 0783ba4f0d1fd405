package com.dratetia.assessment.citeassessment.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.di2.AssessmentSdk
import app.env.Environment2
import app.sdk.providers.BookTokenManager
import assessment.ui2.ReaderTheme
import com.dratetia.assessment.models.QuizActivity
import com.dratetia.assessment.models.RevelAssessment
import com.melvivik.plus.start.Device
import com.melvivik.vegareader.sync.SyncConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/** Take an assessment (D5): the signed-in start's initSync brings the assessment SDK up; a quiz opens and asks the quiz back end for its question. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CiteAssessmentActivityTest {

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aQuizOpensWithItsQuestionCardFromTheAssessmentBackEnd() {
        StubServer().start().use { server ->
            Device.prepare()
            val app = ApplicationProvider.getApplicationContext<Context>()
            // the assessment back end's URLs of each environment point at the stand-in server
            for (env in Environment2.values()) {
                for (name in listOf("baseUrl", "xformerUrl")) {
                    Environment2::class.java.getDeclaredField(name).apply { isAccessible = true }.set(env, server.url())
                }
            }
            BookTokenManager.initSync(app)
            try {
                assertNotNull(AssessmentSdk.getInstance().quizApiService)

                val quiz = RevelAssessment().apply {
                    courseId = "course-101"
                    assessmentId = "quiz-1"
                    activities = listOf(QuizActivity().apply { id = "act-1" })
                }
                val intent = CiteAssessmentActivity.createIntent(app,
                    CiteAssessmentActivity.createArguments(quiz, "course-101", ReaderTheme.LIGHT))
                val activity = Robolectric.buildActivity(CiteAssessmentActivity::class.java, intent).setup().get()
                // the question is asked of the quiz back end, and its card comes up with its submit button
                assertEquals("/courses/course-101/assessments/quiz-1/activities/act-1", server.server().takeRequest().path)
                var shown = emptyList<String>()
                for (i in 0 until 40) {
                    Thread.sleep(50); ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
                    shown = texts(activity.window.decorView)
                    if (shown.contains("Button assessment submit")) break
                }
                assertTrue(shown.toString(), shown.contains("Button assessment submit"))
            } finally {
                SyncConfig.resetSync(app) // the session ends (the process's state stays for the next test class)
            }
        }
    }
}
