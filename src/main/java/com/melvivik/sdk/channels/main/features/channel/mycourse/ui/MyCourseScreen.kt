/*
 * Renders the My Course tab of a channel by binding the view model to the channel id and
 * lifecycle, collecting its state flow, and drawing a tab row above a column chosen by that state.
 * A separate one-off event flow drives the tutor details bottom sheet through remembered local
 * state. The sheet never hides itself: its close callback only dispatches a Hide intent, and the
 * sheet goes away only when a TutorDetails event that is not Show arrives.
 */
package com.melvivik.sdk.channels.main.features.channel.mycourse.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.extensions.observeLifecycle
import com.melvivik.sdk.channels.main.features.channel.content.compose.GenerateAssetsEmptyItem
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelContentInGeneralActions
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelContentMyCourseSectionActions
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelTabRow
import com.melvivik.sdk.channels.main.features.channel.content.compose.generateChannelFlowsMenuItems
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState
import com.melvivik.sdk.channels.main.features.channel.mycourse.MyCourseEvent
import com.melvivik.sdk.channels.main.features.channel.mycourse.MyCourseScreenState
import com.melvivik.sdk.channels.main.features.channel.mycourse.MyCourseViewModel
import com.melvivik.sdk.channels.main.features.channel.mycourse.ui.bottomsheet.TutorDetailsBottomSheet
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@Composable
internal fun MyCourseScreen(
    viewModel: MyCourseViewModel,
    state: ChannelContentScreenState.ChannelContentAsMyCourseState,
    actions: ChannelContentInGeneralActions,
    sectionActions: ChannelContentMyCourseSectionActions
) {
    // Called on every recomposition, not once, so setupViewModel and observeLifecycle run again
    // with the same id and lifecycle whenever this screen recomposes.
    viewModel.setupViewModel(state.data.id)
    viewModel.observeLifecycle(LocalLifecycleOwner.current.lifecycle)

    val viewState by viewModel.state.collectAsState()

    // Starts as Hide so no sheet shows at first; remember keeps the last tutor event across
    // recompositions but resets if the screen leaves composition.
    val tutorScreenState = remember {
        mutableStateOf<MyCourseEvent>(MyCourseEvent.TutorDetails.Hide)
    }

    // Keyed on Unit, so collection starts once on entering composition and is cancelled on
    // leaving, because launchIn runs in the effect's coroutine scope.
    LaunchedEffect(Unit) {
        viewModel.myCourseEvents.onEach { event ->
            if (event is MyCourseEvent.TutorDetails) {
                // Other event types are ignored here, so only Show or Hide replaces the sheet
                // state.
                tutorScreenState.value = event
            }
        }.launchIn(this)
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            ChannelTabRow(generateChannelFlowsMenuItems(state), actions.onTabItemClick)
        },
        backgroundColor = getPearsonChannelsColors().brandCommonBackground
    ) { paddingValues ->

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // viewState is a delegated property, so the Content branch needs an explicit cast
            // instead of a smart cast; any other state draws nothing below the tab row.
            when (viewState) {
                is MyCourseScreenState.Loading -> {
                    MyCourseScreenLoading()
                }
                is MyCourseScreenState.Error -> {
                    // Error reuses the empty-assets item with a 1 dp top gap and shows no retry.
                    GenerateAssetsEmptyItem(
                        modifier = Modifier.padding(top = 1.dp),
                    )
                }
                is MyCourseScreenState.Content -> {
                    MyCourseScreenContent(
                        viewModel = viewModel,
                        state = state,
                        viewState = viewState as MyCourseScreenState.Content,
                        sectionActions = sectionActions,
                        commonActions = actions
                    )
                }
                else -> {}
            }

        }

        // Shadows the state parameter inside this lambda, so it reads the tutor event, not the
        // channel content state.
        val state = tutorScreenState.value
        if (state is MyCourseEvent.TutorDetails.Show) {
            TutorDetailsBottomSheet(
                tutor = state.channelTutor,
                onClose = { viewModel.dispatchIntent(MyCourseIntent.TutorDetailsIntent.Hide) })
        }
    }
}


@Preview
@Composable
private fun MyCourseScreenPreview() {
    PearsonChannelsTheme {

    }
}
