/*
 * Builds the practice screen's top bar from the screen state and the view model. The back action
 * goes to the activity's back dispatcher, while previous and next dispatch navigation intents to
 * the view model. While loading, a plain app bar shows only a back button; a practice state gets
 * the shared asset toolbar with a position counter. The preview renders that shared toolbar with
 * fixed values.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep.compose

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.melvivik.sdk.channels.main.common.ui.compose.components.BackButton
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.features.asset.common.compose.AssetNavigationActionIcons
import com.melvivik.sdk.channels.main.features.asset.common.compose.AssetPositionInAssets
import com.melvivik.sdk.channels.main.features.asset.common.compose.AssetToolbarActions
import com.melvivik.sdk.channels.main.features.asset.common.compose.ChannelAssetScreenToolbar
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetScreenIntent
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetState.Loading
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetState.PracticeAssetState
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetState
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetViewModel

/**
 * Top bar for the practice asset screen. It renders nothing unless the state is a
 * PracticeAssetState or Loading, so other states show no bar at all.
 */
@Composable
internal fun ExamPrepPracticeAssetTopBar(
    state: ExamPrepPracticeAssetState,
    viewModel: ExamPrepPracticeAssetViewModel,
) {
    if (state is PracticeAssetState || state == Loading) {
        // With no dispatcher owner in the composition this is null, and the back click then does
        // nothing.
        val dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
        // None of the lambdas read the state, so both the loading bar and the full toolbar share
        // the same actions.
        val actions = state.run {
            AssetToolbarActions(
                onBackButtonClick = { dispatcher?.onBackPressed() },
                onPreviousButtonClick = {
                    viewModel.dispatchIntent(
                        ExamPrepPracticeAssetScreenIntent.NavigationAtPracticeScreenIntent.NavigateToPrevPractice
                    )
                },
                onNextButtonClick = {
                    viewModel.dispatchIntent(
                        ExamPrepPracticeAssetScreenIntent.NavigationAtPracticeScreenIntent.NavigateToNextPractice
                    )
                }
            )
        }
        // Only a practice state has a position, so this is null while loading. For example,
        // currentAssetDisplayableNumber 2 with five assets gives assetPosition 2 and assets 5.
        val positionInAssets = (state as? PracticeAssetState)?.run {
            AssetPositionInAssets(
                assetPosition = currentAssetDisplayableNumber,
                assets = assets.size
            )
        }
        // The loading bar has no title and no previous or next buttons, because no position is
        // known yet.
        if (state == Loading) {
            TopAppBar(
                title = {},
                navigationIcon = {
                    BackButton(
                        onClick = actions.onBackButtonClick,
                        tint = getPearsonChannelsColors().brandBoldOnBackground
                    )
                },
                actions = {}
            )
        } else if (positionInAssets != null) {
            // The position is non-null only for a practice state, so this branch covers exactly
            // that case.
            ChannelAssetScreenToolbar(actions = actions, positionInAssets = positionInAssets)
        }
    }
}

/**
 * The preview calls the shared toolbar directly, with no-op actions and position 1 of 3, since the
 * top bar function needs a view model.
 */
@Preview(
    backgroundColor = 0xFFFFFFFF,
    showBackground = true,
)
@Composable
private fun ExamPrepPracticeAssetTopBar_Preview() {
    PearsonChannelsTheme {
        ChannelAssetScreenToolbar(
            actions = AssetToolbarActions(
                onBackButtonClick = {},
                onPreviousButtonClick = {},
                onNextButtonClick = {}
            ),
            positionInAssets = AssetPositionInAssets(assetPosition = 1, assets = 3),
        )
    }
}
