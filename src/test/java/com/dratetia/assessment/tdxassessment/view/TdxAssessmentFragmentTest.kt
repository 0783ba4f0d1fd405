/*
 * Drives a whole TDX assessment against StubServer. openAssessment launches the screen for a
 * TdxAssessment, which first asks /tdx/activity for the question of its single activity URL and
 * renders the choices. Each submitted choice is posted to /tdx/checkanswer before the grade and
 * feedback are shown. The answer helper performs one such round trip; the test uses it for a wrong
 * choice, then a right one, and finally presses the Done card, which finishes the activity. Each
 * step waits on visible text or on a recorded request rather than on fixed timing.
 */
package com.dratetia.assessment.tdxassessment.view

import android.view.View
import com.dratetia.aqua.mojo.awaitRequest
import com.dratetia.aqua.mojo.openAssessment
import com.dratetia.aqua.mojo.shownTexts
import com.dratetia.aqua.mojo.textView
import com.dratetia.aqua.mojo.waitFor
import com.dratetia.aqua.mojo.withAssessmentSdk
import com.dratetia.assessment.models.TdxAssessment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/**
 * Interactive problems with quizpresenter.QuizPresenter: a TDX assessment opens in the assessment screen
 * (AssessmentRouterActivity routes it to TdxAssessmentFragment), its question comes from the TDX player back end and
 * each checked answer comes back graded against the activity's key.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class TdxAssessmentFragmentTest {

    /**
     * Selects a choice, submits it, and returns every text shown once the expected feedback
     * appears, so callers can check the grade label on the same screen.
     */
    private fun answer(decor: View, choice: String, server: StubServer, feedback: String): List<String> {
        textView(decor, choice)!!.performClick()
        // Runs the click's posted work so the choice is selected before Submit is pressed.
        ShadowLooper.idleMainLooper()
        decor.findViewById<View>(com.dratetia.assessment.R.id.button_assessment_submit)!!.performClick()
        // Blocks until the server has received a check request whose body contains that id
        // fragment, which proves the submit reached the back end.
        awaitRequest(server, "/tdx/checkanswer", "\"id\":\"choice-1\"")
        waitFor { shownTexts(decor).any { it.contains(feedback) } }
        return shownTexts(decor)
    }

    @Test
    fun aTdxQuestionOpensFromThePlayerAndEachCheckedAnswerComesBackGraded() {
        StubServer().start().use { server -> withAssessmentSdk(server) { app ->
            val tdx = TdxAssessment().apply {
                courseId = "course-101"
                assessmentId = "tdx-practice-1"
                tdxQuizType = "practice"
                questionsCount = 1
                isPlayerNextAssessment = true
                activityUrls = listOf("urn:tdx:activity:cell-energy-1")
            }
            val activity = openAssessment(app, tdx)
            // The activity request's JSON body must name the assessment's activity URL as
            // activityUri.
            assertEquals("urn:tdx:activity:cell-energy-1", com.google.gson.JsonParser.parseString(
                awaitRequest(server, "/tdx/activity").body.readUtf8()).asJsonObject["activityUri"].asString)
            val decor = activity.window.decorView
            // The question counts as rendered once its last choice text shows, so the checks below
            // see the full list.
            waitFor { shownTexts(decor).contains("Cellulose") }
            var shown = shownTexts(decor)
            assertTrue(shown.toString(), shown.containsAll(listOf("DNA", "ATP", "Cellulose")))
            assertTrue(shown.toString(), shown.any { it.contains("Which molecule carries energy") })

            // a wrong choice: graded incorrect with that choice's feedback
            shown = answer(decor, "DNA", server, "DNA stores genetic information")
            assertTrue(shown.toString(), shown.contains("Incorrect"))
            // the right one on the second (last) try
            shown = answer(decor, "ATP", server, "ATP releases energy")
            assertTrue(shown.toString(), shown.contains("Correct"))
            // picking a choice kept the question; its card's Done button ends the assessment: the screen closes
            assertTrue(shown.toString(), shown.contains("Question 1 of 1") && !activity.isFinishing)
            val cards = decor.findViewById<androidx.recyclerview.widget.RecyclerView>(com.dratetia.assessment.R.id.recycler_view)
            // Advances the main looper clock by 300 ms so delayed posts queued after grading run
            // before the list is scrolled.
            ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
            // RecyclerView binds only visible items, so the last card, which holds Done, must be
            // scrolled into view before it can be found.
            cards.scrollToPosition(cards.adapter!!.itemCount - 1)
            waitFor { textView(decor, "Done") != null }
            // The failure message carries the card count and the visible texts, to show why Done
            // is missing.
            assertTrue("${cards.adapter!!.itemCount} cards: " + shownTexts(decor), textView(decor, "Done")?.isShown == true)
            textView(decor, "Done")!!.performClick()
            waitFor { activity.isFinishing }
            assertTrue(activity.isFinishing)
        } }
    }
}
