/*
 * Shows courses related to one channel in a Compose screen and opens a course's content when it is
 * tapped. The factory puts display flags, the channel id and optional tracking parameters into the
 * fragment arguments, and it stores a completion callback on the instance. onCreate reads those
 * arguments back and configures the view model. onViewCreated then loads related courses for the
 * stored channel id and passes the callback along. Clicks are reported to the view model before
 * navigation starts, and later tracking-parameter updates go to the same view model.
 */
package com.melvivik.sdk.channels.main.features.relatedcourses

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.core.os.bundleOf
import com.melvivik.sdk.channels.base.models.channels.pojo.CoursePojo
import com.melvivik.sdk.channels.base.providers.config.HomeWidgetMetricsProvider
import com.melvivik.sdk.channels.main.ChannelsSdkProvider
import com.melvivik.sdk.channels.main.common.fragments.BaseNavigationFragment
import com.melvivik.sdk.channels.main.features.AdditionalTrackingParametersProvider
import com.melvivik.sdk.channels.main.features.UpdateAdditionalTrackingParameters
import com.melvivik.sdk.channels.main.features.channel.channels.compose.ChannelsScreen
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ChannelsScreenState
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ChannelsWidgetViewModel
import com.melvivik.sdk.channels.main.features.channel.content.external.ChannelContentLauncherStudyScreenOptionalParams
import com.melvivik.sdk.channels.main.features.channel.content.external.OpeningLocation
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class RelatedWidgetFragment : BaseNavigationFragment<ChannelsScreenState>(),
    UpdateAdditionalTrackingParameters {

    private val viewModel: ChannelsWidgetViewModel by viewModel()

    private val metricsProvider: HomeWidgetMetricsProvider by inject()

    /**
     * Converts tracking parameters between a map and a string array; it is lazy so the factory can
     * use it before the fragment is attached.
     */
    private val additionalParamsProvider by lazy { AdditionalTrackingParametersProvider.Impl() }

    /**
     * Stays null until onCreate reads it from the arguments; while it is null, onViewCreated
     * starts no load.
     */
    private var channelId: String? = null

    /**
     * Set only by newInstance, so a fragment built any other way passes null to
     * loadRelatedCourses.
     */
    private var onComplete: ((Boolean) -> Unit)? = null

    /**
     * Defaults to false until onCreate reads the argument; both the screen layout and the click
     * reporting receive this value.
     */
    private var showFullScreen = false

    @Composable
    override fun Content(
        modifier: Modifier,
        paddingValues: PaddingValues,
        snackbarHostState: SnackbarHostState,
        modalBottomSheetState: ModalBottomSheetState,
        sheetContent: MutableState<@Composable ColumnScope.() -> Unit>,
    ) {
        // A course tap is first recorded with its list position and isRelated = true, then the
        // content screen is launched; add-course taps only forward the channel id.
        ChannelsScreen(
            viewModel = viewModel,
            metricsProvider = metricsProvider,
            showFullScreen = showFullScreen,
            onChannelClicked = { course, position ->
                viewModel.onChannelClicked(course, position, showFullScreen, isRelated = true)
                openChannelContentActivity(course)
            },
            onAddCourseClicked = { channelId -> viewModel.onAddChannelClicked(channelId) }
        )
    }

    companion object {
        private const val SHOW_FULL_SCREEN = "SHOW_FULL_SCREEN"
        private const val CHANNEL_ID = "CHANNEL_ID"
        private const val ALLOWS_COURSE_CREATION = "ALLOWS_COURSE_CREATION"
        private const val ADDITIONAL_PARAMS = "ADDITIONAL_PARAMS"
        const val TAG = "RelatedWidgetFragment"

        fun newInstance(
            showFullScreen: Boolean,
            channelId: String,
            isAllowedCourseCreation: Boolean,
            additionalTrackingParameters: Map<String, String>? = null,
            onComplete: (Boolean) -> Unit
        ): RelatedWidgetFragment = RelatedWidgetFragment().apply {
            setUpCompletionCallback(onComplete)
            val args = bundleOf(
                SHOW_FULL_SCREEN to showFullScreen,
                ALLOWS_COURSE_CREATION to isAllowedCourseCreation,
                CHANNEL_ID to channelId,
            ).also { bundle ->
                additionalTrackingParameters?.let {
                    // The map is stored as a string array, and onCreate rebuilds it with
                    // convertArrayToMap, so the two conversions must stay paired; when the map is
                    // null, the key is left out of the bundle.
                    val arrayOfValues: Array<String> = additionalParamsProvider.convertToParcelable(it)
                    bundle.putStringArray(ADDITIONAL_PARAMS, arrayOfValues)
                }
            }
            arguments = args
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            showFullScreen = getBoolean(SHOW_FULL_SCREEN)
            channelId = getString(CHANNEL_ID)
            // isProCourses is always false here; additionalParams becomes null when the factory
            // stored no parameters.
            viewModel.setupValues(
                isProCourses = false,
                isAllowedCourseCreation = getBoolean(ALLOWS_COURSE_CREATION),
                additionalParams = getStringArray(ADDITIONAL_PARAMS)?.let {
                    additionalParamsProvider.convertArrayToMap(it)
                }
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        channelId?.let {
            // Runs each time the view is created, handing the stored callback so the view model
            // can report the load result.
            viewModel.loadRelatedCourses(it, onComplete)
        }
    }

    /**
     * Replaces the tracking parameters on the view model after creation, separately from those
     * passed through the arguments.
     */
    override fun updateParams(additionalTrackingParameters: Map<String, String>) {
        additionalTrackingParameters.let {
            viewModel.updateAdditionalParams(it)
        }
    }

    private fun openChannelContentActivity(osCourse: CoursePojo) {
        // The course's courseName is what gets passed as the channel id, and the opening location
        // is fixed to HOME.
        ChannelsSdkProvider.channelContentLauncher.openChannelContentActivity(
            context = requireContext(),
            channelId = osCourse.courseName,
            params = ChannelContentLauncherStudyScreenOptionalParams(osCourse.channelCategory),
            openingLocation = OpeningLocation.HOME
        )
    }

    private fun setUpCompletionCallback(onCompletionListener: (Boolean) -> Unit) {
        // Kept in a field instead of the bundle because a function value cannot be put into the
        // arguments.
        onComplete = onCompletionListener
    }
}
