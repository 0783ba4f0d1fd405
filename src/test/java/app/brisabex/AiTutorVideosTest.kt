package app.brisabex

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.dratetia.aqua.mojo.awaitRequest
import com.dratetia.aqua.mojo.waitFor
import com.melvivik.plus.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The chat template's videos of a topic are the channel's videos that the tutor's server finds for it. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AiTutorVideosTest {
    private val compose = createEmptyComposeRule()

    /** The device is prepared before the compose rule's first idle creates the Application. */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() = Device.prepare()
    }).around(compose)

    @Test
    fun theTemplatesVideosOfATopicAreTheChannelsVideosBestMatchFirst() = withTutor { app, server, vm ->
        openOnSelection(vm)
        val page = TutorTemplate(app)
        page.post("onVideoClick", """{"topic":"photosynthesis light"}""")
        val asked = awaitRequest(server, "/api/1.0/videos")
        assertEquals("photosynthesis light", asked.requestUrl!!.queryParameter("q"))
        waitFor { page.shown().startsWith("showVideos(") }
        val videos = org.json.JSONArray(page.shown().removePrefix("showVideos(").removeSuffix(")"))
        assertEquals(listOf("How chlorophyll captures light", "The Calvin cycle step by step"),
            (0 until videos.length()).map { videos.getJSONObject(it).getJSONObject("params").getString("title") })
        assertEquals("https://videos.example/v-101.mp4", videos.getJSONObject(0).getJSONObject("params").getString("url"))

        // a topic no video is about: the template is told so by the server's empty list
        page.post("onVideoClick", """{"topic":"mitochondria"}""")
        waitFor { page.shown() == "showVideos([])" }
        assertTrue(page.shown().endsWith("([])"))
    }
}
