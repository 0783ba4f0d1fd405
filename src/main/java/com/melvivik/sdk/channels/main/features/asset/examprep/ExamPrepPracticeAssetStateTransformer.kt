/*
 * Moves between the practice assets of an exam-prep topic, and changes the playback and
 * full-screen fields of the current state. Next and previous shift currentAssetIndex by one and go
 * through a single private lookup. That lookup wraps at both ends, takes the asset at the new
 * index and finds its saved answer in a completion map keyed by asset id. It then rebuilds the
 * state through ExamPrepPracticeAssetShownStateFactory, so every move resets playback and full
 * screen. The full-screen method instead copies the current state and keeps its asset.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep

import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto

internal object ExamPrepPracticeAssetStateTransformer {
    internal fun getNextPracticeState(
        currentState: ExamPrepPracticeAssetState.PracticeAssetState,
        assetsCompletionState: Map<String, CompletionAssetInfoDto>
    ): ExamPrepPracticeAssetState.PracticeAssetState? {
        // Example: at index 4 with totalAssetNumber 5, index 5 is not below 5, so the lookup wraps
        // to 0.
        return getPracticeStateByIndex(currentState, assetsCompletionState, currentState.currentAssetIndex + 1)
    }

    internal fun getPreviousPracticeState(
        currentState: ExamPrepPracticeAssetState.PracticeAssetState,
        assetsCompletionState: Map<String, CompletionAssetInfoDto>
    ): ExamPrepPracticeAssetState.PracticeAssetState? {
        // From index 0 this passes -1, which the lookup turns into assets.lastIndex.
        return getPracticeStateByIndex(currentState, assetsCompletionState, currentState.currentAssetIndex - 1)
    }

    internal fun getFullScreenPracticeAssetState(
        currentState: ExamPrepPracticeAssetState.PracticeAssetState,
        continuePlayback: Boolean,
        playbackPosition: Long,
        isFullScreen: Boolean,
    ): ExamPrepPracticeAssetState.PracticeAssetState {
        // The when has no else branch, so it compiles only while these two are the only subtypes;
        // a new subtype needs its own branch here.
        return when (currentState) {

            is ExamPrepPracticeAssetState.PracticeAssetState.MultipleChoiceAssetState -> {
                // copy keeps the asset, answer and index, and changes only the three playback
                // fields.
                currentState.copy(
                    continuePlayback = continuePlayback,
                    playbackPosition = playbackPosition,
                    isFullScreen = isFullScreen
                )
            }
            is ExamPrepPracticeAssetState.PracticeAssetState.SimpleQuestionAssetState -> {
                currentState.copy(
                    continuePlayback = continuePlayback,
                    playbackPosition = playbackPosition,
                    isFullScreen = isFullScreen
                )
            }

        }
    }


    // Wraps around: before the first asset goes to the last, past the last goes to the first
    private fun getPracticeStateByIndex(
        currentState: ExamPrepPracticeAssetState.PracticeAssetState,
        assetsCompletionState: Map<String, CompletionAssetInfoDto>,
        index: Int
    ): ExamPrepPracticeAssetState.PracticeAssetState? {
        val newAssetIndex = when {
            // The lower end wraps by assets.lastIndex, while the upper end checks against
            // totalAssetNumber.
            index < 0 -> currentState.assets.lastIndex
            index >= currentState.totalAssetNumber -> 0
            else -> index
        }
        // For an empty list, lastIndex is -1 and getOrNull gives null, so the current state comes
        // back unchanged rather than null.
        val newAsset = currentState.assets.getOrNull(newAssetIndex) ?: return currentState
        val newAssetCompletionState = assetsCompletionState[newAsset.id]
        // An asset with no completion record gets a null answer, so it shows with no selection.
        val selectedAnswer = newAssetCompletionState?.answerId

        // The result is still null when the target asset's type is neither of the two the factory
        // handles, and a null topicTitle is passed on as an empty string.
        return ExamPrepPracticeAssetShownStateFactory.getDefaultState(
            channelId = currentState.channelId,
            chapterId = currentState.chapterId,
            tocId = currentState.tocId,
            topicId = currentState.topicId,
            channelTitle = currentState.channelTitle,
            topicTitle = currentState.topicTitle.orEmpty(),
            asset = newAsset,
            assets = currentState.assets,
            currentActiveRelatedAssetType = currentState.currentActiveRelatedType,
            selectedAnswer = selectedAnswer,
            activeChannelType = currentState.activeChannelType
        )
    }
}
