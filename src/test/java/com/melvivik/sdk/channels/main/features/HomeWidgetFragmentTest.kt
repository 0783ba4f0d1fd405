/*
 * Robolectric tests of HomeWidgetFragment hosted in a FragmentActivity against a StubServer. They
 * cover listing the server's courses, opening courses and the recent-course list handed to
 * AppBrazeEventsTracker, and keeping earlier loaded courses when the courses request fails. Each
 * test installs channelsTestGraph in ChannelsSdkKoinAppHolder before host.setup(), so the
 * fragment's dependencies resolve from that graph. The widget's state is read from its view model,
 * reached by reflection through the Kotlin lazy delegate field. tearDown destroys the activity,
 * drains the looper, and only then closes the graph and the server.
 */
package com.melvivik.sdk.channels.main.features

import android.os.Looper
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.melvivik.sdk.channels.base.analytics.braze.AppBrazeEventsTracker
import com.melvivik.sdk.channels.base.analytics.braze.ChannelsSdkBrazeEvent
import com.melvivik.sdk.channels.main.features.channel.content.di.channelContentModule
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentActivity
import org.json.JSONArray
import org.junit.Rule
import org.koin.dsl.module
import java.util.concurrent.CopyOnWriteArrayList
import androidx.fragment.app.FragmentActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinAppHolder
import com.melvivik.sdk.channels.main.features.channel.channels.di.channelsModule
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ChannelsScreenState
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ChannelsWidgetViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer

