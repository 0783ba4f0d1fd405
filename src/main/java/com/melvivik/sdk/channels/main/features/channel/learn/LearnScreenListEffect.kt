/*
 * Turns the list's visible items into a flow and feeds each distinct value to a
 * LearnScreenListCollector, so that scroll and dispose decisions follow the viewport. Because
 * collecting a snapshotFlow does not end on its own, invoke suspends until the calling coroutine
 * is cancelled.
 */
package com.melvivik.sdk.channels.main.features.channel.learn

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelContentLearnSectionActions
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

internal class LearnScreenListEffect(
    private val listState: LazyListState,
    private val state: ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState,
    private val lastContinuePlaybackAsset: MutableState<ChannelAsset?>,
    private val learnActions: ChannelContentLearnSectionActions,
    private val activeAsset: MutableState<ChannelAsset?>,
    private val activeAssetIndex: MutableState<Int?>,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        // snapshotFlow reruns the provider whenever snapshot state it reads changes, and
        // distinctUntilChanged drops any result equal to the previous one.
        val itemInfo = snapshotFlow(VisibleItemsProvider(listState)).distinctUntilChanged()
        // The MutableState holders are passed by reference, so writes the collector makes are seen
        // by the caller that owns them.
        itemInfo.collect(
            LearnScreenListCollector(
                state,
                lastContinuePlaybackAsset,
                learnActions,
                activeAsset,
                activeAssetIndex,
                listState
            )
        )
    }

}
