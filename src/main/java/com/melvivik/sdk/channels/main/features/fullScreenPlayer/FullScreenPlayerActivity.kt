/*
 * Hosts a full-screen video player that is started with a parcelable FullScreenPlayerData and an
 * optional callback id in its intent extras. onCreate reads the data, hands it to the view model,
 * builds the Compose UI and then registers the ways out: a back press, the player leaving full
 * screen, and Finish or Error events from the view model. Each way out goes through dismiss, which
 * reports a result to the launcher under the callback id and then finishes the activity.
 * Orientation changes hide the system UI in landscape and show it in portrait.
 */
package com.melvivik.sdk.channels.main.features.fullScreenPlayer

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.melvivik.sdk.channels.base.models.channels.pojo.FullScreenVideoResult
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinComponent
import com.melvivik.sdk.channels.main.features.asset.video.internal.ActivityConfigHandler
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen.SimpleExoPlayerFullScreenListenerImpl
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.external.FullScreenPlayerData
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.external.FullScreenPlayerLauncherImpl
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class FullScreenPlayerActivity : ComponentActivity(), ChannelsSdkKoinComponent {

    /**
     * Read from the CALLBACK_ID extra; while it is null, dismiss finishes the activity without
     * reporting any result.
     */
    private var callbackId: String? = null
    private val viewModel: FullScreenPlayerViewModel by viewModel()

    /**
     * Created lazily, so the same instance goes to the player view in setupUI and gets the toggle
     * handler in observeChanges.
     */
    internal val listener: SimpleExoPlayerFullScreenListenerImpl by lazy {
        SimpleExoPlayerFullScreenListenerImpl(
            activity = this
        )
    }

    /**
     * Any exit without an error reports Success, so a back press or leaving full screen counts as
     * a successful close.
     */
    private fun dismiss(
        error: FullScreenVideoResult.FullScreenVideoError? = null
    ) {
        this.callbackId?.let { id ->
            if (error != null) {
                FullScreenPlayerLauncherImpl.executeCallback(
                    id = id,
                    result = FullScreenVideoResult.Error(
                        error = error
                    )
                )
            } else {
                FullScreenPlayerLauncherImpl.executeCallback(
                    id = id,
                    result = FullScreenVideoResult.Success
                )
            }
        }

        finish()
    }

    private fun observeChanges() {
        onBackPressedDispatcher.addCallback {
            dismiss()
        }

        // Only a switch out of full screen closes the activity; switching into it is ignored.
        listener.setOnFullScreenToggle { isFullScreen ->
            if (!isFullScreen) {
                dismiss()
            }
        }

        // Collected in lifecycleScope, so collection stops when the activity is destroyed.
        viewModel.events
            .onEach { event ->
                when (event) {
                    is FullScreenPlayerEvent.Finish -> dismiss()
                    is FullScreenPlayerEvent.Error -> dismiss(error = event.error)
                }
            }
            .launchIn(
                scope = lifecycleScope
            )
    }

    private fun setupUI() {
        setContent {
            PearsonChannelsTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = getPearsonChannelsColors().background
                ) {
                    FullScreenPlayerView(
                        exoPlayerFullscreenListener = listener,
                        viewModel = viewModel
                    )
                }
            }
        }
    }

    /**
     * Covers the untyped getParcelableExtra call used below API 33, where the result is safe-cast
     * to the expected type.
     */
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(
                "FULL_SCREEN_PLAYER_DATA",
                FullScreenPlayerData::class.java
            )
        } else {
            intent.getParcelableExtra("FULL_SCREEN_PLAYER_DATA") as? FullScreenPlayerData
        }

        // Returns before the view model, UI and exit handlers are set up, and no result is
        // reported to the launcher.
        if (data == null) {
            return
        }

        this.callbackId = intent.getStringExtra("CALLBACK_ID")

        viewModel.init(data)
        setupUI()
        observeChanges()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Any other orientation value leaves the system UI as it is.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                ActivityConfigHandler.hideSystemUI(activity = this)
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                ActivityConfigHandler.showSystemUI(activity = this)
            }
        }
    }
}
