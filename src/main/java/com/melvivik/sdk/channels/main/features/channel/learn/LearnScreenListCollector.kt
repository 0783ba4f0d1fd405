/*
 * Reacts to each new set of visible lazy-list items in one of two ways. It scrolls once to the
 * asset where playback continued, or it asks for the active asset to be disposed once that asset
 * leaves the screen. It reads the screen state and shares several MutableState holders with its
 * caller, and the only one it writes is lastContinuePlaybackAsset, after a scroll.
 */
package com.melvivik.sdk.channels.main.features.channel.learn

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelContentLearnSectionActions
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState
import kotlinx.coroutines.flow.FlowCollector

internal class LearnScreenListCollector(
    private val state: ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState,
    private val lastContinuePlaybackAsset: MutableState<ChannelAsset?>,
    private val learnActions: ChannelContentLearnSectionActions,
    private val activeAsset: MutableState<ChannelAsset?>,
    private val activeAssetIndex: MutableState<Int?>,
    private val listState: LazyListState,
) : FlowCollector<List<LazyListItemInfo>> {
    override suspend fun emit(value: List<LazyListItemInfo>) {
        // Only String keys count as asset ids, so an item keyed with any other type can never mark
        // an asset as visible.
        val visible = value.map { it.key }.filterIsInstance<String>()
        // The active asset is read once, before the branch, so both checks below use the same
        // value.
        val aboutToDispose = activeAsset.value

        // When playback continues on a new asset, scroll to it once; otherwise dispose the
        // active asset as soon as its item is no longer visible.
        if (state.continuePlayback && lastContinuePlaybackAsset.value != state.activeVideoAsset) {
            // With no known index the scroll is skipped and lastContinuePlaybackAsset is left as
            // it was, so this branch is tried again on the next emission.
            activeAssetIndex.value?.let {
                listState.scrollToItem(it)
                // This is recorded only after the suspending scroll returns, which keeps later
                // emissions from scrolling back to the same asset.
                lastContinuePlaybackAsset.value = state.activeVideoAsset
            }
        } else if (aboutToDispose?.id != null && !visible.contains(aboutToDispose.id)) {
            learnActions.disposeAsset(
                ChannelContentIntent.ChannelContentLearnSectionIntent.AssetViewAboutToDisposeIntent(aboutToDispose)
            )
        }
    }

}
