/*
 * Runs FillInTheBlankActivity on questions that Gson parses from inline JSON, each with one
 * inline-choice blank, two choices and one correct choice id. One test swaps in a subclass through
 * the intent to capture the states the activity dispatches. It waits for the open state of a
 * question that includes a math item. The other test clicks the blank's span, picks the wrong
 * choice in the dialog, submits, and reads the feedback.
 */
package com.dratetia.altair.sdk.interactive.view.fillintheblank

import android.os.Bundle
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import analytics2.AnalyticsEvent
import app.content.ActionType
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.quiz.fillinblank.data.FillInBlank
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** A page's fill-in-the-blank: the blank's choices open from the sentence; a wrong pick is graded and the key shown. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FillInTheBlankActivityTest {

    /**
     * The blank sits between "The sun is a " and ".", and c2 ("star") is the only correct choice.
     * Picking c1 therefore yields "The sun is a planet." and shows "star" as the key.
     */
    private val fib = Gson().fromJson(
        """{"id":"fib-1","title":"Stars","question":[{"type":"text","text":"Complete the sentence."}],
        "body":{"parts":[{"content":[{"content":[{"type":"text","text":"The sun is a "},
          {"id":"b1","type":"inlineChoiceInteraction","validation":{"correctChoices":["c2"]},
           "choices":[{"id":"c1","content":[{"type":"text","text":"planet"}]},{"id":"c2","content":[{"type":"text","text":"star"}]}]},
          {"type":"text","text":"."}]}]}]}}""", FillInBlank::class.java)

    /**
     * Applies a Material theme before super.onCreate, since a theme must be set before views are
     * inflated. It records each dispatched state in order without calling the base dispatchState.
     */
    class ReportingFillInTheBlankActivity : FillInTheBlankActivity() {
        val states = mutableListOf<Pair<ActionType, AnalyticsEvent?>>()
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }

        override fun dispatchState(actionType: ActionType, bundle: Bundle?, analyticsEvent: AnalyticsEvent?) {
            states += actionType to analyticsEvent
        }
    }

    @Test
    fun aQuestionWithMathIsReportedOpenWithItsActivity() {
        // Here c1 is correct, and the sentence starts "It is ", which the last assert reads back
        // from the answer text.
        val withMath = Gson().fromJson(
            """{"id":"fib-2","title":"Powers","question":[{"type":"text","text":"Complete:"},
            {"id":"m1","type":"mathML","fallbackImage":{"src":"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNgAAAAAgABSK+kcQAAAABJRU5ErkJggg==","alt":"x squared"}}],
            "body":{"parts":[{"content":[{"content":[{"type":"text","text":"It is "},
              {"id":"b1","type":"inlineChoiceInteraction","validation":{"correctChoices":["c1"]},
               "choices":[{"id":"c1","content":[{"type":"text","text":"x times x"}]},{"id":"c2","content":[{"type":"text","text":"2x"}]}]}]}]}]}}""", FillInBlank::class.java)
        // createIntent builds the base activity's intent; setClass keeps its extras but retargets
        // it to the recording subclass.
        val intent = FillInTheBlankActivity.createIntent(ApplicationProvider.getApplicationContext(), null, "book-1", "Algebra", "page-2", "8", withMath)
            .setClass(ApplicationProvider.getApplicationContext(), ReportingFillInTheBlankActivity::class.java)
        val activity = Robolectric.buildActivity(ReportingFillInTheBlankActivity::class.java, intent).setup().get()
        // the math item's image comes in through Glide; the screen opens once it has
        for (i in 0 until 500) {
            // Allows up to 500 rounds of idling plus a 10 ms sleep, stopping as soon as any state
            // is recorded.
            if (activity.states.isNotEmpty()) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        // single() also fails if more than one state was dispatched by this point.
        val (state, page) = activity.states.single()
        assertEquals(ActionType.OPEN, state)
        assertEquals("fib-2", page?.id)
        assertEquals("Powers", page?.title)
        assertTrue(activity.findViewById<TextView>(R.id.answerText).text.toString().startsWith("It is "))
    }

    @Test
    fun aWrongChoiceIsGradedAndTheKeyShown() {
        val intent = FillInTheBlankActivity.createIntent(ApplicationProvider.getApplicationContext(), null, "book-1", "Biology", "page-1", "7", fib)
        val activity = Robolectric.buildActivity(FillInTheBlankActivity::class.java, intent).setup().get()
        val answer = activity.findViewById<TextView>(R.id.answerText)
        val text = answer.text as Spanned
        // The blank is rendered as a ClickableSpan in the answer text; clicking the first span
        // opens the choice dialog, which the idle then lets show.
        text.getSpans(0, text.length, ClickableSpan::class.java).first().onClick(answer)
        ShadowLooper.idleMainLooper()

        val choices = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        // Measuring with unspecified specs and laying out at 1000×1000 makes the dialog's list
        // create its rows, so child 0 exists.
        choices.measure(0, 0); choices.layout(0, 0, 1000, 1000)
        choices.getChildAt(0).performClick() // "planet"
        ShadowLooper.idleMainLooper()
        // The chosen text fills the blank in place between the surrounding text parts.
        assertEquals("The sun is a planet.", answer.text.toString())

        // The action button submits the answer; the feedback then shows the incorrect title and
        // the correct choice's text.
        activity.findViewById<android.view.View>(R.id.action).performClick()
        assertEquals(activity.getString(R.string.fib_feedback_incorrect_title), activity.findViewById<TextView>(R.id.feedback_title).text.toString())
        assertEquals("star", activity.findViewById<TextView>(R.id.feedback_answer).text.toString())
    }
}
