/*
 * Launches NativeSearchContainerActivity against a StubServer through a Koin graph set on
 * ChannelsSdkKoinAppHolder, types a term, submits it with the IME action, and checks what the
 * results screen renders. searchInChemistry does all the wiring. It builds a NetworkFactory aimed
 * at the server and registers the data source, the use case factory and NativeSearchViewModel
 * beside coreModule. It then starts the activity from a host activity so the result callback is
 * captured, and launches the intent that host recorded. tearDown closes the graph that
 * searchInChemistry installed, then the server.
 */
package com.melvivik.sdk.channels.main.features.channel.search

import android.app.Activity
import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelConcept
import com.melvivik.sdk.channels.base.models.channels.pojo.NativeSearchItem
import com.melvivik.sdk.channels.base.models.channels.pojo.NativeSearchItemTopic
import com.melvivik.sdk.channels.base.network.config.NetworkConfig
import com.melvivik.sdk.channels.base.network.services.channels.PearsonChannelsRemoteDataSource
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.providers.auth.PearsonTokenRequestBodyParamsProvider
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinAppHolder
import com.melvivik.sdk.channels.main.di.NativeSearchUseCaseFactory
import com.melvivik.sdk.channels.main.di.coreModule
import com.melvivik.sdk.channels.network.NetworkFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer

@RunWith(AndroidJUnit4::class)
@Config(application = android.app.Application::class)
class NativeSearchContainerActivityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Started as the test instance is built, so each test method gets its own server, which
     * tearDown closes.
     */
    private val server = StubServer().start()
    private val app: Context = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() {
        ChannelsSdkKoinAppHolder.koinApp.close()
        server.close()
    }

    @Test
    fun searchingInAChannelListsWhatTheChannelHoldsAndHandsBackTheChosenTopic() {
        // Filled by the activity's result callback; it stays null until an item is handed back.
        var chosen: NativeSearchItem? = null
        searchInChemistry("bonds", onChosen = { chosen = it }) {
            // the results come as tabs; the topics tab lists the topics and chapters found
            val topicsTab = hasText(app.getString(R.string.search_tab_topics), substring = true, ignoreCase = true)
            // Results arrive from the server asynchronously, so the test waits up to 10 seconds
            // for the tab label; the match is by substring and ignores case.
            compose.waitUntil(10_000) { compose.onAllNodes(topicsTab).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(topicsTab).performClick()
            compose.waitUntil(5_000) { compose.onAllNodes(hasText("Covalent bonds")).fetchSemanticsNodes().isNotEmpty() }

            compose.onNode(hasText("Covalent bonds")).performClick()
            // waitForIdle lets the click's callback run before chosen is read; the cast throws
            // ClassCastException if the item handed back is not a topic.
            compose.waitForIdle()
            assertEquals("tp2", (chosen as NativeSearchItemTopic).topicId)
        }
    }

    @Test
    fun theDefaultAllTabListsTheAssetsFound() {
        searchInChemistry("bonds") {
            // "bonds" finds one asset (v-bonds); the ALL tab is active before any tab is tapped
            val count = hasText(app.getString(R.string.native_search_results, 1), ignoreCase = true)
            compose.waitUntil(10_000) { compose.onAllNodes(count).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun theDefaultAllTabShowsARowForEachAssetFound() {
        searchInChemistry("bonds") {
            // Waits on the asset's own title rather than the count, so the test fails if a count
            // shows but no row does.
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("v-bonds")).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    /** Opens the search of the chemistry channel (on the stand-in server), searches [term], then runs [check]; [onChosen] gets the item the search hands back. */
    private fun searchInChemistry(term: String, onChosen: (NativeSearchItem?) -> Unit = {}, check: () -> Unit) {
        // One server address fills every base URL of NetworkConfig, so every service's calls reach
        // the StubServer.
        val url = server.url()
        val network = NetworkFactory(
            app,
            NetworkConfig(url, url, url, url, enrollmentApiUrl = url),
            object : AuthProvider {
                override suspend fun getToken() = "token-ada"
                override suspend fun getCdnToken() = ""
                override suspend fun getUserId() = "u-100"
            },
            object : PearsonTokenRequestBodyParamsProvider {
                override suspend fun getVideoUserSecret() = ""
                override suspend fun getVideoUserId() = ""
                override suspend fun getVideoGrantType() = ""
            },
        )
        // Assigned before the activity is started, so the graph is in place when the search screen
        // resolves its dependencies.
        ChannelsSdkKoinAppHolder.koinApp = koinApplication {
            modules(
                module {
                    single<Context> { app }
                    single<PearsonChannelsRemoteDataSource> { network.pearsonChannelsRemoteDataSource }
                    factory(definition = NativeSearchUseCaseFactory)
                    // as the SDK's channelAssetsModule declares it (that module waits on the asset screens)
                    factory { NativeSearchViewModel(get(), get()) }
                },
                coreModule,
            )
        }
        // A plain Activity is built and set up only to act as the caller; under Robolectric its
        // startActivity records the intent on its shadow instead of launching it.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The config carries the initial screen state, the channel id, the concept and a content
        // id; the trailing lambda is the result callback, and its second argument is ignored.
        NativeSearchContainerActivity.startActivity(
            host,
            NativeSearchActivityConfig(NativeSearchScreenState.PrepareState(), "chemistry", ChannelConcept.HIGH_EDUCATION, "toc-chem"),
        ) { item, _ -> onChosen(item) }
        // nextStartedActivity pops the intent the host recorded; ActivityScenario runs the real
        // activity from it, and use closes the scenario once check returns.
        ActivityScenario.launch<NativeSearchContainerActivity>(shadowOf(host).nextStartedActivity).use {
            // The text goes to the node with a set-text action, which is the search field; the IME
            // action on that node submits the search.
            compose.onNode(hasSetTextAction()).performTextInput(term)
            compose.onNode(hasSetTextAction()).performImeAction()
            check()
        }
    }
}
