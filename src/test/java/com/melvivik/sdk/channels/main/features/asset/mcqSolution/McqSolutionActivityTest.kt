/*
 * Checks that opening the MCQ solution screen shows the explanation the network layer fetches from
 * a local StubServer. The test builds its own Koin application from the core and storage modules,
 * a NetworkConfigProvider that points every base URL at the server, and mcqSolutionModule, then
 * installs it in ChannelsSdkKoinAppHolder, where the launcher is resolved. The launcher opens the
 * screen from a bare host Activity. The captured Intent is then launched with ActivityScenario,
 * and the view model's state is polled until loading ends.
 */
package com.melvivik.sdk.channels.main.features.asset.mcqSolution

import android.app.Activity
import android.content.Context
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melvivik.sdk.channels.base.network.config.NetworkConfig
import com.melvivik.sdk.channels.base.network.config.NetworkConfigProvider
import com.melvivik.sdk.channels.base.network.models.channels.AiMcqData
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinAppHolder
import com.melvivik.sdk.channels.main.di.McqSolutionRepositoryImplDefinition
import com.melvivik.sdk.channels.main.di.coreModule
import com.melvivik.sdk.channels.main.di.storageModule
import com.melvivik.sdk.channels.repositories.RepositoriesFactory
import org.junit.After
import org.junit.Assert.assertEquals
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
class McqSolutionActivityTest {

    /**
     * The server starts when the test object is created, and tearDown closes it together with the
     * Koin app after each test.
     */
    private val server = StubServer().start()
    private val app: Context = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() {
        // The holder's graph is shared globally, so it is closed after each test and the next test
        // starts from a new one.
        ChannelsSdkKoinAppHolder.koinApp.close()
        server.close()
    }

    @Test
    fun theSolutionScreenShowsTheExplanationFetchedFromTheCdn() {
        val cdn = server.url()
        ChannelsSdkKoinAppHolder.koinApp = koinApplication {
            modules(
                module { single<Context> { app } },
                coreModule,
                storageModule,
                module {
                    single<NetworkConfigProvider> { object : NetworkConfigProvider {
                        /**
                         * All four positional URLs and the enrollment URL point at the same
                         * server, so whichever one the repository uses for its request is
                         * answered.
                         */
                        override val networkConfig = NetworkConfig(cdn, cdn, cdn, cdn, enrollmentApiUrl = cdn)
                    } }
                    single { RepositoriesFactory }
                    // The repository comes from the SDK's own definition, so the real request path
                    // is exercised.
                    single(definition = McqSolutionRepositoryImplDefinition)
                },
                mcqSolutionModule,
            )
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChannelsSdkKoinAppHolder.koinApp.koin.get<ChannelMcqSolutionLauncher>().openMcqSolutionActivity(
            host, AiMcqData("q-moles-1", "How many molecules are in 2 mol of water?", "1.2044e24"), "chemistry"
        )
        // Robolectric records the Intent the launcher started instead of launching it; that
        // Intent, extras included, is what the scenario launches.
        val started = shadowOf(host).nextStartedActivity

        ActivityScenario.launch<McqSolutionActivity>(started).use { scenario ->
            var state: McqSolutionState? = null
            // Up to 50 rounds of draining the main looper and then sleeping 100 ms, about five
            // seconds in all, for the fetch to finish.
            repeat(50) {
                shadowOf(android.os.Looper.getMainLooper()).idle()
                scenario.onActivity { activity ->
                    val field = McqSolutionActivity::class.java.getDeclaredField("viewModel\$delegate")
                    field.isAccessible = true
                    state = ((field.get(activity) as Lazy<*>).value as McqSolutionViewModel).state.value
                }
                // return@repeat leaves only the current round: later rounds still idle the looper
                // and re-read the state, but they return before sleeping, so they finish quickly.
                if (state?.isLoading == false) return@repeat
                Thread.sleep(100)
            }
            assertEquals(false, state!!.isLoading)
            assertEquals("How many molecules are in 2 mol of water?", state!!.data!!.question)
            assertEquals("One mole holds 6.022e23 particles, so 2 mol of water hold 1.2044e24 molecules.",
                state!!.data!!.explanation)
        }
    }
}
