/*
 * Runs a survey loaded from inline JSON through SurveyActivity. Skipping the intro with
 * onIntroChosen(false) opens the question; two choices are then recorded and submitted, and the
 * summary shows the Likert total. The subclass overrides loadSurvey, so no file or network is
 * read, and it sets an AppCompat theme before creation. The expected total 5 is c1's score 2 plus
 * c2's 3; c3's 5, never chosen, must stay out.
 */
package app.screens

import android.os.Bundle
import android.widget.TextView
import app.survey.QuestionFragment
import app.survey.SurveySummaryFragment
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.basics.survey.data.Survey
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The book's survey screen: intro, the question, then the summary whose Likert total adds the chosen choices' scores. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SurveyActivityTest {

    class LikertSurveyActivity : SurveyActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme goes before super.onCreate, because AppCompat views need an AppCompat
            // theme when the layout inflates.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }

        /**
         * usesLikertScores is true, so the summary adds the chosen choices' likertScore values;
         * maxChoices 2 allows both c1 and c2 to be picked.
         */
        override fun loadSurvey(): Survey = Gson().fromJson(
            """{"id":"s1","title":"Habits","type":"survey","usesLikertScores":true,"content":[
              {"type":"card","label":"Start","content":[{"type":"text","text":"Two minutes."}]},
              {"type":"surveyQuestion","id":"q1","maxChoices":2,"prompt":{"type":"text","text":"How often?"},"choices":[
                {"id":"c1","type":"choice","likertScore":2,"content":[{"type":"text","text":"Often"}]},
                {"id":"c2","type":"choice","likertScore":3,"content":[{"type":"text","text":"Always"}]},
                {"id":"c3","type":"choice","likertScore":5,"content":[{"type":"text","text":"Never"}]}]}]}""",
            Survey::class.java)
    }

    @Test
    fun answeringTheQuestionShowsTheSummaryWithTheChosenScoresAdded() {
        val activity = Robolectric.buildActivity(LikertSurveyActivity::class.java).setup().get()
        // With false the test expects the question fragment next, not the intro card.
        activity.onIntroChosen(false)
        ShadowLooper.idleMainLooper()
        val container = R.id.container
        assertTrue(activity.supportFragmentManager.findFragmentById(container) is QuestionFragment)

        activity.recordAnswer("q1", "c1", true)
        activity.recordAnswer("q1", "c2", true)
        // Submits whatever the activity collected from the two recordAnswer calls, here c1 and c2.
        activity.submitAnswers("q1", activity.getSelectedAnswers("q1"))
        ShadowLooper.idleMainLooper()

        assertTrue(activity.supportFragmentManager.findFragmentById(container) is SurveySummaryFragment)
        val total = activity.findViewById<TextView>(R.id.survey_likert_total)
        // 2 from c1 plus 3 from c2 gives 5, shown as plain text.
        assertEquals("5", total.text.toString())
    }
}
