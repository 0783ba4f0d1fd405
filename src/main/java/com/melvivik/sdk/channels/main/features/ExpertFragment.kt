/*
 * Hosts the expert videos screen and feeds extra tracking parameters to its view model. Content
 * renders ExpertVideosScreen with the view model and the injected metrics provider and channel
 * launcher. Parameters given to newInstance are flattened into a string array in the arguments
 * Bundle. onCreate turns that array back into a map and sets it on the view model, then
 * onViewCreated starts loading videos. Later changes reach the view model through updateParams.
 */
package com.melvivik.sdk.channels.main.features

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.core.os.bundleOf
import com.melvivik.sdk.channels.base.providers.config.HomeWidgetMetricsProvider
import com.melvivik.sdk.channels.main.common.fragments.BaseNavigationFragment
import com.melvivik.sdk.channels.main.features.channel.channels.compose.ExpertVideosScreen
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ExpertScreenState
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ExpertViewModel
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentInternalLauncher
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class ExpertFragment : BaseNavigationFragment<ExpertScreenState>(),
    UpdateAdditionalTrackingParameters {
    /**
     * Koin ties this view model to the fragment, so the screen, onCreate and updateParams all use
     * the same instance.
     */
    private val viewModel: ExpertViewModel by viewModel()
    private val metricsProvider: HomeWidgetMetricsProvider by inject()
    private val channelLauncher: ChannelContentInternalLauncher by inject()
    /**
     * Built on first use; newInstance calls it on the new fragment before the fragment is
     * attached.
     */
    private val additionalParamsProvider by lazy { AdditionalTrackingParametersProvider.Impl() }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    override fun Content(
        modifier: Modifier,
        paddingValues: PaddingValues,
        snackbarHostState: SnackbarHostState,
        modalBottomSheetState: ModalBottomSheetState,
        sheetContent: MutableState<@Composable ColumnScope.() -> Unit>
    ) {
        ExpertVideosScreen(viewModel, metricsProvider, channelLauncher)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments hold no stored array, additionalParams is set to null; if there are no
        // arguments at all, it is left unchanged.
        arguments?.let { arguments ->
            viewModel.additionalParams =
                arguments.getStringArray(ADDITIONAL_PARAMS)?.let {
                    additionalParamsProvider.convertArrayToMap(it)
                }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after onCreate, so the parameters from the arguments are already on the view
        // model when loading starts.
        viewModel.loadVideos()
    }

    override fun updateParams(additionalTrackingParameters: Map<String, String>) {
        viewModel.updateAdditionalParams(additionalTrackingParameters)
    }

    companion object {
        private const val ADDITIONAL_PARAMS = "ADDITIONAL_PARAMS"
        fun newInstance(additionalTrackingParameters: Map<String, String>? = null) =
            ExpertFragment().apply {
                // With null parameters the fragment gets no arguments, so onCreate leaves the view
                // model's parameters unchanged.
                if (additionalTrackingParameters != null) {
                    arguments = bundleOf(
                        ADDITIONAL_PARAMS to additionalParamsProvider.convertToParcelable(
                            additionalTrackingParameters
                        )
                    )
                }
            }
    }
}
