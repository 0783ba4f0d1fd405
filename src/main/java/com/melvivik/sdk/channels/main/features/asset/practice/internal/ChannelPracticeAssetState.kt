/*
 * Models the state of a practice asset screen: a Loading placeholder, or a shown state for either
 * a multiple choice or a simple question practice. Both shown variants share the fields declared
 * abstractly in PracticeAssetShownState, which works out the current position and total count from
 * assets and practiceAsset. Each variant builds its default cardState from
 * PracticeCardState.getDefaultState, using the asset, solution state and channel type, and casts
 * the result to its own card subtype. copyState swaps in a new solution state and rebuilds the
 * card from it in the same copy, so solutionState and cardState always change together.
 */
package com.melvivik.sdk.channels.main.features.asset.practice.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelMultipleChoiceAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelSimpleQuestionsAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.RelatedAssetType
import com.melvivik.sdk.channels.base.state.BaseState
import com.melvivik.sdk.channels.main.features.asset.examprep.PracticeSolutionState
import com.melvivik.sdk.channels.main.features.asset.freemium.compose.FreemiumVideoPlayerWrapperState

internal sealed class ChannelPracticeAssetState : BaseState {
    object Loading : ChannelPracticeAssetState()

    sealed class PracticeAssetShownState : ChannelPracticeAssetState() {
        abstract val channelId: String
        abstract val chapterId: String
        abstract val tocId: String
        abstract val channelTitle: String
        abstract val topicTitle: String?
        abstract val practiceAsset: ChannelAsset?
        abstract val assets: List<ChannelAsset>
        abstract val solutionState: PracticeSolutionState
        abstract val relatedVideos: List<ChannelAsset>
        abstract val freemiumPlayerState: FreemiumVideoPlayerWrapperState
        abstract val currentActiveRelatedType: RelatedAssetType
        abstract val activeChannelType: ChannelType
        abstract val cardState: PracticeCardState
        abstract val commentsId: String?
        abstract val isFullScreen: Boolean
        abstract val continuePlayback: Boolean
        abstract val playbackPosition: Long
        abstract val topicId: String

        /**
         * This is a 1-based position for display. If assets has five items and practiceAsset is
         * the third, the index is 2 and this shows 3 of 5. If practiceAsset is null or not in the
         * list, the index is -1 and this gives 0.
         */
        val currentAssetDisplayableNumber get() = currentAssetIndex + 1
        /**
         * indexOf compares with equals and returns the first match. It returns -1 when
         * practiceAsset is null or missing, so callers that use this as an index must handle -1.
         */
        val currentAssetIndex get() = assets.indexOf(practiceAsset)
        val totalAssetNumber get() = assets.size

        val hasNext: Boolean
            get() = true

        /**
         * This returns the same assets list, with no filtering.
         */
        val relatedPractices
            get() = assets

        /**
         * The default argument is the current solution state, so calling copyState() with no
         * argument still rebuilds the card from that state.
         */
        abstract fun copyState(solutionState: PracticeSolutionState = this.solutionState): PracticeAssetShownState

        /**
         * The cardState default can read the earlier constructor parameters, so it is built from
         * the practiceAsset, solutionState, selectedAnswer and activeChannelType actually passed
         * in. If getDefaultState returns a different card subtype for those inputs, the cast
         * throws ClassCastException.
         */
        data class MultipleChoiceAssetShownState(
            override val channelId: String,
            override val chapterId: String,
            override val tocId: String,
            override val channelTitle: String,
            override val topicTitle: String?,
            override val practiceAsset: ChannelAsset?,
            override val assets: List<ChannelAsset>,
            override val solutionState: PracticeSolutionState = PracticeSolutionState.None,
            override val relatedVideos: List<ChannelAsset>,
            val selectedAnswer: String?,
            override val freemiumPlayerState: FreemiumVideoPlayerWrapperState = FreemiumVideoPlayerWrapperState.NONE,
            val hasAssetVideoBeenLaunchedOnce: Boolean = false,
            override val currentActiveRelatedType: RelatedAssetType,
            override val activeChannelType: ChannelType,
            override val cardState: PracticeCardState.MultipleChoicePracticeCardState = PracticeCardState.getDefaultState(
                asset = practiceAsset,
                solutionState = solutionState,
                selectedAnswerId = selectedAnswer,
                activeChannelType = activeChannelType
            ) as PracticeCardState.MultipleChoicePracticeCardState,
            override val commentsId: String?,
            override val continuePlayback: Boolean = true,
            override val playbackPosition: Long = 0,
            override val isFullScreen: Boolean = false,
            override val topicId: String
        ) : PracticeAssetShownState() {
            // The params are read through the card state, not straight from practiceAsset.
            val assetParams: ChannelMultipleChoiceAssetParams? get() = cardState.practiceParams
            val isCardAnswerState: Boolean get() = cardState.isAnswerState
            val isCardQuestionState: Boolean get() = cardState.isQuestionState
            override fun copyState(solutionState: PracticeSolutionState): MultipleChoiceAssetShownState {
                // The copied card is cast back to the multiple choice card type so it fits the
                // cardState property. Any other subtype would throw here.
                val newState = (cardState.copyState(solutionState) as PracticeCardState.MultipleChoicePracticeCardState)
                // Both fields are replaced in one copy so the card never shows a different
                // solution state from the screen. All other fields, including selectedAnswer, are
                // kept as they are.
                return copy(solutionState = solutionState, cardState = newState)
            }
        }

        /**
         * This is the simple question variant. Since it has no answer selection, its default card
         * is built with a null selectedAnswerId.
         */
        data class SimpleQuestionAssetShownState(
            override val channelId: String,
            override val chapterId: String,
            override val tocId: String,
            override val channelTitle: String,
            override val topicTitle: String?,
            override val practiceAsset: ChannelAsset?,
            override val assets: List<ChannelAsset>,
            override val solutionState: PracticeSolutionState = PracticeSolutionState.None,
            override val relatedVideos: List<ChannelAsset>,
            override val freemiumPlayerState: FreemiumVideoPlayerWrapperState = FreemiumVideoPlayerWrapperState.NONE,
            val hasAssetVideoBeenLaunchedOnce: Boolean = false,
            override val currentActiveRelatedType: RelatedAssetType,
            override val activeChannelType: ChannelType,
            override val cardState: PracticeCardState.SimpleQuestionPracticeCardState = PracticeCardState.getDefaultState(
                asset = practiceAsset,
                solutionState = solutionState,
                selectedAnswerId = null,
                activeChannelType = activeChannelType
            ) as PracticeCardState.SimpleQuestionPracticeCardState,
            override val commentsId: String?,
            override val isFullScreen: Boolean = false,
            override val continuePlayback: Boolean = true,
            override val playbackPosition: Long = 0,
            override val topicId: String
        ) : PracticeAssetShownState() {
            val assetParams: ChannelSimpleQuestionsAssetParams? get() = cardState.practiceParams
            override fun copyState(solutionState: PracticeSolutionState): SimpleQuestionAssetShownState {
                // The solution state and the card are updated together, as in the multiple choice
                // variant, and every other field is kept.
                return copy(solutionState = solutionState, cardState = cardState.copyState(solutionState))
            }
        }
    }
}
