/*
 * Renders one practice card as a lazy list item by handing the current practice asset's card state
 * and actions to the shared PracticeCardContent. The footer values are looked up by the asset's id
 * in the views and completion data. Because the completion map is read through its State, a change
 * to that map recomposes the card.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetsViewsPojo
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetState
import com.melvivik.sdk.channels.main.features.asset.practicescreen.compose.PracticeCardContent
import com.melvivik.sdk.channels.main.features.asset.practicescreen.external.ChannelPracticeAssetPracticeCardActions
import com.melvivik.sdk.channels.main.features.asset.practicescreen.external.PracticeContentLocation

/**
 * Practice card row for the Exam Prep practice asset screen.
 *
 * Passes the per-card footer data (topic rank, user rank, completion status, comment count) to
 * [PracticeCardContent].
 */
@Composable
internal fun LazyItemScope.ExamPrepPracticeAssetCardItem(
    isFullScreen: Boolean,
    horizontalPadding: Dp,
    state: ExamPrepPracticeAssetState.PracticeAssetState,
    assetsViewsState: ChannelAssetsViewsPojo,
    assetsCompletionState: State<Map<String, CompletionAssetInfoDto>>,
    practiceCardActions: ChannelPracticeAssetPracticeCardActions,
    userRank: Int,
) {
    // Each footer lookup depends on state.practiceAsset; when it is null, completed and
    // commentsCount come out null, and assetRank is whatever ranks holds for a null key. The
    // unnamed null argument fills the fifth parameter position of PracticeCardContent.
    PracticeCardContent(
        modifier = (
            if (isFullScreen) {
                // In full screen, the card takes the width of the lazy list's parent, which is
                // available through the LazyItemScope receiver, and ignores horizontalPadding.
                Modifier.fillParentMaxWidth()
            } else {
                // Otherwise the card fills the item width, wraps its height and insets by
                // horizontalPadding. Both branches then add another 16dp on each side, so a
                // horizontalPadding of 8dp leaves a 24dp inset per side.
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = horizontalPadding)
            }
            ).padding(horizontal = Padding.dp16),
        cardState = state.cardState,
        actions = practiceCardActions,
        location = PracticeContentLocation.AtPracticeAssetScreen,
        null,
        isFullScreen = isFullScreen,
        assetRank = assetsViewsState.ranks[state.practiceAsset?.id],
        userRank = userRank,
        completed = assetsCompletionState.value[state.practiceAsset?.id]?.completed,
        commentsCount = state.practiceAsset?.id?.let { assetsViewsState.commentsCountByAssetId(it) },
        isPractice = true,
    )
}
