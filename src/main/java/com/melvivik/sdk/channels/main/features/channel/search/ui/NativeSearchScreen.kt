/*
 * Renders a search screen from the state flow of a NativeSearchViewModel and sends every user
 * action back to it as an intent, so the screen itself never changes state. The Scaffold's top bar
 * holds the query field and, only for DataState, a tab row built by generateNativeSearchTabs. The
 * body goes through Content, which picks a prompt, a loading indicator, an empty view or result
 * lists by state subtype. Within DataState, the active tab chooses which list is shown and which
 * intent a tap dispatches. The isTablet flag is worked out once here and passed down to every
 * child view that sizes itself.
 */
package com.melvivik.sdk.channels.main.features.channel.search.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelContentLoading
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelTabRow
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchIntent.InputSearchIntent
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchIntent.PerformSearchIntent
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchIntent.SelectAssetIntent
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchIntent.SelectTabIntent
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchIntent.SelectTopicIntent
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchScreenState
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchScreenState.DataState
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchScreenState.LoadingContentState
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchScreenState.NoDataState
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchScreenState.PrepareState
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchTab
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchViewModel
import com.melvivik.sdk.channels.main.features.channel.search.generateNativeSearchTabs
import com.melvivik.sdk.channels.main.features.channel.search.ui.flows.NativeSearchAll
import com.melvivik.sdk.channels.main.features.channel.search.ui.flows.NativeSearchAudio
import com.melvivik.sdk.channels.main.features.channel.search.ui.flows.NativeSearchPractice
import com.melvivik.sdk.channels.main.features.channel.search.ui.flows.NativeSearchTopics
import com.melvivik.sdk.channels.main.features.channel.search.ui.flows.NativeSearchVideo
import com.melvivik.sdk.channels.main.features.channel.search.ui.flows.common.NativeSearchEmptyScreenData
import com.melvivik.sdk.channels.main.utils.extensions.isCompactScreen

@Composable
fun NativeSearchScreen(
    modifier: Modifier = Modifier,
    viewModel: NativeSearchViewModel,
    onCancel: () -> Unit = {},
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least started, and
    // reading .value makes each new emission trigger recomposition of this screen.
    val state = viewModel.state.collectAsStateWithLifecycle().value
    // The screen counts as a tablet whenever it is not compact, so every non-compact size takes
    // the larger layouts below.
    val isTablet = !LocalContext.current.isCompactScreen()
    val backgroundColor = pearsonChannelsColors.brandCommonBackground

    Scaffold(
        modifier = modifier.fillMaxWidth(),
        backgroundColor = backgroundColor,
        topBar = {
            Column(
                modifier = Modifier
            ) {
                // The field is fed from state.searchText, and onTextChange forwards only the plain
                // text of the field value, so selection and composition details never reach the
                // view model.
                NativeSearchTopBar(
                    Modifier.padding(start = Padding.dp12, top = Padding.dp8, end = Padding.dp12),
                    state.searchText,
                    onTextChange = { viewModel.dispatchIntent(InputSearchIntent(it.text)) },
                    onPerformSearch = { viewModel.dispatchIntent(PerformSearchIntent) },
                    onCancel = onCancel,
                )

                (state as? DataState)?.let {
                    val tabs = generateNativeSearchTabs(viewModel.resources, it)
                    // An empty tab list adds neither the spacer nor the row, so no 8dp gap is left
                    // under the search bar.
                    if (tabs.isNotEmpty()) {
                        Spacer(modifier = Modifier.height(Padding.dp8))
                        ChannelTabRow(
                            tabs,
                            { tab -> viewModel.dispatchIntent(SelectTabIntent(tab)) },
                        )
                    }
                }
            }
        }
    ) { contentPadding ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(contentPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The whole view model is passed so that result items deeper down can dispatch
            // selection intents.
            Content(model = viewModel, state = state, isTablet = isTablet)
        }
    }
}

@Composable
private fun Content(
    model: NativeSearchViewModel,
    state: NativeSearchScreenState,
    isTablet: Boolean,
) {
    // Exactly one view is chosen per state subtype. Only DataState needs the view model, because
    // only its views dispatch intents.
    when (state) {
        is PrepareState -> PrepareView(isTablet = isTablet)
        is LoadingContentState -> ChannelContentLoading()
        is NoDataState -> NativeSearchEmptyScreenData(isTablet = isTablet)
        is DataState -> DataContentView(model = model, isTablet = isTablet, state = state)
    }
}

@Composable
private fun DataContentView(
    model: NativeSearchViewModel,
    isTablet: Boolean,
    state: DataState,
) {
    when (state.activeTab) {
        // ALL joins audio, video and problems in that order and leaves topics out. For example, 2
        // audio, 1 video and 3 problems give a list of 6 with the audio items first. No click
        // handler is passed from here.
        NativeSearchTab.ALL -> NativeSearchAll(state.audio + state.video + state.problems, isTablet = isTablet)
        // Topics are the only tab that dispatches SelectTopicIntent. The audio, video and problems
        // tabs all send SelectAssetIntent with the tapped item.
        NativeSearchTab.TOPICS -> NativeSearchTopics(
            state.topics,
            isTablet = isTablet,
            onItemClick = { model.dispatchIntent(SelectTopicIntent(it)) },
        )

        NativeSearchTab.AUDIO -> NativeSearchAudio(
            state.audio,
            isTablet = isTablet,
            onItemClick = { model.dispatchIntent(SelectAssetIntent(it)) },
        )

        NativeSearchTab.VIDEO -> NativeSearchVideo(
            state.video,
            isTablet = isTablet,
            onItemClick = { model.dispatchIntent(SelectAssetIntent(it)) },
        )

        NativeSearchTab.PROBLEMS -> NativeSearchPractice(
            state.problems,
            isTablet = isTablet,
            onItemClick = { model.dispatchIntent(SelectAssetIntent(it)) },
        )
    }
}

@Composable
private fun PrepareView(
    isTablet: Boolean,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The top padding is two 32dp steps, so the heading sits 64dp below the content area.
        Text(
            text = stringResource(R.string.looking_for_something),
            modifier = Modifier.padding(top = Padding.dp32 + Padding.dp32),
            style = pearsonchannelsTypography.h5.copy(
                color = Color.Black,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.7.sp,
                textAlign = TextAlign.Center,
            ),
        )

        // IntrinsicSize.Max sizes this text to its unwrapped width, bounded by the parent's width,
        // and the bottom padding separates it from the image.
        Text(
            text = stringResource(R.string.search_for_topics_videos_and_practice_problems),
            modifier = Modifier
                .width(IntrinsicSize.Max)
                .padding(bottom = Padding.dp12),
            style = pearsonchannelsTypography.body1.copy(
                color = pearsonChannelsColors.defaultButtonTextMuted,
                fontWeight = FontWeight.Normal,
                letterSpacing = 0.7.sp,
                textAlign = TextAlign.Center,
            ),
        )

        // The phone image is 157x116dp and the tablet image is 312x229dp, roughly twice the size
        // in each direction.
        val modifier = if (!isTablet) {
            Modifier
                .width(157.dp)
                .height(116.dp)
        } else {
            Modifier
                .width(312.dp)
                .height(229.dp)
        }

        // A null contentDescription marks the image as decorative, so accessibility services skip
        // it.
        Image(
            painter = painterResource(id = R.drawable.nora),
            contentDescription = null,
            modifier = modifier
        )
    }
}

@Preview
@Composable
private fun NativeSearchScreen_Preview() {
    PearsonChannelsTheme() {
    }
}
