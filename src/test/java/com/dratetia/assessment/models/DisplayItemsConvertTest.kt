/*
 * Parses a TDX question document with TdxParser and turns it into a single card with
 * DisplayItems.convert. It then parses a check-answer document and passes it to extractFeedback,
 * checking that the feedback reaches the card and its choice data.
 */
package com.dratetia.assessment.models

import com.dratetia.assessment.models.assessment.McqData
import com.dratetia.assessment.tdxassessment.response.ParseUtil.TdxParser
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// PENDING (assess9): add to src/test/java/com/dratetia/assessment/models/ once the start cycle has joined and
// /work/tmp/assess9/pending/DisplayItems.java (convert(McqResponse,...)) stands in the tree.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DisplayItemsConvertTest {

    /**
     * getInstance returns one shared parser, so its graph map would otherwise carry over into the
     * next test.
     */
    @After
    fun clear() = TdxParser.getInstance().clearGraphMap()

    @Test
    fun aTdxQuestionBecomesACardWhoseInteractivesTheAnswerCheckAndItsFeedbackFind() {
        // load: the question as QuizPresenter parses it, then its cards
        val question = TdxParser.getInstance().parse(JsonParser.parseString("""{"status":"inprogress","actions":[
            {"action":"layout","clientId":"q1","title":"Units","displayItems":[
              {"type":"text","config":{"id":"t1","val":"Which unit measures force?"}},
              {"type":"choiceinteraction","config":{"id":"c1","maxChoices":1,"choices":[{"id":"a","val":"Joule"},{"id":"b","val":"Newton"}]}}]}]}"""), "Units")
        val items = DisplayItems().convert(question, false, "practice")

        // The single layout action becomes one card, and only the choiceinteraction c1 counts as
        // interactive, with type 1.
        val card = items.displayItems.single()
        assertEquals(listOf("c1"), card.interactiveIds)
        assertEquals(1, card.interactiveIdsType["c1"])
        // Index 1 holds the choice data because the parts follow the order of displayItems: the
        // text first, then the choice interaction.
        val choices = card.assessmentDataList[1] as McqData
        assertEquals(1, choices.assessmentType)
        assertEquals("inprogress", items.tdxState)

        // check: the answer's feedback lands on that card
        val checked = TdxParser.getInstance().parse(JsonParser.parseString("""{"status":"completed","actions":[
            {"action":"updatecontrol","clientId":"c1","commands":[{"command":"showfeedback","args":{"isAnswered":true,"isCorrect":true,"userIndex":1,"correctIndex":1}}]}]}"""), "Units")
        // extractFeedback matches the updatecontrol clientId c1 to the interactive id c1 on this
        // card.
        items.extractFeedback(checked)
        assertTrue(card.inlineFeedback.isCorrect)
        assertTrue(choices.quizFeedBackHashMap!!["c1"]!!.isAnswered)
        // A null question gives a result whose displayItems is null, not an empty list.
        assertNull(DisplayItems().convert(null, false, "practice").displayItems)
    }
}
