package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.main.ChannelsSdkProvider
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinAppHolder
import com.melvivik.sdk.channels.main.features.asset.common.di.channelAssetsModule
import com.melvivik.sdk.channels.main.features.asset.mcqSolution.mcqSolutionModule
import com.melvivik.sdk.channels.main.features.awaitMain
import com.melvivik.sdk.channels.main.features.channel.brisabex.di.brisaBexModule
import com.melvivik.sdk.channels.main.features.channel.channels.di.channelsModule
import com.melvivik.sdk.channels.main.features.channel.content.di.channelContentModule
import com.melvivik.sdk.channels.main.features.channel.content.external.OpeningLocation
import com.melvivik.sdk.channels.main.features.channel.enrollment.di.enrollmentModule
import com.melvivik.sdk.channels.main.features.channel.examprep.di.examPrepModule
import com.melvivik.sdk.channels.main.features.channel.flashcards.di.flashcardsFilterModule
import com.melvivik.sdk.channels.main.features.channel.flashcards.di.flashcardsFlowModule
import com.melvivik.sdk.channels.main.features.channel.learn.di.learnScreenModule
import com.melvivik.sdk.channels.main.features.channel.mycourse.di.myCourseModule
import com.melvivik.sdk.channels.main.features.channelsTestGraph
import com.melvivik.sdk.channels.main.features.comments.di.commentsModule
import com.melvivik.sdk.channels.main.features.fullScreenImageViewer.di.fullScreenImageViewerModule
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.di.fullScreenPlayerModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer

/** The host opens a course through the SDK's launcher: the channel screen loads it from the channels server and shows its tabs. */
@RunWith(AndroidJUnit4::class)
@Config(application = android.app.Application::class)
class ChannelContentActivityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = StubServer().start()

    @After
    fun tearDown() {
        ChannelsSdkKoinAppHolder.koinApp.close()
        server.close()
    }

    @Test
    fun theHostOpensACourseOnItsLearnTabAndTheTabsSwitchTheSection() {
        ChannelsSdkKoinAppHolder.koinApp = channelsTestGraph(
            server.url(), channelsModule, channelContentModule, channelAssetsModule, myCourseModule, enrollmentModule,
            mcqSolutionModule, brisaBexModule, examPrepModule, learnScreenModule, commentsModule, flashcardsFilterModule,
            flashcardsFlowModule, fullScreenPlayerModule, fullScreenImageViewerModule
        )
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ChannelsSdkProvider.channelContentLauncher.openChannelContentActivity(host, " chemistry ", openingLocation = OpeningLocation.HOME)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ChannelContentActivity::class.java.name, intent.component!!.className)

        ActivityScenario.launch<ChannelContentActivity>(intent).use { scenario ->
            lateinit var viewModel: ChannelContentViewModel
            scenario.onActivity { viewModel = it.channelDetailsViewModel }
            awaitMain { viewModel.state.value is ChannelContentScreenState.ChannelContentBaseWithDataState }
            val state = viewModel.state.value as ChannelContentScreenState.ChannelContentBaseWithDataState
            assertEquals("General Chemistry", state.data.details.title)
            // a course opens on My course; the tabs are the course's: Learn (guided) and Practice (exam prep)
            assertEquals(ChannelType.MY_COURSE, state.currentActiveChannelType)
            compose.onNodeWithText("Practice").performClick()
            awaitMain { viewModel.state.value is ChannelContentScreenState.ChannelContentAsPracticeState }
            compose.onNodeWithText("Learn").performClick()
            awaitMain { viewModel.state.value is ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState }
            val learn = viewModel.state.value as ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState
            // the learn section opens on the first topic of the course's table of contents
            assertEquals("Moles", learn.topicOnFocusInToc?.title)
        }
    }
}
