/*
 * Hosts the MCQ solution screen. onCreate reads the asset and channel ID from the launching intent
 * and returns early if either is absent. It then draws McqSolutionAssetScreen inside the SDK
 * theme, driven by the state of a Koin-provided view model. Orientation changes hide or show the
 * system bars. The screen's close callback ends the activity.
 */
package com.melvivik.sdk.channels.main.features.asset.mcqSolution

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Parcelable

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.melvivik.sdk.channels.base.network.models.channels.AiMcqData
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.extensions.safeAreaAll
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinComponent
import com.melvivik.sdk.channels.main.features.asset.mcqSolution.ChannelMcqSolutionLauncherImpl.Companion.CHANNEL_ID
import com.melvivik.sdk.channels.main.features.asset.mcqSolution.ChannelMcqSolutionLauncherImpl.Companion.MCQ_ASSET_DATA
import com.melvivik.sdk.channels.main.features.asset.video.internal.ActivityConfigHandler

import org.koin.androidx.viewmodel.ext.android.viewModel

class McqSolutionActivity : ComponentActivity(), ChannelsSdkKoinComponent {

  /**
   * Koin's viewModel delegate is lazy. The view model is first created when setContent collects
   * its state, and it is kept across configuration changes.
   */
  private val viewModel: McqSolutionViewModel by viewModel()

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Only landscape and portrait are handled. Any other orientation value leaves the system UI as
    // it is.
    when (newConfig.orientation) {
      Configuration.ORIENTATION_LANDSCAPE -> {
        ActivityConfigHandler.hideSystemUI(this)
      }

      Configuration.ORIENTATION_PORTRAIT -> {
        ActivityConfigHandler.showSystemUI(this)
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // API 33 added the typed getParcelableExtra. Older versions use the deprecated untyped call
    // with a safe cast, so an extra of the wrong type becomes null instead of throwing.
    val mcqAssetData: AiMcqData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      intent.getParcelableExtra(MCQ_ASSET_DATA, AiMcqData::class.java)
    } else {
      @Suppress("DEPRECATION") (intent.getParcelableExtra<Parcelable>(MCQ_ASSET_DATA) as? AiMcqData)
    } ?: return
    // If either extra is missing, onCreate returns here, before setContent is reached.
    val channelId = intent.getStringExtra(CHANNEL_ID) ?: return
    setContent {
      PearsonChannelsTheme {
        Surface(
          modifier = Modifier
            .fillMaxSize()
            .background(
              color = getPearsonChannelsColors().background
            )
            .safeAreaAll(),
          color = getPearsonChannelsColors().background
        ) {
          McqSolutionAssetScreen(
            state = viewModel.state.collectAsStateWithLifecycle().value,
            onClose = { finish() }
          )
        }
      }
    }
  }
}
