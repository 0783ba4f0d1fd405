package com.melvivik.sdk.channels.main.features.channel.learn

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.isPracticeType
import com.melvivik.sdk.channels.base.models.channels.pojo.isVideoType
import com.melvivik.sdk.channels.main.features.asset.examprep.PracticeSolutionState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel

/**
 * Helper function that attempts to update [activeAsset] and [activeAssetIndex]
 * based on the current state of [state]
 * @param assets       | List of content assets
 * @param lazyListKeys | Keys for lazy list items
 * @param state        | Current screen state
 * @param model        | View model
 * @param activeAsset  | The currently active asset
 * @param activeAssetIndex | The index of the currently active asset
 */
internal fun updateActiveAsset(
    assets: List<ChannelAsset>,
    lazyListKeys: SnapshotStateList<String>,
    state: ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState,
    model: ChannelContentViewModel,
    activeAsset: MutableState<ChannelAsset?>,
    activeAssetIndex: MutableState<Int?>
){
    /*
        If there is a currently playing video asset in the current
        state, we update our active asset state to reflect that,
        as well as our active asset index; otherwise both are cleared
     */
    assets.firstOrNull { asset ->
        when {
            // The first matching asset wins if more than one asset matches.
            asset.type.isVideoType() -> {
                // A video asset counts as active only when it equals the state's playing video
                // asset.
                asset == state.activeVideoAsset
            }
            asset.type.isPracticeType() -> {
                // A practice asset with no card state entry never counts as active.
                val practice = model.practiceCardStates[asset]?.value
                when(val solutionState = practice?.solutionState) {
                    is PracticeSolutionState.Video -> {
                        // The practice asset itself becomes active when its solution video is the
                        // one playing.
                        solutionState.asset == state.activeVideoAsset
                    }
                    else -> false
                }
            }
            else ->
                false
        }
    }?.let { asset ->
        activeAsset.value = asset
        val index = lazyListKeys.indexOf(asset.id)
        // indexOf returns -1 when the key is not in the list yet, which becomes null. In that case
        // the asset can be set while the index stays null.
        activeAssetIndex.value = index.takeIf { it >= 0 }
    } ?: kotlin.run {
        activeAsset.value = null
        activeAssetIndex.value = null
    }
}
