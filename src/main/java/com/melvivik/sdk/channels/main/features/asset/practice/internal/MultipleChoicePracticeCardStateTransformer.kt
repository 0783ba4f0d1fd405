/*
 * Turns a multiple choice card intent into the next card state. The public dispatcher picks a
 * handler by intent type, and each handler asks the current state for its successor. If that
 * successor is null, the handler keeps the current state.
 */
package com.melvivik.sdk.channels.main.features.asset.practice.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetMultipleChoiceAnswer
import com.melvivik.sdk.channels.main.features.asset.common.compose.MultipleChoiceCardIntent

/**
 * This object needs to know every sub-classes of [MultipleChoiceCardIntent] to discriminate the type of
 * [PracticeCardState.MultipleChoicePracticeCardState] to send.
 */
internal object MultipleChoicePracticeCardStateTransformer {
  
  fun dispatchStateGeneratingCardState(
    intent: MultipleChoiceCardIntent,
    cardState: PracticeCardState.MultipleChoicePracticeCardState
  ): PracticeCardState.MultipleChoicePracticeCardState {
    // This when is returned as a value and has no else branch, so it compiles only while it covers
    // every subtype of MultipleChoiceCardIntent. A new subtype must be given a branch here.
    return when (intent) {
      is MultipleChoiceCardIntent.OnButtonMainIntent -> {
        onMainButtonState(cardState)
      }
      is MultipleChoiceCardIntent.OnSelectAnswerIntent -> {
        onAnswerSelectedState(cardState, intent.answer)
      }
      is MultipleChoiceCardIntent.OnButtonResetIntent -> {
        // The reset intent is routed to the completion handler, which calls
        // onButtonCompletionPressedState.
        onButtonCompletionPressedState(cardState)
      }
    }
  }
  
  private fun onAnswerSelectedState(
    currentState: PracticeCardState.MultipleChoicePracticeCardState,
    answer: ChannelAssetMultipleChoiceAnswer
  ): PracticeCardState.MultipleChoicePracticeCardState {
    // A null from the state means no transition, so the unchanged state is returned and callers
    // always get a non-null card state.
    return currentState.onSelectAnswerState(answer) ?: currentState
  }
  
  private fun onButtonCompletionPressedState(
    currentState: PracticeCardState.MultipleChoicePracticeCardState
  ): PracticeCardState.MultipleChoicePracticeCardState {
    return currentState.onButtonCompletionPressedState() ?: currentState
  }
  
  private fun onMainButtonState(
    currentState: PracticeCardState.MultipleChoicePracticeCardState
  ): PracticeCardState.MultipleChoicePracticeCardState {
    return currentState.onButtonPrimaryPressedState() ?: currentState
  }
}
