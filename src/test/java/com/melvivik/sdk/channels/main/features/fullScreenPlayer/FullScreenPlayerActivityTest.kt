/*
 * Opens FullScreenPlayerActivity through FullScreenPlayerLauncher from a plain Activity host, as
 * the EREADER entry point, and checks the result callback, the view-model state and the events the
 * SDK sends the host. The view model is reached by reflection on the activity's viewModel$delegate
 * field, a Lazy whose value is the FullScreenPlayerViewModel. open polls until the state is
 * Active, runs check, presses back, and returns the callback's value. A result that arrives first
 * is returned at once. The paywall test builds its own graph for another user, seeds two opened
 * free videos, collects dispatcher events, feeds playback seconds until a paywall request appears,
 * then answers it with UPGRADE.
 */
package com.melvivik.sdk.channels.main.features.fullScreenPlayer

import android.app.Activity
import android.os.Looper
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melvivik.sdk.channels.base.models.channels.pojo.VideoAssetData
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinAppHolder
import com.melvivik.sdk.channels.main.features.asset.common.di.channelAssetsModule
import com.melvivik.sdk.channels.main.features.channelsTestGraph
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.di.fullScreenPlayerModule
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.external.FullScreenPlayerData
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.external.FullScreenPlayerLauncher
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.external.FullScreenVideoEntryPoint
import com.melvivik.sdk.channels.base.models.channels.pojo.FullScreenVideoResult
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.repositories.channels.FreemiumUserAssetsRepository
import com.melvivik.sdk.channels.main.ChannelsSdkEventDispatcher
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.PlaybackSecondHasChanged
import com.melvivik.sdk.channels.main.features.awaitMain
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.koin.dsl.module
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer

@RunWith(AndroidJUnit4::class)
@Config(application = android.app.Application::class)
class FullScreenPlayerActivityTest {

    /**
     * Started per test instance; tearDown closes it after the Koin graph.
     */
    private val server = StubServer().start()

    @After
    fun tearDown() {
        ChannelsSdkKoinAppHolder.koinApp.close()
        server.close()
    }

    /**
     * The type is stored wrapped in literal double quotes; channelsUrl is the link the player
     * reads the channel from, e.g. "/general-chemistry/..." gives channelId general-chemistry in
     * the first test.
     */
    private fun video(channelsUrl: String, id: String = "v-moles", type: String = "pearson-videos", isFree: Boolean = true) = VideoAssetData(
        id = id,
        type = "\"$type\"",
        contentType = "concept",
        params = VideoAssetData.Params(
            title = "Counting atoms with moles",
            url = "https://media.invalid/moles.mp4",
            duration = "00:02:05",
            isFree = isFree,
            thumbUrl = null,
            seoUrl = null,
            metadata = null,
        ),
        locationData = null,
        channelsUrl = channelsUrl,
    )

    /** Opens the player through the SDK's launcher, as the host's e-reader does; returns the result callback's value. */
    private fun open(asset: VideoAssetData, check: (FullScreenPlayerActivity) -> Unit = {}): FullScreenVideoResult? {
        // Each call installs a fresh graph with the assets and player modules; tearDown closes it.
        ChannelsSdkKoinAppHolder.koinApp = channelsTestGraph(server.url(), channelAssetsModule, fullScreenPlayerModule)
        var result: FullScreenVideoResult? = null
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The launcher starts the player from the host, which records the intent on its shadow;
        // the trailing lambda stores the result.
        ChannelsSdkKoinAppHolder.koinApp.koin.get<FullScreenPlayerLauncher>().openPlayerActivity(
            host,
            FullScreenPlayerData(asset, FullScreenVideoEntryPoint.EREADER, FullScreenPlayerData.AnalyticParams(null, null, null)),
        ) { result = it }
        ActivityScenario.launch<FullScreenPlayerActivity>(shadowOf(host).nextStartedActivity).use { scenario ->
            repeat(50) {
                shadowOf(Looper.getMainLooper()).idle()
                // A result reported before the state turns Active, such as the missing-data error
                // in the last test, ends the wait here.
                if (result != null) return result
                var done = false
                scenario.onActivity { activity ->
                    val field = FullScreenPlayerActivity::class.java.getDeclaredField("viewModel\$delegate")
                    field.isAccessible = true
                    val state = ((field.get(activity) as Lazy<*>).value as FullScreenPlayerViewModel).state.value
                    if (state is FullScreenPlayerState.Active) {
                        check(activity)
                        // Going back ends the player; the looper is then idled so the result
                        // callback runs before result is returned.
                        activity.onBackPressedDispatcher.onBackPressed()
                        done = true
                    }
                }
                if (done) {
                    shadowOf(Looper.getMainLooper()).idle()
                    return result
                }
                Thread.sleep(100)
            }
        }
        // Reached when 50 rounds pass with neither a result nor an Active state; the value may
        // then be null.
        return result
    }

