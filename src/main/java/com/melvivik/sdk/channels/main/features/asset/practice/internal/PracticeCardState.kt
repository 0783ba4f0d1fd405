/*
 * Tracks the display state of a single practice card and picks an explanation video for it.
 * getDefaultState builds the first state from the asset's type: multiple-choice assets start as
 * Question, or as AnswerSelected when a stored answer id matches; simple-question assets get one
 * fixed state. Each multiple-choice variant's on...State methods return the next immutable
 * variant, or null when that action does not apply, so callers replace the state instead of
 * changing it. copyState swaps only the solution state and keeps the variant.
 * findExplanationVideoAsset matches an asset's solution ids against a list of video assets.
 */
package com.melvivik.sdk.channels.main.features.asset.practice.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetMultipleChoiceAnswer
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelMultipleChoiceAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelSimpleQuestionsAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.main.features.asset.examprep.PracticeSolutionState

/**
 * Card state shared by both card kinds; isButtonDisabled and isLastCard are var, so they can be
 * changed on an existing instance as well as passed to a new one.
 */
interface PracticeCardState {

    val practiceAsset: ChannelAsset?

    val solutionState: PracticeSolutionState

    val activeChannelType: ChannelType?

    var isButtonDisabled: Boolean

    /**
     * Defaults to true; Answer, AnswerSelected, Solution and SimpleQuestionPracticeCardState
     * override it to false.
     */
    val isQuestionState: Boolean
        get() = true

    /**
     * Derived as the negation, so a simple-question card counts as an answer state, while Solution
     * overrides this too and is neither.
     */
    val isAnswerState: Boolean
        get() = !isQuestionState

    var isLastCard: Boolean

    /**
     * Implementations use the data class copy, so the concrete type, selected answer and current
     * flag values all carry over.
     */
    fun copyState(solutionState: PracticeSolutionState): PracticeCardState

    interface MultipleChoicePracticeCardState : PracticeCardState {
        /**
         * Null when the asset is null or its params are not multiple-choice params.
         */
        val practiceParams: ChannelMultipleChoiceAssetParams?
            get() = practiceAsset?.params as? ChannelMultipleChoiceAssetParams

        /**
         * Only QuestionSelected, AnswerSelected and Solution carry an answer; the other variants
         * keep this null default.
         */
        val selectedAnswer: ChannelAssetMultipleChoiceAnswer?
            get() = null

        /**
         * False in Answer, AnswerSelected and Solution, and left true in the two question
         * variants.
         */
        val isButtonPrimaryEnabled: Boolean
            get() = true

        /**
         * Each transition returns the next state, or null where the current variant has no such
         * move.
         */
        fun onButtonPrimaryPressedState(): MultipleChoicePracticeCardState?

        fun onButtonCompletionPressedState(): MultipleChoicePracticeCardState?

        fun onSelectAnswerState(selectedAnswer: ChannelAssetMultipleChoiceAnswer): MultipleChoicePracticeCardState?

        data class Question(
            override val practiceAsset: ChannelAsset?,
            override val solutionState: PracticeSolutionState,
            override val activeChannelType: ChannelType?,
            override var isLastCard: Boolean,
            override var isButtonDisabled: Boolean = false
        ) :
            MultipleChoicePracticeCardState {
            override fun onButtonPrimaryPressedState(): MultipleChoicePracticeCardState {
                // Reveals the answer with the button disabled, and the unselected path always
                // passes through here.
                return Answer(practiceAsset = practiceAsset, solutionState, activeChannelType, isLastCard, true)
            }

            override fun onButtonCompletionPressedState(): MultipleChoicePracticeCardState? {
                // A plain question has nothing to complete, so no transition.
                return null
            }

            override fun onSelectAnswerState(selectedAnswer: ChannelAssetMultipleChoiceAnswer): MultipleChoicePracticeCardState {
                // Picking an answer carries the current button flag forward instead of resetting
                // it.
                return QuestionSelected(practiceAsset, solutionState, selectedAnswer, activeChannelType, isLastCard, isButtonDisabled)
            }

            override fun copyState(solutionState: PracticeSolutionState): Question {
                return copy(solutionState = solutionState)
            }
        }

