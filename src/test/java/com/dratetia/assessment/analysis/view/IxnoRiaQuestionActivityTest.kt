/*
 * Robolectric tests start IxnoRiaQuestionActivity from an Intent inside withAssessmentSdk, which
 * is bound to a StubServer that each test closes through use. The server's recorded requests are
 * taken in the order they arrived. Each step therefore asserts the launch, then the item fetch,
 * then the submit, and each is awaited before the screen's reply is polled.
 * ThemeState.primaryTheme is a global that the activity writes while it is being created. The
 * first test presets that global, so the result it reads back must come from the activity.
 */
package com.dratetia.assessment.analysis.view

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import assessment.ui2.ReaderTheme
import assessment.ui2.ThemeState
import com.dratetia.aqua.mojo.shownTexts
import com.dratetia.aqua.mojo.textView
import com.dratetia.aqua.mojo.withAssessmentSdk
import ixnoria.feedback.QuestionFeedbackDialog
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/** Item analysis: a hard-questions assessment is launched on the ACS back end and its first question comes up as a card; an answer is
 * submitted, comes back graded and its feedback opens as the rapid view's feedback sheet (QuestionFeedbackDialog). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class IxnoRiaQuestionActivityTest {

    /**
     * With no theme_mode extra, the DARK value seeded before the launch must be replaced by LIGHT
     * during setup(), and the screen must not finish itself when it has only an assessmentId.
     */
    @Test
    fun aLaunchWithoutAThemeModeOpensInTheLightTheme() {
        StubServer().start().use { server -> withAssessmentSdk(server) { app ->
            ThemeState.primaryTheme = ReaderTheme.DARK.name
            val intent = Intent(app, IxnoRiaQuestionActivity::class.java).putExtra("assessmentId", "hard-questions-1")
            // setup() drives the activity through create, start and resume, so any theme choice
            // made in those callbacks has already run when the assertion reads the global.
            val activity = Robolectric.buildActivity(IxnoRiaQuestionActivity::class.java, intent).setup().get()
            assertEquals(ReaderTheme.LIGHT.name, ThemeState.primaryTheme)
            assertTrue(!activity.isFinishing)
        } }
    }

    @Test
    fun aHardQuestionOfTheAssessmentComesUpFromTheAcsBackEndAndItsAnswerIsGradedInTheFeedbackSheet() {
        StubServer().start().use { server -> withAssessmentSdk(server) { app ->
            val intent = Intent(app, IxnoRiaQuestionActivity::class.java)
                .putExtra("assessmentId", "hard-questions-1")
                .putExtra("policyURL", "policy-1")
                .putExtra("theme_mode", ReaderTheme.LIGHT)
            val activity = Robolectric.buildActivity(IxnoRiaQuestionActivity::class.java, intent).setup().get()
            // takeRequest returns null if nothing arrives within five seconds, and ?.path then
            // makes the assertion fail with null instead of hanging.
            assertEquals("/acs/assessments/hard-questions-1/launch", server.server().takeRequest(5, TimeUnit.SECONDS)?.path)
            var shown = emptyList<String>()
            // The reply comes back off the main thread and is posted to the main looper, so each
            // round idles the looper for 50 ms and sleeps 50 ms. Sixty rounds give about six
            // seconds, and the loop stops once the last choice is on screen.
            for (i in 0 until 60) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
                shown = shownTexts(activity.window.decorView)
                if (shown.contains("Mitochondrial matrix")) break
                Thread.sleep(50)
            }
            // The item fetch is only the second recorded request, after the launch, and both
            // attempt-1 and item-1 in its path come from the stub's replies.
            assertEquals("/acs/attempts/attempt-1/activities/item-1", server.server().takeRequest(5, TimeUnit.SECONDS)?.path)
            assertTrue(shown.toString(), shown.containsAll(listOf("Where does the Krebs cycle take place?", "Cytoplasm", "Mitochondrial matrix", "Nucleus")))

            // The choice is clicked and the looper is idled before submit, so the selection is
            // registered when the submit button reads it.
            textView(activity.window.decorView, "Cytoplasm")!!.performClick()
            ShadowLooper.idleMainLooper()
            activity.window.decorView.findViewById<View>(com.dratetia.assessment.R.id.button_assessment_submit)!!.performClick()
            // The submit is posted under /acs/assignments, while the fetch went under
            // /acs/attempts, with the same attempt and item ids.
            assertEquals("/acs/assignments/attempt-1/activities/item-1/submit", server.server().takeRequest(5, TimeUnit.SECONDS)?.path)
            var sheet: QuestionFeedbackDialog? = null
            // The fragment tagged feedbackDialog can exist before its view is created, so the loop
            // waits for sheet.view. Without that, requireView below would throw.
            for (i in 0 until 60) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
                sheet = activity.supportFragmentManager.findFragmentByTag("feedbackDialog") as QuestionFeedbackDialog?
                if (sheet?.view != null) break
                Thread.sleep(50)
            }
            // This local helper collects text depth first: a TextView (EditText included) gives
            // its text, a ViewGroup recurses over its children, and any other view gives nothing.
            fun texts(view: View): List<String> = when (view) {
                is TextView -> listOf(view.text.toString())
                is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
                else -> emptyList()
            }
            // sheet!! fails here if the dialog never showed within the roughly six-second poll.
            val texts = texts(sheet!!.requireView())
            assertTrue(texts.toString(), texts.any { it.contains("the Krebs cycle runs in the mitochondrial matrix") })
            // the sheet's Next goes on as the screen's next button does: past the last question the screen closes with the assessment's id
            val next = sheet.requireView().findViewById<View>(com.dratetia.assessment.R.id.nextButton)
            assertEquals(View.VISIBLE, next.visibility)
            next.performClick()
            assertTrue(activity.isFinishing)
            // The closing screen's result intent carries back the assessmentId it was launched
            // with.
            assertEquals("hard-questions-1", org.robolectric.Shadows.shadowOf(activity).resultIntent.getStringExtra("assessmentId"))
        } }
    }
}
