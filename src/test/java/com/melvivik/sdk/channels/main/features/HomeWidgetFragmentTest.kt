package com.melvivik.sdk.channels.main.features

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinAppHolder
import com.melvivik.sdk.channels.main.features.channel.channels.di.channelsModule
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ChannelsScreenState
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ChannelsWidgetViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer

@RunWith(AndroidJUnit4::class)
@Config(application = android.app.Application::class)
class HomeWidgetFragmentTest {

    private val server = StubServer().start()

    @After
    fun tearDown() {
        ChannelsSdkKoinAppHolder.koinApp.close()
        server.close()
    }

    @Test
    fun theHomeWidgetListsTheCoursesOfTheChannelsServer() {
        ChannelsSdkKoinAppHolder.koinApp = channelsTestGraph(server.url(), channelsModule)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = HomeWidgetFragment.newInstance(
            showFullScreen = false, isAllowedCourseCreation = false, isProCourses = false
        )
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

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
        val data = state as ChannelsScreenState.ChannelsScreenDataState
        assertEquals(
            listOf("Biology", "Calculus", "General Chemistry"),
            data.courses.map { it.title }.sorted()
        )
    }
}