        /**
         * Unlike the other variants, this one defaults to a disabled button when a caller omits
         * the flag.
         */
        data class Answer(
            override val practiceAsset: ChannelAsset?,
            override val solutionState: PracticeSolutionState,
            override val activeChannelType: ChannelType?,
            override var isLastCard: Boolean,
            override var isButtonDisabled: Boolean = true
        ) : MultipleChoicePracticeCardState {
            override fun onButtonPrimaryPressedState(): MultipleChoicePracticeCardState? {
                // Solution gets a null selected answer here because none was chosen on this path.
                return Solution(practiceAsset, solutionState, null, activeChannelType, isLastCard, true)
            }

            override fun onButtonCompletionPressedState(): MultipleChoicePracticeCardState {
                // Completion returns to a fresh Question, so the button flag falls back to its
                // default of false.
                return Question(practiceAsset, solutionState, activeChannelType, isLastCard)
            }

            /**
             * Answers cannot be picked once revealed; Nothing? still satisfies the nullable
             * interface return type.
             */
            override fun onSelectAnswerState(selectedAnswer: ChannelAssetMultipleChoiceAnswer): Nothing? {
                return null
            }

            override fun copyState(solutionState: PracticeSolutionState): Answer {
                return copy(solutionState = solutionState)
            }

            override val isButtonPrimaryEnabled: Boolean = false
            override val isQuestionState: Boolean = false
        }

        data class QuestionSelected(
            override val practiceAsset: ChannelAsset?,
            override val solutionState: PracticeSolutionState,
            override val selectedAnswer: ChannelAssetMultipleChoiceAnswer,
            override val activeChannelType: ChannelType?,
            override var isLastCard: Boolean,
            override var isButtonDisabled: Boolean = false
        ) : MultipleChoicePracticeCardState {
            override fun onButtonPrimaryPressedState(): MultipleChoicePracticeCardState {
                // The revealed state is created with the button explicitly disabled, overriding
                // AnswerSelected's default of false.
                return AnswerSelected(practiceAsset, solutionState, selectedAnswer, activeChannelType, isLastCard, true)
            }

            override fun onButtonCompletionPressedState(): MultipleChoicePracticeCardState {
                return Question(practiceAsset, solutionState, activeChannelType, isLastCard)
            }

            override fun onSelectAnswerState(selectedAnswer: ChannelAssetMultipleChoiceAnswer): MultipleChoicePracticeCardState {
                // Choosing again only replaces the answer, so the user can change their pick
                // before revealing.
                return copy(selectedAnswer = selectedAnswer)
            }

            override fun copyState(solutionState: PracticeSolutionState): QuestionSelected {
                return copy(solutionState = solutionState)
            }
        }

        data class AnswerSelected(
            override val practiceAsset: ChannelAsset?,
            override val solutionState: PracticeSolutionState,
            override val selectedAnswer: ChannelAssetMultipleChoiceAnswer,
            override val activeChannelType: ChannelType?,
            override var isLastCard: Boolean,
            override var isButtonDisabled: Boolean = false
        ) : MultipleChoicePracticeCardState {
            override fun onButtonPrimaryPressedState(): MultipleChoicePracticeCardState? {
                // The chosen answer is kept so the solution view can still refer to it.
                return Solution(practiceAsset, solutionState, selectedAnswer, activeChannelType, isLastCard, true)
            }

            override fun onButtonCompletionPressedState(): MultipleChoicePracticeCardState {
                return Question(practiceAsset, solutionState, activeChannelType, isLastCard)
            }

            override fun onSelectAnswerState(selectedAnswer: ChannelAssetMultipleChoiceAnswer): Nothing? {
                return null
            }

            override fun copyState(solutionState: PracticeSolutionState): AnswerSelected {
                return copy(solutionState = solutionState)
            }

            override val isButtonPrimaryEnabled: Boolean = false
            override val isQuestionState: Boolean = false
        }

        data class Solution(
            override val practiceAsset: ChannelAsset?,
            override val solutionState: PracticeSolutionState,
            override val selectedAnswer: ChannelAssetMultipleChoiceAnswer?,
            override val activeChannelType: ChannelType?,
            override var isLastCard: Boolean,
            override var isButtonDisabled: Boolean = false
        ) : MultipleChoicePracticeCardState {
            override fun onButtonPrimaryPressedState(): MultipleChoicePracticeCardState {
                // Steps back to the revealed answer and restores whichever branch led here, with
                // default button flags. For example, a selected answer A leads to
                // AnswerSelected(A) with the button enabled, and no answer leads to Answer with
                // the button disabled.
                return selectedAnswer?.let {
                    AnswerSelected(practiceAsset, solutionState, it, activeChannelType, isLastCard)
                } ?: Answer(practiceAsset, solutionState, activeChannelType, isLastCard)
            }

            override fun onButtonCompletionPressedState(): MultipleChoicePracticeCardState {
                return Question(practiceAsset, solutionState, activeChannelType, isLastCard)
            }

            override fun onSelectAnswerState(selectedAnswer: ChannelAssetMultipleChoiceAnswer): Nothing? {
                return null
            }

            override fun copyState(solutionState: PracticeSolutionState): Solution {
                return copy(solutionState = solutionState)
            }

            override val isButtonPrimaryEnabled: Boolean = false
            override val isQuestionState: Boolean = false
            override val isAnswerState: Boolean = false
        }
    }

