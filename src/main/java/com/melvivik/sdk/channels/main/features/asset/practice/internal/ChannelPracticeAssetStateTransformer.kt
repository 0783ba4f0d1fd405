/*
 * Builds the practice state for stepping one asset forward or back, wrapping past either end of
 * the list. The next and previous methods pass the current index plus or minus one to a shared
 * helper. The helper picks that asset, looks up its saved answer by asset id, and builds a fresh
 * state carrying over the channel, topic and related-video fields.
 */
package com.melvivik.sdk.channels.main.features.asset.practice.internal

import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto

internal object ChannelPracticeAssetStateTransformer {

    private fun getPracticeStateByIndex(
        currentState: ChannelPracticeAssetState.PracticeAssetShownState,
        assetsCompletionState: Map<String, CompletionAssetInfoDto>,
        index: Int
    ): ChannelPracticeAssetState.PracticeAssetShownState {
        // Wraps around at both ends of the asset list
        val nextIndex = when {
            index < 0 -> currentState.assets.lastIndex
            // With totalAssetNumber 5 and current index 4, next asks for 5, which wraps to 0;
            // previous from 0 asks for -1, which wraps to the last index.
            index >= currentState.totalAssetNumber -> 0
            else -> index
        }
        // An empty or short asset list leaves the state unchanged.
        val nextAsset = currentState.assets.getOrNull(nextIndex) ?: return currentState
        // An asset absent from the completion map starts with no selected answer.
        val answerId = assetsCompletionState[nextAsset.id]?.answerId

        // If the factory returns null, the current state is kept.
        return PracticeAssetShownStateFactory.getDefaultState(
            channelId = currentState.channelId,
            chapterId = currentState.chapterId,
            topicId = currentState.topicId,
            tocId = currentState.tocId,
            channelTitle = currentState.channelTitle,
            topicTitle = currentState.topicTitle ?: "",
            asset = nextAsset,
            assets = currentState.assets,
            currentActiveRelatedAssetType = currentState.currentActiveRelatedType,
            relatedVideos = currentState.relatedVideos,
            selectedAnswer = answerId,
            activeChannelType = currentState.activeChannelType
        ) ?: currentState
    }

    fun getNextPracticeState(
        currentState: ChannelPracticeAssetState.PracticeAssetShownState,
        assetsCompletionState: Map<String, CompletionAssetInfoDto>
    ): ChannelPracticeAssetState.PracticeAssetShownState {
        return getPracticeStateByIndex(currentState, assetsCompletionState, currentState.currentAssetIndex + 1)
    }

    fun getPreviousPracticeState(
        currentState: ChannelPracticeAssetState.PracticeAssetShownState,
        assetsCompletionState: Map<String, CompletionAssetInfoDto>
    ): ChannelPracticeAssetState.PracticeAssetShownState {
        return getPracticeStateByIndex(currentState, assetsCompletionState, currentState.currentAssetIndex - 1)
    }
}
