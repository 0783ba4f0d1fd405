/*
 * Shows a video asset in a Compose screen hosted by an activity, and keeps the screen awake while
 * it is open. Both the YouTube and ExoPlayer fullscreen listeners flip one shared Compose flag,
 * which the screen reads to switch its layout. Rotation hides the system UI in landscape and shows
 * it in portrait. Choosing a related or navigated asset first reports the choice to the view
 * model, then asks the SDK launcher to close the activity with a matching result.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.RelatedAssetType
import com.melvivik.sdk.channels.main.ChannelsSdkProvider
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.extensions.safeAreaTop
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinComponent
import com.melvivik.sdk.channels.main.features.asset.video.compose.ChannelVideoAssetScreen
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen.SimpleExoPlayerFullScreenListenerImpl
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen.YoutubeFullScreenListenerImpl
import com.melvivik.sdk.channels.main.utils.extensions.lockOrientationIfPhone
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class ChannelsVideoAssetPlayerActivity :
    AppCompatActivity(),
    ChannelsSdkKoinComponent {
    /**
     * Koin supplies this view model lazily; the screen and both navigation handlers share it.
     */
    private val viewModel: ChannelsVideoAssetPlayerViewModel by viewModel()

    /**
     * Created once per activity instance on first use, so the listener given a toggle callback is
     * the same one passed to the screen.
     */
    private val youtubeFullscreenListener: YoutubeFullScreenListenerImpl by lazy {
        YoutubeFullScreenListenerImpl(this)
    }
    private val exoPlayerFullScreenListener: SimpleExoPlayerFullScreenListenerImpl by lazy {
        SimpleExoPlayerFullScreenListenerImpl(this)
    }

    /**
     * Compose state, so a toggle recomposes the screen; from false, one toggle by either listener
     * gives true and the next gives false again.
     */
    private var isFullScreen by mutableStateOf(false)

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Orientations other than landscape and portrait leave the system UI unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ActivityConfigHandler.hideSystemUI(this)
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ActivityConfigHandler.showSystemUI(this)
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The flag is set before the superclass setup runs.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
        lockOrientationIfPhone()

        setContent {
            // Assigned inside the content lambda, so the toggle callbacks are set again whenever
            // this root content recomposes.
            exoPlayerFullScreenListener.setOnFullScreenToggle {
                isFullScreen = !isFullScreen
            }
            youtubeFullscreenListener.setOnFullScreenToggle {
                isFullScreen = !isFullScreen
            }

            PearsonChannelsTheme {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(getPearsonChannelsColors().brandCommonBackground)
                        .safeAreaTop(),
                ) {
                    ChannelVideoAssetScreen(
                        viewModel = viewModel,
                        youtubeFullscreenListener = youtubeFullscreenListener,
                        exoPlayerFullscreenListener = exoPlayerFullScreenListener,
                        onOpenRelatedAsset = ::openRelatedAsset,
                        onOpenNavigatedAsset = ::openNavigatedAsset,
                        isFullScreen = isFullScreen,
                    )
                }
            }
        }
        // Sent once per onCreate, after the content is set.
        viewModel.dispatchIntent(AssetPlayerScreenIntent.InitializeWithParamsAssetPlayerIntent)

        // Back press returns RESULT_OK instead of the default canceled result, then finishes.
        onBackPressedDispatcher.addCallback {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * The view model gets the offset before the launcher closes the activity with a navigation
     * result.
     */
    private fun openNavigatedAsset(diff: Int) {
        viewModel.onNavigatedAssetClicked(diff)
        ChannelsSdkProvider.channelVideoAssetLauncher.closeActivityWithNavigationResult(this)
    }

    private fun openRelatedAsset(
        asset: ChannelAsset,
        relatedAssetType: RelatedAssetType,
    ) {
        // The view model gets the chosen asset and its type before the launcher closes the
        // activity with a related-asset result.
        viewModel.onRelatedAssetClicked(
            asset,
            relatedAssetType,
        )
        ChannelsSdkProvider.channelVideoAssetLauncher.closeActivityWithRelatedAssetsResult(this)
    }
}