    /**
     * Simple questions have no transitions; only copyState lets the solution state change.
     */
    data class SimpleQuestionPracticeCardState(
        override val practiceAsset: ChannelAsset?,
        override val solutionState: PracticeSolutionState,
        override val activeChannelType: ChannelType?,
        override var isLastCard: Boolean,
        override var isButtonDisabled: Boolean = false
    ) : PracticeCardState {
        /**
         * Computed once at construction from practiceAsset; it is true only when refTextbooks is
         * non-null and non-empty.
         */
        val isTextBookQuestion: Boolean = practiceAsset?.refTextbooks?.isNotEmpty() == true
        val practiceParams: ChannelSimpleQuestionsAssetParams? = practiceAsset?.params as? ChannelSimpleQuestionsAssetParams
        /**
         * False here, so the inherited isAnswerState reports true.
         */
        override val isQuestionState: Boolean = false

        override fun copyState(solutionState: PracticeSolutionState): SimpleQuestionPracticeCardState {
            return copy(solutionState = solutionState)
        }
    }

    companion object {
        /**
         * Builds the starting state for a card. isLastQuestion defaults to true and becomes
         * isLastCard.
         */
        fun getDefaultState(
            asset: ChannelAsset?,
            solutionState: PracticeSolutionState,
            selectedAnswerId: String?,
            activeChannelType: ChannelType?,
            isLastQuestion: Boolean = true
        ): PracticeCardState? {
            // A null asset gives a null type and falls to the else branch, as does any type other
            // than the two handled.
            return when (asset?.type) {

                ChannelAssetType.MULTIPLE_CHOICE -> {
                    val params = asset.params as? ChannelMultipleChoiceAssetParams
                    // If the params cast fails, the answers list is null, or no answer id equals
                    // selectedAnswerId, the card starts as an unanswered Question.
                    val selectedAnswer = params?.answers?.find { it.id == selectedAnswerId }
                    if (selectedAnswer != null) {
                        // A stored matching answer opens the card directly in the revealed state
                        // with that answer.
                        MultipleChoicePracticeCardState.AnswerSelected(asset, solutionState, selectedAnswer, activeChannelType, isLastQuestion)
                    } else {
                        MultipleChoicePracticeCardState.Question(asset, solutionState, activeChannelType, isLastQuestion)
                    }
                }

                ChannelAssetType.SIMPLE_QUESTIONS -> {
                    SimpleQuestionPracticeCardState(asset, solutionState, activeChannelType, isLastQuestion)
                }

                else -> null
            }
        }

        /**
         * Returns the video asset whose id matches the asset's solution id, or null when there is
         * no such id, no match, or the type is unsupported.
         */
        fun findExplanationVideoAsset(asset: ChannelAsset?, videos: List<ChannelAsset>): ChannelAsset? {
            return when (asset?.type) {
                ChannelAssetType.MULTIPLE_CHOICE -> {
                    (asset.params as? ChannelMultipleChoiceAssetParams)?.solutionId?.let { solutionId ->
                        videos.find { it.id == solutionId }
                    }
                }

                // For example, solutionIds [a, b] with videos whose ids are [b, c] skips a, picks
                // b and returns video b. The id list is rebuilt for every candidate, and a second
                // find then fetches the asset itself.
                ChannelAssetType.SIMPLE_QUESTIONS -> {
                    // First solution id that has a matching video
                    (asset.params as? ChannelSimpleQuestionsAssetParams)?.question?.solutionIds
                        ?.firstOrNull { solutionId -> videos.map { it.id }.contains(solutionId) }
                        ?.let { solutionId -> videos.find { it.id == solutionId } }
                }

                else -> null
            }
        }
    }
}
