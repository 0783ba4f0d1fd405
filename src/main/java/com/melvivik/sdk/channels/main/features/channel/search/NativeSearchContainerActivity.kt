/*
 * Hosts the native search Compose screen and returns its outcome to the launcher. The companion
 * startActivity stores the result lambda in a process-wide map under a random id and puts only
 * that id and the config in the Intent. onCreate reads both back, initialises the view model and
 * wires two exits, a selected item or a cancel. Each exit fires the stored lambda once with the
 * current screen state before navigating back. onDestroy drops a lambda left unfired when the
 * activity finishes for good.
 */
package com.melvivik.sdk.channels.main.features.channel.search

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier

import com.melvivik.sdk.channels.base.models.channels.pojo.NativeSearchItem
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.extensions.safeAreaAll
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinComponent
import com.melvivik.sdk.channels.main.features.asset.video.internal.ActivityConfigHandler
import com.melvivik.sdk.channels.main.features.channel.search.ui.NativeSearchScreen
import com.melvivik.sdk.channels.main.utils.extensions.lockOrientationIfPhone

import java.util.UUID

import org.koin.androidx.viewmodel.ext.android.viewModel

internal class NativeSearchContainerActivity : AppCompatActivity(), ChannelsSdkKoinComponent {
    companion object {
        private const val CONFIG = "CONFIG"
        private const val CALLBACK_ID = "CALLBACK_ID"

        // Pending result callbacks, keyed by callback id.
        private val callbacks =
            mutableMapOf<String, (NativeSearchItem?, NativeSearchScreenState) -> Unit>()

        private fun addCallback(
            id: String,
            callback: (item: NativeSearchItem?, state: NativeSearchScreenState) -> Unit,
        ) {
            callbacks.put(id, callback)
        }

        /**
         * The entry is removed even when no lambda is found, so each id fires at most once and a
         * repeat call does nothing.
         */
        private fun executeCallback(id: String, item: NativeSearchItem?, state: NativeSearchScreenState) {
            callbacks[id]
                ?.invoke(item, state)
                .also {
                    callbacks.remove(id)
                }
        }


        fun startActivity(
            activity: Activity,
            config: NativeSearchActivityConfig,
            onResult: (item: NativeSearchItem?, state: NativeSearchScreenState) -> Unit,
        ) {
            // A fresh UUID per launch keeps concurrent or repeated launches from overwriting each
            // other's callback in the shared map.
            val callbackId = UUID.randomUUID().toString()
            addCallback(callbackId, onResult)

            Intent(activity, NativeSearchContainerActivity::class.java).apply {
                putExtra(CONFIG, config)
                putExtra(CALLBACK_ID, callbackId)
            }.also {
                activity.startActivity(it)
            }
        }
    }

    private val viewModel: NativeSearchViewModel by viewModel()
    private var callbackId: String? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only landscape and portrait are handled; any other orientation value leaves the system
        // UI as it is.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> ActivityConfigHandler.hideSystemUI(this)
            Configuration.ORIENTATION_PORTRAIT -> ActivityConfigHandler.showSystemUI(this)
        }
    }

    override fun onDestroy() {
        // A pending callback is dropped once the screen is finally closed without a result.
        if (isFinishing) {
            // On recreation isFinishing is false, so the entry survives for the new instance,
            // which reads the same id from its Intent.
            intent.getStringExtra(CALLBACK_ID)?.let { id -> callbacks.remove(id) }
        }
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.lockOrientationIfPhone()

        // API 33 and up use the typed overload, and older versions use the deprecated one with a
        // safe cast; with no config the method returns before the view model or content is set up.
        val config = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(CONFIG, NativeSearchActivityConfig::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<NativeSearchActivityConfig?>(CONFIG) as? NativeSearchActivityConfig?
        } ?: return

        callbackId = intent.getStringExtra(CALLBACK_ID)

        viewModel.init(
            config.searchScreenState,
            config.channelId,
            config.channelConcept,
            config.tocId,
        ) {
            // Firing before the back press delivers the item and state while the activity is still
            // alive, and it removes the entry so onDestroy finds nothing.
            callbackId?.let { id -> executeCallback(id, it, viewModel.state.value) }
            onBackPressedDispatcher.onBackPressed()
        }

        setContent {
            PearsonChannelsTheme {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(pearsonChannelsColors.brandCommonBackground)
                        .safeAreaAll(),
                ) {
                    // Cancel reports a null item alongside the current state, letting the caller
                    // tell a dismissal from a selection.
                    NativeSearchScreen(
                        viewModel = viewModel,
                        onCancel = {
                            callbackId?.let { id -> executeCallback(id, null, viewModel.state.value) }
                            onBackPressedDispatcher.onBackPressed()
                        },
                    )
                }
            }
        }
    }
}
