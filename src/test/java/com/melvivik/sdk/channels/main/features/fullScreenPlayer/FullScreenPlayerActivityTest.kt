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
import org.junit.After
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

    private val server = StubServer().start()

    @After
    fun tearDown() {
        ChannelsSdkKoinAppHolder.koinApp.close()
        server.close()
    }

    private fun video(channelsUrl: String) = VideoAssetData(
        id = "v-moles",
        type = "\"pearson-videos\"",
        contentType = "concept",
        params = VideoAssetData.Params(
            title = "Counting atoms with moles",
            url = "https://media.invalid/moles.mp4",
            duration = "00:02:05",
            isFree = true,
            thumbUrl = null,
            seoUrl = null,
            metadata = null,
        ),
        locationData = null,
        channelsUrl = channelsUrl,
    )

    /** Opens the player through the SDK's launcher, as the host's e-reader does; returns the result callback's value. */
    private fun open(asset: VideoAssetData, check: (FullScreenPlayerActivity) -> Unit = {}): FullScreenVideoResult? {
        ChannelsSdkKoinAppHolder.koinApp = channelsTestGraph(server.url(), channelAssetsModule, fullScreenPlayerModule)
        var result: FullScreenVideoResult? = null
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChannelsSdkKoinAppHolder.koinApp.koin.get<FullScreenPlayerLauncher>().openPlayerActivity(
            host,
            FullScreenPlayerData(asset, FullScreenVideoEntryPoint.EREADER, FullScreenPlayerData.AnalyticParams(null, null, null)),
        ) { result = it }
        ActivityScenario.launch<FullScreenPlayerActivity>(shadowOf(host).nextStartedActivity).use { scenario ->
            repeat(50) {
                shadowOf(Looper.getMainLooper()).idle()
                if (result != null) return result
                var done = false
                scenario.onActivity { activity ->
                    val field = FullScreenPlayerActivity::class.java.getDeclaredField("viewModel\$delegate")
                    field.isAccessible = true
                    val state = ((field.get(activity) as Lazy<*>).value as FullScreenPlayerViewModel).state.value
                    if (state is FullScreenPlayerState.Active) {
                        check(activity)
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
        return result
    }

    @Test
    fun aVideoFromTheReaderPlaysFullScreenAndBackReportsSuccess() {
        var title: String? = null
        val result = open(video("/general-chemistry/learn/tutor/ch-2/moles#assetId=v-moles")) { activity ->
            val field = FullScreenPlayerActivity::class.java.getDeclaredField("viewModel\$delegate")
            field.isAccessible = true
            val state = ((field.get(activity) as Lazy<*>).value as FullScreenPlayerViewModel).state.value as FullScreenPlayerState.Active
            assertEquals("general-chemistry", state.channelId)
            title = state.activeVideoAsset?.id
        }
        assertEquals("v-moles", title)
        assertEquals(FullScreenVideoResult.Success, result)
    }

    @Test
    fun aLinkWithoutAChannelClosesThePlayerWithMissingData() {
        val result = open(video("//no-channel"))
        assertTrue(result is FullScreenVideoResult.Error &&
            result.error is FullScreenVideoResult.FullScreenVideoError.MissingRequiredData)
    }
}