@RunWith(AndroidJUnit4::class)
@Config(application = android.app.Application::class)
class HomeWidgetFragmentTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = StubServer().start()
    /**
     * The activity controller exists from construction, but the activity is created only when a
     * test calls setup().
     */
    private val host = Robolectric.buildActivity(FragmentActivity::class.java)

    @After
    fun tearDown() {
        // the widget's view model stops with its host before the graph and the server go
        host.destroy()
        // Draining the looper lets the work queued by destroy finish while the graph is still
        // open.
        shadowOf(Looper.getMainLooper()).idle()
        ChannelsSdkKoinAppHolder.koinApp.close()
        server.close()
    }

    @Test
    fun theHomeWidgetListsTheCoursesOfTheChannelsServer() {
        ChannelsSdkKoinAppHolder.koinApp = channelsTestGraph(server.url(), channelsModule)
        host.setup()
        val fragment = HomeWidgetFragment.newInstance(
            showFullScreen = false, isAllowedCourseCreation = false, isProCourses = false
        )
        // commitNow attaches the fragment synchronously, so its view model delegate can be read
        // right after.
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        // A delegated viewModel property is backed by a field named viewModel$delegate. Reading
        // the Lazy's value creates the view model if it does not exist yet.
        val field = HomeWidgetFragment::class.java.getDeclaredField("viewModel\$delegate")
        field.isAccessible = true
        val viewModel = (field.get(fragment) as Lazy<*>).value as ChannelsWidgetViewModel
        var state: ChannelsScreenState? = null
        // At most 100 rounds of idle and read, with a 50 ms sleep while still loading.
        // return@repeat ends only the current round, so after loading ends the remaining rounds
        // keep idling, and state holds the value from the last round.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            state = viewModel._state.value
            if (state !is ChannelsScreenState.ChannelsScreenLoadingState) return@repeat
            Thread.sleep(50)
        }
        // The cast throws if the widget ended in any state other than data.
        val data = state as ChannelsScreenState.ChannelsScreenDataState
        assertEquals(
            listOf("Biology", "Calculus", "General Chemistry"),
            data.courses.map { it.title }.sorted()
        )
    }

    @Test
    fun aCourseOpenedFromTheWidgetLeadsTheUsersRecentCoursesHandedToBraze() {
        val personalChannels = CopyOnWriteArrayList<Pair<String, JSONArray>>()
        ChannelsSdkKoinAppHolder.koinApp = channelsTestGraph(server.url(), channelsModule, channelContentModule, module {
            single<AppBrazeEventsTracker> { object : AppBrazeEventsTracker {
                override fun trackEvent(event: ChannelsSdkBrazeEvent) = Unit
                override fun trackCustomAttributes(attributes: Map<String, String>) = Unit
                /**
                 * Only the Pair overload records anything; it captures each attribute name and
                 * course list the SDK hands over.
                 */
                override fun trackCustomAttributes(attributes: Pair<String, JSONArray>) { personalChannels += attributes }
            } }
        })
        host.setup()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, HomeWidgetFragment.newInstance(
            showFullScreen = false, isAllowedCourseCreation = false, isProCourses = false)).commitNow()

        // a tap on a course opens it, registers the user as its active learner at the channels server and hands the
        // user's recent courses from there to the host's Braze tracker
        fun open(title: String, course: String) {
            // the course row: the innermost list holding the first course
            val row = hasScrollToIndexAction() and hasAnyDescendant(hasText("General Chemistry"))
            compose.waitUntil(10_000) { compose.onAllNodes(row).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(row).onLast().performScrollToNode(hasText(title))
            compose.onAllNodesWithText(title).onFirst().performClick()
            // The next started activity is peeked here and consumed on the following line, so each
            // open checks only the intent its own click produced.
            compose.waitUntil(5_000) { shadowOf(host.get()).peekNextStartedActivity() != null }
            assertEquals(course, shadowOf(host.get()).nextStartedActivity.getStringExtra(ChannelContentActivity.EXTRA_CHANNEL_ID))
        }
        open("General Chemistry", "chemistry")
        // Waiting for each Braze call before the next open makes the counts 1 and then 2.
        awaitMain { personalChannels.size == 1 }
        open("Biology", "biology")
        awaitMain { personalChannels.size == 2 }
        val (name, courses) = personalChannels[1]
        assertEquals("personalChannels", name)
        // In the second call the course opened last comes first, followed by the earlier one.
        assertEquals(listOf("biology", "chemistry"), (0 until courses.length()).map { courses.getString(it) })
    }

    @Test
    fun theHomeWidgetShowsTheCoursesLoadedBeforeWhenTheCoursesRequestFails() {
        ChannelsSdkKoinAppHolder.koinApp = channelsTestGraph(server.url(), channelsModule)
        host.setup()
        fun widgetState(): ChannelsScreenState? {
            val fragment = HomeWidgetFragment.newInstance(
                showFullScreen = false, isAllowedCourseCreation = false, isProCourses = false
            )
            // replace puts a new fragment in place of any earlier one, and its view model's state
            // is then awaited the same way as in the first test.
            host.get().supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
            val field = HomeWidgetFragment::class.java.getDeclaredField("viewModel\$delegate")
            field.isAccessible = true
            val viewModel = (field.get(fragment) as Lazy<*>).value as ChannelsWidgetViewModel
            var state: ChannelsScreenState? = null
            repeat(100) {
                shadowOf(Looper.getMainLooper()).idle()
                state = viewModel._state.value
                if (state !is ChannelsScreenState.ChannelsScreenLoadingState) return@repeat
                Thread.sleep(50)
            }
            return state
        }
        // loaded once online, then the connection drops on the courses request
        assertTrue(widgetState() is ChannelsScreenState.ChannelsScreenDataState)
        // The current dispatcher is kept so every path other than /v1/courses is still answered as
        // before.
        val routes = server.server().dispatcher
        server.server().dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.requestUrl?.encodedPath == "/v1/courses") MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
                else routes.dispatch(request)
        }
        val state = widgetState()
        // The state is included in the failure message, so a wrong outcome shows which state was
        // reached.
        assertTrue("state: $state", state is ChannelsScreenState.ChannelsScreenDataState)
        // The three titles match the first load, so the widget shows the courses it loaded
        // earlier.
        assertEquals(
            listOf("Biology", "Calculus", "General Chemistry"),
            (state as ChannelsScreenState.ChannelsScreenDataState).courses.map { it.title }.sorted()
        )
    }
}
