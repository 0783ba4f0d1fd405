/*
 * Runs TDX question documents through the shared TdxParser and checks the results. Layout items
 * get typed configs, and the layout title becomes the question title, with the caller's title used
 * when the layout has none. A student-drawn sdgraph that an updatecontrol action points at gets
 * its xygraph embedded in its graph JSON. The parser remembers graphs in a map across parse calls
 * until clearGraphMap runs, so every test clears it afterwards. Parsed items are also checked to
 * keep their config through a Parcel round trip.
 */
package com.dratetia.assessment.tdxassessment.response.ParseUtil

import android.app.Application
import android.os.Parcel
import com.dratetia.assessment.tdxassessment.response.Configs.ContentLinkConfig
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig
import com.dratetia.assessment.tdxassessment.response.Configs.XYGraphConfig
import com.dratetia.assessment.tdxassessment.response.DisplayItem
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TdxParserTest {

    /**
     * The updatecontrol clientId S1 differs from the sdgraph id s1 only in case. The first test
     * still expects the graph to be embedded.
     */
    private val question = """
        {"statusCode":"200","version":"3","actions":[
          {"action":"layout","title":"Graphing lines","displayItems":[
            {"type":"text","config":{"id":"t1","val":"Plot the line y = 2x"}},
            {"type":"xygraph","config":{"id":"g1","graphTitle":"Line"}},
            {"type":"sdgraph","config":{"id":"s1"}}]},
          {"action":"updatecontrol","clientId":"S1","commands":[{"command":"setup","args":{"graphId":"g1"}}]},
          {"action":"confirmationdialog","title":"Leave?","message":"Your answers are kept"}]}
    """

    /**
     * The parser is one shared instance, so graphs from one test would otherwise be seen by the
     * next.
     */
    @After
    fun clear() = TdxParser.getInstance().clearGraphMap()

    @Test
    fun parsesAQuestionWithTypedConfigsAndEmbedsTheGraphOfAStudentDrawnGraph() {
        val response = TdxParser.getInstance().parse(JsonParser.parseString(question), "fallback")

        assertEquals("Graphing lines", response.questionTitle)
        val items = response.actions[0].displayItems
        assertEquals("Plot the line y = 2x", (items[0].displayConfig as TextConfig).value)
        assertTrue(items[1].displayConfig is XYGraphConfig)
        val xyGraph = JsonParser.parseString(items[1].graphJson).asJsonObject
        assertEquals("g1", xyGraph["config"].asJsonObject["id"].asString)
        // the sdgraph addressed by the updatecontrol action carries the xygraph it is drawn on
        val sdGraph = JsonParser.parseString(items[2].graphJson).asJsonObject
        // The sdgraph's config gains a graph entry holding the whole xygraph g1, so its title Line
        // is reachable from s1.
        assertEquals("Line", sdGraph["config"].asJsonObject["graph"].asJsonObject["config"].asJsonObject["graphTitle"].asString)
        assertEquals("Leave?", response.confirmationDialogAction.title)
    }

    @Test
    fun takesTheCallersTitleWithoutALayoutTitleAndForgetsGraphsOnClear() {
        // The first parse records g1; the clear forgets it before the next document, which holds
        // no xygraph of its own.
        TdxParser.getInstance().parse(JsonParser.parseString(question), null)
        TdxParser.getInstance().clearGraphMap()
        val onlySdGraph = """{"actions":[{"action":"layout","displayItems":[{"type":"sdgraph","config":{"id":"s1"}}]},
            {"action":"updatecontrol","clientId":"s1","commands":[{"command":"attach","args":{"graphId":"g1"}}]}]}"""

        val response = TdxParser.getInstance().parse(JsonParser.parseString(onlySdGraph), "Question 2")

        // Without a layout title, the title passed to parse is used.
        assertEquals("Question 2", response.questionTitle)
        val sdGraph = JsonParser.parseString(response.actions[0].displayItems[0].graphJson).asJsonObject
        // With g1 forgotten, the sdgraph's config carries no graph entry.
        assertNull(sdGraph["config"].asJsonObject["graph"])
        // No confirmationdialog action means the field stays null.
        assertNull(response.confirmationDialogAction)
    }

    @Test
    fun parsesAStudentDrawnGraphThatComesWithoutItsConfigOrItsId() {
        // One sdgraph has no config and the other has an empty one without an id. Neither may
        // break the parse.
        val bare = """{"actions":[{"action":"layout","displayItems":[{"type":"sdgraph"},{"type":"sdgraph","config":{}}]},
            {"action":"updatecontrol","clientId":"s1","commands":[{"command":"setup","args":{"graphId":"g1"}}]}]}"""

        val response = TdxParser.getInstance().parse(JsonParser.parseString(bare), "Question 3")

        assertEquals(2, response.actions[0].displayItems.size)
        // The empty config matches no updatecontrol id, and no xygraph is known, so it gets no
        // graph.
        assertNull(JsonParser.parseString(response.actions[0].displayItems[1].graphJson).asJsonObject["config"].asJsonObject["graph"])
    }

    private fun parcelled(item: DisplayItem): DisplayItem {
        val parcel = Parcel.obtain()
        item.writeToParcel(parcel, 0)
        // Writing leaves the position at the end of the data, so it is reset to 0 before reading.
        parcel.setDataPosition(0)
        // recycle is called after the read, because the item has been fully created from the
        // parcel by then.
        return DisplayItem.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun aParsedTextKeepsItsValueAndIdThroughAParcel() {
        val response = TdxParser.getInstance().parse(JsonParser.parseString(question), "fallback")

        val config = parcelled(response.actions[0].displayItems[0]).displayConfig as TextConfig

        assertEquals(listOf("Plot the line y = 2x", "t1"), listOf(config.value, config.id))
    }

    @Test
    fun aParsedContentLinkKeepsItsLinkAndIdThroughAParcel() {
        val link = """{"actions":[{"action":"layout","displayItems":[{"type":"contentlink","config":{"id":"c1","contentLink":{"showPrint":true}}}]}]}"""
        val response = TdxParser.getInstance().parse(JsonParser.parseString(link), "Question 4")

        val config = parcelled(response.actions[0].displayItems[0]).displayConfig as ContentLinkConfig

        // contentLink is nullable, so the list is typed Any? for the comparison.
        assertEquals(listOf<Any?>(true, "c1"), listOf(config.contentLink?.showPrint, config.id))
    }
}
