/*
 * Applies one multiple-choice card intent to the shown practice state. It may first stop at a
 * sign-in gate, then gets the next card state from MultipleChoicePracticeCardStateTransformer. It
 * saves the chosen answer when the card newly reaches an answer state, sends practice analytics,
 * and finally emits the updated state. Because of this order, an early return leaves the answer,
 * the analytics and the state all untouched.
 */
package com.melvivik.sdk.channels.main.features.asset.practice.internal

import com.melvivik.sdk.channels.base.analytics.parameters.fields.PracticeEventLocationInApp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.features.asset.common.compose.MultipleChoiceCardIntent
import com.melvivik.sdk.channels.main.features.asset.freemium.compose.FreemiumVideoPlayerWrapperState
import kotlinx.coroutines.CoroutineScope

internal class DispatchMultipleChoiceCardIntentAction(
    private val practiceShownState: ChannelPracticeAssetState.PracticeAssetShownState.MultipleChoiceAssetShownState,
    private val intent: MultipleChoiceCardIntent,
    private val viewModel: ChannelPracticeAssetViewModel,
    private val practiceAsset: ChannelAsset,
) {

    suspend fun invoke(scope: CoroutineScope) {
        // Anonymous users are asked to sign in before they can check an answer
        if (!practiceShownState.isCardAnswerState
            && practiceShownState.isCardQuestionState
            && intent is MultipleChoiceCardIntent.OnButtonMainIntent
        ) {
            if (viewModel.isUserAnonymous.invoke()) {
                viewModel.requestToSignIn()
                return
            }
        }
        // A null result from the transformer means the intent changes nothing. The method then
        // stops before it saves an answer, sends analytics or emits state.
        val newCardState: PracticeCardState.MultipleChoicePracticeCardState =
            MultipleChoicePracticeCardStateTransformer
                .dispatchStateGeneratingCardState(
                    intent = intent,
                    cardState = practiceShownState.cardState,
                ) ?: return
        // The answer is saved only when the card enters an answer state from a state that is not
        // already Solution. Moving on from Solution therefore does not record the answer a second
        // time.
        if (
            newCardState.isAnswerState
            && practiceShownState.cardState !is PracticeCardState.MultipleChoicePracticeCardState.Solution
        ) {
            newCardState.practiceAsset?.id
                ?.let { practiceAssetId ->
                    viewModel.selectAnswer(
                        assetId = practiceAssetId,
                        answerId = newCardState.selectedAnswer?.id ?: "",
                    )
                }
        }

        // Only select and main-button intents get a location. A main-button tap from a card that
        // is neither Question nor QuestionSelected still tracks MCQ completion, but it sends no
        // practice event.
        var practiceAction: PracticeEventLocationInApp? = null
        /* Practice Analytics */
        if (intent is MultipleChoiceCardIntent.OnSelectAnswerIntent) {
            practiceAction = PracticeEventLocationInApp.STUDY_ASSET
        } else if (intent is MultipleChoiceCardIntent.OnButtonMainIntent) {
            viewModel.analyticsMediator.trackMcqPracticeCompletionEvent(asset = practiceAsset)
            if (practiceShownState.cardState is PracticeCardState.MultipleChoicePracticeCardState.Question) {
                practiceAction = PracticeEventLocationInApp.WATCH_SOLUTION
            } else if (practiceShownState.cardState is PracticeCardState.MultipleChoicePracticeCardState.QuestionSelected) {
                practiceAction = PracticeEventLocationInApp.CHECK_ANSWER
            }
        }
        // Track Practice event
        practiceAction?.run { viewModel.sendPracticeEventAnalytics(locationInApp = this) }

        // Every intent that gets this far also resets the freemium player to NONE in the same copy
        // that sets the new card state.
        viewModel._state.emit(
            practiceShownState.copy(
                freemiumPlayerState = FreemiumVideoPlayerWrapperState.NONE, // Close freemium video player
                cardState = newCardState,
            )
        )
    }
}
