/*
 * Renders one asset row of a topic inside a lazy list. It reads the asset at the given index,
 * draws it with its rank, user rank, completion and comment-count data, and then adds a divider
 * and spacing chosen by the row's position. All per-row data comes from lists, arrays and maps
 * fixed at construction, and the view model comes from a composition local; when there is no view
 * model, the row renders nothing. When the row leaves composition, the view model receives an
 * intent naming the asset.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier

import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetsViewsPojo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.isInfoBlockType
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelsDivider
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState

/**
 * lastAssetIndex marks the final row, and numberedPrefixCount needs an entry for every index into
 * items.
 */
internal class TopicElementItem(
    private val items: List<ChannelAsset>,
    private val numberedPrefixCount: IntArray,
    private val currentChapter: ChannelTocChapter,
    private val state: ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState,
    private val assetsViewsState: ChannelAssetsViewsPojo,
    private val assetsCompletionState: Map<String, CompletionAssetInfoDto>,
    private val actions: ChannelContentLearnSectionActions,
    private val lastAssetIndex: Int,
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        val item = items[index]
        val vm = LocalChannelContentViewModel.current
        if (vm != null) {
            val numberedPrefixCount = numberedPrefixCount[index]
            val spacing = Padding.dp16

            // Items are keyed by the chapter they belong to
            key(currentChapter) {
                ChannelContentLearnAsset(
                    state,
                    numberedPrefixCount,
                    item,
                    assetsViewsState.ranks[item.id],
                    assetsViewsState.userRanks[item.id],
                    assetsCompletionState[item.id]?.completed,
                    assetsViewsState.commentsCountByAssetId(item.id),
                    actions,
                    LearnSectionRules.isTopicIntro(index, item),
                )

                // Because the effect is keyed on Unit, it starts once per composition of this
                // group, so dispose uses the item and view model captured at that time. A change
                // of chapter replaces the keyed group, which also triggers dispose.
                DisposableEffect(Unit) {
                    object : DisposableEffectResult {
                        override fun dispose() {
                            vm.dispatchIntent(
                                ChannelContentIntent.ChannelContentLearnSectionIntent.AssetViewAboutToDisposeIntent(item),
                            )
                        }
                    }
                }

                // Info-block assets and the last row get no divider.
                if (item.type.isInfoBlockType().not() && index < lastAssetIndex) {
                    ChannelsDivider(
                        modifier = Modifier.padding(
                            start = Padding.dp16,
                            top = spacing,
                            end = Padding.dp16,
                        ),
                    )
                }

                when {
                    // For example, with lastAssetIndex 3, row 3 ends with the spacing spacer and
                    // rows 1 and 2 with the Padding.dp8 one. Row 0 gets no spacer because neither
                    // branch matches.
                    index >= lastAssetIndex ->
                        Spacer(modifier = Modifier.padding(bottom = spacing))

                    index > 0 ->
                        Spacer(modifier = Modifier.padding(bottom = Padding.dp8))
                }
            }
        }
    }
}
