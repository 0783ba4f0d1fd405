/*
 * Builds the shown state for a practice asset and derives its full-screen variant. getDefaultState
 * picks a multiple-choice or simple-question state from the asset's type. It fills that state with
 * the given ids, titles and lists, plus fixed starting playback values.
 * getFullScreenPracticeAssetShawnState then copies such a state with new full-screen and playback
 * values and keeps every other field.
 */
package com.melvivik.sdk.channels.main.features.asset.practice.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.RelatedAssetType

internal object PracticeAssetShownStateFactory {
    fun getDefaultState(
        channelId: String,
        chapterId: String,
        topicId: String,
        tocId: String,
        channelTitle: String,
        topicTitle: String,
        asset: ChannelAsset?,
        assets: List<ChannelAsset>,
        currentActiveRelatedAssetType: RelatedAssetType = RelatedAssetType.PRACTICE,
        relatedVideos: List<ChannelAsset>,
        selectedAnswer: String?,
        activeChannelType: ChannelType
    ): ChannelPracticeAssetState.PracticeAssetShownState? {
        // A null asset makes asset?.type null, which falls to the else branch, so the caller
        // receives null rather than a state.
        return when (asset?.type) {
            // Only this branch uses selectedAnswer. Both branches start with no comments id,
            // playback continuing from position 0, and full screen off.
            ChannelAssetType.MULTIPLE_CHOICE ->
                ChannelPracticeAssetState.PracticeAssetShownState.MultipleChoiceAssetShownState(
                    channelId = channelId,
                    chapterId = chapterId,
                    tocId = tocId,
                    channelTitle = channelTitle,
                    topicTitle = topicTitle,
                    practiceAsset = asset,
                    assets = assets,
                    relatedVideos = relatedVideos,
                    selectedAnswer = selectedAnswer,
                    activeChannelType = activeChannelType,
                    commentsId = null,
                    topicId = topicId,
                    currentActiveRelatedType = currentActiveRelatedAssetType,
                    continuePlayback = true,
                    playbackPosition = 0L,
                    isFullScreen = false,
                )

            // Simple-question states have no selected answer, so selectedAnswer is dropped for
            // this asset type.
            ChannelAssetType.SIMPLE_QUESTIONS ->
                ChannelPracticeAssetState.PracticeAssetShownState.SimpleQuestionAssetShownState(
                    channelId = channelId,
                    chapterId = chapterId,
                    tocId = tocId,
                    channelTitle = channelTitle,
                    topicTitle = topicTitle,
                    practiceAsset = asset,
                    assets = assets,
                    relatedVideos = relatedVideos,
                    activeChannelType = activeChannelType,
                    commentsId = null,
                    topicId = topicId,
                    currentActiveRelatedType = currentActiveRelatedAssetType,
                    isFullScreen = false,
                    continuePlayback = true,
                    playbackPosition = 0L,
                )

            else -> {
                // Any asset type other than the two above also yields null, so callers must handle
                // a missing shown state.
                null
            }
        }
    }

    /**
     * Returns a copy of currentState of the same subtype, with only isFullScreen, continuePlayback
     * and playbackPosition replaced. For example, a state at playback position 0 passed with 5000L
     * comes back at 5000L with all its other fields unchanged.
     */
    fun getFullScreenPracticeAssetShawnState(
        currentState: ChannelPracticeAssetState.PracticeAssetShownState,
        continuePlayback: Boolean,
        playbackPosition: Long,
        isFullScreen: Boolean
    ): ChannelPracticeAssetState.PracticeAssetShownState {
        // Both subtypes get the same three-field copy, but each needs its own branch because copy
        // is generated separately for each data class.
        return when (currentState) {
            is ChannelPracticeAssetState.PracticeAssetShownState.MultipleChoiceAssetShownState -> {
                currentState.copy(
                    isFullScreen = isFullScreen,
                    continuePlayback = continuePlayback,
                    playbackPosition = playbackPosition
                )
            }
            is ChannelPracticeAssetState.PracticeAssetShownState.SimpleQuestionAssetShownState -> {
                currentState.copy(isFullScreen = isFullScreen, continuePlayback = continuePlayback, playbackPosition = playbackPosition)
            }
        }
    }
}
