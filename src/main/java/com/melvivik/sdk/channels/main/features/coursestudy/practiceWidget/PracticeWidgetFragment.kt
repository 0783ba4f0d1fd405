/*
 * Hosts the practice widget as a Compose screen inside a fragment and routes item taps and
 * full-component requests to the SDK's channel content launcher. Tracking parameters go from
 * newInstance into the arguments bundle. onCreateView passes them to the view model only while the
 * view model holds none. reload sends an OnReloadIntent and collects the view model's uiState,
 * turning Content and Error states into a CourseStudyResult for the caller. Launching needs the
 * view model's screenConfig to be set, and does nothing otherwise.
 */
package com.melvivik.sdk.channels.main.features.coursestudy.practiceWidget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.main.ChannelsSdkProvider
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinComponent
import com.melvivik.sdk.channels.main.features.AdditionalTrackingParametersProvider
import com.melvivik.sdk.channels.main.features.UpdateAdditionalTrackingParameters
import com.melvivik.sdk.channels.main.features.channel.content.external.BackToSchoolChannelContentLauncherParams
import com.melvivik.sdk.channels.main.features.channel.content.external.OpeningLocation
import com.melvivik.sdk.channels.main.features.coursestudy.CourseStudyContainer
import com.melvivik.sdk.channels.main.features.coursestudy.CourseStudyResult
import com.melvivik.sdk.channels.main.features.coursestudy.mapper.map
import com.melvivik.sdk.channels.main.features.coursestudy.practiceWidget.ui.PracticeWidgetScreen
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class PracticeWidgetFragment :
    Fragment(),
    CourseStudyContainer,
    UpdateAdditionalTrackingParameters,
    ChannelsSdkKoinComponent {

    /**
     * Resolved through Koin and scoped to the fragment's ViewModelStore, so it survives view
     * recreation, which is why additionalParams is checked before restoring from arguments.
     */
    private val viewModel by viewModel<PracticeWidgetViewModel>()

    private val additionalParamsProvider by lazy { AdditionalTrackingParametersProvider.Impl() }

    private var reloadJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val productTileView = ComposeView(requireContext())
        // takeIf skips restoring once the view model has parameters, so a recreated view keeps the
        // view model's current values instead of re-reading the arguments.
        arguments?.takeIf { viewModel.additionalParams == null }?.apply {
            val additionalTrackingParameters = getStringArray(ADDITIONAL_PARAMS)?.let {
                additionalParamsProvider.convertArrayToMap(it)
            }
            viewModel.additionalParams = additionalTrackingParameters
        }

        lifecycle.addObserver(viewModel)
        productTileView.setContent {
            PearsonChannelsTheme {
                // A tap first reports the asset and its position to the view model, then opens the
                // practice screen with that asset.
                PracticeWidgetScreen(
                    viewModel = viewModel,
                    onItemClick = { asset: ChannelAsset, position: Int ->
                        viewModel.onItemClick(
                            asset = asset,
                            index = position,
                        )
                        openExamPrepScreen(asset)
                    },
                )
            }
        }
        return productTileView
    }

    override fun openFullComponent() {
        openExamPrepScreen()
    }

    /**
     * openFullComponent calls this with a null channelAsset; the topic and channel still come from
     * screenConfig.
     */
    private fun openExamPrepScreen(
        channelAsset: ChannelAsset? = null
    ) {
        val screenConfig = viewModel.screenConfig
        if (screenConfig != null) {
            val params = BackToSchoolChannelContentLauncherParams.PracticeLauncherParams(
                topicId = screenConfig.topicId,
                channelMode = ChannelType.PRACTICE.name,
                channelAsset = channelAsset
            )
            ChannelsSdkProvider.channelContentLauncher.openChannelContentActivity(
                context = requireContext(),
                channelId = screenConfig.config.channelId,
                params = params,
                openingLocation = OpeningLocation.HOME
            )
        }
    }

    override fun updateParams(additionalTrackingParameters: Map<String, String>) =
        viewModel.updateAdditionalParams(additionalTrackingParameters)

    override fun reload(
        config: CourseStudyContainer.Config,
        onComplete: ((CourseStudyResult) -> Unit)?
    ) {
        // viewLifecycleOwner throws when there is no view, so a detached or viewless fragment
        // returns early and onComplete is never called.
        if (!isAdded || view == null) {
            return
        }
        // Only the latest reload keeps reporting; the earlier collector is cancelled before the
        // new one starts.
        reloadJob?.cancel()
        reloadJob = viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts when it returns to
            // STARTED, so results arrive only while the view is visible.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Reports every non-loading state while this reload is still the active one
                viewModel.uiState.collect {
                    val result = when (it) {
                        is PracticeWidgetScreenState.Content -> {
                            CourseStudyResult.Success.Normal
                        }
                        is PracticeWidgetScreenState.Error -> it.map()
                        is PracticeWidgetScreenState.Loading -> return@collect
                    }
                    // A collector whose job was cancelled by a newer reload stops delivering
                    // results here.
                    if (reloadJob?.isCancelled == false) {
                        onComplete?.invoke(result)
                    }
                }
            }
        }

        viewModel.dispatchIntent(PracticeWidgetIntent.OnReloadIntent(config))
    }

    companion object {
        private const val ADDITIONAL_PARAMS = "ADDITIONAL_PARAMS"

        /**
         * Non-null parameters are converted by convertToParcelable and stored under
         * ADDITIONAL_PARAMS. onCreateView reads them back with getStringArray and
         * convertArrayToMap. A null map leaves arguments unset.
         */
        fun newInstance(
            additionalTrackingParameters: Map<String, String>? = null,
        ): PracticeWidgetFragment =
            PracticeWidgetFragment().apply {
                additionalTrackingParameters?.also {
                    val additionalParamsArray =
                        additionalParamsProvider.convertToParcelable(it)
                    arguments = bundleOf(ADDITIONAL_PARAMS to additionalParamsArray)
                }
            }
    }
}
