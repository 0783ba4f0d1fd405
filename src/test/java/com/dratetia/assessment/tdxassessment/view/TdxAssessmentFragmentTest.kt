package com.dratetia.assessment.tdxassessment.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import assessment.ui2.ReaderTheme
import com.dratetia.aqua.mojo.awaitRequest
import com.dratetia.aqua.mojo.waitFor
import com.dratetia.aqua.mojo.withAssessmentSdk
import com.dratetia.assessment.citeassessment.view.CiteAssessmentActivity
import com.dratetia.assessment.models.TdxAssessment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/**
 * Interactive problems (D5) with quizpresenter.QuizPresenter (R2): a TDX assessment opens in the assessment screen
 * (AssessmentRouterActivity routes it to TdxAssessmentFragment), its question comes from the TDX player back end and
 * each checked answer comes back graded against the activity's key.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class TdxAssessmentFragmentTest {

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    private fun answer(decor: View, choice: String, server: StubServer, feedback: String): List<String> {
        find(decor, choice)!!.performClick()
        ShadowLooper.idleMainLooper()
        decor.findViewById<View>(com.dratetia.assessment.R.id.button_assessment_submit)!!.performClick()
        awaitRequest(server, "/tdx/checkanswer", "\"id\":\"choice-1\"")
        waitFor { texts(decor).any { it.contains(feedback) } }
        return texts(decor)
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
            val intent = CiteAssessmentActivity.createIntent(app, CiteAssessmentActivity.createArguments(tdx, "course-101", ReaderTheme.LIGHT))
            val activity = Robolectric.buildActivity(CiteAssessmentActivity::class.java, intent).setup().get()
            assertEquals("urn:tdx:activity:cell-energy-1", com.google.gson.JsonParser.parseString(
                awaitRequest(server, "/tdx/activity").body.readUtf8()).asJsonObject["activityUri"].asString)
            val decor = activity.window.decorView
            waitFor { texts(decor).contains("Cellulose") }
            var shown = texts(decor)
            assertTrue(shown.toString(), shown.containsAll(listOf("DNA", "ATP", "Cellulose")))
            assertTrue(shown.toString(), shown.any { it.contains("Which molecule carries energy") })

            // a wrong choice: graded incorrect with that choice's feedback
            shown = answer(decor, "DNA", server, "DNA stores genetic information")
            assertTrue(shown.toString(), shown.contains("Incorrect"))
            // the right one on the second (last) try
            shown = answer(decor, "ATP", server, "ATP releases energy")
            assertTrue(shown.toString(), shown.contains("Correct"))
        } }
    }
}
