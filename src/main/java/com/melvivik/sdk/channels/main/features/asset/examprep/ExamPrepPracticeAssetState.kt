/*
 * Models the screen state for working through a list of practice assets. The state is either a
 * Loading placeholder or a practice state that holds the channel and topic context, the current
 * asset, the full asset list, the solution and card states, and playback flags. The two concrete
 * data classes, multiple choice and simple question, each build a matching card state by default
 * and expose that card's typed params. The position in the list is derived from where the current
 * asset sits in assets. A solution change goes through copyState, which rebuilds the card state
 * together with the solution state so the two stay in step.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelMultipleChoiceAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelSimpleQuestionsAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.RelatedAssetType
import com.melvivik.sdk.channels.main.features.asset.freemium.compose.FreemiumVideoPlayerWrapperState
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState

/**
 * Sealed, so a when over it can be exhaustive: the state is Loading or one of the two
 * PracticeAssetState data classes.
 */
internal sealed interface ExamPrepPracticeAssetState {
    /**
     * Singleton with no data, used before any asset or list is known.
     */
    object Loading : ExamPrepPracticeAssetState
    /**
     * Base for both question kinds. Each subclass overrides every open property and passes all of
     * its values up, so these parameter defaults are not what fills the subclasses.
     */
    sealed class PracticeAssetState(
        open val channelId: String,
        open val chapterId: String,
        open val tocId: String,
        open val channelTitle: String,
        open val topicId: String,
        open val topicTitle: String?,
        open val practiceAsset: ChannelAsset?,
        open val assets: List<ChannelAsset>,
        open val solutionState: PracticeSolutionState = PracticeSolutionState.None,
        open val freemiumPlayerState: FreemiumVideoPlayerWrapperState =
            FreemiumVideoPlayerWrapperState.NONE,
        open val currentActiveRelatedType: RelatedAssetType,
        open val activeChannelType: ChannelType,
        open val cardState: PracticeCardState,
        open val commentsId: String? = null,
        open val continuePlayback: Boolean = true,
        open val playbackPosition: Long = 0,
        open val isFullScreen: Boolean = false
    ) : ExamPrepPracticeAssetState {
        val hasNext: Boolean
            get() {
                return true

            }

        /**
         * Compares the current index with the last index. For example, an asset at index 4 of 5
         * gives true, and an empty list gives -1 == -1, which is true. MultipleChoiceAssetState
         * replaces this getter with its own constructor value, so only SimpleQuestionAssetState
         * reads this one.
         */
        open val isLastQuestion: Boolean
            get() = currentAssetIndex == totalAssetNumber - 1

        /**
         * One-based for display: index 0 shows 1, and a missing asset (index -1) shows 0.
         */
        val currentAssetDisplayableNumber: Int
            get() = currentAssetIndex + 1

        /**
         * Linear scan on every read for the first element equal to practiceAsset. It is -1 when
         * practiceAsset is null or not in the list.
         */
        val currentAssetIndex: Int
            get() = assets.indexOf(practiceAsset)

        val totalAssetNumber: Int
            get() = assets.size

        /**
         * The same list instance as assets, under another name.
         */
        val relatedPractices: List<ChannelAsset>
            get() = assets

        /**
         * Overrides inherit this default, so copyState() with no argument keeps the current
         * solution state but still rebuilds the card state.
         */
        abstract fun copyState(solutionState: PracticeSolutionState = this.solutionState): PracticeAssetState

        /**
         * Multiple-choice state, where selectedAnswer is the chosen answer id fed into the default
         * card state. The cardState default is computed from the earlier parameters only when the
         * caller omits it. Its cast throws ClassCastException if getDefaultState returns a
         * different card kind.
         */
        data class MultipleChoiceAssetState(
            override val channelId: String,
            override val chapterId: String,
            override val tocId: String,
            override val channelTitle: String,
            override val topicTitle: String?,
            override val practiceAsset: ChannelAsset?,
            override val assets: List<ChannelAsset>,
            override val solutionState: PracticeSolutionState = PracticeSolutionState.None,
            val selectedAnswer: String?,
            override val freemiumPlayerState: FreemiumVideoPlayerWrapperState =
                FreemiumVideoPlayerWrapperState.NONE,
            val hasAssetVideoBeenLaunchedOnce: Boolean = false,
            override val currentActiveRelatedType: RelatedAssetType,
            override val activeChannelType: ChannelType,
            override val isLastQuestion: Boolean,
            override val cardState: PracticeCardState.MultipleChoicePracticeCardState = PracticeCardState.getDefaultState(
                asset = practiceAsset,
                solutionState = solutionState,
                selectedAnswerId = selectedAnswer,
                activeChannelType = activeChannelType,
                isLastQuestion = isLastQuestion
            ) as PracticeCardState.MultipleChoicePracticeCardState,
            override val commentsId: String?,
            override val continuePlayback: Boolean = true,
            override val playbackPosition: Long,
            override val isFullScreen: Boolean = false,
            override val topicId: String
        ) : PracticeAssetState(
            channelId = channelId,
            chapterId = chapterId,
            tocId = tocId,
            channelTitle = channelTitle,
            topicId = topicId,
            topicTitle = topicTitle,
            practiceAsset = practiceAsset,
            assets = assets,
            solutionState = solutionState,
            freemiumPlayerState = freemiumPlayerState,
            currentActiveRelatedType = currentActiveRelatedType,
            activeChannelType = activeChannelType,
            cardState = cardState,
            commentsId = commentsId,
            continuePlayback = continuePlayback,
            playbackPosition = playbackPosition,
            isFullScreen = isFullScreen
        ) {
            // Read from the card state, so these params always match the card rather than being
            // re-read from practiceAsset.
            val assetParams: ChannelMultipleChoiceAssetParams?
                get() = cardState.practiceParams

            // Both phase flags delegate to the card, which owns whether the question or the answer
            // side is showing.
            val isCardQuestionState: Boolean
                get() = cardState.isQuestionState
            val isCardAnswerState: Boolean
                get() = cardState.isAnswerState

            override fun copyState(
                solutionState: PracticeSolutionState
            ): MultipleChoiceAssetState {
                // A data class copy() reuses the existing cardState and does not rerun its
                // default, so the card must be rebuilt here or it would keep the old solution
                // state. The cast narrows the general result and throws if the card returns a
                // different kind.
                val newCardState = cardState.copyState(solutionState) as PracticeCardState.MultipleChoicePracticeCardState
                return this.copy(
                    solutionState = solutionState,
                    cardState = newCardState
                )
            }
        }

        /**
         * Simple-question counterpart with no selected answer. Its default card state gets a null
         * answer id and no isLastQuestion, and it uses the base getter for isLastQuestion.
         */
        data class SimpleQuestionAssetState(
            override val channelId: String,
            override val chapterId: String,
            override val tocId: String,
            override val channelTitle: String,
            override val topicTitle: String?,
            override val practiceAsset: ChannelAsset?,
            override val solutionState: PracticeSolutionState = PracticeSolutionState.None,
            override val assets: List<ChannelAsset>,
            override val freemiumPlayerState: FreemiumVideoPlayerWrapperState =
                FreemiumVideoPlayerWrapperState.NONE,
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
            override val continuePlayback: Boolean = true,
            override val playbackPosition: Long,
            override val isFullScreen: Boolean = false,
            override val topicId: String,
        ) : PracticeAssetState(
            channelId = channelId,
            chapterId = chapterId,
            tocId = tocId,
            channelTitle = channelTitle,
            topicId = topicId,
            topicTitle = topicTitle,
            practiceAsset = practiceAsset,
            assets = assets,
            solutionState = solutionState,
            freemiumPlayerState = freemiumPlayerState,
            currentActiveRelatedType = currentActiveRelatedType,
            activeChannelType = activeChannelType,
            cardState = cardState,
            commentsId = commentsId,
            continuePlayback = continuePlayback,
            playbackPosition = playbackPosition,
            isFullScreen = isFullScreen
        ) {

            // Simple-question params, typed from the card state.
            val assetParams: ChannelSimpleQuestionsAssetParams?
                get() = cardState.practiceParams

            override fun copyState(solutionState: PracticeSolutionState): SimpleQuestionAssetState {
                // Same pairing of solution state and rebuilt card as the multiple-choice version.
                // No cast is written because the card's copyState result already fits
                // SimpleQuestionPracticeCardState.
                return copy(
                    solutionState = solutionState,
                    cardState = cardState.copyState(solutionState)
                )
            }
        }
    }
}
