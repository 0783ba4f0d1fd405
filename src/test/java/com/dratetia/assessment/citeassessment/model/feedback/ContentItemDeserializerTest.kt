/*
 * Gson is set up with custom deserializers for ContentItem and CiteContent. The tests check that a
 * graded answer's JSON shape (string array, object array, plain string or object) decides which
 * typed field is filled, and that content blocks map to subclasses by type.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import com.dratetia.assessment.citeassessment.model.table.CiteContent
import com.dratetia.assessment.citeassessment.model.table.CiteContentDeserializer
import com.dratetia.assessment.citeassessment.model.table.McqContent
import com.dratetia.assessment.citeassessment.model.table.ParagraphContent
import com.dratetia.assessment.citeassessment.model.table.UnSupportContent
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** How a graded answer's user response and correct answer are read, by their JSON shape. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ContentItemDeserializerTest {
    /**
     * Both adapters must be registered on the same Gson, because a ContentItem can contain
     * CiteContent.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(ContentItem::class.java, ContentItem.ContentItemDeserializer())
        .registerTypeAdapter(CiteContent::class.java, CiteContentDeserializer())
        .create()

    private fun item(json: String) = gson.fromJson(json, ContentItem::class.java)

    @Test
    fun answersAreReadByTheirShape() {
        // An array of strings fills codeInputUserResponse for the response but txtCorrectAnswer
        // for the correct answer.
        val blanks = item("""{"type":"textEntryInteraction","userResponse":["4","x"],"correctAnswer":["4","y"]}""")
        assertEquals(listOf("4", "x"), blanks.codeInputUserResponse)
        assertEquals(listOf("4", "y"), blanks.txtCorrectAnswer)

        // An array of objects becomes matching entries with binIdRef and choiceIndexes.
        val matching = item("""{"type":"matching","userResponse":[{"binIdRef":"b1","choiceIndexes":[0,2]}],"correctAnswer":[{"binIdRef":"b1","choiceIndexes":[0,1]}]}""")
        assertEquals("b1", matching.matchingUserResponse!![0].binIdRef)
        assertEquals(listOf(0, 1), matching.matchingCorrectAnswer!![0].choiceIndexes)

        // Plain strings go to txtUserResponse and tableCorrectAnswer.
        val text = item("""{"type":"accountingTableInteraction","userResponse":"12","correctAnswer":"15"}""")
        assertEquals("12", text.txtUserResponse)
        assertEquals("15", text.tableCorrectAnswer)

        // An object answer for sdGrapherInteraction is kept as a JSON string with a type of
        // xygraph added, and the code-input field stays null.
        val graph = item("""{"type":"sdGrapherInteraction","correctAnswer":{"points":[1,2]}}""")
        assertTrue(graph.graphCorrectAnswer!!.contains("\"type\":\"xygraph\""))
        assertNull(graph.codeInputCorrectAnswer)
    }

    @Test
    fun contentBlocksArePickedByTypeAndUnknownOnesKept() {
        // An unknown type such as hologram becomes UnSupportContent instead of null or an
        // exception, so one odd block does not break the array.
        val blocks = gson.fromJson("""[{"type":"multipleChoiceInteraction","id":"q1"},{"type":"paragraph","align":"center","content":[]},{"type":"hologram"}]""",
            Array<CiteContent?>::class.java)
        assertTrue(blocks[0] is McqContent)
        assertEquals("center", (blocks[1] as ParagraphContent).align)
        assertTrue(blocks[2] is UnSupportContent)
    }
}
