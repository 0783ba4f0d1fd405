/*
 * Shows a Compose learn widget inside a Fragment and lets a surrounding container reload it, open
 * the full learn page and pass tracking parameters. A reload first starts a collector on the view
 * model's widget state bound to the view lifecycle, then asks the view model to load data. Each
 * non-loading state becomes a CourseStudyResult handed to the caller's callback. Tracking
 * parameters come either from the arguments built in newInstance, read once in onCreateView, or
 * later through updateParams. Asset clicks and openFullComponent both launch the channel content
 * activity from the view model's current config params.
 */
package com.melvivik.sdk.channels.main.features.coursestudy.learn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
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
import com.melvivik.sdk.channels.main.features.coursestudy.learn.compose.LearnWidgetScreen
import com.melvivik.sdk.channels.main.features.coursestudy.mapper.map
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class LearnWidgetFragment : Fragment(), CourseStudyContainer,
        UpdateAdditionalTrackingParameters,
        ChannelsSdkKoinComponent {

    private val viewModel: LearnWidgetViewModel by viewModel()
    private var reloadJob: Job? = null

    private val additionalParamsProvider by lazy { AdditionalTrackingParametersProvider.Impl() }

    // Course Study Container

    override fun openFullComponent() {
        // Passes no asset, so the learn page opens without a preselected asset.
        openLearnPage()
    }

    override fun reload(
            config: CourseStudyContainer.Config,
            onComplete: ((CourseStudyResult) -> Unit)?
    ) {
        // viewLifecycleOwner exists only while the fragment has a view, so a reload before
        // onCreateView or after onDestroyView is dropped and onComplete is never called.
        if (!isAdded || view == null) {
            return
        }
        // Cancelling the previous job stops its collector, so results go only to the most recent
        // onComplete.
        reloadJob?.cancel()
        reloadJob = viewLifecycleOwner.lifecycleScope.launch {
            // Collection pauses when the view drops below STARTED and restarts when it returns, so
            // onComplete may be called more than once per reload.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.widgetState.collect { state ->
                    val courseStudyResult = when (state) {
                        is LearnWidgetState.Loading -> return@collect
                        is LearnWidgetState.ShowStudyAssets -> state.map()
                        is LearnWidgetState.Error -> state.map()
                    }
                    // Only report results of the reload that is still active
                    if (reloadJob?.isCancelled?.not() == true) onComplete?.invoke(courseStudyResult)
                }
            }
        }
        // Loading starts after the collector is launched, so the states it produces reach this
        // reload's callback.
        viewModel.loadData(config)
    }

    // Update Additional Tracking Parameters

    override fun updateParams(additionalTrackingParameters: Map<String, String>) {
        viewModel.updateAdditionalParams(additionalTrackingParameters)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Arguments seed the params only while the view model has none, so view recreation does
        // not overwrite params already held there, including those set through updateParams.
        arguments?.takeIf { viewModel.additionalParams == null }?.let { args ->
            val additionalParams = args.getStringArray(ADDITIONAL_PARAMS)?.let {
                additionalParamsProvider.convertArrayToMap(it)
            }
            viewModel.additionalParams = additionalParams
        }

        return ComposeView(requireContext()).apply {
            // Disposes the composition with the fragment's view lifecycle rather than the fragment
            // itself.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                PearsonChannelsTheme {
                    LearnWidgetScreen(
                            viewModel = viewModel,
                            onAssetClick = { asset, index ->
                                viewModel.onVideoClick(asset, index)
                                openLearnPage(asset)
                            },
                    )
                }
            }
        }
    }

    private fun openLearnPage(channelAsset: ChannelAsset? = null) {
        // Does nothing while configParams holds no value, for example before any reload has set a
        // config.
        viewModel.configParams.value?.let {
            val params = BackToSchoolChannelContentLauncherParams.LearnLauncherParams(
                    topicId = it.topicId,
                    channelMode = ChannelType.GUIDED.name,
                    channelAsset = channelAsset,
            )
            ChannelsSdkProvider.channelContentLauncher
                    .openChannelContentActivity(
                            context = requireContext(),
                            channelId = it.config.channelId,
                            params = params,
                            openingLocation = OpeningLocation.HOME,
                    )
        }
    }

    companion object {

        private const val ADDITIONAL_PARAMS = "ADDITIONAL_PARAMS"

        /**
         * Arguments are set only for a non-null map, so onCreateView then finds no params to read.
         */
        fun newInstance(
                additionalTrackingParameters: Map<String, String>? = null,
        ): LearnWidgetFragment {
            return LearnWidgetFragment().apply {
                additionalTrackingParameters?.let {
                    // Stored under the same key that onCreateView reads back and converts into a
                    // map.
                    arguments = bundleOf(ADDITIONAL_PARAMS to additionalParamsProvider.convertToParcelable(it))
                }
            }
        }
    }
}
