/*
 * Shows a full-screen image viewer. onCreate takes the viewer data from the launching intent,
 * passes it to the view model, sets the Compose content and then wires up closing. The view model
 * reports close requests as events, and the activity finishes when it gets one or when back is
 * pressed. Turning to landscape hides the system bars, and turning back to portrait restores them.
 */
package com.melvivik.sdk.channels.main.features.fullScreenImageViewer

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinComponent
import com.melvivik.sdk.channels.main.features.asset.video.internal.ActivityConfigHandler
import com.melvivik.sdk.channels.main.features.fullScreenImageViewer.compose.FullScreenImageViewerEvent
import com.melvivik.sdk.channels.main.features.fullScreenImageViewer.compose.FullScreenImageViewerView
import com.melvivik.sdk.channels.main.features.fullScreenImageViewer.launcher.FullScreenImageViewerData
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Surface
import androidx.compose.ui.Modifier
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class FullScreenImageViewerActivity :
    ComponentActivity(),
    ChannelsSdkKoinComponent {

    /**
     * Koin resolves this lazily and scopes it to the activity, so it and its state survive
     * configuration changes.
     */
    private val viewModel by viewModel<FullScreenImageViewerViewModel>()

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only landscape and portrait are handled; any other orientation value leaves the system
        // bars unchanged.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> ActivityConfigHandler.hideSystemUI(this)
            Configuration.ORIENTATION_PORTRAIT -> ActivityConfigHandler.showSystemUI(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // From API 33 the typed overload is used. Older releases use the untyped call with a safe
        // cast, so an extra of another type becomes null there.
        val data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(
                "FULL_SCREEN_PLAYER_DATA",
                FullScreenImageViewerData::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra("FULL_SCREEN_PLAYER_DATA") as? FullScreenImageViewerData
        }
        // Without data, the method returns before init, content and observers are set up. The
        // screen then has no content and no close handling of its own.
        if (data == null) return

        viewModel.init(data)
        setupUI()
        observeChanges()
    }

    private fun dismiss() {
        finish()
    }

    private fun observeChanges() {
        // Registered without a lifecycle owner, so it stays enabled for the activity's whole life
        // and routes back presses to the same finish path as the Close event.
        onBackPressedDispatcher.addCallback {
            dismiss()
        }

        // Collected in lifecycleScope, so collection ends when the activity is destroyed; every
        // event other than Close is ignored.
        viewModel.events
            .onEach { event ->
                if (event is FullScreenImageViewerEvent.Close) dismiss()
            }
            .launchIn(lifecycleScope)
    }

    private fun setupUI() {
        // Wraps the viewer in the SDK theme inside a full-width surface filled with the theme's
        // background colour.
        setContent {
            PearsonChannelsTheme {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = getPearsonChannelsColors().background
                ) {
                    FullScreenImageViewerView(viewModel)
                }
            }
        }
    }

}
