/*
 * Builds the starting shown state for one practice asset in an exam-prep topic. It chooses a
 * multiple-choice or simple-question state from the asset's type, and returns null for a null
 * asset or any other type. Both states start with playback at position zero, playback set to
 * continue, full screen off and no comments id. Only the multiple-choice state also keeps the
 * selected answer and whether the asset is last in the list.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.RelatedAssetType

object ExamPrepPracticeAssetShownStateFactory {
    internal fun getDefaultState(
        channelId: String,
        chapterId: String,
        tocId: String,
        topicId: String,
        channelTitle: String,
        topicTitle: String,
        asset: ChannelAsset?,
        assets: List<ChannelAsset>,
        currentActiveRelatedAssetType: RelatedAssetType = RelatedAssetType.PRACTICE,
        selectedAnswer: String?,
        activeChannelType: ChannelType
    ): ExamPrepPracticeAssetState.PracticeAssetState? {
        // indexOf finds the first equal element, so in [a, b, a] with asset a it gives 0 against
        // lastIndex 2, which is false. For an empty list both sides are -1, so the result is true.
        val isLastAsset = assets.lastIndex == assets.indexOf(asset)

        // A null asset makes asset?.type null, which falls to the else branch and yields null.
        return when (asset?.type) {
            ChannelAssetType.MULTIPLE_CHOICE -> {
                // A newly shown asset always plays from the start instead of resuming an earlier
                // position.
                val playbackPosition = 0L
                val continuePlayback = true

                ExamPrepPracticeAssetState.PracticeAssetState.MultipleChoiceAssetState(
                    channelId = channelId,
                    chapterId = chapterId,
                    tocId = tocId,
                    channelTitle = channelTitle,
                    topicTitle = topicTitle,
                    practiceAsset = asset,
                    assets = assets,
                    selectedAnswer = selectedAnswer,
                    currentActiveRelatedType = currentActiveRelatedAssetType,
                    activeChannelType = activeChannelType,
                    isLastQuestion = isLastAsset,
                    playbackPosition = playbackPosition,
                    continuePlayback = continuePlayback,
                    isFullScreen = false,
                    commentsId = null,
                    topicId = topicId,
                )
            }

            ChannelAssetType.SIMPLE_QUESTIONS -> {
                val playbackPosition = 0L
                val continuePlayback = true

                // This state has no selected answer or last-question field, so the selectedAnswer
                // passed in is ignored for this type.
                ExamPrepPracticeAssetState.PracticeAssetState.SimpleQuestionAssetState(
                    channelId = channelId,
                    chapterId = chapterId,
                    tocId = tocId,
                    channelTitle = channelTitle,
                    topicTitle = topicTitle,
                    practiceAsset = asset,
                    assets = assets,
                    currentActiveRelatedType = currentActiveRelatedAssetType,
                    activeChannelType = activeChannelType,
                    playbackPosition = playbackPosition,
                    continuePlayback = continuePlayback,
                    isFullScreen = false,
                    commentsId = null,
                    topicId = topicId,
                )
            }

            else -> null
        }

    }
}
