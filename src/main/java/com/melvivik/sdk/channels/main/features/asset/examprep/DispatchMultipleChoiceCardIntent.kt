/*
 * Applies a multiple-choice card intent to the exam-prep practice screen. It may send anonymous
 * users to sign-in, gets the next card state from the transformer, records the selected answer,
 * sends analytics, and emits the new state. It returns with no state change when sign-in is
 * requested or the transformer yields null. The state is emitted before the scroll-to-top event is
 * sent.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep

import com.melvivik.sdk.channels.base.analytics.parameters.fields.PracticeEventLocationInApp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.features.asset.common.compose.MultipleChoiceCardIntent
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetState.PracticeAssetState.MultipleChoiceAssetState
import com.melvivik.sdk.channels.main.features.asset.freemium.compose.FreemiumVideoPlayerWrapperState
import com.melvivik.sdk.channels.main.features.asset.practice.internal.MultipleChoicePracticeCardStateTransformer
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState

internal suspend fun dispatchMultipleChoiceCardIntent(
    practiceShownState: MultipleChoiceAssetState,
    intent: MultipleChoiceCardIntent,
    viewModel: ExamPrepPracticeAssetViewModel,
    practiceAsset: ChannelAsset
) {
    // Only a main-button press on an unanswered question needs a signed-in user; selecting an
    // answer works anonymously.
    if (!practiceShownState.isCardAnswerState &&
        practiceShownState.isCardQuestionState &&
        intent is MultipleChoiceCardIntent.OnButtonMainIntent
    ) {
        val userAnonymous = viewModel.isUserAnonymous.invoke()
        if (userAnonymous) {
            viewModel.requestToSignIn()
            return
        }
    }
    // A null result means this intent causes no transition, so nothing is recorded or emitted.
    val cardState = MultipleChoicePracticeCardStateTransformer.dispatchStateGeneratingCardState(
            intent,
            practiceShownState.cardState
        ) ?: return
    val practiceAssetModel = cardState.practiceAsset
    val practiceId = practiceAssetModel?.id
    // The answer is sent only on reaching an answer state from a card that was not already a
    // Solution; a missing selected answer falls back to an empty string.
    if (cardState.isAnswerState && practiceShownState.cardState !is PracticeCardState.MultipleChoicePracticeCardState.Solution && practiceId != null) {
        viewModel.selectAnswer(practiceId, cardState.selectedAnswer?.id ?: "")
    }
    // Completion is tracked on every main-button press; the location is WATCH_SOLUTION from
    // Question, CHECK_ANSWER from QuestionSelected, otherwise none.
    val eventWindow = when (intent) {
        is MultipleChoiceCardIntent.OnSelectAnswerIntent -> PracticeEventLocationInApp.STUDY_ASSET
        is MultipleChoiceCardIntent.OnButtonMainIntent -> {
            viewModel.analyticsMediator.trackMcqPracticeCompletionEvent(practiceAsset)
            when (practiceShownState.cardState) {
                is PracticeCardState.MultipleChoicePracticeCardState.Question -> PracticeEventLocationInApp.WATCH_SOLUTION
                is PracticeCardState.MultipleChoicePracticeCardState.QuestionSelected -> PracticeEventLocationInApp.CHECK_ANSWER
                else -> null
            }
        }
        else -> null
    }
    eventWindow?.let { viewModel.sendPracticeEventAnalytics(eventWindow) }

    val newState =
        practiceShownState.copy(
            freemiumPlayerState = FreemiumVideoPlayerWrapperState.NONE,
            cardState = cardState
        )
    viewModel._state.emit(newState)
    viewModel.sendScrollToTopEvent()
}
