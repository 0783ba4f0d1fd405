/*
 * Adds a course-study widget fragment to a FragmentActivity host, calls reload with a
 * ChannelRelatedConfig naming a channel and a topic, and checks the reported CourseStudyResult and
 * what a tap opens. Each test installs ChannelsSdkKoinAppHolder.koinApp with channelsTestGraph and
 * only the modules it needs, before creating the host. tearDown closes that graph, then the
 * server. A tap on a rendered item must start ChannelContentActivity with the channel id extra.
 * The last test reloads with the same config and checks the new callback gets exactly one report.
 */
package com.melvivik.sdk.channels.main.features.coursestudy

import com.melvivik.sdk.channels.main.features.coursestudy.learn.LearnWidgetFragment

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinAppHolder
import com.melvivik.sdk.channels.main.features.channel.content.di.channelContentModule
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentActivity
import com.melvivik.sdk.channels.main.features.channelsTestGraph
import com.melvivik.sdk.channels.main.features.coursestudy.learn.di.learnWidgetModule
import com.melvivik.sdk.channels.main.features.coursestudy.practiceWidget.PracticeWidgetFragment
import com.melvivik.sdk.channels.main.features.coursestudy.practiceWidget.di.practiceWidgetModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer

/** The host's course-study widgets: "start studying" shows a topic's learn path, the practice widget its problems; a tap opens the course there. */
@RunWith(AndroidJUnit4::class)
@Config(application = android.app.Application::class)
class CourseStudyWidgetsTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = StubServer().start()

    @After
    fun tearDown() {
        ChannelsSdkKoinAppHolder.koinApp.close()
        server.close()
    }

    @Test
    fun theTopicsLearnPathOpensTheCourseAtThatTopic() {
        // channelContentModule is included because the tap opens the course screen; the third
        // test, which taps nothing, installs the learn module alone.
        ChannelsSdkKoinAppHolder.koinApp = channelsTestGraph(server.url(), learnWidgetModule, channelContentModule)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // as the host's StartStudyFragment: the widget, then the selected course's topic
        val widget = LearnWidgetFragment.newInstance(mapOf("location_in_app" to "start_studying"))
        // commitNow attaches the fragment synchronously, so reload is called on a created widget.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, widget).commitNow()
        var result: CourseStudyResult? = null
        // The callback stores the result the widget reports for this load.
        widget.reload(CourseStudyContainer.Config.ChannelRelatedConfig("biology", "btp1")) { result = it }

        // Waits for a text the learn path renders for topic btp1; its appearance means the load
        // has finished.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("07:15").fetchSemanticsNodes().isNotEmpty() }
        // By the time the content shows, the widget has reported Success.Normal.
        assertEquals(CourseStudyResult.Success.Normal, result)
        compose.onNodeWithText("07:15").performClick()
        // peekNextStartedActivity leaves the intent in place, so nextStartedActivity can pop it
        // next.
        compose.waitUntil(5_000) { shadowOf(host).peekNextStartedActivity() != null }
        val course = shadowOf(host).nextStartedActivity
        assertEquals(ChannelContentActivity::class.java.name, course.component!!.className)
        assertEquals("biology", course.getStringExtra(ChannelContentActivity.EXTRA_CHANNEL_ID))
    }

    @Test
    fun theTopicsPracticeProblemsOpenTheCoursesPractice() {
        ChannelsSdkKoinAppHolder.koinApp = channelsTestGraph(server.url(), practiceWidgetModule, channelContentModule)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // as the host's EvteRaFragment: the practice widget, then the selected course's topic
        val widget = PracticeWidgetFragment.newInstance(mapOf("location_in_app" to "practice"))
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, widget).commitNow()
        var result: CourseStudyResult? = null
        widget.reload(CourseStudyContainer.Config.ChannelRelatedConfig("chemistry", "tp1")) { result = it }

        // Waits for exactly two problem labels, one per practice problem, then taps the first.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("MULTIPLE CHOICE").fetchSemanticsNodes().size == 2 }
        assertEquals(CourseStudyResult.Success.Normal, result)
        compose.onAllNodesWithText("MULTIPLE CHOICE")[0].performClick()
        compose.waitUntil(5_000) { shadowOf(host).peekNextStartedActivity() != null }
        val course = shadowOf(host).nextStartedActivity
        assertEquals(ChannelContentActivity::class.java.name, course.component!!.className)
        assertEquals("chemistry", course.getStringExtra(ChannelContentActivity.EXTRA_CHANNEL_ID))
    }

    @Test
    fun theLearnPathReportsAgainWhenTheHostReloadsIt() {
        ChannelsSdkKoinAppHolder.koinApp = channelsTestGraph(server.url(), learnWidgetModule)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val widget = LearnWidgetFragment.newInstance(mapOf("location_in_app" to "start_studying"))
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, widget).commitNow()
        val config = CourseStudyContainer.Config.ChannelRelatedConfig("biology", "btp1")
        var first: CourseStudyResult? = null
        widget.reload(config) { first = it }
        // The condition idles the main looper itself, so a result posted there is delivered while
        // waiting.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); first != null }

        // as the host's StartStudyFragment when the same topic is selected again
        val again = mutableListOf<CourseStudyResult>()
        widget.reload(config) { again += it }
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); again.isNotEmpty() }
        // one report, the new load's, and no older one besides
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        // Exactly one Success.Normal; any extra report makes the list longer and fails the test.
        assertEquals(listOf<CourseStudyResult>(CourseStudyResult.Success.Normal), again)
    }
}