    @Test
    fun aVideoFromTheReaderPlaysFullScreenAndBackReportsSuccess() {
        var title: String? = null
        // The check runs while the state is Active; title actually receives the active asset's id,
        // not its title.
        val result = open(video("/general-chemistry/learn/tutor/ch-2/moles#assetId=v-moles")) { activity ->
            val field = FullScreenPlayerActivity::class.java.getDeclaredField("viewModel\$delegate")
            field.isAccessible = true
            val state = ((field.get(activity) as Lazy<*>).value as FullScreenPlayerViewModel).state.value as FullScreenPlayerState.Active
            assertEquals("general-chemistry", state.channelId)
            title = state.activeVideoAsset?.id
        }
        assertEquals("v-moles", title)
        // Leaving with back after playback must report Success.
        assertEquals(FullScreenVideoResult.Success, result)
    }

    @Test
    fun aUserPastTheCoursesFreeVideosGetsThePaywallAndUpgradeOpensTheSubscriptionPage() {
        // u-200 has no active subscription on the channels server, and has opened the course's two free videos
        ChannelsSdkKoinAppHolder.koinApp = channelsTestGraph(server.url(), channelAssetsModule, fullScreenPlayerModule, module {
            single<AuthProvider> { object : AuthProvider {
                override suspend fun getToken() = "token-ben"
                override suspend fun getCdnToken() = ""
                override suspend fun getUserId() = "u-200"
            } }
        })
        val koin = ChannelsSdkKoinAppHolder.koinApp.koin
        // Records two opened videos in the chemistry course, so the non-free v3 comes after the
        // course's free ones.
        runBlocking { koin.get<FreemiumUserAssetsRepository>().run { addAsset("chemistry", "v1"); addAsset("chemistry", "v2") } }
        // Events are collected on an IO scope into a CopyOnWriteArrayList because the collector
        // adds while the test thread reads; the scope is cancelled at the end.
        val hostEvents = CoroutineScope(Dispatchers.IO)
        val events = CopyOnWriteArrayList<ChannelsSdkEvent>()
        hostEvents.launch { koin.get<ChannelsSdkEventDispatcher>().getFlow().collect { events += it } }

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Opens the non-free v3; the result callback is ignored here.
        koin.get<FullScreenPlayerLauncher>().openPlayerActivity(host, FullScreenPlayerData(
            video("/chemistry/learn/tutor/ch1/atoms#assetId=v3", "v3", "video-stream", isFree = false),
            FullScreenVideoEntryPoint.EREADER, FullScreenPlayerData.AnalyticParams(null, null, null))) {}
        ActivityScenario.launch<FullScreenPlayerActivity>(shadowOf(host).nextStartedActivity).use { scenario ->
            lateinit var viewModel: FullScreenPlayerViewModel
            scenario.onActivity {
                val field = FullScreenPlayerActivity::class.java.getDeclaredField("viewModel\$delegate")
                field.isAccessible = true
                viewModel = (field.get(it) as Lazy<*>).value as FullScreenPlayerViewModel
            }
            // Waits until the view model reaches Active, so an active video asset exists to report
            // seconds for.
            awaitMain { viewModel.state.value is FullScreenPlayerState.Active }
            val video = (viewModel.state.value as FullScreenPlayerState.Active).activeVideoAsset!!
            // the player reports each second; past the signed-in offset (10 s) the freemium check, once it has the
            // user's subscription and the course's count, pauses the video for the paywall
            var second = 11f
            awaitMain {
                viewModel.dispatchIntent(FullScreenPlayerIntent.PlaybackSecondHasChangedIntent(
                    PlaybackSecondHasChanged(video, "chemistry", ChannelContentSource.HIGH_EDUCATION, second++, 300)))
                events.any { it is ChannelsSdkEvent.RequestToOpenRegularPaywall }
            }
            // The first paywall request; its context must name the chemistry channel.
            val paywall = events.filterIsInstance<ChannelsSdkEvent.RequestToOpenRegularPaywall>().first()
            assertEquals("chemistry", paywall.context.channelId)
            // Answering with UPGRADE must lead the SDK to ask the host to open a URL.
            paywall.callback(ChannelsSdkEvent.PayWallCloseReason.UPGRADE)
            awaitMain { events.any { it is ChannelsSdkEvent.RequestToOpenUrlEvent } }
        }
        // Cancelled before reading, so no further events are added to the list.
        hostEvents.cancel()
        // Exactly one URL request, whose target carries the signed-in user's id as userId.
        assertEquals("https://dev.learning.example/channels/msubscription?userId=u-200",
            events.filterIsInstance<ChannelsSdkEvent.RequestToOpenUrlEvent>().single().targetUrl)
    }

    @Test
    fun aLinkWithoutAChannelClosesThePlayerWithMissingData() {
        // The link "//no-channel" has no channel segment, so the player closes before turning
        // Active and open returns the error result.
        val result = open(video("//no-channel"))
        assertTrue(result is FullScreenVideoResult.Error &&
            result.error is FullScreenVideoResult.FullScreenVideoError.MissingRequiredData)
    }
}
