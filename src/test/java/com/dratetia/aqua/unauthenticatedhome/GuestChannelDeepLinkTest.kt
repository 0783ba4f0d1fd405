/*
 * Starts the app against the server, builds an intent to the guest home carrying a deep-link JSON
 * as its customAppLaunchData extra, and lets guestHomesChannel return the intent the guest home
 * starts for the course screen. That intent is launched with ActivityScenario, the screen's view
 * model is read on its main thread, and awaitMain waits until the screen shows the course as learn
 * content, whose title and focused topic are then checked against the server's course data.
 */
package com.dratetia.aqua.unauthenticatedhome

import android.content.Context
import android.content.Intent
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.sdk.providers.ChannelsSdkController
import com.dratetia.aqua.mojo.startAppFrom
import com.melvivik.plus.start.Device
import com.melvivik.sdk.channels.main.features.awaitMain
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentActivity
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import stubs.server.StubServer

/** A guest opens the app by a course's deep link: the guest home hands the link to the channels SDK, which opens the course there. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class GuestChannelDeepLinkTest {
    @Test
    fun aCourseLinkOpensTheCourseAtItsChapterAndTopic() {
        StubServer().start().use { server ->
            val app = startAppFrom(server)
            // The assertions below expect the chemistry course of the channelPath to arrive as
            // "General Chemistry", focused on the topic "Balancing equations".
            val link = """{"appLaunchType":"APPSFLYER_CHANNELS","channelPath":"pearsonplus://channels/chemistry/learn/ada/ch2/top3","locationInApp":"banner"}"""
            val channel = guestHomesChannel(server, Intent(app, UnAuthenticatedHomeActivity::class.java).putExtra("customAppLaunchData", link))

            ActivityScenario.launch<ChannelContentActivity>(channel).use { scenario ->
                lateinit var viewModel: ChannelContentViewModel
                // onActivity runs on the activity's thread; the lateinit is set here before
                // awaitMain reads it, and reading it first would throw.
                scenario.onActivity { viewModel = it.channelDetailsViewModel }
                awaitMain { viewModel.state.value is ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState }
                val learn = viewModel.state.value as ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState
                assertEquals("General Chemistry", learn.data.details.title)
                assertEquals("Balancing equations", learn.topicOnFocusInToc?.title)
            }
            // Closes the channels SDK that the app's start brought up, after the scenario has
            // closed and while the server still runs.
            ChannelsSdkController.closeSdk()
        }
    }
}
