/*
 * Resolves BrisaBexScreenViewModel from a graph that channelsTestGraph builds against the
 * StubServer URL plus brisaBexModule. It asks the view model to load a channel's popular
 * questions, then waits until the list fills.
 */
package com.melvivik.sdk.channels.main.features.channel.brisabex

import com.melvivik.sdk.channels.main.features.awaitMain
import com.melvivik.sdk.channels.main.features.channel.brisabex.di.brisaBexModule
import com.melvivik.sdk.channels.main.features.channelsTestGraph
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinApplication
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StubServer

/** The AI tutor tab's popular questions, loaded through the SDK's graph from the stand-in channels back end. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BrisaBexScreenViewModelTest {

    private val server = StubServer().start()
    /**
     * Set only when viewModel() builds the graph, so tearDown relies on every test calling it.
     */
    private lateinit var koinApp: KoinApplication

    @After
    fun tearDown() {
        koinApp.close()
        server.close()
    }

    private fun viewModel(): BrisaBexScreenViewModel {
        koinApp = channelsTestGraph(server.url(), brisaBexModule)
        return koinApp.koin.get()
    }

    @Test
    fun aChannelsPopularQuestionsComeMostAskedFirst() {
        val viewModel = viewModel()
        viewModel.loadPopularQuestions("chemistry")
        // Loading is asynchronous, so the check waits until the list is non-empty rather than
        // sleeping for a fixed time.
        awaitMain { viewModel.popularQuestions.value.isNotEmpty() }
        // The exact order is compared, so the list must come back most asked first, as the test
        // name says.
        assertEquals(
            listOf("What is a mole?", "Why is water polar?", "How do I balance a redox equation?", "What is an ionic bond?"),
            viewModel.popularQuestions.value
        )
    }
}
