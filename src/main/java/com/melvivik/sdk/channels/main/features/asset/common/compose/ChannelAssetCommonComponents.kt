/*
 * Builds the lazy-list content for an asset's related section: a tab header with video and
 * practice counts, followed by either the related videos or the related practices as padded cards.
 * relatedAssetsComponent returns a LazyListScope extension lambda that adds the header item, picks
 * a list by relatedType, and runs the lambda from relatedAssetList on the same scope. Per-item
 * views, ranks, comment counts and completion are looked up by asset id.
 */
package com.melvivik.sdk.channels.main.features.asset.common.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetsViewsPojo
import com.melvivik.sdk.channels.base.models.channels.pojo.RelatedAssetType
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.features.channel.common.internal.ChannelVideoAssetCardLocation
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelContentBatchPracticeListItem

/**
 * Items are keyed by asset.id, so ids must be unique within one list, because Compose lazy lists
 * reject duplicate keys.
 */
internal fun relatedAssetList(
    relatedAssets: List<ChannelAsset>,
    assetItem: @Composable (ChannelAsset) -> Unit
): LazyListScope.() -> Unit = {
    itemsIndexed(relatedAssets, key = { _, asset -> asset.id }) { index, asset ->
        Spacer(Modifier.padding(top = if (index == 0) Padding.dp32 else Padding.dp16))
        // The first item gets a 32dp spacer above it and every later item gets 16dp.
        assetItem(asset)
        // With a single asset, index 0 is also lastIndex, so that item gets both the 32dp top and
        // the 32dp bottom spacing. An empty list adds no items at all.
        if (index == relatedAssets.lastIndex) {
            // Add bottom padding for the last item
            Spacer(Modifier.padding(bottom = Padding.dp32))
        }
    }
}

/**
 * Returns content to apply inside a lazy list rather than drawing anything itself.
 */
internal fun relatedAssetsComponent(
    modifier: Modifier = Modifier,
    relatedType: RelatedAssetType,
    relatedVideos: List<ChannelAsset>,
    relatedPractices: List<ChannelAsset>,
    assetsViewsState: ChannelAssetsViewsPojo,
    assetsCompletionState: Map<String, CompletionAssetInfoDto>,
    onMenuOptionClick: (RelatedAssetType) -> Unit,
    onRelatedAssetClick: (ChannelAsset, RelatedAssetType) -> Unit
): LazyListScope.() -> Unit = {
    item {
        // The header always comes first, and both counts use the full list sizes whichever tab is
        // active.
        ChannelAssetRelatedAssetsTab(
            modifier,
            currentActiveRelatedAssetType = relatedType,
            videosCount = relatedVideos.size,
            practicesCount = relatedPractices.size,
            onMenuOptionClick = onMenuOptionClick
        )
    }
    when (relatedType) {
        // The when yields a lambda that the trailing invoke(this) applies, so only the chosen list
        // is appended after the header. Ids missing from the maps give null views, rank or
        // completion.
        RelatedAssetType.VIDEO -> relatedAssetList(relatedVideos) { asset ->
            ChannelRelatedVideoAssetCard(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Padding.dp16),
                asset = asset,
                ChannelVideoAssetCardLocation.PRACTICE,
                viewsCount = assetsViewsState.views[asset.id],
                rank = assetsViewsState.ranks[asset.id],
                comments = assetsViewsState.commentsCountByAssetId(asset.id),
                isCompleted = assetsCompletionState[asset.id]?.completed
            ) {
                // Tags the click with VIDEO so the caller knows which list it came from.
                onRelatedAssetClick(it, RelatedAssetType.VIDEO)
            }
        }

        // Practice items also receive answerId from the same completion entry.
        RelatedAssetType.PRACTICE -> relatedAssetList(relatedPractices) { asset ->
            ChannelContentBatchPracticeListItem(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Padding.dp16),
                asset = asset,
                viewsCount = assetsViewsState.views[asset.id],
                rank = assetsViewsState.ranks[asset.id],
                comments = assetsViewsState.commentsCountByAssetId(asset.id),
                isCompleted = assetsCompletionState[asset.id]?.completed,
                answerId = assetsCompletionState[asset.id]?.answerId,
                onPracticeClick = {
                    onRelatedAssetClick(it, RelatedAssetType.PRACTICE)
                }
            )
        }
    }.invoke(this)
}
