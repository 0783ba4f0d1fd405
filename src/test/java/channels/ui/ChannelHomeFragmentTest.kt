/*
 * Runs ChannelHomeFragment in a FragmentActivity under Robolectric and checks its Compose UI
 * through an empty compose rule. The test installs a Koin graph aimed at a StubServer URL, waits
 * for the video row, then clicks its duration. It takes the intent the click started and launches
 * ChannelContentActivity with it. The test passes when that activity's view model reaches the
 * learn state with the expected course and focused topic. The global Koin app and the server are
 * both closed after each test.
 */
package channels.ui

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinAppHolder
import com.melvivik.sdk.channels.main.features.asset.common.di.channelAssetsModule
import com.melvivik.sdk.channels.main.features.awaitMain
import com.melvivik.sdk.channels.main.features.channel.brisabex.di.brisaBexModule
import com.melvivik.sdk.channels.main.features.channel.channels.di.channelsModule
import com.melvivik.sdk.channels.main.features.channel.content.di.channelContentModule
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentActivity
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState
import com.melvivik.sdk.channels.main.features.channel.enrollment.di.enrollmentModule
import com.melvivik.sdk.channels.main.features.channel.examprep.di.examPrepModule
import com.melvivik.sdk.channels.main.features.channel.learn.di.learnScreenModule
import com.melvivik.sdk.channels.main.features.channel.mycourse.di.myCourseModule
import com.melvivik.sdk.channels.main.features.channelsTestGraph
import com.melvivik.sdk.channels.main.features.asset.mcqSolution.mcqSolutionModule
import com.melvivik.sdk.channels.main.features.comments.di.commentsModule
import com.melvivik.sdk.channels.main.features.channel.flashcards.di.flashcardsFilterModule
import com.melvivik.sdk.channels.main.features.channel.flashcards.di.flashcardsFlowModule
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.di.fullScreenPlayerModule
import com.melvivik.sdk.channels.main.features.fullScreenImageViewer.di.fullScreenImageViewerModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer

/** The host's channels home lists the experts' popular videos (the SDK's expert videos); a video opens its course at its topic. */
@RunWith(AndroidJUnit4::class)
@Config(application = android.app.Application::class)
class ChannelHomeFragmentTest {

    /**
     * An empty rule creates no activity; it finds the Compose content the hosted fragment sets up.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Started when the test instance is created, so each test gets its own server.
     */
    private val server = StubServer().start()

    @After
    fun tearDown() {
        // The graph lives in a global holder, so it is closed here to keep it from reaching the
        // next test.
        ChannelsSdkKoinAppHolder.koinApp.close()
        server.close()
    }

    @Test
    fun anExpertsVideoOpensItsCourseAtItsTopic() {
        // Assigned before the fragment is added, so the fragment is built from modules bound to
        // this server's URL.
        ChannelsSdkKoinAppHolder.koinApp = channelsTestGraph(
            server.url(), channelsModule, channelContentModule, channelAssetsModule, myCourseModule, enrollmentModule,
            mcqSolutionModule, brisaBexModule, examPrepModule, learnScreenModule, commentsModule, flashcardsFilterModule,
            flashcardsFlowModule, fullScreenPlayerModule, fullScreenImageViewerModule
        )
        // setup() brings the activity to resumed, so the fragment can be added synchronously.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ChannelHomeFragment.newInstance(true)).commitNow()

        // the courses of the channels server with videos: General Chemistry's tutor video "Moles" (05:10)
        compose.waitUntil(10_000) { compose.onAllNodesWithText("05:10").fetchSemanticsNodes().isNotEmpty() }
        // The rows load from the server asynchronously, hence the wait above; "Moles" is the title
        // on the card showing "05:10".
        compose.onNodeWithText("Moles").assertExists()
        // Clicking the duration text counts as a click on the video card.
        compose.onNodeWithText("05:10").performClick()
        // Robolectric records started activities instead of launching them, so the test polls
        // until the click's intent is recorded.
        compose.waitUntil(5_000) { shadowOf(host).peekNextStartedActivity() != null }
        // This read takes the recorded intent, whose extras carry the course and topic.
        val course = shadowOf(host).nextStartedActivity
        assertEquals(ChannelContentActivity::class.java.name, course.component!!.className)
        // Launching with that intent opens the course as the click requested; use closes the
        // scenario at the end.
        ActivityScenario.launch<ChannelContentActivity>(course).use { scenario ->
            lateinit var activity: ChannelContentActivity
            scenario.onActivity { activity = it }
            // Content loads asynchronously, so the test waits until the state is the showing-learn
            // variant before casting.
            awaitMain { activity.channelDetailsViewModel.state.value is ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState }
            val learn = activity.channelDetailsViewModel.state.value as ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState
            assertEquals("General Chemistry", learn.data.details.title)
            // topicOnFocusInToc may be null, in which case the comparison with "Moles" fails.
            assertEquals("Moles", learn.topicOnFocusInToc?.title)
        }
    }
}
