/*
 * Hosts the practice asset screen in Compose and sends its outcome back to the caller. The channel
 * type read from the intent and two Koin-provided view models are handed to the navigation host.
 * System UI is hidden in landscape and shown in portrait. Result events from the screen are mapped
 * to an activity result and finish the activity. A back press returns RESULT_OK with extra value
 * 1. A reg wall returns RESULT_OK or RESULT_CANCELED with extra value 0.
 */
package com.melvivik.sdk.channels.main.features.asset.practice

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.ui.Modifier
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.main.ChannelsSdkProvider
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.extensions.safeAreaTop
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinComponent
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetViewModel
import com.melvivik.sdk.channels.main.features.asset.practice.internal.ChannelPracticeAssetViewModel
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeActivityResultEvent
import com.melvivik.sdk.channels.main.features.asset.video.internal.ActivityConfigHandler
import com.melvivik.sdk.channels.main.utils.extensions.lockOrientationIfPhone
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class PracticeActivity : ComponentActivity(), ChannelsSdkKoinComponent {

    /**
     * Both view models are resolved lazily through Koin and are scoped to this activity, so they
     * outlive configuration changes.
     */
    private val channelPracticeAssetViewModel by viewModel<ChannelPracticeAssetViewModel>()
    private val examPrepPracticeAssetViewModel by viewModel<ExamPrepPracticeAssetViewModel>()

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any other orientation value leaves the system UI as it is.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                ActivityConfigHandler.hideSystemUI(this@PracticeActivity)
            }

            Configuration.ORIENTATION_PORTRAIT -> {
                ActivityConfigHandler.showSystemUI(this@PracticeActivity)
            }
        }
    }

    /**
     * Suppresses the lint warning about locking orientation from source code.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lockOrientationIfPhone()

        // A missing extra falls back to EXPLORE. A value that is not the exact name of a
        // ChannelType constant makes valueOf throw IllegalArgumentException.
        val channelType = intent.getStringExtra("CHANNEL TYPE")?.let {
            ChannelType.valueOf(it)
        } ?: ChannelType.EXPLORE

        setContent {
            PearsonChannelsTheme {
                // The brand background is applied both as a modifier and as the surface colour,
                // before the top safe-area padding.
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(getPearsonChannelsColors().brandCommonBackground)
                        .safeAreaTop(),
                    color = getPearsonChannelsColors().brandCommonBackground,
                    content = {
                        PracticeAssetNavHost(
                            channelType,
                            channelPracticeAssetViewModel,
                            examPrepPracticeAssetViewModel
                        )
                    }
                )


            }
        }
    }

    fun openRelatedAsset() {
        // Navigation back to the channel content screen is delegated to the SDK launcher.
        ChannelsSdkProvider.channelPracticeAssetLauncher.backToChannelContentActivity(this)
    }


    /**
     * Overload chosen by parameter type, so the two-argument setResult calls below resolve to
     * Activity.setResult and not back to this method.
     */
    fun setResult(event: PracticeActivityResultEvent) {
        when (event) {
            is PracticeActivityResultEvent.RegWall -> {
                // Only the closeComponent flag of a reg wall event decides the result code.
                setRegWallResult(event.closeComponent)
            }

            is PracticeActivityResultEvent.BackPress -> {
                setBackPressResult(event)
            }
        }
    }

    private fun setBackPressResult(event: PracticeActivityResultEvent.BackPress) {
        val data = Intent().apply {
           // Value 1 marks a back press, and value 0 in the reg wall path lets the caller tell the
           // two outcomes apart.
           putExtra("PRACTICE_ASSET_EXTRAS", 1)
        }

        setResult(Activity.RESULT_OK, data)
        // Finishing right after setting the result delivers it to the launching screen.
        finish()
    }

    private fun setRegWallResult(closeComponent: Boolean) {
        // For example, closeComponent true gives RESULT_OK and false gives RESULT_CANCELED, and
        // both carry extra value 0.
        val resultCode =
            if (closeComponent) Activity.RESULT_OK else Activity.RESULT_CANCELED

        val data = Intent().apply {
            putExtra("PRACTICE_ASSET_EXTRAS", 0)
        }

        setResult(resultCode, data)
        finish()
    }
}
