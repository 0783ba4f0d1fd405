/*
 * Builds two cards by hand and maps a check-answer JSON with plain Gson into McqResponse.
 * DisplayItems.extractFeedback then runs over it. The feedback for choice-1 must reach only the
 * card listing that id, and the card's McqData part must hold the same object.
 */
package com.dratetia.assessment.models

import com.dratetia.assessment.models.assessment.McqData
import com.dratetia.assessment.tdxassessment.response.McqResponse
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DisplayItemsFeedbackTest {

    @Test
    fun anAnswerChecksFeedbackLandsOnTheCardHoldingTheInteractive() {
        val part = McqData()
        val card = SingleDisplayItem().apply { interactiveIds = listOf("choice-1"); assessmentDataList.add(part) }
        val other = SingleDisplayItem().apply { interactiveIds = listOf("blank-9") }
        // Only card lists choice-1. The other card lists an id the response never addresses.
        val items = DisplayItems().apply { displayItems = listOf(card, other) }
        // the check-answer result as QuizPresenter maps it (Gson over the TDX answer)
        val response = Gson().fromJson("""{"status":"completed","actions":[
            {"action":"updatecontrol","clientId":"choice-1","commands":[{"command":"showfeedback","args":{
              "isAnswered":true,"isCorrect":false,"userIndex":2,"correctIndex":1,
              "feedbackMessage":{"title":"Incorrect","text":"Look at the units."}}}]},
            {"action":"updatecontrol","clientId":"elsewhere","commands":[{"command":"showfeedback","args":{"isCorrect":true}}]}]}""",
            McqResponse::class.java)

        // extractFeedback returns its receiver, so the call can be chained.
        assertSame(items, items.extractFeedback(response))

        val feedback = card.inlineFeedback
        assertTrue(feedback.isAnswered)
        assertFalse(feedback.isCorrect)
        assertEquals(2, feedback.userIndex)
        assertEquals(1, feedback.correctIndex)
        assertEquals("Incorrect", feedback.correctnessTitle)
        assertEquals("Look at the units.", feedback.feedbackDescription)
        // The part's map keeps the same feedback object, not a copy, under the interactive id.
        assertSame(feedback, part.quizFeedBackHashMap!!["choice-1"])
        // The second action's clientId, elsewhere, matches no card, so it is dropped and other
        // gets no feedback.
        assertNull(other.inlineFeedback)
        // tdxState is taken from the response's status.
        assertEquals("completed", items.tdxState)
    }
}
