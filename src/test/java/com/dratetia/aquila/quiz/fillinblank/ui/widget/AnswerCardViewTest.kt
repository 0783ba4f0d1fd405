/*
 * Builds a fill-in-blank answer card from JSON with a math item followed by one inline-choice
 * blank whose correct choice is "a". The test waits until the math item's image span is in the
 * text, then clicks the blank's clickable span to open the choice dialog. It picks the second row,
 * submits with the action button, and expects the feedback area to show the correct answer, "cat".
 */
package com.dratetia.aquila.quiz.fillinblank.ui.widget

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.quiz.fillinblank.data.Body
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnswerCardViewTest {

    // A math item, then a blank: the blank is the second item of the sentence.
    private val json = """
        {"parts":[{"content":[{"content":[
          {"id":"m1","type":"mathML","fallbackImage":{"src":"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNgAAAAAgABSK+kcQAAAABJRU5ErkJggg==","alt":"x squared"}},
          {"id":"b1","type":"inlineChoiceInteraction",
           "choices":[{"id":"a","content":[{"type":"text","text":"cat"}]},
                      {"id":"b","content":[{"type":"text","text":"dog"}]}],
           "validation":{"correctChoices":["a"]}}]}]}]}
    """.trimIndent()

    @Test
    fun aWrongAnswerAfterAMathItemShowsTheCorrectAnswer() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = AnswerCardView(activity, null)
        activity.setContentView(view)
        // Gson maps the JSON straight into Body; the blank is the second item of the sentence's
        // content list.
        view.setValues(Gson().fromJson(json, Body::class.java))
        val answerText = view.findViewById<TextView>(R.id.answerText)
        // the math item's image comes in through Glide
        for (i in 0 until 500) {
            // Polls up to 500 times, idling the main looper and sleeping 10 ms each time, so it
            // waits about 5 s at most. If the span never arrives, the loop simply ends.
            if ((answerText.text as Spanned).getSpans(0, answerText.text.length, FillInBlankImageSpan::class.java).isNotEmpty()) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        (answerText.text as Spanned).getSpans(0, answerText.text.length, ClickableSpan::class.java)[0].onClick(answerText)
        // The span click opens a dialog whose RecyclerView holds the blank's choices.
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        // A RecyclerView makes no child rows until it is measured and laid out; without this,
        // getChildAt(1) would return null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        // Row 1 is not the correct choice, so the submission below is a wrong answer.
        list.getChildAt(1).performClick()
        view.findViewById<View>(R.id.action).performClick()
        // Lets the UI updates posted by the submit run before the feedback views are read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.feedback_answer_container).visibility)
        assertEquals("cat", view.findViewById<TextView>(R.id.feedback_answer).text.toString())
    }
}
