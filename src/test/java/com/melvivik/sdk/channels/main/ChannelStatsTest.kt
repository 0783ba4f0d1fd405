package com.melvivik.sdk.channels.main

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinAppHolder
import com.melvivik.sdk.channels.main.features.channelsTestGraph
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import stubs.server.StubServer

/**
 * The host reads a course's statistics through the SDK (ChannelsSdkProvider.getChannelStats, which the host's study-prep
 * card calls for a course mapped EXACT-LITE): the channels server counts them in the course's content.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = android.app.Application::class)
class ChannelStatsTest {

    @Test
    fun aCoursesStatisticsComeFromTheChannelsServer() = StubServer().start().use { server ->
        ChannelsSdkKoinAppHolder.koinApp = channelsTestGraph(server.url())
        val stats = runBlocking { ChannelsSdkProvider.getChannelStats("chemistry") }!!
        ChannelsSdkKoinAppHolder.koinApp.close()
        // General Chemistry: five videos, two practice problems, four topics (the card's concepts), taught by Dr. Ada Lane
        assertEquals(listOf(5, 2, 4), listOf(stats.videosCount, stats.problemsCount, stats.conceptsCount))
        assertEquals("Dr. Ada Lane", stats.tutor?.name)
    }
}
