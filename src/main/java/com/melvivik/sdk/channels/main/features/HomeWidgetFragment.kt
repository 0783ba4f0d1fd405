/*
 * Hosts the channels widget screen as a navigation fragment. A caller builds it through
 * newInstance, which packs display flags and optional tracking parameters into the argument
 * bundle. On creation the full-screen flag is kept locally, and the other arguments go to the view
 * model before its events are observed and courses are loaded. Channel clicks in the composable
 * content and last-meaningful-place events from the view model both launch channel content, with
 * the opening location chosen from the full-screen flag.
 */
package com.melvivik.sdk.channels.main.features

import android.os.Bundle
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.melvivik.sdk.channels.base.models.channels.pojo.CoursePojo
import com.melvivik.sdk.channels.base.providers.config.HomeWidgetMetricsProvider
import com.melvivik.sdk.channels.main.ChannelsSdkProvider
import com.melvivik.sdk.channels.main.common.fragments.BaseNavigationFragment
import com.melvivik.sdk.channels.main.features.channel.channels.compose.ChannelsScreen
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ChannelScreenEvent
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ChannelsScreenState
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ChannelsWidgetViewModel
import com.melvivik.sdk.channels.main.features.channel.content.external.BackToSchoolChannelContentLauncherParams
import com.melvivik.sdk.channels.main.features.channel.content.external.ChannelContentLauncherStudyScreenOptionalParams
import com.melvivik.sdk.channels.main.features.channel.content.external.OpeningLocation
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

const val BRAZE_PUSH = "Braze Push"

class HomeWidgetFragment : BaseNavigationFragment<ChannelsScreenState>(), UpdateAdditionalTrackingParameters {

    companion object {
        /**
         * Argument bundle keys: newInstance writes them and onCreate reads them, so both sides
         * must use the same constant.
         */
        private const val SHOW_FULL_SCREEN = "SHOW_FULL_SCREEN"
        private const val IS_PRO_COURSES = "IS_PRO_COURSES"
        private const val ALLOWS_COURSE_CREATION = "ALLOWS_COURSE_CREATION"
        private const val ADDITIONAL_PARAMS = "ADDITIONAL_PARAMS"

        const val CHANNELS_SDK_FRAGMENT_TAG = "CHANNELS_SDK_FRAGMENT_TAG"

        fun newInstance(showFullScreen: Boolean,
                        isAllowedCourseCreation: Boolean,
                        isProCourses: Boolean,
                        additionalTrackingParameters: Map<String, String>? = null
        ): HomeWidgetFragment {
            return HomeWidgetFragment().apply {
                arguments = bundleOf(SHOW_FULL_SCREEN to showFullScreen,
                    ALLOWS_COURSE_CREATION to isAllowedCourseCreation,
                    IS_PRO_COURSES to isProCourses).apply {
                    // The tracking map is stored only when given. The bundle holds it as a string
                    // array, and onCreate turns it back into a map with convertArrayToMap.
                    additionalTrackingParameters?.let { putStringArray(ADDITIONAL_PARAMS, additionalParamsProvider.convertToParcelable(it)) }
                }
            }
        }
    }

    /**
     * Set from the arguments in onCreate. It stays false when there are no arguments or no flag,
     * which selects OpeningLocation.HOME.
     */
    private var showFullScreen = false

    private val viewModel: ChannelsWidgetViewModel by viewModel()

    private val metricsProvider: HomeWidgetMetricsProvider by inject()

    private val additionalParamsProvider by lazy { AdditionalTrackingParametersProvider.Impl() }

    private fun observeChanges() {
        viewModel
            .events
            .onEach {
                // Only OpenLastMeaningfulPlace is handled. Collection runs in lifecycleScope and
                // stops when the fragment is destroyed.
                when(it) {
                    is ChannelScreenEvent.OpenLastMeaningfulPlace -> {
                        openChannelContentActivity(it.channelId, it.params)
                    }
                }
            }
            .launchIn(lifecycleScope)
    }

    private fun openChannelContentActivity(
        channelId: String,
        params: BackToSchoolChannelContentLauncherParams.LastMeaningfulLauncherParams
    ) {
            ChannelsSdkProvider.channelContentLauncher.openChannelContentActivity(
            requireContext(),
            channelId,
            params,
            if (showFullScreen) {OpeningLocation.STUDYL2} else {
                OpeningLocation.HOME
            }
        )
    }

    private fun openChannelContentActivity(course: CoursePojo) {
            // The course name is passed as the channel identifier, and its category goes into the
            // optional study-screen parameters.
            ChannelsSdkProvider.channelContentLauncher.openChannelContentActivity(
            requireContext(),
            course.courseName,
            ChannelContentLauncherStudyScreenOptionalParams(course.channelCategory),
            if (showFullScreen) {OpeningLocation.STUDYL2} else {
                OpeningLocation.HOME
            }
        )
    }

    @Composable
    override fun Content(
        modifier: Modifier,
        paddingValues: PaddingValues,
        snackbarHostState: SnackbarHostState,
        modalBottomSheetState: ModalBottomSheetState,
        sheetContent: MutableState<@Composable ColumnScope.() -> Unit>
    ) {
        // A click is reported to the view model, with its list position and display mode, before
        // channel content is opened.
        ChannelsScreen(
            viewModel = viewModel,
            metricsProvider = metricsProvider,
            showFullScreen = showFullScreen,
            onChannelClicked = { channel, position ->
                viewModel.onChannelClicked(channel, position, showFullScreen)
                openChannelContentActivity(channel)
            },
            onAddCourseClicked = viewModel::onAddChannelClicked,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, setupValues is skipped entirely. Missing boolean keys read as false,
        // and a missing tracking array yields null.
        this.arguments?.let { bundle ->
            this.showFullScreen = bundle.getBoolean(SHOW_FULL_SCREEN)
            viewModel.setupValues(
                isProCourses = bundle.getBoolean(IS_PRO_COURSES),
                isAllowedCourseCreation = bundle.getBoolean(ALLOWS_COURSE_CREATION),
                additionalParams = bundle.getStringArray(ADDITIONAL_PARAMS)?.let {
                    additionalParamsProvider.convertArrayToMap(it)
                }
            )
        }
        // Values are set up first, so the view model already holds the argument flags when
        // loadCourses runs.
        observeChanges()
        viewModel.loadCourses()
    }

    /**
     * Lets the host replace tracking parameters after creation. They go straight to the view
     * model, not into the argument bundle.
     */
    override fun updateParams(additionalTrackingParameters: Map<String, String>) {
        viewModel.updateAdditionalParams(additionalTrackingParameters)
    }
}
