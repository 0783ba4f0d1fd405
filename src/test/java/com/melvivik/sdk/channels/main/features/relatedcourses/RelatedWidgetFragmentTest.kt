/*
 * Checks, under Robolectric, that RelatedWidgetFragment hosted in a plain FragmentActivity loads
 * from a StubServer the courses that share a group with the given channel. It also checks that the
 * fragment reports through its callback that it has items, and that tapping a course starts
 * ChannelContentActivity for it. The test installs the Koin graph in ChannelsSdkKoinAppHolder
 * before it adds the fragment. tearDown closes that graph and the server, so a later test must
 * install a graph of its own.
 */
package com.melvivik.sdk.channels.main.features.relatedcourses

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinAppHolder
import com.melvivik.sdk.channels.main.features.channel.channels.di.channelsModule
import com.melvivik.sdk.channels.main.features.channel.content.di.channelContentModule
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentActivity
import com.melvivik.sdk.channels.main.features.channelsTestGraph
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer

/** The host's related-courses widget (its ChannelsFragment) lists the courses of the course's groups; a tap opens one. */
@RunWith(AndroidJUnit4::class)
@Config(application = android.app.Application::class)
class RelatedWidgetFragmentTest {

    /**
     * An empty compose rule starts no activity itself; it finds the Compose content that the
     * fragment puts into the activity built by Robolectric in the test.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The server starts when the test instance is created, so server.url() is ready by the time
     * the test builds the graph.
     */
    private val server = StubServer().start()

    @After
    fun tearDown() {
        // The graph that the test assigned is closed here, so it does not stay open in the holder
        // for later tests in the same JVM.
        ChannelsSdkKoinAppHolder.koinApp.close()
        server.close()
    }

    @Test
    fun theCoursesOfTheSameGroupOpenFromTheWidget() {
        // Installed before the fragment is created, so that whatever the fragment resolves from
        // the holder uses this server's URL.
        ChannelsSdkKoinAppHolder.koinApp = channelsTestGraph(server.url(), channelsModule, channelContentModule)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Stays null until the fragment's callback runs; the test expects that callback to have
        // passed true by the time the list shows.
        var hasItems: Boolean? = null
        // commitNow adds the fragment and builds its view at once, so the Compose waits below have
        // content to search.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, RelatedWidgetFragment.newInstance(
            showFullScreen = false, channelId = "chemistry", isAllowedCourseCreation = false,
            additionalTrackingParameters = mapOf("location_in_app" to "channel_home")) { hasItems = it }).commitNow()

        // chemistry is in the channels server's Science group with biology
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Biology").fetchSemanticsNodes().isNotEmpty() }
        // The callback has already fired with true by the time "Biology" appears in the list.
        assertEquals(true, hasItems)
        // The channel the widget was opened for is not listed among its own related courses.
        compose.onNodeWithText("General Chemistry").assertDoesNotExist()
        compose.onNodeWithText("Biology").performClick()
        // The start happens after the click is processed, so the test polls; peek leaves the
        // intent queued for the next line to take.
        compose.waitUntil(5_000) { shadowOf(host).peekNextStartedActivity() != null }
        val course = shadowOf(host).nextStartedActivity
        // The intent's component names ChannelContentActivity, and its extra carries the id of the
        // tapped course.
        assertEquals(ChannelContentActivity::class.java.name, course.component!!.className)
        assertEquals("biology", course.getStringExtra(ChannelContentActivity.EXTRA_CHANNEL_ID))
    }
}
