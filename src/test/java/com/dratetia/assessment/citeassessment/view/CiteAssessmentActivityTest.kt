package com.dratetia.assessment.citeassessment.view

import android.view.View
import app.di2.AssessmentSdk
import com.dratetia.aqua.mojo.openAssessment
import com.dratetia.aqua.mojo.shownTexts
import com.dratetia.aqua.mojo.textView
import com.dratetia.aqua.mojo.withAssessmentSdk
import com.dratetia.assessment.R
import com.dratetia.assessment.models.QuizActivity
import com.dratetia.assessment.models.RevelAssessment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/** Take an assessment: the signed-in start's initSync brings the assessment SDK up; a quiz opens with its question card from the quiz back end, and each submitted answer comes back graded (feedback, attempts, points). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CiteAssessmentActivityTest {

    /** Waits (on the main looper and the back end's replies) until the text is shown. */
    private fun awaitShown(decor: View, text: String): List<String> {
        var shown = emptyList<String>()
        for (i in 0 until 60) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
            shown = shownTexts(decor)
            if (shown.contains(text)) break
            Thread.sleep(50)
        }
        assertTrue(shown.toString(), shown.contains(text))
        return shown
    }

    /** Picks a choice and submits it: the answer is posted to the back end. */
    private fun answer(decor: View, choice: String, server: StubServer) {
        textView(decor, choice)!!.performClick()
        ShadowLooper.idleMainLooper()
        decor.findViewById<View>(com.dratetia.assessment.R.id.button_assessment_submit)!!.performClick()
        var request = server.server().takeRequest(5, java.util.concurrent.TimeUnit.SECONDS)
        while (request != null && request.method != "POST") request = server.server().takeRequest(5, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals("/courses/course-101/assessments/quiz-1/activities/act-1/submissions", request?.path)
    }

    @Test
    fun aQuizShowsItsQuestionAndGradesEachSubmittedAnswer() {
        StubServer().start().use { server -> withAssessmentSdk(server) { app ->
            assertNotNull(AssessmentSdk.getInstance().quizApiService)

            val quiz = RevelAssessment().apply {
                courseId = "course-101"
                assessmentId = "quiz-1"
                activities = listOf(QuizActivity().apply { id = "act-1" })
            }
            val activity = openAssessment(app, quiz)
            // the question is asked of the quiz back end
            assertEquals("/courses/course-101/assessments/quiz-1/activities/act-1", server.server().takeRequest().path)
            val decor = activity.window.decorView
            awaitShown(decor, "Mitochondrion")
            // the question and its choices are on the card
            assertTrue(shownTexts(decor).toString(), shownTexts(decor).containsAll(listOf("Which organelle produces most of a cell's ATP?", "Nucleus", "Mitochondrion", "Ribosome", "Golgi apparatus")))
            // the fresh choice card shows its submit and none of the buttons the card shows only on demand
            fun shown(id: Int) = decor.findViewById<View>(id)!!.isShown
            assertTrue(shown(R.id.button_assessment_submit))
            listOf(R.id.button_assessment_clear_all, R.id.button_assessment_edit, R.id.button_assessment_next_entry, R.id.button_assessment_see_answer,
                R.id.table_assessment_see_answer, R.id.button_skip_part, R.id.dummy_button)
                .forEach { assertFalse(decor.resources.getResourceEntryName(it), shown(it)) }

            // a wrong answer is submitted and graded: its feedback comes back, no points
            answer(decor, "Nucleus", server)
            var shown = awaitShown(decor, "The nucleus stores the genome; it does not make ATP.")
            assertTrue(shown.toString(), shown.containsAll(listOf("Incorrect", "1 attempt left", "0 of 2 points")))
            // the second (last) attempt, right: the key comes back and the question's points are earned
            answer(decor, "Mitochondrion", server)
            shown = awaitShown(decor, "Right: oxidative phosphorylation happens in the mitochondria.")
            assertTrue(shown.toString(), shown.contains("Correct"))
            assertTrue(shown.toString(), shown.contains("2 of 2 points"))
            // the last question is passed: its next button ends the quiz and the screen closes with its result
            val next = decor.findViewById<View>(com.dratetia.assessment.R.id.nextBtn)!!
            assertTrue(next.isShown)
            next.performClick()
            assertTrue(activity.isFinishing)
            assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).resultCode)
        } }
    }
}
